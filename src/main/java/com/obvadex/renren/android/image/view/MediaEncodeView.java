/*
 * A camera capture screen built on a GL camera surface. It takes filtered still pictures, records
 * video in segments of up to 60 seconds each, and lets the user pick, swipe through and persist a
 * camera filter. Clicks, record-button actions, swipes, the image/video toggle and filter-list
 * taps all arrive through the listener interfaces it implements, and they change shared state:
 * mediaType, filterPosition, the countdown flag and the segment lists. A recording starts in
 * onStartRecord, reports progress through onLengthUpdate and ends in onStopRecord, which stores
 * the segment and then either finishes at the cap or shows the save/delete bar.
 */
package com.obvadex.renren.android.image.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.SPUtil;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.camera.entity.Mp4TsVideo;
import com.obvadex.renren.android.camera.utils.FileUtils;
import com.obvadex.renren.android.camera.utils.MiscUtil;
import com.obvadex.renren.android.common.config.Constant;
import com.obvadex.renren.android.image.activity.MediaEncodeActivity;
import com.obvadex.renren.android.image.bean.FilterInfo;
import com.obvadex.renren.android.image.selector.ImageSelector;
import com.obvadex.renren.android.lib.camera.views.CenterLayoutManager;
import com.obvadex.renren.android.lib.camera.views.VideoProgressSeekBar;
import com.obvadex.renren.android.publisher.imgpicker.camera.util.FileUtil;
import com.obvadex.renren.android.publisher.imgpicker.camera.util.ScreenUtils;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.utils.UIUtils;
import com.obvadex.renren.android.utils.Variables;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.wysaid.view.CameraGLSurfaceView;
import org.wysaid.view.CameraRecordGLSurfaceView;

/**
 * Inflates its own layout and acts as the listener for its child views. Results go to the host
 * through OnRecordListener, and the host must forward onResume, onPause and release to it so the
 * camera and lights are handled.
 */
public class MediaEncodeView extends RelativeLayout implements MediaSelectorView.OnMediaChangeListener, View.OnClickListener, RecordButton.OnActionChangeListener, MediaSweepView.OnChangeListener, BaseQuickAdapter.OnItemClickListener {

    ImageView imgQuit;
    private ImageView imgLight;
    private ImageView imgSwitch;
    private ImageView imgCountDown;
    private RelativeLayout lySave;
    private TextView txCameraDelete;
    private TextView txCameraSave;
    private RelativeLayout lyHead;
    private RelativeLayout lyAction;
    private CameraRecordGLSurfaceView mCameraView;
    private RecordButton recordBtn;
    private TextView txCountDownText;
    private MediaSelectorView mediaSelector;
    private VideoProgressSeekBar recordProgress;
    private View vTopHint;
    private View vBottomHint;
    private LinearLayout lyFilterInfo;
    private LinearLayout lyFilter;
    private CenterLayoutManager manager;
    private RecyclerView filterListView;
    private FilterAdapter filterAdapter;
    private TextView txCameraAlbum;
    private TextView txCameraFilter;
    private MediaSweepView sweepView;
    private TextView txFilterName;
    private TextView txFilterDesc;

    /**
     * Starts as IMAGE. onChange switches it between IMAGE and VIDEO, and setMediaType can also set
     * the ONLY_ variants, which keep the mode selector hidden.
     */
    MediaType mediaType = MediaType.IMAGE;
    /**
     * True while the filter panel is shown; onDeskClick only hides the panel when this is set.
     */
    boolean needShowRecord = false;
    /**
     * Set for the whole countdown; most click handlers, swipes and both capture callbacks return
     * early while it is true.
     */
    boolean isCountingDown = false;
    OnRecordListener onRecordListener;

    /**
     * Seconds left in the countdown, reset to 3 each time the countdown button starts one.
     */
    int countDown = 3;
    /**
     * Path of the most recent video segment; onStartRecord replaces it with a new timestamped
     * path, and the save and delete paths read it.
     */
    private String recordPath;
    /**
     * Cap in milliseconds (60000) for a single segment; onLengthUpdate stops the recording past it
     * and onStopRecord reports success once it is reached.
     */
    final long MAX_LENGTH = 60 * 1000;
    /**
     * Sum of all kept segment lengths in ms; the progress bar shows this plus the length of the
     * live segment.
     */
    private long mVideoTotalTime = 0;
    /**
     * One entry per kept segment, in recording order, alongside mVideoFileList; the delete dialog
     * removes the last entry from both and subtracts the removed time from the total.
     */
    private ArrayList<Long> mRecordTimeList = new ArrayList<>();
    private ArrayList<Mp4TsVideo> mVideoFileList = new ArrayList<>();
    private ArrayList<String> mVideoTsFileList = new ArrayList<>();
    /**
     * Remembers whether the flash was on when image mode switched to the front camera, so
     * switching back can turn it on again.
     */
    private boolean FlashIsOpen;

    List<LocalMedia> selectList;
    /**
     * Length in ms of the last finished segment; it drives the 3-second minimum on save and is the
     * length passed to onRecordSuccess.
     */
    long videoLength = 0;
    String fromType;
    String mCurrentConfig;
    /**
     * Index into the filter adapter's data. Index 0 is applied as an empty filter config, and the
     * chosen index is stored per account under the "CheckFilter" preference key.
     */
    public int filterPosition = 0;
    /**
     * Set when the camera surface finishes creating before any filters are loaded; setFilters then
     * applies the stored filter itself.
     */
    private boolean isCreate;
    private RenrenConceptDialog mRenrenConceptDialog;
    /**
     * Controls whether swipes change the filter and whether the stored filter is restored when the
     * surface is created; image mode sets it and video mode clears it.
     */
    private boolean slideEnable = true;
    int maxSelect = 9;

    /**
     * When true, the album button is not shown again when returning to image mode.
     */
    boolean fromAlbum = false;


    /**
     * Host activity. It is needed to launch the album picker and to post the record-start callback
     * to the UI thread, so setActivity must be called before those paths run.
     */
    MediaEncodeActivity activity;

    public MediaEncodeView(Context context) {
        this(context, null);
    }

    public MediaEncodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaEncodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated without a parent and then added, so its root becomes a single
        // child of this RelativeLayout.
        View view = inflate(context, R.layout.media_encoder, null);
        addView(view);
        // Order matters: initView creates the views and the filter adapter that initListener then
        // attaches listeners to.
        initView();
        initListener();
    }

    /**
     * Routes every click to onClick. It also wires the record-button actions, the media toggle,
     * swipes and filter-list taps to this view's interface methods.
     */
    private void initListener() {
        imgQuit.setOnClickListener(this);
        imgLight.setOnClickListener(this);
        imgSwitch.setOnClickListener(this);
        imgCountDown.setOnClickListener(this);
        recordBtn.setOnClickListener(this);
        txCameraAlbum.setOnClickListener(this);
        txCameraFilter.setOnClickListener(this);
        recordBtn.setOnActionChangeListener(this);
        mediaSelector.setOnMediaChangeListener(this);
        sweepView.setOnChangeListener(this);
        filterAdapter.setOnItemClickListener(this);
        txCameraDelete.setOnClickListener(this);
        txCameraSave.setOnClickListener(this);
    }

    /**
     * 切换到某个滤镜时显示其名称和描述
     */
    public void showFilterInfo(FilterInfo info) {
        // A null info shows nothing.
        if (info == null) {
            return;
        }
        // The entry whose name equals this fixed string shows no name banner.
        if (TextUtils.equals("原图", info.name)) {
            return;
        }
        // Starts the fade-in first; the name and description text are set right after, within the
        // same frame.
        filterNameAnimation();
        txFilterDesc.setText(info.desc);
        txFilterName.setText("-  " + info.name + "  -");
    }

    /**
     * Looks up every child view and sets up the horizontal filter list. It then defers two steps
     * that need later state: a layout check that runs after measuring, and filter restoration that
     * runs when the GL surface is created.
     */
    private void initView() {
        lyFilterInfo = findViewById(R.id.lyFilterInfo);
        txFilterName = findViewById(R.id.txFilterName);
        txFilterDesc = findViewById(R.id.txFilterDesc);
        lySave = (RelativeLayout) findViewById(R.id.lySave);
        txCameraDelete = (TextView) findViewById(R.id.txCameraDelete);
        txCameraSave = (TextView) findViewById(R.id.txCameraSave);
        txCountDownText = (TextView) findViewById(R.id.txContDownText);
        recordProgress = (VideoProgressSeekBar) findViewById(R.id.vpsp_diy_camera_video_progress);
        recordProgress.setVisibility(GONE);
        lyFilter = findViewById(R.id.lyFilter);
        sweepView = findViewById(R.id.sweepView);
        filterListView = findViewById(R.id.filterListView);
        manager = new CenterLayoutManager(getContext());
        manager.setOrientation(RecyclerView.HORIZONTAL);
        filterListView.setLayoutManager(manager);
        filterAdapter = new FilterAdapter();
        filterListView.setAdapter(filterAdapter);
        // The adapter is told about its RecyclerView right after being attached to it.
        filterAdapter.onAttachedToRecyclerView(filterListView);
        vTopHint = findViewById(R.id.vTopHint);
        mCameraView = (CameraRecordGLSurfaceView) findViewById(R.id.surfaceView);
        lyHead = (RelativeLayout) findViewById(R.id.lyHead);
        imgQuit = (ImageView) findViewById(R.id.imgQuit);
        imgLight = (ImageView) findViewById(R.id.imgLight);
        imgSwitch = (ImageView) findViewById(R.id.imgSwitch);
        imgCountDown = (ImageView) findViewById(R.id.imgCountDown);
        lyAction = (RelativeLayout) findViewById(R.id.lyAction);
        recordBtn = (RecordButton) findViewById(R.id.recordBtn);
        txCameraAlbum = (TextView) findViewById(R.id.txCameraAlbum);
        txCameraFilter = (TextView) findViewById(R.id.txCameraFilter);
        mediaSelector = (MediaSelectorView) findViewById(R.id.mediaSelector);
        vBottomHint = findViewById(R.id.vBottomHint);

        // Posted so it runs after layout, when the measured heights are known.
        mCameraView.post(new Runnable() {
            @Override
            public void run() {
                int cameraHeight = mCameraView.getMeasuredHeight();
                int remainHeight = lyHead.getMeasuredHeight() + UIUtils.getStatusBarHeight(getContext()) + UIUtils.dip2px(20);
                int screenHeight = ScreenUtils.getScreenHeight(getContext());
                // Example: screen 2000 px and camera 1600 px leave 400 px. Header 120 + status bar
                // 60 + 20dp (60 px at 3x density) gives 240 px. Since 400 >= 240, the top spacer
                // takes the header's height so the preview sits below the header.
                if ((screenHeight - cameraHeight) >= remainHeight) {
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) vTopHint.getLayoutParams();
                    layoutParams.height = lyHead.getMeasuredHeight();
                    vTopHint.setLayoutParams(layoutParams);
                }
            }
        });
        // The light icon starts in step with the camera's current flash state.
        imgLight.setSelected(mCameraView.isFlashLight());
        mCameraView.setOnCreateCallback(new CameraGLSurfaceView.OnCreateCallback() {
            @Override
            public void createOver() {
                // The filter work is posted to the application handler instead of running inside
                // the surface callback.
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Two orders are covered: if filters already exist, the stored one is
                        // applied here; otherwise isCreate is set and setFilters applies it when
                        // the list arrives.
                        if (!ListUtils.isEmpty(filterAdapter.getData())) {
                            int position = 0;
                            if (slideEnable) {
                                // The stored choice is only restored while sliding is enabled;
                                // otherwise position stays 0.
                                position = SPUtil.getInt("CheckFilter" + Variables.account, 0);
                            }
                            // Position 0 clears the filter with an empty config, and intensity is
                            // only set for a real filter.
                            if (position > 0) {
                                mCameraView.setFilterWithConfig(filterAdapter.getData().get(position).param);
                                mCameraView.setFilterIntensity(filterAdapter.getData().get(position).intensity);
                            } else {
                                mCameraView.setFilterWithConfig("");
                            }
                            filterPosition = position;
                            filterAdapter.setSelectPos(position);
                        } else {
                            isCreate = true;
                        }
                    }
                });
            }
        });
    }

    /**
     * Called by the mode selector. Image mode restores the filter at filterPosition and uses the
     * flash; video mode uses the torch. Whichever light was on is turned off on each switch, and
     * the light button is disabled on the front camera.
     */
    @Override
    public void onChange(boolean isImage) {
        if (isImage) {
            slideEnable = true;
            mediaType = MediaType.IMAGE;
            recordBtn.setCurrentMediaType(MediaType.IMAGE);
            if (!fromAlbum) {
                txCameraAlbum.setVisibility(VISIBLE);
            }
            txCameraFilter.setVisibility(VISIBLE);
            imgLight.setVisibility(VISIBLE);
            recordProgress.setVisibility(View.GONE);

            // Re-applies the current filter along with its intensity when returning to image mode.
            mCameraView.setFilterWithConfig(filterAdapter.getData().get(filterPosition).param);
            mCameraView.setFilterIntensity(filterAdapter.getData().get(filterPosition).intensity);

            if (imgLight.isSelected()) {
                imgLight.setSelected(false);
                // Image mode turns off the flash; the video branch below turns off the torch
                // instead.
                mCameraView.changeFlashLight(false);
            }
            // The front camera has no light, so the button is greyed out and disabled.
            if (!mCameraView.isCameraBackForward()) {
                imgLight.setImageResource(R.drawable.came_light_unable);
                imgLight.setEnabled(false);
            } else {
                imgLight.setImageResource(R.drawable.camera_light_selector);
                imgLight.setEnabled(true);
            }
        } else {
            slideEnable = false;
            mediaType = MediaType.VIDEO;
            recordBtn.setCurrentMediaType(MediaType.VIDEO);
            imgLight.setVisibility(VISIBLE);
            if (imgLight.isSelected()) {
                imgLight.setSelected(false);
                mCameraView.changeTorchLight(false);
            }
            if (!mCameraView.isCameraBackForward()) {
                imgLight.setImageResource(R.drawable.came_light_unable);
                imgLight.setEnabled(false);
            } else {
                imgLight.setImageResource(R.drawable.camera_light_selector);
                imgLight.setEnabled(true);
            }
        }
    }

    /**
     * Resumes the camera and hides any leftover countdown text.
     */
    public void onResume() {
        if (mCameraView != null) {
            mCameraView.onResume();
            txCountDownText.setVisibility(GONE);
        }
    }

    /**
     * Pauses the camera and turns off the flash or torch, resetting the icon so it matches the
     * light state.
     */
    public void onPause() {
        if (mCameraView != null) {
            mCameraView.onPause();
            txCountDownText.setVisibility(GONE);
            if (mCameraView.isFlashLight()) {
                mCameraView.changeFlashLight(false);
                imgLight.setSelected(false);
            }
            if (mCameraView.isTorchLight()) {
                mCameraView.changeTorchLight(false);
                imgLight.setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Light, switch, album and filter clicks are ignored during a countdown, and the countdown
        // button ignores a second press.
        switch (v.getId()) {
            case R.id.txCameraSave://保存视频
                // Any recording still running is stopped before the save button's state is
                // checked.
                if (recordBtn.isRecording()) {
                    recordBtn.stopRecord();
                }
                // Selected only when onStopRecord saw a segment of at least 3000 ms.
                if (txCameraSave.isSelected()) {
                    if (txCameraSave.isSelected() && onRecordListener != null) {
                        // The file at recordPath is registered with the media store and a scan
                        // broadcast is sent, but only if it exists. Any exception there is printed
                        // and the success callback still fires.
                        File file = new File(recordPath);
                        try {
                            if (file.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
                                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                                getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                                getContext().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reports the last segment's length and path.
                        onRecordListener.onRecordSuccess(videoLength, recordPath);
                    }
                } else {
                    // Example: a 2500 ms segment leaves save unselected, so this branch resets the
                    // button, shows the hint toast, hides the bar and deletes the file.
                    if (videoLength < 3000) {
                        recordBtn.reset();
                        RelationUtils.showResultToast("时间少于3S,再拍一段吧！");
                        lySave.setVisibility(View.GONE);
                        FileUtil.deleteFile(recordPath);
                    }
                }
                break;
            case R.id.txCameraDelete://删除上一段视频
                showDeleteVideoDialog();
                break;
            case R.id.imgCountDown: {
                if (isCountingDown) {
                    return;
                }
                isCountingDown = true;
                // The record button cannot take until the countdown finishes and countDownTask
                // sets canTake back to true.
                recordBtn.canTake = false;
                txCountDownText.setVisibility(View.VISIBLE);
                txCountDownText.setText("3");
                countDown = 3;
                startCountAnimation();
                // The first tick runs after one second; each tick then schedules the next one.
                postDelayed(countDownTask, 1000);
            }
            break;
            case R.id.imgLight:
                if (isCountingDown) {
                    return;
                }
                if (!mCameraView.isCameraBackForward()) {
                    return;
                }
                // Image mode toggles the flash and video mode toggles the torch; the icon's
                // selected state is flipped alongside.
                if (mediaSelector.isImage()) {
                    imgLight.setSelected(!imgLight.isSelected());
                    mCameraView.changeFlashLight(!mCameraView.isFlashLight());
                } else {
                    imgLight.setSelected(!imgLight.isSelected());
                    mCameraView.changeTorchLight(!mCameraView.isTorchLight());
                }
                break;
            case R.id.imgQuit:
                if (onRecordListener != null) {
                    // The quit button reports code 1.
                    onRecordListener.onQuit(1);
                }
                break;
            case R.id.imgSwitch:
                if (isCountingDown)
                    return;
                // After switching cameras, the light button is updated for the new lens.
                mCameraView.switchCamera();
                if (!mediaSelector.isImage()) {
                    if (!mCameraView.isCameraBackForward()) {
                        imgLight.setImageResource(R.drawable.came_light_unable);
                        imgLight.setEnabled(false);
                    } else {
                        // Video mode on the back camera: the icon is set from the camera's actual
                        // torch state.
                        boolean flashLight = mCameraView.isTorchLight();
                        imgLight.setEnabled(true);
                        imgLight.setImageResource(R.drawable.camera_light_selector);
                        imgLight.setSelected(flashLight);
                    }
                } else {
                    if (!mCameraView.isCameraBackForward()) {
                        // Example: flash on, switch to the front camera, so FlashIsOpen becomes
                        // true and the flash goes off. Switching back to the back camera turns it
                        // on again from FlashIsOpen.
                        FlashIsOpen = mCameraView.isFlashLight();
                        imgLight.setImageResource(R.drawable.came_light_unable);
                        imgLight.setEnabled(false);
                        mCameraView.changeFlashLight(false);
                    } else {
                        imgLight.setEnabled(true);
                        imgLight.setImageResource(R.drawable.camera_light_selector);
                        imgLight.setSelected(FlashIsOpen);
                        mCameraView.changeFlashLight(FlashIsOpen);
                    }
                }
                break;
            case R.id.txCameraAlbum:
                if (isCountingDown) {
                    return;
                }
                // Opens the album picker with the current selection, type, limit and tag setting.
                // The host activity and request code 4097 are passed along.
                ImageSelector.doSelector()
                        .setSelectList(selectList)
                        .setFromType(fromType)
                        .setMediaType(mediaType)
                        .setMaxSelectNum(maxSelect)
                        .setFromAlbum(true)
                        .setIsNeedTag(activity.IsNeedTag)
                        .start(activity, 4097);
                break;
            case R.id.txCameraFilter:
                if (isCountingDown) {
                    return;
                }
                // Opens the filter panel and moves the record button out of the way.
                showFilter();
                break;
        }
    }

    //提示删除视频
    public void showDeleteVideoDialog() {
        if (mRenrenConceptDialog == null) {
            mRenrenConceptDialog = new RenrenConceptDialog.Builder(getContext()).setMessage("确定删除上一段视频?")
                    .setPositiveButton(R.string.publisher_back_dialog_ok_btn, v -> {
                        //重置当前状态，否则UI 较为怪异点
                        if (!ListUtils.isEmpty(mVideoFileList)) {
                            // The last entry of each list is removed, and each list is checked for
                            // emptiness on its own.
                            mVideoFileList.remove(mVideoFileList.size() - 1);
                        }
                        if (!ListUtils.isEmpty(mVideoTsFileList)) {
                            mVideoTsFileList.remove(mVideoTsFileList.size() - 1);
                        }
                        if (!ListUtils.isEmpty(mRecordTimeList)) {
                            mVideoTotalTime =
                                    mVideoTotalTime - mRecordTimeList.get(mRecordTimeList.size() - 1);
                            mRecordTimeList.remove(mRecordTimeList.size() - 1);
                        }
                        recordProgress.setProgress((int) mVideoTotalTime);
                        recordProgress.removeScale2List();
                        // Only when every segment is gone does the screen return to its idle
                        // state.
                        if (ListUtils.isEmpty(mVideoFileList)) {
                            recordProgress.setVisibility(View.GONE);
                            recordBtn.reset();
                            FileUtil.deleteFile(recordPath);
                            lySave.setVisibility(View.GONE);
                            //仅录制的时候就不用显示了
                            if (mediaType != MediaType.ONLY_VIDEO) {
                                mediaSelector.setVisibility(VISIBLE);
                            }
                        }
                    }).setNegativeButton(R.string.publisher_back_dialog_cancel_btn, v -> {
                    }).create();
        }
        // Prevents showing the same dialog twice.
        if (!mRenrenConceptDialog.isShowing()) {
            mRenrenConceptDialog.show();
        }
    }

    /**
     * Moves the view down by its current on-screen top offset over 300 ms at a constant speed.
     */
    public void slideOut(View view) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", rect.top);
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    /**
     * Moves the view back to zero translation over 300 ms.
     */
    public void slideIn(View view) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0);
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    @Override
    public void onTakeImage() {
        if (isCountingDown) {
            return;
        }
        // The current filter config and intensity are passed with the capture, so the saved bitmap
        // matches the preview.
        mCameraView.takePicture(new CameraGLSurfaceView.TakePictureCallback() {
            @Override
            public void takePictureOK(Bitmap bmp) {
                String path = saveImage(bmp);
                if (onRecordListener != null) {
                    onRecordListener.onTakeImage(path);
                }
            }
        }, null, filterAdapter.getData().get(filterPosition).param, filterAdapter.getData().get(filterPosition).intensity, true);
    }

    /**
     * Writes the bitmap to a timestamped .png under the image directory at quality 50. If the file
     * exists, it is registered with the media store and a scan broadcast is sent. The path is
     * returned either way.
     */
    private String saveImage(Bitmap bitmap) {
        String path = Constant.ImagePath + System.currentTimeMillis() + ".png";
        FileUtil.saveBitmap(path, 50, bitmap);
        File file = new File(path);
        try {
            if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                getContext().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    @Override
    public void onStartRecord() {
        if (isCountingDown) {
            return;
        }
        if (!mCameraView.isRecording()) {//当前是拍摄状态，需要进入录制状态
            // Album, filter, light, switch and countdown controls are hidden while recording, and
            // the save bar appears with delete hidden.
            txCameraAlbum.setVisibility(GONE);
            txCameraFilter.setVisibility(GONE);
            imgLight.setVisibility(GONE);
            mediaSelector.setVisibility(View.INVISIBLE);
            recordProgress.setVisibility(VISIBLE);
            FileUtil.deleteFile(recordPath);
            txCameraDelete.setVisibility(View.INVISIBLE);
            txCameraSave.setVisibility(VISIBLE);
            lySave.setVisibility(VISIBLE);

            imgCountDown.setVisibility(GONE);
            imgSwitch.setVisibility(GONE);

            // Each segment gets its own timestamped .mp4 path, which onStopRecord then stores.
            recordPath = Constant.VideoPath + System.currentTimeMillis() + ".mp4";
            mCameraView.startRecording(recordPath, new CameraRecordGLSurfaceView.OnRecordStartListener() {
                @Override
                public void startRecordOK(boolean success) {
                    // The start callback may arrive off the UI thread, so the quit button is shown
                    // again through runOnUiThread, whatever the success flag is.
                    if (activity != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (imgQuit != null) {
                                    imgQuit.setVisibility(VISIBLE);
                                }
                            }
                        });
                    }

                }
            });
            // Quit stays hidden until the recorder reports that it started.
            imgQuit.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onLengthUpdate(long length) {
        if (length > MAX_LENGTH) {
            recordBtn.stopRecord();
        } else {
            long totalTime = mVideoTotalTime + length;
            recordProgress.setProgress((int) totalTime);
        }
    }

    @Override
    public void onStopRecord(long length) {
        videoLength = length;
        mVideoTotalTime += videoLength;
        mRecordTimeList.add(videoLength);
        Mp4TsVideo video = new Mp4TsVideo();
        video.flip = true;
        video.mp4Path = recordPath;
        // The matching .ts path sits in the external cache directory and is named with the current
        // date.
        video.tsPath = FileUtils.getExternalCacheDir(
                getContext()) + File.separator + "RenRenWang_" + MiscUtil.getCurrentDate() + ".ts";

        mVideoFileList.add(video);
        recordProgress.addScale2List((int) mVideoTotalTime);
        // A segment that reached the 60000 ms cap is registered and reported at once, without
        // waiting for the save button.
        if (length >= MAX_LENGTH) {
            //返回相应的视频

            File file = new File(recordPath);
            try {
                if (file.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
                    values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                    getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    getContext().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            onRecordListener.onRecordSuccess(length, recordPath);
        } else {
            // Example: a 2000 ms segment leaves save unselected, so a save tap will give the
            // short-video toast instead.
            txCameraSave.setSelected(length >= 3000);
            lySave.setVisibility(VISIBLE);
            txCameraDelete.setVisibility(VISIBLE);
            imgSwitch.setVisibility(VISIBLE);
            imgCountDown.setVisibility(VISIBLE);
            imgLight.setVisibility(VISIBLE);
        }
        // Recording is ended after the bookkeeping above.
        mCameraView.endRecording();
    }

    /**
     * Shows or removes the countdown button.
     */
    public void setIsCanCountDown(boolean canCountDown) {
        imgCountDown.setVisibility(canCountDown ? VISIBLE : GONE);
    }

    @Override
    public void onDeskClick() {
        if (needShowRecord) {
            if (isCountingDown)
                return;
            onHideFilter();
        }
    }

    /**
     * Reverses showFilter. The panel slides down 210dp, and the record button scales from 0.56
     * back to 1 while its 30dp offset returns to 0, all over 300 ms. The album and filter buttons
     * reappear.
     */
    private void onHideFilter() {
        needShowRecord = false;
        ObjectAnimator animator = ObjectAnimator.ofFloat(lyFilter, "translationY", UIUtils.dip2px(210));
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        Rect rect = new Rect();
        recordBtn.getGlobalVisibleRect(rect);
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("scaleX", 0.56f, 1f);
        PropertyValuesHolder holder3 = PropertyValuesHolder.ofFloat("scaleY", 0.56f, 1f);
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("translationY", UIUtils.dip2px(30), 0);
        ObjectAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(recordBtn, holder1, holder2, holder3);
        animator2.setDuration(300);
        animator2.start();
        txCameraAlbum.setVisibility(VISIBLE);
        txCameraFilter.setVisibility(VISIBLE);

        // The mode selector stays hidden in the ONLY_VIDEO and ONLY_IMAGE modes.
        if (mediaType != MediaType.ONLY_VIDEO && mediaType != MediaType.ONLY_IMAGE) {
            mediaSelector.setVisibility(VISIBLE);
        }
    }

    //显示滤镜列表
    private void showFilter() {
        // Slides the panel up from 210dp below its place, and shrinks the record button to 0.56
        // while lowering it 30dp. It hides the album, filter and mode controls and scrolls the
        // list to the adapter's selected item.
        needShowRecord = true;

        ObjectAnimator animator = ObjectAnimator.ofFloat(lyFilter, "translationY", UIUtils.dip2px(210), 0);
        animator.setDuration(300);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        lyFilter.setVisibility(VISIBLE);

        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.56f);
        PropertyValuesHolder holder3 = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.56f);
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("translationY", 0, UIUtils.dip2px(30));
        ObjectAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(recordBtn, holder1, holder2, holder3);
        animator2.setDuration(300);
        animator2.start();

        txCameraAlbum.setVisibility(GONE);
        txCameraFilter.setVisibility(GONE);
        mediaSelector.setVisibility(View.INVISIBLE);
        manager.smoothScrollToPosition(filterListView, new RecyclerView.State(), filterAdapter.select);
    }


    /**
     * Turns filter swiping and the stored-filter restore in initView on or off.
     */
    public void setSlideEnable(boolean enable) {
        this.slideEnable = enable;
    }

    @Override
    public void onSlide(boolean isLeft) {
        if (!slideEnable) return;
        if (isCountingDown)
            return;
        if (isLeft) {
            if (filterPosition > 0) {
                filterPosition--;
            }
        } else {
            if (filterPosition < filterAdapter.getData().size() - 1) {
                filterPosition++;
            }
        }
        filterAdapter.setSelectPos(filterPosition);
        showFilterInfo(filterAdapter.getData().get(filterPosition));
        mCameraView.setFilterWithConfig(filterAdapter.getData().get(filterPosition).param);
        manager.smoothScrollToPosition(filterListView, new RecyclerView.State(), filterAdapter.select);
        SPUtil.putInt("CheckFilter" + Variables.account, filterAdapter.select);
    }

    /**
     * Replaces the filter list. If the camera surface was already created, it restores the stored
     * index here, without the slideEnable check that initView uses.
     */
    public void setFilters(List<FilterInfo> infoList) {
        filterAdapter.setNewData(infoList);
        if (isCreate) {
            int position = SPUtil.getInt("CheckFilter" + Variables.account, 0);
            if (position > 0) {
                mCameraView.setFilterWithConfig(filterAdapter.getData().get(position).param);
            } else {
                mCameraView.setFilterWithConfig("");
            }
            filterPosition = position;
            filterAdapter.setSelectPos(position);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (position > 0) {
            mCameraView.setFilterWithConfig(filterAdapter.getData().get(position).param);
            mCameraView.setFilterIntensity(filterAdapter.getData().get(position).intensity);
        } else {
            mCameraView.setFilterWithConfig("");
        }
        filterPosition = position;
        filterAdapter.setSelectPos(position);
        showFilterInfo(filterAdapter.getData().get(filterPosition));
        manager.smoothScrollToPosition(filterListView, new RecyclerView.State(), position);
        SPUtil.putInt("CheckFilter" + Variables.account, position);
    }

    /**
     * ONLY_IMAGE is passed to the record button as it is, while both video types reach it as
     * VIDEO. Video types also show the progress bar and put the selector in video state, and the
     * selector receives the raw type in every case.
     */
    public void setMediaType(MediaType type) {
        this.mediaType = type;
        switch (type) {
            case IMAGE:
            case ONLY_IMAGE:
                recordBtn.setCurrentMediaType(mediaType);
                recordProgress.setVisibility(View.GONE);
                break;
            case VIDEO:
            case ONLY_VIDEO:
                recordBtn.setCurrentMediaType(MediaType.VIDEO);
                recordProgress.setVisibility(View.VISIBLE);
                mediaSelector.setIsImage(false);
                break;
        }
        mediaSelector.setMediaType(type);
    }

    public void reset() {
        recordBtn.reset();
    }

    public void setSelectList(List<LocalMedia> selectList) {
        this.selectList = selectList;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public void setMaxSelectNum(int maxNum) {
        this.maxSelect = maxNum;
    }

    public void setShowAlbum(boolean fromAlbum) {
        this.fromAlbum = fromAlbum;
    }

    public void setActivity(MediaEncodeActivity activity) {
        this.activity = activity;
    }

    /**
     * Callbacks to the host: quit with a code, a saved picture path, and a finished video's length
     * and path.
     */
    public interface OnRecordListener {
        void onQuit(int code);

        void onTakeImage(String pathUrl);

        void onRecordSuccess(long length, String path);
    }

    public void setOnRecordListener(OnRecordListener listener) {
        this.onRecordListener = listener;
    }

    /**
     * Restarts the countdown pulse: the text grows from 1 to 1.5 times around its center while
     * fading from 1 to 0.05 over one second. It then shows the current countDown value.
     */
    private void startCountAnimation() {
        txCountDownText.clearAnimation();
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.5f, 1, 1.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.05f);
        alphaAnimation.setDuration(1000);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        txCountDownText.startAnimation(animationSet);
        txCountDownText.setText("" + countDown);
    }

    /**
     * Runs once per second. Example: starting at 3, the ticks give 2, then 1, then 0. At 0 the
     * text is hidden and video modes start recording while image mode takes a picture.
     * isCountingDown is cleared first so those calls are not blocked, and canTake is restored
     * afterwards.
     */
    Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            countDown--;
            if (countDown == 0) {
                txCountDownText.setVisibility(View.GONE);
                if (mediaType == MediaType.VIDEO || mediaType == MediaType.ONLY_VIDEO) {
                    isCountingDown = false;
                    recordBtn.startRecord();
                    // The text is hidden again 200 ms later, after recording has started.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            txCountDownText.setVisibility(View.GONE);
                        }
                    }, 200);
                } else {
                    isCountingDown = false;
                    onTakeImage();
                }
                recordBtn.canTake = true;
            } else {
                startCountAnimation();
                postDelayed(this, 1000);
            }
        }
    };

    /**
     * Returns the adapter's live list.
     */
    public List<FilterInfo> getFilters() {
        return filterAdapter.getData();
    }

    public int getFilterPos() {
        return filterPosition;
    }

    /**
     * Stops any recording, turns off the flash and torch, then releases the camera.
     */
    public void release() {
        if (recordBtn.isRecording()) {
            recordBtn.stopRecord();
        }
        if (mCameraView != null) {
            if (mCameraView.isFlashLight()) {
                mCameraView.changeFlashLight(false);
            }
            if (mCameraView.isTorchLight()) {
                mCameraView.changeTorchLight(false);
            }
            mCameraView.release(null);
        }
    }

    /**
     * Both fades are shared across banner shows, and each show sets a new duration and listener.
     */
    private AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
    private AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
    /**
     * True from the start of a fade-in until the delayed fade-out begins; it keeps overlapping
     * shows to a single fade-out.
     */
    private boolean isStart = false;
    //显示当前驶入滤镜的名字
    private void filterNameAnimation() {
        isStart = true;
        lyFilter.clearAnimation();
        fadeIn.setDuration(500);
        lyFilterInfo.startAnimation(fadeIn);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                lyFilterInfo.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isStart) {
                    endAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void endAnimation() {
        // One second after the fade-in, the banner fades out over 500 ms and is then set to GONE,
        // so each show lasts about 2 seconds.
        RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the fade-out if another pass already cleared isStart.
                if (lyFilterInfo != null && isStart) {
                    isStart = false;
                    lyFilter.clearAnimation();
                    fadeOut.setDuration(500);
                    lyFilterInfo.startAnimation(fadeOut);
                    fadeOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            lyFilterInfo.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }
        }, 1000);
    }

}
