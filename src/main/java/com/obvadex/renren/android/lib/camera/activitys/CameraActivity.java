/*
 * Runs a camera screen that shows a filtered preview, takes filtered JPEG photos and records video
 * in segments, then returns the chosen media to the caller, either directly or through an edit or
 * album screen. mCameraType selects photo (1) or video (2) and steers the bottom button, the flash
 * toggle, what happens when the countdown ends and how back is handled. Each finished segment is
 * added to mVideoFileList, and its length is added to mRecordTimeList, while mVideoTotalTime holds
 * their sum for the progress bar, the 60 s cap and the 3 s minimum. Saving converts segments to TS
 * one at a time through chained FFmpeg callbacks and then concatenates them; a single segment goes
 * straight to the video editor. The presenter runs the countdown and loads filters, calling back
 * into this view.
 */
package com.obvadex.renren.android.lib.camera.activitys;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.ObvaDexApplication;
import com.obvadex.base.utils.DimensionUtils;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.listeners.OnSaveFileListener;
import com.obvadex.renren.android.lib.base.utils.AlbumNotifyHelper;
import com.obvadex.renren.android.lib.base.utils.BitmapUtils;
import com.obvadex.renren.android.lib.base.utils.FFMpegUtils;
import com.obvadex.renren.android.lib.base.utils.FileUtils;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.lib.base.views.CommonProgressDialog;
import com.obvadex.renren.android.lib.base.views.IOSChooseDialog;
import com.obvadex.renren.android.lib.base.views.IOSSingleChooseDialog;
import com.obvadex.renren.android.lib.camera.R;
import com.obvadex.renren.android.lib.camera.R2;
import com.obvadex.renren.android.lib.camera.adapters.FilterListAdapter;
import com.obvadex.renren.android.lib.camera.beans.FilterInfoBean;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.lib.camera.beans.MediaType;
import com.obvadex.renren.android.lib.camera.beans.Mp4TsVideo;
import com.obvadex.renren.android.lib.camera.presenters.CameraPresenter;
import com.obvadex.renren.android.lib.camera.presenters.ICameraView;
import com.obvadex.renren.android.lib.camera.utils.ImageBundleBuilder;
import com.obvadex.renren.android.lib.camera.utils.ImageEditManager;
import com.obvadex.renren.android.lib.camera.views.CameraBottomCheckTypeLayout;
import com.obvadex.renren.android.lib.camera.views.CameraBottomTakeOrRecordButton;
import com.obvadex.renren.android.lib.camera.views.CameraSweepView;
import com.obvadex.renren.android.lib.camera.views.CenterLayoutManager;
import com.obvadex.renren.android.lib.camera.views.FilterListItemDecoration;
import com.obvadex.renren.android.lib.camera.views.VideoProgressSeekBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.wysaid.view.CameraRecordGLSurfaceView;

/**
 * description：相机页面
 */
@SuppressLint("NonConstantResourceId")
public class CameraActivity extends BaseActivity<CameraPresenter> implements ICameraView, CameraBottomCheckTypeLayout.OnCameraTypeCheckListener, CameraBottomTakeOrRecordButton.OnCameraBottomButtonClickListener, BaseRecycleViewAdapter.OnItemClickListener<FilterInfoBean>, CameraSweepView.OnCameraSweepViewTouchListener, IOSSingleChooseDialog.OnIosSingleChooseItemClickListener {

    /**
     * Message code for the recording timer loop in mHandler; the loop posts the literal 2, which
     * equals this value.
     */
    private static final int UPDATE_VIDEO_LENGTH = 0x02;

    /**
     * The view fields below are injected by ButterKnife BindView from R2 ids.
     */
    @BindView(R2.id.iv_camera_close)
    ImageView        ivCameraClose;
    @BindView(R2.id.iv_camera_flash_lamp)
    ImageView        ivCameraFlashLamp;
    @BindView(R2.id.iv_camera_count_down)
    ImageView        ivCameraCountDown;
    @BindView(R2.id.iv_camera_flip)
    ImageView        ivCameraFlip;
    /**
     * Every camera action here goes through this surface: preview, photo capture, recording,
     * flash, torch, camera switching and filters.
     */
    @BindView(R2.id.sf_camera_preview)
    CameraRecordGLSurfaceView sfCameraPreview;
    /**
     * Touch layer whose slide callbacks cycle filters and whose tap hides the filter list.
     */
    @BindView(R2.id.camera_touch_view)
    CameraSweepView  csvCameraTouchView;
    @BindView(R2.id.ll_camera_filter_list)
    LinearLayout     llCameraFilterList;
    @BindView(R2.id.ll_camera_filter_info)
    LinearLayout     llCameraFilterInfo;
    @BindView(R2.id.rcv_camera_filter_list)
    RecyclerView     rcvCameraFilterList;
    @BindView(R2.id.cb_camera_bottom_take_record)
    CameraBottomTakeOrRecordButton cbCameraBottomTakeRecord;
    @BindView(R2.id.tv_camera_album)
    TextView         tvCameraAlbum;
    @BindView(R2.id.tv_camera_filter)
    TextView         tvCameraFilter;
    @BindView(R2.id.tv_camera_filter_name)
    TextView         tvCameraFilterName;
    @BindView(R2.id.tv_camera_filter_desc)
    TextView         tvCameraFilterDesc;
    @BindView(R2.id.tv_camera_count_down_tip)
    TextView         tvCameraCountDownTip;
    /**
     * Spacer whose height is set, once the preview surface is created, to fill the screen below
     * the preview.
     */
    @BindView(R2.id.v_camera_bottom_space)
    View             vCameraBottomSpace;
    /**
     * Shows recorded milliseconds; a scale mark is added at the running total when each segment
     * ends, and removed when a segment is deleted.
     */
    @BindView(R2.id.vp_camera_video_progress)
    VideoProgressSeekBar vpCameraVideoProgress;
    @BindView(R2.id.tv_camera_video_record_finish)
    TextView         tvCameraVideoRecordFinish;
    @BindView(R2.id.tv_camera_video_record_delete)
    TextView         tvCameraVideoRecordDelete;
    @BindView(R2.id.cb_camera_bottom_check_type)
    CameraBottomCheckTypeLayout cbcCameraBottomCheckType;

    /*滤镜相关*/
    private FilterListAdapter   mFilterListAdapter;
    /**
     * Lays out the filter list and also smooth-scrolls it to the chosen filter.
     */
    private CenterLayoutManager mCenterLayoutManager;
    /**
     * Built on the first showFilterInfo call and replayed afterwards, so repeated filter changes
     * reuse one fade sequence.
     */
    private AnimatorSet         mShowFilterInfoAnimatorSet;

    /**
     * Filter used for the preview and for photos; while it is null, takePicture passes an empty
     * config and intensity 1.
     */
    private FilterInfoBean mCheckFilterInfoBean;

    /*页面传递的参数*/
    private ImageBundleBuilder mImageBundleBuilder;

    /**
     * Created anew for each save and dismissed on every way out of the conversion and concat
     * chain.
     */
    private CommonProgressDialog mCommonProgressDialog;
    /**
     * 1 is photo, 2 is video; changed only through onCameraTypeCheck.
     */
    private int mCameraType = 1;

    /**
     * While true, onViewClicked ignores all taps and the shoot button stays disabled.
     */
    private boolean isCountDown;//是否在倒计时
    private boolean isShowFilterListView;//是否展示滤镜列表
    /**
     * Checked by the timer loop before it adds 100 ms and schedules the next tick.
     */
    private boolean isStopRecord;//是否停止录制视频
    /**
     * True from the recorder's start callback to its end callback; the finish button uses it to
     * decide whether to end the current segment first.
     */
    private boolean isRecordVideo;

    /**
     * Milliseconds in the current segment, grown by 100 per tick; added to mVideoTotalTime and
     * reset to 0 when the segment ends.
     */
    private long videoTime;
    /**
     * One entry per segment, parallel to mVideoFileList, so deleting the last segment subtracts
     * its exact length.
     */
    private ArrayList<Long> mRecordTimeList = new ArrayList<>();//录制时间list，便于删除

    /**
     * Segments in recording order, each with its mp4 path, target ts path and flip flag.
     */
    private ArrayList<Mp4TsVideo> mVideoFileList   = new ArrayList<>();// 存放mp4的地址list
    /**
     * TS paths converted so far; its size is the index of the next segment mp42Ts converts, and
     * equal sizes mean every segment is converted.
     */
    private ArrayList<String>     mVideoTsFileList = new ArrayList<>();// 存放ts的地址list
    /**
     * Sum of finished segments in ms; the running segment is added only in stopRecordVideo.
     */
    private long                  mVideoTotalTime  = 0;

    /**
     * Media already picked, restored from saved state or filled by results; when non-empty it
     * hides the type switch and locks the mode, and it is what gets returned as "ResultData".
     */
    private ArrayList<LocalMediaInfoBean> mCheckLocalMediaInfoBeanArrayList;

    /**
     * Each message adds 100 ms to videoTime, refreshes the bar and posts itself again 100 ms
     * later, so after 30 ticks the segment counts 3000 ms; the no-argument Handler uses the looper
     * of the thread creating the activity.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loop ends when isStopRecord is set, or when stopRecordVideo or onDestroy removes
            // all pending messages.
            if (msg.what == UPDATE_VIDEO_LENGTH) {
                if (!isStopRecord) {
                    videoTime += 100L;
                    upDateVideoLength();
                    mHandler.sendEmptyMessageDelayed(2, 100);
                }
            }
        }
    };

    @Override
    public void initToobarData() {
        super.initToobarData();
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    @Override
    protected CameraPresenter createPresenter() {
        return new CameraPresenter(this, this, initTag());
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_camera;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Restores the builder and picked list from the "DATA" and "CheckData" keys; initPreview
        // reads builder fields directly, so the builder must be set before it runs.
        if (savedInstanceState != null) {
            mImageBundleBuilder = savedInstanceState.getParcelable("DATA");
            mCheckLocalMediaInfoBeanArrayList = savedInstanceState.getParcelableArrayList("CheckData");
        }
        // Filters are set up last because an empty cache makes the presenter load them.
        initListener();
        initPreview();
        initFilterList();
    }

    @Override
    public void initPreview() {
        // A preselected list locks the mode to the first item's type: images give photo mode,
        // anything else video mode.
        if (!ListUtils.isEmpty(mCheckLocalMediaInfoBeanArrayList)) {
            cbcCameraBottomCheckType.setVisibility(View.GONE);
        }

        if (!ListUtils.isEmpty(mCheckLocalMediaInfoBeanArrayList)) {
            if (mCheckLocalMediaInfoBeanArrayList.get(0).mMediaType == MediaType.IMAGE) {
                onCameraTypeCheck(1);
            } else {
                onCameraTypeCheck(2);
            }
        }

        // mAlbumCheckType 1 or 2 forces photo or video and hides the switch; because it runs after
        // the preselection check, it overrides that choice; other values leave the switch as it
        // is.
        if (mImageBundleBuilder.mAlbumCheckType == 1) {
            cbcCameraBottomCheckType.setVisibility(View.GONE);
            onCameraTypeCheck(1);
        } else if (mImageBundleBuilder.mAlbumCheckType == 2) {
            cbcCameraBottomCheckType.setVisibility(View.GONE);
            onCameraTypeCheck(2);
        }

        if (!mImageBundleBuilder.mIsShowCameraAlbum) {
            tvCameraAlbum.setVisibility(View.GONE);
        }

        if (!mImageBundleBuilder.isNeedFilter) {
            tvCameraFilter.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        cbCameraBottomTakeRecord.setOnCameraBottomButtonClickListener(this);
        cbcCameraBottomCheckType.setOnCameraTypeCheckListener(this);

        // The layout change is posted to the main handler so it runs on the main thread whichever
        // thread delivers the create callback.
        sfCameraPreview.setOnCreateCallback(() -> ObvaDexApplication.getMainHandler().post(() -> {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) vCameraBottomSpace.getLayoutParams();

            /*底部间隔布局的高度=屏幕高度-preview布局的高度*/
            layoutParams.height = getScreenHeight() - sfCameraPreview.getHeight();
            // In ConstraintLayout a height of 0 means match-constraint, which would stretch the
            // spacer, so a zero result becomes 1 px.
            if (layoutParams.height == 0) {
                layoutParams.height = 1;
            }
            vCameraBottomSpace.setLayoutParams(layoutParams);
        }));

        csvCameraTouchView.setOnCameraSweepViewTouchListener(this);
    }

    /**
     * 获取屏幕高度
     */
    @Override
    public int getScreenHeight() {
        // Without a window manager the height is 0, which makes the spacer size come out negative.
        WindowManager windowManager = getWindowManager();
        if (windowManager == null) {
            return 0;
        }
        return windowManager.getDefaultDisplay().getHeight();
    }

    /**
     * 开始倒计时
     */
    @Override
    public void startCountDown() {
        // Locks the UI until onCountDownFinish: taps are ignored, the button is disabled and the
        // type switch cannot be clicked.
        isCountDown = true;
        tvCameraCountDownTip.setVisibility(View.VISIBLE);
        cbCameraBottomTakeRecord.setEnabled(false);
        cbcCameraBottomCheckType.setIsCanClick(false);
        getPresenter().startCountDown();
    }

    /**
     * 切换闪光灯
     */
    @Override
    public void switchFlashLamp() {
        // Rear camera only; with the front camera the call returns with nothing changed.
        if (!sfCameraPreview.isCameraBackForward()) {
            return;
        }
        // Photo mode toggles the capture flash, video mode the continuous torch; the icon's
        // selected state flips in either case.
        if (mCameraType == 1) {
            ivCameraFlashLamp.setSelected(!ivCameraFlashLamp.isSelected());//FlashLamp是图 TorchLight是视频
            sfCameraPreview.changeFlashLight(!sfCameraPreview.isFlashLight());
        } else {
            ivCameraFlashLamp.setSelected(!ivCameraFlashLamp.isSelected());//FlashLamp是图 TorchLight是视频
            sfCameraPreview.changeTorchLight(!sfCameraPreview.isTorchLight());
        }
    }

    /**
     * 切换前后摄像头
     */
    @Override
    public void switchCameraDeviceIndex() {
        // Enables the flash icon first, then disables it if the camera is now front-facing, so
        // after each switch the icon follows the active camera.
        sfCameraPreview.switchCamera();

        /*前置摄像头时闪光灯不可用*/
        ivCameraFlashLamp.setEnabled(true);
        if (!sfCameraPreview.isCameraBackForward()) {
            ivCameraFlashLamp.setEnabled(false);
        }
    }

    @Override
    public void onCountDownTick(long millisUntilFinished) {
        // The tick gives remaining ms; dividing by 1000 and adding 1 shows 2999 as 3 and 999 as 1,
        // so the label never shows 0.
        tvCameraCountDownTip.setText(String.valueOf((millisUntilFinished / 1000) + 1));
        getPresenter().startCountDownAnimationSet(tvCameraCountDownTip);
    }

    @Override
    public void onCountDownFinish() {
        // Unlocks the UI before acting; video mode starts the button animation before recording
        // begins.
        isCountDown = false;
        cbCameraBottomTakeRecord.setEnabled(true);
        cbcCameraBottomCheckType.setIsCanClick(true);

        tvCameraCountDownTip.setVisibility(View.GONE);
        if (mCameraType == 1) {
            takePicture();
        } else if (mCameraType == 2) {
            cbCameraBottomTakeRecord.startAnimation(true);
            startRecordVideo();
        }
    }

    /**
     * 拍摄图片
     */
    @Override
    public void takePicture() {
        String fileDirName = ImageEditManager.getInstance().getImageFileDirPath();
        // One file per shot, named by the current millisecond, joined to the directory path by
        // plain concatenation.
        final String filePath = fileDirName + System.currentTimeMillis() + ".jpg";

        // The callback receives the filtered bitmap, which is saved as JPEG at quality 100 and
        // then registered in MediaStore.
        sfCameraPreview.takePicture(bitmap -> {//带滤镜
                    BitmapUtils.getInstance().saveBitmapFile(bitmap, filePath, Bitmap.CompressFormat.JPEG, 100, new OnSaveFileListener() {
                        @Override
                        public void onSuccess() {
                            AlbumNotifyHelper.insertImageToMediaStore(CameraActivity.this, filePath, System.currentTimeMillis());
                            LocalMediaInfoBean mLocalMediaInfoBean = new LocalMediaInfoBean();
                            mLocalMediaInfoBean.path = filePath;
                            mLocalMediaInfoBean.mMediaType = MediaType.IMAGE;

                            // With editing on, the photo goes to the editor under request 201 and
                            // onActivityResult returns it; otherwise it is appended to the picked
                            // list and returned at once.
                            if (mImageBundleBuilder.isCanEdit) {
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("ImgData", mLocalMediaInfoBean);
                                ImageBundleBuilder.doImageEdit().setImageBundleBuilder(mImageBundleBuilder).setBundle(bundle).startActivityForResult(CameraActivity.this, 201);
                            } else {
                                if (mCheckLocalMediaInfoBeanArrayList == null) {
                                    mCheckLocalMediaInfoBeanArrayList = new ArrayList<>();
                                }
                                mCheckLocalMediaInfoBeanArrayList.add(mLocalMediaInfoBean);
                                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("ResultData", mCheckLocalMediaInfoBeanArrayList));
                                finish();
                            }
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                }
                , null//camera.takePicture
                , mCheckFilterInfoBean == null ? "" : mCheckFilterInfoBean.param
                , mCheckFilterInfoBean == null ? 1f : mCheckFilterInfoBean.intensity
                , true // 恢复预览 才可拍下一张
        );
    }

    /**
     * 开始录制视频
     */
    @Override
    public void startRecordVideo() {
        // Each segment gets its own mp4 file named by the current millisecond.
        String videoPath = ImageEditManager.getInstance().getVideoFileDirPath() + System.currentTimeMillis() + ".mp4";
        sfCameraPreview.startRecording(videoPath,
                success -> ObvaDexApplication.getMainHandler().post(() -> {
                    isStopRecord = false;
                    isRecordVideo = true;
                    vpCameraVideoProgress.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(2, 100);

                    showVideoRecordingView();
                }));
    }

    /**
     * 停止录制视频
     */
    @Override
    public void stopRecordVideo(final boolean isSave) {
        // Runs after the recorder hands back the finished mp4 path, posted to the main thread.
        sfCameraPreview.endRecording(videoFilePath -> ObvaDexApplication.getMainHandler().post(() -> {
            cbCameraBottomTakeRecord.stopAnimation();

            // The timer stops before the length is recorded, so no tick adds time after the
            // segment is measured.
            isStopRecord = true;
            isRecordVideo = false;
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }

            showVideoRecordFinishView();

            /*累计录制时长并添加刻度*/
            mVideoTotalTime += videoTime;
            mRecordTimeList.add(videoTime);
            videoTime = 0;
            vpCameraVideoProgress.addScale2List((int) mVideoTotalTime);

            Mp4TsVideo mp4TsVideo = new Mp4TsVideo();
            // Set when the front camera recorded the segment; the mp4 to ts conversion reads it.
            mp4TsVideo.flip = !sfCameraPreview.isCameraBackForward();//mp4转ts.时候需要判断是否需要翻转
            mp4TsVideo.mp4Path = videoFilePath;
            // TS file path in the external cache, unique per millisecond; the file itself is
            // written later by mp42Ts.
            mp4TsVideo.tsPath = FileUtils.getInstance().getExternalCacheDir(this) + File.separator + "renren_" + System.currentTimeMillis() + ".ts";//一定要是.ts
            mVideoFileList.add(mp4TsVideo);

            // True from the finish button and the 60 s cap; false when the bottom button stops
            // recording (type 3), which keeps the segment for more recording.
            if (isSave) {
                saveAndConcatVideo();
            }

        }));
    }

    /**
     * 初始化滤镜list
     */
    @Override
    public void initFilterList() {
        mCenterLayoutManager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rcvCameraFilterList.setLayoutManager(mCenterLayoutManager);
        // Item spacing arguments are 12 dp and 4 dp, converted to pixels.
        rcvCameraFilterList.addItemDecoration(new FilterListItemDecoration(DimensionUtils.instance().dip2px(this, 12), DimensionUtils.instance().dip2px(this, 4)));
        mFilterListAdapter = new FilterListAdapter(this);
        rcvCameraFilterList.setAdapter(mFilterListAdapter);
        mFilterListAdapter.setOnItemClickListener(this);

        // The filter list is cached in the ImageEditManager singleton; if empty, the presenter
        // loads it and calls initFilterListData2View, otherwise the first filter becomes current
        // right away.
        if (ListUtils.isEmpty(ImageEditManager.getInstance().filterInfoList)) {
            getPresenter().getFilters();
        } else {
            mFilterListAdapter.setData(ImageEditManager.getInstance().filterInfoList);
            mCheckFilterInfoBean = ImageEditManager.getInstance().filterInfoList.get(0);
        }
    }

    /**
     * 初始化滤镜list数据
     */
    @Override
    public void initFilterListData2View() {
        // Called after the presenter fills the cache; get(0) needs that list to be non-empty.
        if (mFilterListAdapter != null) {
            mFilterListAdapter.setData(ImageEditManager.getInstance().filterInfoList);
            mCheckFilterInfoBean = ImageEditManager.getInstance().filterInfoList.get(0);
        }
    }

    /**
     * 动画展示或隐藏滤镜list列表
     */
    @Override
    public void isShowFilterListView(boolean isShow) {
        // Hiding while already hidden does nothing; showing always runs its animations, even when
        // the list is already up.
        if (!isShowFilterListView && !isShow) {
            return;
        }
        isShowFilterListView = isShow;

        ObjectAnimator listViewAnimator;
        if (isShow) {
            // Showing slides the list up from 178 dp below into place over 300 ms; hiding slides
            // it down to 178 dp.
            listViewAnimator = ObjectAnimator.ofFloat(llCameraFilterList, "translationY", DimensionUtils.instance().dip2px(this, 178), 0);
        } else {
            listViewAnimator = ObjectAnimator.ofFloat(llCameraFilterList, "translationY", DimensionUtils.instance().dip2px(this, 178));
        }
        listViewAnimator.setDuration(300);
        listViewAnimator.setInterpolator(new LinearInterpolator());
        listViewAnimator.start();

        llCameraFilterList.setVisibility(isShow ? View.VISIBLE : View.GONE);


        PropertyValuesHolder propertyScaleXHolder;
        PropertyValuesHolder propertyScaleYHolder;
        PropertyValuesHolder propertyTranslationYHolder;
        if (isShow) {
            // While the list is shown the shoot button shrinks to 0.56 and moves 30 dp down;
            // hiding reverses this, both in 300 ms.
            propertyScaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.56f);
            propertyScaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.56f);
            propertyTranslationYHolder = PropertyValuesHolder.ofFloat("translationY", 0, DimensionUtils.instance().dip2px(this, 30));
        } else {
            propertyScaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0.56f, 1.0f);
            propertyScaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 0.56f, 1.0f);
            propertyTranslationYHolder = PropertyValuesHolder.ofFloat("translationY", DimensionUtils.instance().dip2px(this, 30), 0);
        }
        ObjectAnimator takePicture = ObjectAnimator.ofPropertyValuesHolder(cbCameraBottomTakeRecord, propertyTranslationYHolder, propertyScaleXHolder, propertyScaleYHolder);
        takePicture.setDuration(300);
        takePicture.start();

        // On hide, album and filter entries always come back, and the type switch only when no
        // media was preselected.
        if (isShow) {
            cbcCameraBottomCheckType.setVisibility(View.GONE);
            tvCameraAlbum.setVisibility(View.GONE);
            tvCameraFilter.setVisibility(View.GONE);
        } else {
            if (ListUtils.isEmpty(mCheckLocalMediaInfoBeanArrayList)) {
                cbcCameraBottomCheckType.setVisibility(View.VISIBLE);
            }
            tvCameraAlbum.setVisibility(View.VISIBLE);
            tvCameraFilter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 展示滤镜info，透明度动画
     */
    @Override
    public void showFilterInfo() {
        llCameraFilterInfo.setVisibility(View.VISIBLE);

        if (mCheckFilterInfoBean != null) {
            // The name is shown framed as "-   name   -".
            tvCameraFilterName.setText(String.format("-   %s   -", mCheckFilterInfoBean.name));
            tvCameraFilterDesc.setText(mCheckFilterInfoBean.desc);
        }

        // Once built, end() jumps to the final state and start() replays from the fade-in, so
        // every filter change restarts the full sequence.
        if (mShowFilterInfoAnimatorSet != null) {//重新开始动画
            mShowFilterInfoAnimatorSet.end();
            mShowFilterInfoAnimatorSet.start();
            return;
        }

        // The sequence is 500 ms fade-in, 1000 ms hold and 500 ms fade-out, 2000 ms in all.
        ObjectAnimator showAnimator = ObjectAnimator.ofFloat(llCameraFilterInfo, "alpha", 0f, 1f);
        showAnimator.setDuration(500);
        showAnimator.setInterpolator(new LinearInterpolator());

        ObjectAnimator stayAnimator = ObjectAnimator.ofFloat(llCameraFilterInfo, "alpha", 1f, 1f);
        stayAnimator.setDuration(1000);
        stayAnimator.setInterpolator(new LinearInterpolator());

        ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(llCameraFilterInfo, "alpha", 1f, 0f);
        hideAnimator.setDuration(500);
        hideAnimator.setInterpolator(new LinearInterpolator());

        mShowFilterInfoAnimatorSet = new AnimatorSet();
        mShowFilterInfoAnimatorSet.playSequentially(showAnimator, stayAnimator, hideAnimator);
        mShowFilterInfoAnimatorSet.start();
        // The layout becomes GONE when the sequence ends; on a replay, end() may hide it and
        // onAnimationStart shows it again.
        mShowFilterInfoAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (llCameraFilterInfo != null) {
                    llCameraFilterInfo.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (llCameraFilterInfo != null) {
                    llCameraFilterInfo.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void showVideoRecordView() {
        tvCameraFilter.setVisibility(View.VISIBLE);
        tvCameraAlbum.setVisibility(View.VISIBLE);
        if (ListUtils.isEmpty(mCheckLocalMediaInfoBeanArrayList)) {
            cbcCameraBottomCheckType.setVisibility(View.VISIBLE);
        }
        cbcCameraBottomCheckType.setIsCanClick(true);
        ivCameraClose.setVisibility(View.VISIBLE);
        ivCameraFlashLamp.setVisibility(View.VISIBLE);
        ivCameraCountDown.setVisibility(View.VISIBLE);
        ivCameraFlip.setVisibility(View.VISIBLE);
        vpCameraVideoProgress.setVisibility(View.GONE);
        tvCameraVideoRecordDelete.setVisibility(View.GONE);
        tvCameraVideoRecordFinish.setVisibility(View.GONE);
    }

    @Override
    public void showVideoRecordFinishView() {
        tvCameraFilter.setVisibility(View.GONE);
        tvCameraAlbum.setVisibility(View.GONE);
        if (ListUtils.isEmpty(mCheckLocalMediaInfoBeanArrayList)) {
            cbcCameraBottomCheckType.setVisibility(View.INVISIBLE);
            cbcCameraBottomCheckType.setIsCanClick(false);
        }
        ivCameraClose.setVisibility(View.VISIBLE);
        ivCameraFlashLamp.setVisibility(View.VISIBLE);
        ivCameraCountDown.setVisibility(View.VISIBLE);
        ivCameraFlip.setVisibility(View.VISIBLE);
        vpCameraVideoProgress.setVisibility(View.VISIBLE);
        tvCameraVideoRecordDelete.setVisibility(View.VISIBLE);
        tvCameraVideoRecordFinish.setVisibility(View.VISIBLE);
    }

    @Override
    public void showVideoRecordingView() {
        tvCameraFilter.setVisibility(View.GONE);
        tvCameraAlbum.setVisibility(View.GONE);
        if (ListUtils.isEmpty(mCheckLocalMediaInfoBeanArrayList)) {
            cbcCameraBottomCheckType.setVisibility(View.INVISIBLE);
            cbcCameraBottomCheckType.setIsCanClick(false);
        }
        ivCameraClose.setVisibility(View.VISIBLE);
        ivCameraFlashLamp.setVisibility(View.GONE);
        ivCameraCountDown.setVisibility(View.GONE);
        ivCameraFlip.setVisibility(View.INVISIBLE);
        vpCameraVideoProgress.setVisibility(View.VISIBLE);
        tvCameraVideoRecordDelete.setVisibility(View.GONE);
        tvCameraVideoRecordFinish.setVisibility(View.VISIBLE);
    }

    @Override
    public void upDateVideoLength() {
        if (vpCameraVideoProgress == null) {
            return;
        }

        // Shown progress is finished segments plus the running one; with 55000 ms saved and 5000
        // ms running it reaches 60000 and ends recording with save.
        long videoLength = videoTime + mVideoTotalTime;
        vpCameraVideoProgress.setProgress((int) videoLength);

        if (videoLength >= 60000L) {//最长60s
            // Set before stopRecordVideo so the timer does not reschedule while the end callback
            // is pending.
            isStopRecord = true;
            stopRecordVideo(true);
        }
    }

    @Override
    public void showDeleteVideoDialog() {
        IOSChooseDialog iosChooseDialog = new IOSChooseDialog(this, "", "确定删除上一段视频吗?", "取消", "确定");
        iosChooseDialog.show();
        iosChooseDialog.setOnItemClickListener(type -> {
            // Only result type 100 acts; any other result leaves the segments as they are.
            if (type == 100) {
                // The last entry is removed from each parallel list separately, each guarded
                // against empty, and the last mp4 file is deleted.
                if (!ListUtils.isEmpty(mVideoFileList)) {
                    Mp4TsVideo mp4TsVideo = mVideoFileList.get(mVideoFileList.size() - 1);
                    com.obvadex.base.utils.FileUtils.instance().deleteFile(mp4TsVideo.mp4Path);
                    mVideoFileList.remove(mVideoFileList.size() - 1);
                }
                if (!ListUtils.isEmpty(mVideoTsFileList)) {
                    mVideoTsFileList.remove(mVideoTsFileList.size() - 1);
                }

                if (!ListUtils.isEmpty(mRecordTimeList)) {
                    // With lengths [4000, 2500] and total 6500, deleting leaves a total of 4000,
                    // and the bar shows 4000.
                    mVideoTotalTime -= mRecordTimeList.get(mRecordTimeList.size() - 1);
                    mRecordTimeList.remove(mRecordTimeList.size() - 1);
                }

                vpCameraVideoProgress.setProgress((int) mVideoTotalTime);
                /*移除最后一个刻度*/
                vpCameraVideoProgress.removeScale2List();
                /*没有视频时恢复录制前的界面*/
                if (ListUtils.isEmpty(mVideoFileList)) {
                    // With no segments left, the screen returns to the pre-recording layout.
                    showVideoRecordView();
                }
            }
        });
    }

    /**
     * 保存和拼接视频
     */
    @Override
    public void saveAndConcatVideo() {
        // The total must be at least 3000 ms; with 2900 ms a toast appears and the segments stay
        // for further recording.
        if (mVideoTotalTime < 3000L) {//少于3s
            T.show("时间少于3s，再拍一段儿吧");
            return;
        }

        mCommonProgressDialog = CommonProgressDialog.makeDialog(this, "合成视频中");
        mCommonProgressDialog.show();

        mp42Ts();
    }

    /**
     * mp42Ts for 保存和拼接视频
     */
    @Override
    public void mp42Ts() {
        // Reached with an empty list when saving is triggered before any segment exists; the
        // dialog is dismissed and a toast shown.
        if (ListUtils.isEmpty(mVideoFileList)) {
            mCommonProgressDialog.dismiss();
            T.show("请先录制视频");
            return;
        }

        // Every segment already converted, including on a later retry after conversions succeeded,
        // so go straight to concatenation.
        if (mVideoTsFileList.size() == mVideoFileList.size()) {
            concatVideo(mVideoTsFileList);
            return;
        }

        /*只有一段视频时直接保存*/
        if (mVideoFileList.size() == 1) {
            // A single segment skips conversion: its mp4 is registered and sent to the video
            // editor under request 206.
            AlbumNotifyHelper.insertVideoToMediaStore(this, mVideoFileList.get(0).mp4Path, System.currentTimeMillis(), mVideoTotalTime);

            mCommonProgressDialog.dismiss();

            LocalMediaInfoBean mLocalMediaInfoBean = new LocalMediaInfoBean();
            mLocalMediaInfoBean.mMediaType = MediaType.VIDEO;
            mLocalMediaInfoBean.path = mVideoFileList.get(0).mp4Path;
            // Duration comes from the recording timer, not from a media scan.
            mLocalMediaInfoBean.duration = (int)mVideoTotalTime;//视频编辑保存需要这个，不需要系统扫描出

            Bundle bundle = new Bundle();
            bundle.putParcelable("VideoData", mLocalMediaInfoBean);
            ImageBundleBuilder.doVideoEdit().setImageBundleBuilder(mImageBundleBuilder).setBundle(bundle).startActivityForResult(this, 206);
            return;
        }

        // Converts one segment per call and calls itself from onFinish: with three segments,
        // indexes 0, 1 and 2 are converted, then both sizes are 3 and concatenation runs.
        final int position = mVideoTsFileList.size();//第0个，第1,....
        Mp4TsVideo mp4TsVideo = mVideoFileList.get(position);
        FFMpegUtils.getInstance().mP42Ts(mp4TsVideo.mp4Path, mp4TsVideo.tsPath, mp4TsVideo.flip, new FFMpegUtils.OnFFmpegResultListener() {
            @Override
            public void onFinish() {
                mVideoTsFileList.add(mp4TsVideo.tsPath);
                mp42Ts();
            }

            @Override
            public void onFailure() {
                mCommonProgressDialog.dismiss();
                T.show("视频转换失败");
            }
        });
    }

    /**
     * 拼接视频 for 保存和拼接视频
     *
     * @param filePaths
     */
    @Override
    public void concatVideo(List<String> filePaths) {
        // Joins the paths with "|" and drops the trailing one, so [a.ts, b.ts] becomes
        // "a.ts|b.ts"; an empty list would make the substring call throw.
        StringBuilder tsVideo = new StringBuilder();
        for (String s : filePaths) {
            tsVideo.append(s).append("|");
        }
        tsVideo = new StringBuilder(tsVideo.substring(0, tsVideo.length() - 1));

        // The joined result goes to a new mp4 in the video directory, named by the current
        // millisecond.
        final String videoFileName = ImageEditManager.getInstance().getVideoFileDirPath() + System.currentTimeMillis() + ".mp4";

        FFMpegUtils.getInstance().concatTsVideo(tsVideo.toString(), videoFileName, new FFMpegUtils.OnFFmpegResultListener() {
            @Override
            public void onFinish() {
                // On success the joined video is registered and sent to the video editor under
                // request 206, as in the single-segment case.
                AlbumNotifyHelper.insertVideoToMediaStore(CameraActivity.this, videoFileName, System.currentTimeMillis(), mVideoTotalTime);

                mCommonProgressDialog.dismiss();

                LocalMediaInfoBean mLocalMediaInfoBean = new LocalMediaInfoBean();
                mLocalMediaInfoBean.mMediaType = MediaType.VIDEO;
                mLocalMediaInfoBean.path = videoFileName;
                mLocalMediaInfoBean.duration = (int)mVideoTotalTime;//视频编辑保存需要这个，不需要系统扫描出

                Bundle bundle = new Bundle();
                bundle.putParcelable("VideoData", mLocalMediaInfoBean);
                ImageBundleBuilder.doVideoEdit().setImageBundleBuilder(mImageBundleBuilder).setBundle(bundle).startActivityForResult(CameraActivity.this, 206);
            }

            @Override
            public void onFailure() {
                mCommonProgressDialog.dismiss();
                T.show("视频转换失败");
            }
        });
    }

    @Override
    public void resetRecordVideo() {
        // Clears all segment state and deletes the mp4 files that still exist; any exception is
        // printed, and the remaining steps are then skipped.
        try {
            videoTime = 0;
            mRecordTimeList.clear();

            for (Mp4TsVideo mp4TsVideo : mVideoFileList) {
                if (FileUtils.getInstance().fileIsExist(mp4TsVideo.mp4Path)) {//防止手动清空缓存视频文件夹导致报错
                    com.obvadex.base.utils.FileUtils.instance().deleteFile(mp4TsVideo.mp4Path);
                }
            }
            mVideoFileList.clear();

            mVideoTsFileList.clear();
            mVideoTotalTime = 0;
            // Removes all scale marks and resets the bar to 0.
            vpCameraVideoProgress.removeAllScale2List();
            vpCameraVideoProgress.setProgress(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R2.id.iv_camera_close, R2.id.iv_camera_flash_lamp, R2.id.iv_camera_count_down, R2.id.iv_camera_flip, R2.id.tv_camera_album, R2.id.tv_camera_filter, R2.id.tv_camera_video_record_finish, R2.id.tv_camera_video_record_delete})
    public void onViewClicked(View view) {
        // Every tap is ignored while the countdown runs.
        if (isCountDown) {
            return;
        }

        int id = view.getId();
        if (id == R.id.iv_camera_close) {
            // Close goes through onBackPressed, so recorded segments trigger the exit choice.
            onBackPressed();
        } else if (id == R.id.iv_camera_flash_lamp) {
            switchFlashLamp();
        } else if (id == R.id.iv_camera_count_down) {
            startCountDown();
        } else if (id == R.id.iv_camera_flip) {
            switchCameraDeviceIndex();
        } else if (id == R.id.tv_camera_album) {
            // The album gets the picked list under "CheckData"; its result (request 202) is passed
            // back to the caller unchanged.
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("CheckData", mCheckLocalMediaInfoBeanArrayList);
            ImageBundleBuilder.doAlbum().setImageBundleBuilder(mImageBundleBuilder).setBundle(bundle).startActivityForResult(this, 202);
        } else if (id == R.id.tv_camera_filter) {
            isShowFilterListView(true);
        } else if (id == R.id.tv_camera_video_record_finish) {
            // Ends a running segment with save; otherwise saves the segments already recorded.
            cbCameraBottomTakeRecord.stopAnimation();
            if (isRecordVideo) {
                stopRecordVideo(true);
            } else {
                saveAndConcatVideo();
            }
        } else if (id == R.id.tv_camera_video_record_delete) {
            showDeleteVideoDialog();
        }
    }

    @Override
    public void onCameraTypeCheck(int type) {
        // The mode also goes to the bottom button, which reports back 1, 2 or 3 in
        // onCameraBottomButtonClick.
        mCameraType = type;
        cbCameraBottomTakeRecord.setCameraType(type);
    }

    @Override
    public void onCameraBottomButtonClick(int type) {
        // Type 1 takes a photo, 2 starts a segment, 3 stops it without saving.
        if (type == 1) {
            takePicture();
        } else if (type == 2) {
            // If the filter list is up, it is hidden first and the button animation waits 300 ms
            // to match the list animation; recording starts immediately either way.
            if (llCameraFilterList.getVisibility() == View.GONE) {
                cbCameraBottomTakeRecord.startAnimation(true);
            } else {
                isShowFilterListView(false);
                ObvaDexApplication.getMainHandler().postDelayed(() -> cbCameraBottomTakeRecord.startAnimation(true), 300);
            }
            startRecordVideo();
        } else if (type == 3) {
            stopRecordVideo(false);
        }
    }

    @Override
    public void showRootLayoutStatus(int statusId) {

    }

    /**
     * description：滤镜列表点击回调
     *
     * @param info
     * @param position
     * @param status
     */
    @Override
    public void onItemClick(FilterInfoBean info, int position, int status) {
        // The choice applies to the preview now and to later photos through mCheckFilterInfoBean.
        mCheckFilterInfoBean = info;
        if (mFilterListAdapter != null) {
            mFilterListAdapter.setCheckFilterPosition(position);
        }
        sfCameraPreview.setFilterWithConfig(info.param);
        sfCameraPreview.setFilterIntensity(info.intensity);

        showFilterInfo();

        // Scrolls so the chosen filter comes into view, also when it is reached by a slide.
        mCenterLayoutManager.smoothScrollToPosition(rcvCameraFilterList, new RecyclerView.State(), position);
    }

    @Override
    public void onDestroy() {
        // Releases the preview, then removes pending timer messages and drops the handler so the
        // loop cannot run again.
        super.onDestroy();
        if (sfCameraPreview != null) {
            sfCameraPreview.release(null);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * 左滑手势
     */
    @Override
    public void onSlideLeft() {
        // Steps back with wraparound: at position 0 in a list of 5 it goes to 4; without an
        // adapter it counts from 0.
        int nowPosition = 0;
        if (mFilterListAdapter != null) {
            nowPosition = mFilterListAdapter.getCheckFilterPosition();
        }

        FilterInfoBean filterInfoBean = null;
        if (!ListUtils.isEmpty(ImageEditManager.getInstance().filterInfoList)) {
            if (nowPosition == 0) {
                nowPosition = ImageEditManager.getInstance().filterInfoList.size() - 1;
            } else {
                nowPosition -= 1;
            }
            filterInfoBean = ImageEditManager.getInstance().filterInfoList.get(nowPosition);
        }

        if (filterInfoBean != null) {
            onItemClick(filterInfoBean, nowPosition, 0);
        }
    }

    /**
     * 右滑手势
     */
    @Override
    public void onSlideRight() {
        // Steps forward with wraparound: at position 4 in a list of 5 it goes to 0.
        int nowPosition = 0;
        if (mFilterListAdapter != null) {
            nowPosition = mFilterListAdapter.getCheckFilterPosition();
        }

        FilterInfoBean filterInfoBean = null;
        if (!ListUtils.isEmpty(ImageEditManager.getInstance().filterInfoList)) {
            if (nowPosition == ImageEditManager.getInstance().filterInfoList.size() - 1) {
                nowPosition = 0;
            } else {
                nowPosition += 1;
            }
            filterInfoBean = ImageEditManager.getInstance().filterInfoList.get(nowPosition);
        }

        if (filterInfoBean != null) {
            onItemClick(filterInfoBean, nowPosition, 0);
        }
    }

    @Override
    public void onSweepViewClick() {
        isShowFilterListView(false);
    }

    @Override
    public void onBackPressed() {
        // Photo mode, or video mode with no segments, exits at once; with segments a choice dialog
        // opens and onIosSingleChooseItemClick handles the answer.
        if (mCameraType == 1) {
            finish();
        } else if (mCameraType == 2) {
            if (ListUtils.isEmpty(mVideoFileList)) {
                finish();
            } else {
                IOSSingleChooseDialog iosSingleChooseDialog = new IOSSingleChooseDialog(this);
                // The layout resource id from getContentLayout is what is passed to
                // showAtLocation.
                iosSingleChooseDialog.showAtLocation(getContentLayout());
                ArrayList<String> singleDataList = new ArrayList<>();
                singleDataList.add("退出");
                iosSingleChooseDialog.setData("重新拍摄", "取消", singleDataList);
                iosSingleChooseDialog.setOnIosSingleChooseItemClickListener(this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results are ignored and the camera stays open.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 202) {
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == 201) {
            if (data != null) {
                LocalMediaInfoBean localMediaInfoBean = data.getParcelableExtra("ResultData");
                if (mCheckLocalMediaInfoBeanArrayList == null) {
                    mCheckLocalMediaInfoBeanArrayList = new ArrayList<>();
                }
                mCheckLocalMediaInfoBeanArrayList.add(localMediaInfoBean);
            }

            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("ResultData", mCheckLocalMediaInfoBeanArrayList));
            finish();
        } else if (requestCode == 206) {
            if (data != null) {
                LocalMediaInfoBean localMediaInfoBean = data.getParcelableExtra("ResultData");
                if (mCheckLocalMediaInfoBeanArrayList == null) {
                    mCheckLocalMediaInfoBeanArrayList = new ArrayList<>();
                }
                mCheckLocalMediaInfoBeanArrayList.clear();
                mCheckLocalMediaInfoBeanArrayList.add(localMediaInfoBean);
            }

            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("ResultData", mCheckLocalMediaInfoBeanArrayList));
            finish();
        }
    }

    @Override
    public void onIosSingleChooseItemClick(String item, int position, int type) {
        // Type 1 does nothing, type 2 discards all segments and restores the pre-recording layout,
        // and any other type closes the screen.
        switch (type) {
            case 1:
                break;
            case 2:
                resetRecordVideo();
                showVideoRecordView();
                break;
            default:
                finish();
                break;
        }
    }
}
