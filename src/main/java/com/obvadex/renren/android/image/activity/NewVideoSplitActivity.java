/*
 * Lets the user choose a time window of a local video, preview it looping in a VideoView and cut
 * it out with FFmpeg, returning the media object with its edited path as the activity result.
 * Setup waits for the player: the first onPrepared sizes the view, reads the duration, builds a
 * RangeSeekBarView and a thumbnail strip, then starts playback. The window moves when the bar's
 * thumbs are dragged and when the strip is scrolled, which shifts it by scrollPos milliseconds.
 * The edge positions, scrollPos and the two scale factors are shared by all handlers. Playback
 * stays inside the window through a handler loop that polls the current position, while a
 * ValueAnimator slides a white marker across the bar.
 */
package com.obvadex.renren.android.image.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.camera.utils.Constant;
import com.obvadex.renren.android.camera.utils.EditVideoConstant;
import com.obvadex.renren.android.camera.utils.FFMpegUtils;
import com.obvadex.renren.android.camera.utils.MiscUtil;
import com.obvadex.renren.android.camera.utils.ThreadHelper;
import com.obvadex.renren.android.camera.views.RangeSeekBarView;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.common.views.CommonProgressDialog;
import com.obvadex.renren.android.image.presenters.INewVideoSplitView;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.camera.adapters.VideoSplitThumbListAdapter;
import com.obvadex.renren.android.lib.camera.views.VideoThumbItemDecoration;
import com.obvadex.renren.android.profile.personal.adapter.DimensionUtil;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;

import java.io.File;
import java.util.List;

public class NewVideoSplitActivity extends BaseActivity implements INewVideoSplitView, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, RangeSeekBarView.OnRangeSeekBarChangeListener {

    @BindView(R.id.iv_video_split_back)
    ImageView ivVideoSplitBack;

    @BindView(R.id.iv_video_split_save)
    TextView ivVideoSplitSave;


    @BindView(R.id.rcv_video_split_thumb_list)
    RecyclerView rcvVideoSplitThumbList;


    @BindView(R.id.ll_video_split_bottom_seek_bar_layout)
    LinearLayout llVideoSplitBottomSeekBarLayout;

    @BindView(R.id.v_video_split_bottom_position)
    View vVideoSplitBottomPosition;

    @BindView(R.id.tv_video_split_bottom_check_time)
    TextView tvVideoSplitBottomCheckTime;

    @BindView(R.id.vv_video_split_preview)
    VideoView vvVideoSplitPreview;
    /**
     * 视频宽度 倍率 px/ms
     */
    private float averagePxMs;
    /**
     * 进度条距离左侧位置
     */
    private long mWhiteProgressBarPos;
    /**
     * 左边界距离
     */
    private long mLeftProgressPos;
    /**
     * 右边界距离
     */
    private long mRightProgressPos;
    /**
     * 每像素代表的毫秒数 ms/px
     */
    private float mAverageMsPx;
    /**
     * 移动距离
     */
    private long scrollPos;
    //宫格数
    private int mThumbsTotalCount;

    private VideoSplitThumbListAdapter mVideoSplitThumbListAdapter;

    private RangeSeekBarView mRangeSeekBarView;

    private ValueAnimator mWhiteProgressAnimator;

    /**
     * Total length in milliseconds from the MediaPlayer; it stays 0 until the first onPrepared, so
     * the range bar and thumbnails are only built after that.
     */
    private int mDuration = 0;

    /**
     * True while the strip is scrolling or a range thumb is held; playVideo returns early while it
     * is set, so playback cannot restart mid-drag.
     */
    private boolean isTouch;

    /**
     * Separates the first onPrepared, which does all setup, from later ones, which only resume
     * playback.
     */
    private boolean isInit;

    private Handler mAnimationHandler = new Handler();


    /**
     * Runs updateVideoProgress, which posts this runnable again until the right edge is reached,
     * forming a polling loop on the main thread.
     */
    private Runnable mAnimationRunnable = this::updateVideoProgress;

    private LocalMedia mMedia;


    /**
     * Shown while FFmpeg cuts the video and dismissed by both split callbacks.
     */
    private CommonProgressDialog mCommonProgressDialog;
    @Override
    public void initToobarData() {
        super.initToobarData();
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }
    /**
     * mMedia is read from the saved-state bundle under "data" and must be set before
     * initVideoView, which reads mMedia.path.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mMedia = (LocalMedia) savedInstanceState.getSerializable("data");
        }
        initVideoThumbList(); // 初始化 VideoThumbList 相关操作
        initVideoView();

    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_new_video_split;
    }

    /**
     * The back view goes through onBackPressed; the save view starts the cut.
     */
    @OnClick({R.id.iv_video_split_back, R.id.iv_video_split_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_video_split_back:
                onBackPressed();
                break;
            case R.id.iv_video_split_save:
                saveSplitVideo();
                break;
        }
    }

    @Override
    public void showRootLayoutStatus(int status) {

    }


    /**
     * Sets up the horizontal thumbnail strip. Its scroll listener pauses on any non-idle state,
     * resumes when idle, and turns scroll offsets into a time shift of the window.
     */
    @Override
    public void initVideoThumbList() {
        rcvVideoSplitThumbList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        //初始化
        mVideoSplitThumbListAdapter = new VideoSplitThumbListAdapter(this);
        rcvVideoSplitThumbList.setAdapter(mVideoSplitThumbListAdapter);

        rcvVideoSplitThumbList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // isTouch is cleared before playVideo, since playVideo does nothing while it
                    // is true.
                    isTouch = false;
                    playVideo();
                } else {
                    isTouch = true;
                    pauseVideo();
                }
            }

            /**
             * Callback method to be invoked when the RecyclerView has been scrolled. This will be
             * called after the scroll has completed. <p> This callback will also be called if visible
             * item range changes after a layout calculation. In that case, dx and dy will be 0.
             *
             * @param recyclerView The RecyclerView which scrolled.
             * @param dx           The amount of horizontal scroll.
             * @param dy           The amount of vertical scroll.
             */
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int scrollXDistance = calcScrollXDistance(); // 统计 x轴 方向上的移动距离
                // At the leftmost position the first item sits behind the padding, so the distance
                // equals minus the padding; scrollPos resets to 0 and the window is left
                // unchanged.
                if (scrollXDistance == -EditVideoConstant.RECYCLER_VIEW_PADDING) {
                    scrollPos = 0;
                } else {
                    // Padding plus distance is the pixel count scrolled; for example, 100 ms/px
                    // with padding 35 and distance 15 gives a shift of 100 * 50 = 5000 ms.
                    scrollPos = (long) (mAverageMsPx * (EditVideoConstant.RECYCLER_VIEW_PADDING +
                            scrollXDistance)); // 统计当前移动位置 （我们默认拉动到最左端时，位置为0）
                    // The bar's selected values are relative to the visible strip, so adding
                    // scrollPos turns them into positions in the whole video.
                    mLeftProgressPos = mRangeSeekBarView.getSelectedMinValue() + scrollPos;
                    mRightProgressPos = mRangeSeekBarView.getSelectedMaxValue() + scrollPos;
                    mWhiteProgressBarPos = mLeftProgressPos;
                    //拉动时, 先暂停视频
                    if (vvVideoSplitPreview.isPlaying()) {
                        vvVideoSplitPreview.pause();
                    }
                    //更新播放位置时, 隐藏白色进度条
                    vVideoSplitBottomPosition.setVisibility(View.GONE);
                    //好了后跳转到新的播放位置
                    seekTo(mLeftProgressPos);
                    // The labels are updated and the bar redrawn so it shows the shifted times.
                    mRangeSeekBarView.setStartEndTime(mLeftProgressPos, mRightProgressPos);
                    mRangeSeekBarView.invalidate();
                }
            }
        });
    }

    /**
     * 初始化 videoView
     */
    @Override
    public void initVideoView() {
        // Only the source and listeners are set here; the remaining setup happens in onPrepared
        // once the player is ready.
        vvVideoSplitPreview.setVideoPath(mMedia.path);
        vvVideoSplitPreview.setOnPreparedListener(this); // 设置监听 用于prepared -> callback
        vvVideoSplitPreview.setOnCompletionListener(this); // 播放完毕
    }

    @Override
    public void initVideoViewWidthAndHeight(MediaPlayer mp) {
        int videoWidth = mp.getVideoWidth();
        int videoHeight = mp.getVideoHeight();
        float scaleX = vvVideoSplitPreview.getWidth() / (videoWidth * 1.f);
        float scaleY = vvVideoSplitPreview.getHeight() / (videoHeight * 1.f);
        float scale = Math.min(scaleX, scaleY);  // 视频宽高 不能大于容器的宽高，以小的为准
        // 正式设置宽高 包括margin 保证视频的居中
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) vvVideoSplitPreview.getLayoutParams();
        params.width = (int) (videoWidth * scale);
        params.height = (int) (videoHeight * scale);

        float start = (vvVideoSplitPreview.getWidth() - params.width) / 2f;
        float top = (vvVideoSplitPreview.getHeight() - params.height) / 2f;

        float end = params.width + start;
        float bottom = params.height + top;

        params.setMargins((int) start, (int) top, (int) start, (int) top);

        vvVideoSplitPreview.setLayoutParams(params);
    }

    @Override
    public void startWhiteProgressAnimation() {
        if (vVideoSplitBottomPosition.getVisibility() == View.GONE) {
            vVideoSplitBottomPosition.setVisibility(View.VISIBLE);
        }
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) vVideoSplitBottomPosition.getLayoutParams();
        // 初始位置,即刚开始可以拖拽时的位置
        int start = (int) (EditVideoConstant.RECYCLER_VIEW_PADDING + (mWhiteProgressBarPos - scrollPos) * averagePxMs);
        int end = (int) (EditVideoConstant.RECYCLER_VIEW_PADDING + (mRightProgressPos - scrollPos) * averagePxMs);

        //总时间
        mWhiteProgressAnimator = ValueAnimator.ofInt(start, end).setDuration((mRightProgressPos - scrollPos) -
                (mWhiteProgressBarPos - scrollPos));
        mWhiteProgressAnimator.setInterpolator(new LinearInterpolator());
        mWhiteProgressAnimator.addUpdateListener(animation -> {
            // 按动画当前值移动白色进度条
            params.leftMargin = (int) animation.getAnimatedValue();
            vVideoSplitBottomPosition.setLayoutParams(params);
        });
        mWhiteProgressAnimator.start();
    }

    @Override
    public void pauseWhiteProgressAnimation() {
        //移除正在进行的动画
        vVideoSplitBottomPosition.clearAnimation();
        // 移除动画线程
        if (mWhiteProgressAnimator != null && mWhiteProgressAnimator.isRunning()) {
            mAnimationHandler.removeCallbacks(mAnimationRunnable);
            mWhiteProgressAnimator.cancel();
        }
    }

    @Override
    public void getVideoThumbList() {
        if (mVideoSplitThumbListAdapter != null && !ListUtils.isEmpty(mVideoSplitThumbListAdapter.data)) {
            return;
        }
        EditVideoConstant.shootVideoThumbInBackground(this, Uri.parse(mMedia.path),
                mThumbsTotalCount, 0, mDuration, (bitmap, interval) -> {
                    if (bitmap != null) {
                        // Each extracted frame is handed to the main thread before it touches the
                        // adapter. The adapter is checked again there because onDestroy may have
                        // cleared it before the post runs.
                        RenrenApplication.getApplicationHandler().post(() -> {
                            if (mVideoSplitThumbListAdapter != null) {
                                mVideoSplitThumbListAdapter.addData(bitmap);
                            }
                        });
                    }
                });
    }

    @Override
    public void initRangeSeekBarView() {
        int rangeWidth;
        //总时间小于60秒
        if (mDuration <= 60 * 1000) {
            mThumbsTotalCount = 6;
            rangeWidth = EditVideoConstant.VIDEO_FRAMES_WIDTH;
            mRightProgressPos = mDuration;
        } else {//总时间大于60秒
            mThumbsTotalCount = (int) (mDuration * 1.f / (60 * 1000f) * 6);
            //按照时间等比分配空间大小
            rangeWidth = EditVideoConstant.VIDEO_FRAMES_WIDTH / 6 * mThumbsTotalCount;
            mRightProgressPos = 60 * 1000;
        }

        // The padding decoration is added only while the strip is still empty, so a later call
        // with thumbs loaded does not stack a second one.
        if (mVideoSplitThumbListAdapter != null && ListUtils.isEmpty(mVideoSplitThumbListAdapter.data)) {
            rcvVideoSplitThumbList.addItemDecoration(
                    new VideoThumbItemDecoration(
                            EditVideoConstant.RECYCLER_VIEW_PADDING,
                            EditVideoConstant.RECYCLER_VIEW_PADDING,
                            DimensionUtil.dpToPx(2)));
        }
        // 计算每像素代表的时间大小
        mAverageMsPx = mDuration * 1.f / rangeWidth * 1.f;

        // Pixels per millisecond of the bar, which maps the window onto one frame width; with left
        // at 0 and right at 60000 it is the reciprocal of the value above.
        averagePxMs = (EditVideoConstant.VIDEO_FRAMES_WIDTH * 1f) / (mRightProgressPos - mLeftProgressPos);

        //整个录制视频控件
        mRangeSeekBarView = new RangeSeekBarView(this, mLeftProgressPos, mRightProgressPos);
        mRangeSeekBarView.setSelectedMinValue(mLeftProgressPos);
        mRangeSeekBarView.setSelectedMaxValue(mRightProgressPos);
        mRangeSeekBarView.setStartEndTime(mLeftProgressPos, mRightProgressPos);

        showTotalSplitTime();

        //设置最短裁剪时间
        mRangeSeekBarView.setMinShootTime(3 * 1000);
        mRangeSeekBarView.setNotifyWhileDragging(true);
        mRangeSeekBarView.setOnRangeSeekBarChangeListener(this);
        llVideoSplitBottomSeekBarLayout.addView(mRangeSeekBarView);
    }

    /**
     * 播放视频
     */
    @Override
    public void playVideo() {
        if (isTouch) return;
        if (vvVideoSplitPreview.isPlaying()) {
            pauseVideo();
        }
        vvVideoSplitPreview.start();
        pauseWhiteProgressAnimation();
        startWhiteProgressAnimation();
        mAnimationHandler.post(mAnimationRunnable);
    }

    /**
     * 暂停视频
     */
    @Override
    public void pauseVideo() {
        pauseWhiteProgressAnimation();
        if (vvVideoSplitPreview.isPlaying()) {
            seekTo(mLeftProgressPos);
            vvVideoSplitPreview.pause();
        }
    }

    /**
     * 统计x轴 方向上的移动距离
     */
    @Override
    public int calcScrollXDistance() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) rcvVideoSplitThumbList.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleChildView = layoutManager.findViewByPosition(position);
        int itemWidth = firstVisibleChildView.getWidth();
        // 相减，得到滑动后的总的距离
        return (position) * itemWidth - firstVisibleChildView.getLeft();
    }

    /**
     * 更新视频播放进度
     */
    @Override
    public void updateVideoProgress() {
        // onDestroy nulls the view, so a poll that is still queued stops here.
        if (vvVideoSplitPreview == null) return;
        long currentPosition = vvVideoSplitPreview.getCurrentPosition();
        //时间更新
        if (currentPosition >= mRightProgressPos) {
            mWhiteProgressBarPos = mLeftProgressPos;
            pauseWhiteProgressAnimation();
            pauseVideo();
        } else {
            // 未到右边界, 继续检查播放进度
            mAnimationHandler.post(mAnimationRunnable);
        }
    }

    @Override
    public void seekTo(long sec) {
        if (vvVideoSplitPreview != null) {
            // Positions are milliseconds held as long; VideoView takes an int.
            vvVideoSplitPreview.seekTo((int) sec);
        }
    }

    /**
     * 更新已选取时长
     */
    @Override
    public void showTotalSplitTime() {
        // Seconds are truncated, so 59999 ms shows as 59.
        int selectedThumbRangeSeconds = (int) ((mRightProgressPos - mLeftProgressPos) / 1000);//裁剪时间秒
        tvVideoSplitBottomCheckTime.setText("已选取" + selectedThumbRangeSeconds + "s（最多支持1min）");
    }

    /**
     * 裁剪视频保存
     */
    @Override
    public void saveSplitVideo() {
        // Windows under 3000 ms are refused before any cutting starts.
        if ((mRightProgressPos - mLeftProgressPos) < 3 * 1000) { // 小于三秒的不给上传
            T.show("视频长不足3秒,无法上传");
            return;
        }

        pauseVideo();
        //显示一个加载框 -- 因为视频裁剪可能会需要一点时间
        mCommonProgressDialog = CommonProgressDialog.makeDialog(this, "裁剪视频中");
        mCommonProgressDialog.show();
        // The output goes to the camera directory and is named from the current date.
        String videoFileName = Constant.cameraFilePath + File.separator + "RenRenWang_" +
                MiscUtil.getCurrentDate() + ".mp4";
        FFMpegUtils.getInstance().splitVideo(mMedia.path, videoFileName, mLeftProgressPos, mRightProgressPos,
                new ThreadHelper.Callback() {
                    @Override
                    protected void onFinish() {
                        super.onFinish();
                        mCommonProgressDialog.dismiss();
                        Intent data = new Intent();
                        // The same media object gets the output path and is returned under "data",
                        // the key initData restores from.
                        NewVideoSplitActivity.this.mMedia.editPath = videoFileName;
                        data.putExtra("data", mMedia);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        super.onFailure(e);
                        mCommonProgressDialog.dismiss();
                        // On failure the screen stays open, so the user can adjust the window and
                        // try again.
                        T.show("视频裁剪失败");
                    }
                });
    }

    /**
     * Called when the media file is ready for playback.
     *
     * @param mp the MediaPlayer that is ready for playback
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // Later prepares only resume playback; the setup below runs once. Its order matters: the
        // range bar sets the thumb count and scales that the thumbnail request and the marker
        // animation need.
        if (isInit) {
            playVideo();
            return;
        }
        isInit = true; //标志着已经准备好数据了
        initVideoViewWidthAndHeight(mp);
        mDuration = mp.getDuration(); //获取视频播放总时长
        initRangeSeekBarView();
        getVideoThumbList();
        playVideo();
    }

    /**
     * Called when the end of a media source has been reached during playback.
     *
     * @param mp the MediaPlayer that reached the end of the file
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Playback loops back to the window start when the file ends before the polling loop
        // catches the right edge.
        seekTo(mLeftProgressPos);
        playVideo();
    }

    @Override
    public void onDestroy() {
        pauseWhiteProgressAnimation();
        if (vvVideoSplitPreview != null) {
            vvVideoSplitPreview.suspend();
            vvVideoSplitPreview.setOnPreparedListener(null);
            vvVideoSplitPreview.setOnCompletionListener(null);
            vvVideoSplitPreview = null;
        }
        if (mVideoSplitThumbListAdapter != null) {
            List<Bitmap> bitmapList = mVideoSplitThumbListAdapter.data;
            if (!ListUtils.isEmpty(bitmapList)) {
                for (Bitmap bitmap : bitmapList) {
                    bitmap.recycle();
                }
            }
        }
        mVideoSplitThumbListAdapter = null;
        super.onDestroy();
    }

    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBarView bar, long minValue, long maxValue, int action, boolean isMin,
                                            RangeSeekBarView.Thumb pressedThumb) {
        mLeftProgressPos = minValue + scrollPos;
        mWhiteProgressBarPos = mLeftProgressPos;
        mRightProgressPos = maxValue + scrollPos;
        switch (action) {
            case 0:
                isTouch = true;
                pauseVideo();
                break;
            case 1:
                seekTo((int) mLeftProgressPos);
                // isTouch must be false before playVideo, which otherwise returns without playing.
                isTouch = false;
                playVideo();
                break;
            case 2:
                // 设置播放到左端还是右端，
                // 按下的是左端则跳到左边界, 否则跳到右边界
                seekTo((int) (pressedThumb == RangeSeekBarView.Thumb.MIN ? mLeftProgressPos : mRightProgressPos));
                break;
            default:
                break;
        }
        //更新显示的起止时间
        mRangeSeekBarView.setStartEndTime(mLeftProgressPos, mRightProgressPos);
        //更新已选取时长
        showTotalSplitTime();
    }
}
