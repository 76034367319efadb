/*
 * Shows a four-column grid of local images and videos read from device storage, lets the user
 * switch folders through a drop-down popup and pick items, and returns the picked list to the
 * caller. Configuration and any earlier selection come from the saved-state Bundle into
 * mImageBundleBuilder and mCheckLocalMediaInfoBeanArrayList. initData builds the list, and each
 * onResume requests read permission and reloads media, which arrives in onLoadFinish. Taps open
 * the camera, browse, video edit or video split screens with request codes 204, 203, 206 and 207.
 * onActivityResult forwards or repackages those results as this screen's own result under
 * "ResultData".
 */
package com.obvadex.renren.android.lib.camera.activitys;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.base.utils.PermissionUtils;
import com.obvadex.renren.android.lib.camera.R;
import com.obvadex.renren.android.lib.camera.R2;
import com.obvadex.renren.android.lib.camera.adapters.ImageAlbumListAdapter;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaFolderInfoBean;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.lib.camera.beans.MediaType;
import com.obvadex.renren.android.lib.camera.listeners.OnLoadLocalMediaListener;
import com.obvadex.renren.android.lib.camera.presenters.IImageAlbumView;
import com.obvadex.renren.android.lib.camera.utils.ImageBundleBuilder;
import com.obvadex.renren.android.lib.camera.utils.LocalMediaUtils;
import com.obvadex.renren.android.lib.camera.views.AlbumDivider;
import com.obvadex.renren.android.lib.camera.views.ImageAlbumCheckFolderPopupWindow;

import java.util.ArrayList;

public class ImageAlbumActivity extends BaseActivity implements IImageAlbumView, OnLoadLocalMediaListener, BaseRecycleViewAdapter.OnItemClickListener<LocalMediaInfoBean>, ImageAlbumCheckFolderPopupWindow.OnItemClickListener {
    private GridLayoutManager            mGridLayoutManager;
    private ImageAlbumListAdapter        mImageAlbumListAdapter;
    private ImageAlbumCheckFolderPopupWindow mImageAlbumCheckFolderPopupWindow;
    private ImageBundleBuilder           mImageBundleBuilder;
    /**
     * Selection restored from saved state. initList uses it to seed the adapter's checked list,
     * and after video edit or split it is reused as the one-element result list.
     */
    private ArrayList<LocalMediaInfoBean> mCheckLocalMediaInfoBeanArrayList;
    /**
     * Folders from the latest load. Index 0 is the folder whose items fill the grid after a load,
     * and a pick in the folder popup swaps the grid to the item list at the picked index.
     */
    private ArrayList<LocalMediaFolderInfoBean> localMediaFolderInfoBeanList;
    /**
     * Set to false in initData when the restored selection starts with a video; after that,
     * initBottom returns without touching the bottom bar.
     */
    private boolean isShowBottom = true;

    @BindView(R2.id.iv_image_album_cancel)
    ImageView         ivImageAlbumCancel;
    @BindView(R2.id.tv_image_album_check_other_dir)
    TextView          tvImageAlbumCheckOtherDir;
    @BindView(R2.id.rcv_image_album_list)
    RecyclerView      rcvImageAlbumList;
    @BindView(R2.id.iv_image_album_check_other_dir_arrow)
    ImageView          ivImageAlbumCheckOtherDirArrow;
    @BindView(R2.id.tv_image_album_bottom_to_preview)
    TextView          tvImageAlbumBottomToPreview;
    @BindView(R2.id.tv_image_album_bottom_to_finish)
    TextView          tvImageAlbumBottomToFinish;
    @BindView(R2.id.cl_image_album_bottom)
    ConstraintLayout  clImageAlbumBottom;

    @Override
    public void initData(Bundle savedInstanceState) {
        // The builder and selection are filled only from a non-null state. Otherwise both stay
        // null, so the load uses album check type 0, initList sets no max count and nothing is
        // pre-selected.
        if (null != savedInstanceState){
            mImageBundleBuilder = savedInstanceState.getParcelable("DATA");
            mCheckLocalMediaInfoBeanArrayList = savedInstanceState.getParcelableArrayList("CheckData");
        }

        if (!ListUtils.isEmpty(mCheckLocalMediaInfoBeanArrayList)){
            // Only the first restored item decides. For example, a restored list of [VIDEO, IMAGE]
            // turns the bottom bar off.
            if (mCheckLocalMediaInfoBeanArrayList.get(0).mMediaType == MediaType.VIDEO){
                isShowBottom = false;
            }
        }

        // Must run after the restore above so initList can pass the max count and the
        // pre-selection to the adapter.
        initList();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every resume, so media added while another screen was on top shows up on
        // return.
        loadAllData();
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_image_album;
    }

    @Override
    public void showRootLayoutStatus(int status) {

    }



    @OnClick({R2.id.iv_image_album_cancel, R2.id.tv_image_album_check_other_dir, R2.id.tv_image_album_bottom_to_preview, R2.id.tv_image_album_bottom_to_finish})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_image_album_cancel) {
            onBackPressed();
        } else if (id == R.id.tv_image_album_check_other_dir) {
            showCheckImageFolderPopupWindow();
        } else if (id == R.id.tv_image_album_bottom_to_preview) {
            Bundle bundle = new Bundle();
            ArrayList<LocalMediaInfoBean> checkLocalMediaInfoBeanList = mImageAlbumListAdapter.getCheckMediaInfoBeanList();
            // With an empty selection the bundle goes out without a "CheckData" entry.
            if (!ListUtils.isEmpty(checkLocalMediaInfoBeanList)){
                bundle.putParcelableArrayList("CheckData", checkLocalMediaInfoBeanList);
            }
            // onActivityResult forwards the 203 result unchanged as this screen's result.
            ImageBundleBuilder.doBrowse().setImageBundleBuilder(mImageBundleBuilder).setBundle(bundle).startActivityForResult(this, 203);
        } else if (id == R.id.tv_image_album_bottom_to_finish) {
            finishWithResult();

        }
    }

    @Override
    public void loadAllData() {
        // The load runs only after permission is granted. A denial shows a toast and leaves the
        // grid as it was.
        PermissionUtils.getInstance().requestPermission(this, isAgree -> {
            if (isAgree){
                if (null != mImageBundleBuilder){
                    // Passes the builder's album check type through; the branch below uses 0 when
                    // there is no builder.
                    LocalMediaUtils.getInstance().loadAllLocalMediaData(this, mImageBundleBuilder.mAlbumCheckType, this);
                }else {
                    LocalMediaUtils.getInstance().loadAllLocalMediaData(this, 0, this);
                }

            }else {
                T.show("没有权限，无法读取相册");
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    public void initList() {
        mGridLayoutManager = new GridLayoutManager(this, 4);
        rcvImageAlbumList.setLayoutManager(mGridLayoutManager);
        rcvImageAlbumList.addItemDecoration(new AlbumDivider(this, Color.WHITE));
        ((DefaultItemAnimator) rcvImageAlbumList.getItemAnimator()).setSupportsChangeAnimations(false);
        mImageAlbumListAdapter = new ImageAlbumListAdapter(this);
        rcvImageAlbumList.setAdapter(mImageAlbumListAdapter);
        if (null != mImageBundleBuilder){
            // With no builder, no max count is set here.
            mImageAlbumListAdapter.setMaxCheckNum(mImageBundleBuilder.maxCheckImage);
        }

        if (!ListUtils.isEmpty(mCheckLocalMediaInfoBeanArrayList)){
            mImageAlbumListAdapter.setCheckMediaInfoBeanList(mCheckLocalMediaInfoBeanArrayList);
            // Shows the bottom bar for a restored selection right away, before any media has
            // loaded.
            initBottom();
        }
        mImageAlbumListAdapter.setOnItemClickListener(this);
    }

    @Override
    public void showCheckImageFolderPopupWindow() {
        // The popup is created once, with whatever folder list exists at that moment; onLoadFinish
        // refreshes its data later.
        if (null == mImageAlbumCheckFolderPopupWindow){
            mImageAlbumCheckFolderPopupWindow = new ImageAlbumCheckFolderPopupWindow(this);
            mImageAlbumCheckFolderPopupWindow.setData(localMediaFolderInfoBeanList);
            mImageAlbumCheckFolderPopupWindow.setOnItemClickListener(this);
        }
        if (!mImageAlbumCheckFolderPopupWindow.isShowing()){
            mImageAlbumCheckFolderPopupWindow.showAsDropDown(tvImageAlbumCheckOtherDir);
            // Turns the arrow from 0 to 180 on open. The dismiss listener turns it from 180 to
            // 360, which matches 0 for the next open.
            startCheckFolderArrowAnimation(0, 180);
        }
        // Set on every call and replaces the earlier listener, even when the popup was already
        // showing.
        mImageAlbumCheckFolderPopupWindow.setOnDismissListener(() -> startCheckFolderArrowAnimation(180, 360));
    }

    @Override
    public void startCheckFolderArrowAnimation(int startDegrees, int endDegrees) {
        // Clearing the running animation lets the new turn start from startDegrees. setFillAfter
        // keeps the arrow at endDegrees once the 200 ms turn ends.
        ivImageAlbumCheckOtherDirArrow.clearAnimation();
        RotateAnimation rotateAnimation = new RotateAnimation(startDegrees, endDegrees, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(200);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setFillAfter(true);
        ivImageAlbumCheckOtherDirArrow.startAnimation(rotateAnimation);


    }

    @Override
    public void onLoadError() {

    }

    @Override
    public void onLoadFinish(ArrayList<LocalMediaFolderInfoBean> localMediaFolderInfoBeanList) {
        this.localMediaFolderInfoBeanList = localMediaFolderInfoBeanList;
        if (null != mImageAlbumListAdapter){
            ArrayList<LocalMediaInfoBean> mCheckLocalMediaInfoBeanList = mImageAlbumListAdapter.getCheckMediaInfoBeanList();
            // Uses the first folder's list object directly, so a camera tile added below also
            // shows up in that folder's list for the popup and for folder picks.
            ArrayList<LocalMediaInfoBean> mLocalMediaInfoBeanList = localMediaFolderInfoBeanList.get(0).mLocalMediaInfoBeanList;
            if (null != mImageBundleBuilder && mImageBundleBuilder.mIsShowAlbumCamera){
                LocalMediaInfoBean localMediaInfoBean = new LocalMediaInfoBean();
                localMediaInfoBean.drawable = R.drawable.icon_album_camera_add;
                localMediaInfoBean.mMediaType = MediaType.IMAGE;
                // The camera tile has a non-zero drawable and no path. onItemClick recognises it
                // by the drawable, and the path match below skips it through the null check.
                mLocalMediaInfoBeanList.add(0, localMediaInfoBean);
            }

            // Marks loaded items whose path matches a selected item, and copies the selected
            // item's edit path and tags onto them. For example, a selected item with path P marks
            // the loaded item with path P as checked on both sides. The cost is loaded items times
            // selected items comparisons.
            if (!ListUtils.isEmpty(mImageAlbumListAdapter.getCheckMediaInfoBeanList())){
                for (LocalMediaInfoBean localMediaInfoBean : localMediaFolderInfoBeanList.get(0).mLocalMediaInfoBeanList) {
                    for (LocalMediaInfoBean checkImageBean : mCheckLocalMediaInfoBeanList) {
                        if (null != localMediaInfoBean.path && localMediaInfoBean.path.equals(checkImageBean.path)) {
                            localMediaInfoBean.isCheck = true;
                            checkImageBean.isCheck = true;
                            localMediaInfoBean.editPath = checkImageBean.editPath;
                            localMediaInfoBean.mTagInfoBeanArrayList = checkImageBean.mTagInfoBeanArrayList;
                        }
                    }
                }
            }

            mImageAlbumListAdapter.setData(mLocalMediaInfoBeanList);

        }

        // The popup may not exist yet. If so, it receives the list when
        // showCheckImageFolderPopupWindow first creates it.
        if (null != mImageAlbumCheckFolderPopupWindow){
            mImageAlbumCheckFolderPopupWindow.setData(localMediaFolderInfoBeanList);
        }


    }

    @Override
    public void onItemClick(LocalMediaInfoBean localMediaInfoBean, int position, int childPosition) {
        if (localMediaInfoBean.drawable != 0){// 点击相机入口
            Bundle bundle = new Bundle();
            // Forwards the current selection held by the adapter.
            bundle.putParcelableArrayList("CheckData", mImageAlbumListAdapter.getCheckMediaInfoBeanList());
            // onActivityResult forwards the 204 result unchanged and closes this screen as well.
            ImageBundleBuilder.doCamera().setImageBundleBuilder(mImageBundleBuilder).setBundle(bundle).startActivityForResult(this, 204);
            return;
        }

        ArrayList<LocalMediaInfoBean> checkLocalMediaInfoBeanList = mImageAlbumListAdapter.getCheckMediaInfoBeanList();
        // Taps the adapter rejects change nothing here.
        if (!mImageAlbumListAdapter.isCanClick(localMediaInfoBean))
            return;

        if (null != mImageAlbumListAdapter){
            int firstVisibleItemPosition = mGridLayoutManager.findFirstVisibleItemPosition();
            // Refreshes 40 items from the first visible one, which is ten rows of the four-column
            // grid, so the check states on screen update.
            mImageAlbumListAdapter.notifyItemRangeChanged(firstVisibleItemPosition, 40);

            // A childPosition of 1 or 2 is treated as a selection change and only updates the
            // bottom bar; 0 opens the tapped item.
            if (childPosition == 1 || childPosition == 2){
                initBottom();
            }else if (childPosition == 0){
                if (localMediaInfoBean.mMediaType == MediaType.VIDEO){
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("VideoData", localMediaInfoBean);
                    // Compares milliseconds, so 60000 is 60 seconds. For example, 75000 goes to
                    // split (207) and 45000 goes to edit (206).
                    if (localMediaInfoBean.duration > 60000){// 超过60秒分割
                        ImageBundleBuilder.doVideoSplit().setImageBundleBuilder(mImageBundleBuilder).setBundle(bundle).startActivityForResult(this, 207);
                    }else {
                        ImageBundleBuilder.doVideoEdit().setImageBundleBuilder(mImageBundleBuilder).setBundle(bundle).startActivityForResult(this, 206);
                    }

                }else if (localMediaInfoBean.mMediaType == MediaType.IMAGE){
                    Bundle bundle = new Bundle();
                    if (!ListUtils.isEmpty(localMediaFolderInfoBeanList)){
                        // Uses the popup's checked folder, or folder 0 when the popup was never
                        // created.
                        int position1 = 0;
                        if (null != mImageAlbumCheckFolderPopupWindow){
                            position1 = mImageAlbumCheckFolderPopupWindow.getCheckPosition();
                        }
                        bundle.putInt("CheckFolderPosition", position1);
                    }
                    if (!ListUtils.isEmpty(checkLocalMediaInfoBeanList)){
                        bundle.putParcelableArrayList("CheckData", checkLocalMediaInfoBeanList);
                    }
                    // Index in the list the grid currently shows. In the first folder that list
                    // includes the camera tile when it is enabled.
                    bundle.putInt("Position", position);
                    ImageBundleBuilder.doBrowse().setImageBundleBuilder(mImageBundleBuilder).setBundle(bundle).startActivityForResult(this, 203);
                }
            }


        }
    }

    @Override
    public void initBottom() {
        // Leaves the bar as it is when a restored video selection turned it off in initData.
        if (!isShowBottom)
            return;

        ArrayList<LocalMediaInfoBean> checkLocalMediaInfoBeanList = mImageAlbumListAdapter.getCheckMediaInfoBeanList();
        if (ListUtils.isEmpty(checkLocalMediaInfoBeanList)){
            clImageAlbumBottom.setVisibility(View.GONE);
        }else {
            clImageAlbumBottom.setVisibility(View.VISIBLE);
            // For example, three selected items show the count 3 in the finish label.
            tvImageAlbumBottomToFinish.setText(String.format("完成(%d)", checkLocalMediaInfoBeanList.size()));
        }
    }

    @Override
    public void onItemClick(LocalMediaFolderInfoBean localMediaFolderInfoBean, int position, int childPosition) {
        if (null == mImageAlbumListAdapter || ListUtils.isEmpty(localMediaFolderInfoBeanList)){
            return;
        }

      // position indexes the same folder list the popup was given. The grid switches without
      // repeating the path matching from onLoadFinish.
      mImageAlbumListAdapter.setData(localMediaFolderInfoBeanList.get(position).mLocalMediaInfoBeanList);
    }

    @Override
    public void finishWithResult() {
        Intent intent = new Intent();
        if (null != mImageAlbumListAdapter){
            // With a null adapter the result is still RESULT_OK, but it carries no "ResultData".
            intent.putParcelableArrayListExtra("ResultData",  mImageAlbumListAdapter.getCheckMediaInfoBeanList());
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancel, leaves this screen open and unchanged.
        if (resultCode == RESULT_OK){
            if (requestCode == 204){// 相机
                if (null != data){
                    setResult(RESULT_OK, data);
                    finish();
                }
            }else if (requestCode == 203){// 浏览
                if (null != data){
                    setResult(RESULT_OK, data);
                    finish();
                }
            }else if (requestCode == 206){// 编辑
                if (null != data){
                    LocalMediaInfoBean localMediaInfoBean = data.getParcelableExtra("ResultData");
                    if (mCheckLocalMediaInfoBeanArrayList == null){
                        mCheckLocalMediaInfoBeanArrayList = new ArrayList<>();
                    }
                    // Replaces the selection with the single edited video. It is packed as a list
                    // under "ResultData", the same shape finishWithResult sends.
                    mCheckLocalMediaInfoBeanArrayList.clear();
                    mCheckLocalMediaInfoBeanArrayList.add(localMediaInfoBean);
                    setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("ResultData", mCheckLocalMediaInfoBeanArrayList));
                    finish();
                }
            }else if (requestCode == 207){// 分割
                if (null != data){
                    LocalMediaInfoBean localMediaInfoBean = data.getParcelableExtra("ResultData");
                    if (mCheckLocalMediaInfoBeanArrayList == null){
                        mCheckLocalMediaInfoBeanArrayList = new ArrayList<>();
                    }
                    mCheckLocalMediaInfoBeanArrayList.clear();
                    mCheckLocalMediaInfoBeanArrayList.add(localMediaInfoBean);
                    // A split result that is still longer than 60000 ms is returned as is. A
                    // shorter one goes on to edit (206), whose result the branch above packs, so a
                    // 207 result can lead to a 206 result and then finish.
                    if (localMediaInfoBean.duration > 60000){// 仍超过一分钟则直接返回
                        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("ResultData", mCheckLocalMediaInfoBeanArrayList));
                        finish();
                    }else {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("VideoData", localMediaInfoBean);
                        ImageBundleBuilder.doVideoEdit().setImageBundleBuilder(mImageBundleBuilder).setBundle(bundle).startActivityForResult(this, 206);
                    }
                }
            }



        }
    }
}
