/*
 * A feedback screen where the user types text, attaches up to three images in a three-column grid,
 * and submits. selectImageList backs the grid. While there is room, it ends with a placeholder
 * whose drawable is nonzero, and that placeholder opens the image picker once storage permission
 * is held. Picker results with request code 4097 pass through doResult, which rebuilds the list.
 * Submit removes the placeholder and uploads any images through ImageUploadManager. It then sends
 * the text with the image JSON through ServiceProvider and finishes on response.
 */
package com.obvadex.renren.android.setting.activitys;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.campuslibrary.utils.ImageUploadManager;
import com.obvadex.renren.android.common.activitys.BaseActivity;
import com.obvadex.renren.android.common.views.CommonProgressDialog;
import com.obvadex.renren.android.contact.views.MyAtEditText;
import com.obvadex.renren.android.publisher.activity.GridImagesAdapter;
import com.obvadex.renren.android.publisher.imgpicker.ImagePreviewActivity;
import com.obvadex.renren.android.publisher.imgpicker.ImageSelecterActivity;
import com.obvadex.renren.android.publisher.imgpicker.moudle.ImageParam;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.base.utils.PermissionUtils;
import com.obvadex.renren.android.utils.UIUtils;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends BaseActivity {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_edit_title)
    TextView tvEditTitle;
    @BindView(R.id.tv_save_info)
    TextView tvSaveInfo;
    @BindView(R.id.exContent)
    MyAtEditText exContent;
    @BindView(R.id.mImageListView)
    RecyclerView mImageListView;
    @BindView(R.id.iv_link_tag)
    ImageView ivLinkTag;
    @BindView(R.id.txLinkText)
    TextView txLinkText;
    @BindView(R.id.imgCloseLink)
    ImageView imgCloseLink;
    @BindView(R.id.lyLink)
    RelativeLayout lyLink;
    @BindView(R.id.imgVideo)
    ImageView imgVideo;
    @BindView(R.id.deleteImg)
    ImageView deleteImg;
    @BindView(R.id.txTimeLong)
    TextView txTimeLong;
    @BindView(R.id.lyVideo)
    RelativeLayout lyVideo;
    @BindView(R.id.imgLink)
    ImageView imgLink;
    private boolean canShow;
    private GridImagesAdapter mGridImagesAdapter;
    /**
     * Real images have drawable 0 and a path; the plus placeholder has a nonzero drawable and no
     * path.
     */
    private List<LocalMedia> selectImageList = new ArrayList<>();

    @Override
    public int getContentLayout() {
        return R.layout.activity_feed_back;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        tvEditTitle.setText("反馈");
        tvSaveInfo.setText("提交");
        // Stays disabled until checkCommitBtn sees valid text, and the list starts with only the
        // placeholder, so the grid shows one plus tile.
        tvSaveInfo.setEnabled(false);
        mImageListView.setLayoutManager(new GridLayoutManager(this, 3));
        mGridImagesAdapter = new GridImagesAdapter(this, selectImageList);
        LocalMedia localMedia = new LocalMedia(null);
        localMedia.drawable = R.drawable.plus;
        selectImageList.add(localMedia);
        mImageListView.setAdapter(mGridImagesAdapter);
        mGridImagesAdapter.onAttachedToRecyclerView(mImageListView);
        mGridImagesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                onImageItemClick(view, position);
            }
        });


        // Re-checks the submit button after every edit.
        exContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkCommitBtn();
            }
        });
    }

    private void onImageItemClick(View view, int position) {
        canShow = false;
        if (view.getId() == R.id.deleteImg) {
            // Three entries with a real image in the third slot means the list is full and has no
            // placeholder. A placeholder is added first, so removing one gives, for example, 3
            // images, then 4 entries, then 2 images plus the plus tile.
            if (selectImageList.size() == 3) {
                if (selectImageList.get(2).drawable == 0) {
                    LocalMedia localMedia = new LocalMedia(null);
                    localMedia.drawable = R.drawable.plus;
                    selectImageList.add(localMedia);
                }
            }
            // position is still valid because any placeholder was added at the end.
            selectImageList.remove(position);
            mGridImagesAdapter.notifyDataSetChanged();
        } else if (view.getId() == R.id.image) {
            if (selectImageList.get(position).drawable != 0) {// 点击加号占位图时走选择图片流程
                UIUtils.closeKeybord(exContent, this);
                // Opens the picker at once only when the permission is held; otherwise request
                // 1002 is made, and onRequestPermissionsResult opens the picker if it is granted.
                if (PermissionUtils.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")){
                    ImageSelecterActivity.show(this, selectImageList, false);
                }else{
                final String [] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                    PermissionUtils.requestPermissions(this, permissions, 1002);
                }
            } else {
                // Records the tapped tile's rectangle on screen for the preview; top is measured
                // below the status bar, and that height is also passed as heightOffset.
                ImageParam imageParam = new ImageParam();
                imageParam.position = position;
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                imageParam.left = location[0];
                imageParam.top = location[1] - UIUtils.getStatusBarHeight(this);
                imageParam.right = location[0] + view.getMeasuredWidth();
                imageParam.bottom = location[1] + view.getMeasuredHeight();
                imageParam.width = view.getMeasuredWidth();
                imageParam.height = view.getMeasuredHeight();
                imageParam.heightOffset = UIUtils.getStatusBarHeight(this);
                Intent scanIntent = new Intent(this, ImagePreviewActivity.class);
                scanIntent.putExtra("data", imageParam);
                scanIntent.putExtra("from", "SendStatusActivity");
                // The same list, placeholder included, goes under both "list" and "selectList".
                scanIntent.putExtra("list", (Serializable) selectImageList);
                scanIntent.putExtra("selectList", (Serializable) selectImageList);
                scanIntent.putExtra("currentPos", position);
                startActivityForResult(scanIntent, 1001);
                // Zero animation resources turn off the default transition between activities.
                overridePendingTransition(0, 0);
            }
        }
    }
    @Override
        public void onRequestPermissionsResult(int requestcode, @NonNull String[] permissions, @NonNull int[] grantResult) {
            super.onRequestPermissionsResult(requestcode, permissions, grantResult);
            if (requestcode == 1002) {
                // A value of 0 is PackageManager.PERMISSION_GRANTED, and only the first result is
                // checked because a single permission is requested.
                if (grantResult == null || grantResult.length <= 0 || grantResult[0] != 0) {
                    return;
                }else {
                    ImageSelecterActivity.show(this, selectImageList, false);
                }
            }
        }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
    private void doResult(Intent data) {
        boolean scan = data.getBooleanExtra("scan", false);
        // The picker's returned selection; this later becomes the adapter's data.
        List<LocalMedia> list = (List<LocalMedia>) data.getSerializableExtra("selectList");
        // With scan set, the current list drops its placeholder (drawable > 0) and any mimeType 2
        // entries. The rest go in front of the returned items, and the list is cleared.
        if (scan) {
            for (int i = 0; i < selectImageList.size(); i++) {
                if (selectImageList.get(i).drawable > 0 || selectImageList.get(i).mimeType == 2) {
                    selectImageList.remove(i);
                    // Steps back so the element that moved into the removed slot is checked too.
                    i--;
                }
            }
            list.addAll(0, selectImageList);
            selectImageList.clear();
        } else {
            // A fresh list; the adapter keeps the old one until setNewData.
            selectImageList = new ArrayList<>();
        }
        // Only 1 to 3 returned entries are used. For example, one kept image plus one picked gives
        // 2, and a placeholder makes 3 tiles. In the other case the adapter gets selectImageList,
        // which is empty at this point in both branches.
        if (list.size() > 0 && list.size() <= 3) {
            // The list is taken only when its first element has mimeType 1.
            if (list.get(0).mimeType == 1) {
                if (list.size() < 3) {
                    LocalMedia localMedia = new LocalMedia(null);
                    localMedia.drawable = R.drawable.plus;
                    list.add(localMedia);
                }
                selectImageList.addAll(list);
                mGridImagesAdapter.setNewData(selectImageList);
            }
        } else {
            mGridImagesAdapter.setNewData(selectImageList);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and null data, are ignored.
        if (requestCode == 4097 && null != data) {
            doResult(data);
        }
    }
    @OnClick({R.id.iv_back, R.id.tv_save_info})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back://返回
                onBackPressed();
                break;
            case R.id.tv_save_info: //提交
                final CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(this, "发送中");
                commonProgressDialog.show();
                // Uploads images first; the listener then chains to sendFeedBack or restores the
                // grid.
                final ImageUploadManager uploadManager = new ImageUploadManager(true);
                uploadManager.setOnResultListener(new ImageUploadManager.OnResultListener() {
                    @Override
                    public void onSuccess(List<LocalMedia> localMediaList) {//上传成功后的回调
                        // The JSON string of the uploaded images goes to sendFeedBack, which shows
                        // its own dialog.
                        String images = uploadManager.convert2Json(localMediaList);
                        sendFeedBack(images);
                        commonProgressDialog.dismiss();
                    }
                    @Override
                    public void onError() {//上传失败的回调
                        commonProgressDialog.dismiss();
                        // Adds back the placeholder that submit removed, so images can be added
                        // again before a retry.
                        if (selectImageList.size() < 3) {
                            LocalMedia localMedia = new LocalMedia(null);
                            localMedia.drawable = R.drawable.plus;
                            selectImageList.add(localMedia);
                        }
                        mGridImagesAdapter.notifyDataSetChanged();
                        Methods.showToast("发送失败", false);
                    }
                });
                if (!ListUtils.isEmpty(selectImageList)) {
                    // An empty path on the last entry marks the plus placeholder.
                    if (TextUtils.isEmpty(selectImageList.get(selectImageList.size() - 1).path)) {
                        selectImageList.remove(selectImageList.size() - 1);//删除占位的plus图片
                    }
                    if (!ListUtils.isEmpty(selectImageList)) {//有图片则上传，否则直接提交
                        uploadManager.upload(selectImageList);
                    } else {
                        sendFeedBack("");
                    }
                } else {
                    sendFeedBack("");
                }
                break;
            default:
                break;
        }
    }
    /**
     * Enables submit only for text of 1 to 999 characters, so 1000 characters disables it; the
     * result is also returned.
     */
    private boolean checkCommitBtn() {
        if (!TextUtils.isEmpty(exContent.getText().toString())
                && exContent.getText().toString().length() > 0
                && exContent.getText().toString().length() < 1000) {
            tvSaveInfo.setEnabled(true);
            return true;
        } else {
            tvSaveInfo.setEnabled(false);
            return false;
        }
    }
    /**
     * The image JSON is an empty string when there are no images. Any response, whatever its
     * content, dismisses the dialog, shows a success tip and closes the activity.
     */
    private void sendFeedBack(String images) {
        final CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(this, "发送中");
        commonProgressDialog.show();
        ServiceProvider.addUserFeedBack(exContent.getText().toString(), images, new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                commonProgressDialog.dismiss();
                RelationUtils.showRelationTips("反馈成功");
                finish();
            }
        });
    }
}
