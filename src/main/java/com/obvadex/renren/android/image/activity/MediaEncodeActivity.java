/*
 * Runs a camera capture screen: it reads launch options from the intent, configures a
 * MediaEncodeView with them, and receives the view's photo, video and quit callbacks. A photo is
 * either returned to the caller at once or sent to EditImageActivity under request 1200, and an OK
 * result from there is passed back up. A video shorter than 3000 ms is discarded; a longer one is
 * added to the selection and either returned or handed to SendStatusActivity. Filter definitions
 * are cached in the ImageEditManager singleton, and when that cache is empty they are fetched,
 * parsed, saved through DraftHelper and pushed to the view on the UI thread.
 */
package com.obvadex.renren.android.image.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.base.net.ResponseListener;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.SPUtil;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.image.bean.FilterInfo;
import com.obvadex.renren.android.image.utils.ImageEditManager;
import com.obvadex.renren.android.image.view.MediaEncodeView;
import com.obvadex.renren.android.image.view.MediaType;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.publisher.activity.DraftHelper;
import com.obvadex.renren.android.publisher.activity.SendStatusActivity;
import com.obvadex.renren.android.publisher.imgpicker.camera.util.FileUtil;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.UIUtils;
import com.obvadex.renren.android.utils.Variables;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the view's OnRecordListener in initView, so onTakeImage, onRecordSuccess and
 * onQuit are driven by MediaEncodeView.
 */
public class MediaEncodeActivity extends BaseActivity implements MediaEncodeView.OnRecordListener {

    /**
     * Replaced from the intent in initData, and set back to ALL when the extra is absent.
     */
    MediaType mediaType = MediaType.ALL; // all 摄像头模式，image 拍照，video 摄像模式，only_image 只拍照片 only_video 只摄像
    /**
     * When true, a captured photo, and also a recorded video, is returned to the caller instead of
     * being passed to another screen.
     */
    boolean onlyTakeImage = false;
    public boolean IsNeedCountDown ;
    public boolean IsNeedTag ;//是否需要标签
    public boolean IsNeedFilter ;//是否需要滤镜



    private MediaEncodeView encodeView;
    /**
     * Null when the caller passed no list; both capture callbacks create it on demand before
     * adding to it.
     */
    private List<LocalMedia> selectList;
    /**
     * Defaults to 9 when the extra is missing; show() sets it to 1.
     */
    private int maxSelect;
    private LinearLayout ll_bar_bottom;
    String fromType;
    private boolean fromAlbum;

    @Override
    public void initData(Bundle savedInstanceState) {
        selectList = (List<LocalMedia>) getIntent().getSerializableExtra("selectList");
        // getSerializableExtra yields null when the extra is absent, which the null check below
        // covers.
        mediaType = (MediaType) getIntent().getSerializableExtra("mediaType");
        onlyTakeImage = getIntent().getBooleanExtra("onlyTakeImage", false);
        maxSelect = getIntent().getIntExtra("maxSelect", 9);
        fromType = getIntent().getStringExtra("fromType");
        fromAlbum = getIntent().getBooleanExtra("fromAlbum", false);
        IsNeedTag = getIntent().getBooleanExtra("IsNeedTag", true);
        IsNeedCountDown = getIntent().getBooleanExtra("IsNeedCountDown", true);
        IsNeedFilter = getIntent().getBooleanExtra("IsNeedFilter", true);
        if (mediaType == null) {
            mediaType = MediaType.ALL;
        }
        // Must run before the filter code below, because encodeView is assigned inside initView.
        initView();
        // The service is only called when the cached filter list is empty; otherwise the cache is
        // reused without any network call.
        if (ListUtils.isEmpty(ImageEditManager.getInstance().filterInfoList)) {
            getFilters();
        } else {
            encodeView.setFilters(ImageEditManager.getInstance().filterInfoList);
        }
        if (!IsNeedCountDown){
            encodeView.setIsCanCountDown(false);
        }

    }

    private void initView() {
        encodeView = findViewById(R.id.encodeView);
        encodeView.setActivity(this);
        encodeView.setMediaType(mediaType);
        encodeView.setSelectList(selectList);
        encodeView.setFromType(fromType);
        encodeView.setMaxSelectNum(maxSelect);
        encodeView.setShowAlbum(fromAlbum);
        encodeView.setOnRecordListener(this);
        encodeView.setSlideEnable(true);
        //过滤掉特效
        if (selectList != null) {
            Iterator<LocalMedia> iterator = selectList.iterator();
            while (iterator.hasNext()) {
                LocalMedia data = iterator.next();
                if (data.drawable != 0) {
                    iterator.remove();
                }
            }
        }

        TextView txCameraFilter = findViewById(R.id.txCameraFilter);
        TextView txCameraAlbum = findViewById(R.id.txCameraAlbum);
        // The visibility rules apply in order and later ones win. A caller outside the three named
        // screens loses both buttons and sliding, IsNeedFilter then shows the filter button again,
        // video modes hide both, and fromAlbum hides the album button.
        if (!TextUtils.equals("SendStatusActivity", fromType) && !TextUtils.equals("ChatContentFragment", fromType)
                && !TextUtils.equals("HeadPhotoActivity",fromType)) {
            txCameraFilter.setVisibility(View.GONE);
            txCameraAlbum.setVisibility(View.GONE);
            encodeView.setSlideEnable(false);
        }
        // With show() from some other activity and isNeedFilter true, the filter button ends up
        // visible while the album button stays hidden.
        if (IsNeedFilter){
            txCameraFilter.setVisibility(View.VISIBLE);

        }
        // Checked after IsNeedFilter, so video modes always hide the filter button, even when
        // filters were requested.
        if (mediaType == MediaType.VIDEO || mediaType == MediaType.ONLY_VIDEO) {
            txCameraFilter.setVisibility(View.GONE);
            txCameraAlbum.setVisibility(View.GONE);
            encodeView.setSlideEnable(false);
        }
        if (fromAlbum) {
            txCameraAlbum.setVisibility(View.GONE);
        }
        ll_bar_bottom = findViewById(R.id.ll_bar_bottom);
    }


    @Override
    public int getContentLayout() {
        return R.layout.activity_media;
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (encodeView != null) {
            encodeView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (encodeView != null) {
            encodeView.onPause();
        }
    }

    @Override
    public void onTakeImage(String imagePath) {

        // The view's current filter list is written back to the shared cache only when the chosen
        // position is not 0.
        if (encodeView.getFilterPos() != 0) {
            ImageEditManager.getInstance().filterInfoList = encodeView.getFilters();
        }
        // The chosen position is stored per account, because the key includes Variables.account.
        SPUtil.putInt("CheckFilter" + Variables.account, encodeView.getFilterPos());

        LocalMedia imageMadia = new LocalMedia(imagePath);
        imageMadia.isImage = true;
        imageMadia.filterPos = encodeView.getFilterPos();
        // Images use mimeType 1 here and videos use 2 in onRecordSuccess.
        imageMadia.mimeType = 1;

        if (selectList == null) {
            selectList = new ArrayList<>();
        }

        if (onlyTakeImage) {
            Intent intent = new Intent();
            intent.putExtra("data", imageMadia);
            intent.putExtra("finish", true);
            // In this branch the photo is added to selectList before returning; in the editor
            // branch the list is passed on without it.
            selectList.add(imageMadia);
            intent.putExtra("selectList", (Serializable) selectList);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent(this, EditImageActivity.class);
            intent.putExtra("data", imageMadia);
            intent.putExtra("scan", true);
            intent.putExtra("fromType", fromType);
            intent.putExtra("IsNeedTag", IsNeedTag);
            intent.putExtra("IsDeleteSource", true);
            intent.putExtra("selectFilterPos", encodeView.filterPosition);
            intent.putExtra("selectList", (Serializable) selectList);
            // Request code 1200 is matched in onActivityResult, which forwards an OK result to
            // this screen's caller.
            startActivityForResult(intent, 1200);
        }

    }

    @Override
    public void onRecordSuccess(long videoTime, String videoPath) {
        // Clips under 3000 ms are rejected. For example, a 2500 ms recording resets the view,
        // shows a toast, deletes the file and returns without finishing the screen.
        if (videoTime < 3000) {
            if (encodeView != null) {
                encodeView.reset();
            }
            RelationUtils.showResultToast("拍摄时间不少于3s");
            FileUtil.deleteFile(videoPath);
            return;
        }

        // The toast is posted to the UI thread so it is shown whichever thread delivers this
        // callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                T.show("录制成功");
            }
        });

        LocalMedia videoMadia = new LocalMedia(videoPath);
        videoMadia.initMediaSize();
        videoMadia.isImage = false;
        videoMadia.mimeType = 2;
        videoMadia.duration = videoTime;
        if (selectList == null) {
            selectList = new ArrayList<>();
        }
        // The video is appended before the branch, so both the returned result and the publisher
        // intent include it.
        selectList.add(videoMadia);

        // Chat callers and onlyTakeImage callers get the video back as a result. Any other caller
        // is sent to SendStatusActivity with startActivity, so no result returns here, and the
        // screen finishes in both cases.
        if (TextUtils.equals(fromType, "ChatContentFragment") || onlyTakeImage) {
            Intent intent = new Intent();
            intent.putExtra("data", videoMadia);
            intent.putExtra("isVideo", true);
            intent.putExtra("selectList", (Serializable) selectList);
            setResult(RESULT_OK, intent);
        } else {
            final Intent intent = new Intent(this, SendStatusActivity.class);
            intent.putExtra("scan", true);
            intent.putExtra("isVideo", true);
            intent.putExtra("fromType", fromType);
            intent.putExtra("selectList", (Serializable) selectList);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onQuit(int id) {
        finish();
        // The bottom slide animation is applied only for id 1, after finish has been called.
        if (id == 1) overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
    }

    private void getFilters() {
        ServiceProvider.getFilters(new ResponseListener<String>() {
            @Override
            public void onFailure(int statusCode, String error, String errorMsg) {
            }

            @Override
            public void onSuccess(String response, String timeTag) {
                // A response without a non-empty "filters" array leaves the view unchanged, and
                // parse errors are only printed.
                if (response == null) return;
                try {
                    JSONObject objs = new JSONObject(response);
                    if (objs.has("filters")) {
                        JSONArray array = objs.getJSONArray("filters");
                        if (array != null && array.length() > 0) {
                            parseFilters(array);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void parseFilters(JSONArray array) {
        final List<FilterInfo> filterInfoList = new ArrayList<>();
        FilterInfo info;
        // Each entry is parsed on its own, and an entry missing any field is skipped. For example,
        // 5 entries where one lacks "param" produce 4 filters.
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject object = array.getJSONObject(i);
                info = new FilterInfo();
                info.desc = object.getString("desc");
                info.icon = object.getString("icon");
                info.intensity = (float) object.getDouble("intensity");
                info.maxIntensity = (float) object.getDouble("maxIntensity");
                info.name = object.getString("name");
                info.param = object.getString("param");
                filterInfoList.add(info);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The parsed list is saved through DraftHelper but not put into the ImageEditManager cache
        // here; onTakeImage can copy it there later.
        DraftHelper.INSTANCE.saveFilters(filterInfoList);
        // Posted to the UI thread because this runs inside the network response callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (encodeView != null) {
                    encodeView.setFilters(filterInfoList);
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result from the editor is passed straight back to this screen's caller.
        if (requestCode == 1200 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == 0x1001 && resultCode == RESULT_OK && data != null) {
            boolean isFinish = data.getBooleanExtra("finish", false);
            if (isFinish) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (encodeView != null) {
            // The view's camera resources are released here, paired with the onResume and onPause
            // forwarding above.
            encodeView.release();
        }
    }

    @Override
    public void initToobarData() {
        StatusBarUtils.instance().setStatusBarTransparent(this);
        // ll_bar_bottom is assigned in initView, so this relies on initView having run first.
        UIUtils.initState(this, ll_bar_bottom, false);

    }

    /**
     * Opens the screen in single-photo mode once CAMERA is granted; if permission is denied,
     * nothing is launched. Because onlyTakeImage is true, the photo comes back to the caller
     * through setResult with "finish" set to true.
     */
    public static void show(final Activity mActivity, final int requestCode, final boolean isNeedFilter) {
        new RxPermissions(mActivity).request(Manifest.permission.CAMERA)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            Intent intent = new Intent(mActivity, MediaEncodeActivity.class);
                            intent.putExtra("mediaType", MediaType.ONLY_IMAGE);//只拍照片
                            intent.putExtra("maxSelect", 1);
                            intent.putExtra("onlyTakeImage", true);
                            intent.putExtra("fromType", mActivity.getClass().getSimpleName());
                            intent.putExtra("IsNeedCountDown", false);
                            intent.putExtra("IsNeedFilter", isNeedFilter);

                            mActivity.startActivityForResult(intent, requestCode);
                            mActivity.overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
                        }
                    }
                });
    }

    /**
     * Needs both CAMERA and RECORD_AUDIO. fromType is set to the chat value, so videos return to
     * the caller, while photos still go through EditImageActivity with tagging turned off.
     */
    public static void showAll(final Activity mActivity, final int requestCode) {
        new RxPermissions(mActivity).request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            //跳转到拍摄页面
                            Intent intent = new Intent(mActivity, MediaEncodeActivity.class);
                            intent.putExtra("mediaType", MediaType.ALL);
                            intent.putExtra("fromType", "ChatContentFragment");
                            intent.putExtra("IsNeedTag", false);

                            mActivity.startActivityForResult(intent, requestCode);
                            mActivity.overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
                        }
                    }
                });
    }
}
