/*
 * Lets the user choose a segment of a video and cut it to a new file. A VideoView previews the
 * clip, a horizontal RecyclerView shows thumbnails, and a RangeSeekBarView picks start and end
 * times. initData shows a still frame, then wires up the thumbnail list and the player. Once the
 * player is prepared, videoPrepared sizes the preview, builds the range bar, starts thumbnail
 * extraction and begins playback. Scrolling the strip and dragging the handles both update the
 * shared window fields, and a white marker animates across the strip while playback stays inside
 * that window; the next button hands the window to FFMpegUtils.
 */
package com.obvadex.renren.android.camera.activitys;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.camera.adapters.EditVideoThumbListAdapter;
import com.obvadex.renren.android.camera.presenters.IEditVideoView;
import com.obvadex.renren.android.camera.utils.Constant;
import com.obvadex.renren.android.camera.utils.EditVideoConstant;
import com.obvadex.renren.android.camera.utils.FFMpegUtils;
import com.obvadex.renren.android.camera.utils.MiscUtil;
import com.obvadex.renren.android.camera.utils.ThreadHelper;
import com.obvadex.renren.android.camera.views.RangeSeekBarView;
import com.obvadex.renren.android.common.activitys.BaseActivity;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.common.views.CommonProgressDialog;
import com.obvadex.renren.android.lib.camera.views.VideoThumbItemDecoration;
import com.obvadex.renren.android.profile.personal.adapter.DimensionUtil;
import com.obvadex.renren.android.utils.Variables;

import java.io.File;
import java.util.List;

import lombok.SneakyThrows;

public class EditVideoActivity extends BaseActivity implements IEditVideoView, RangeSeekBarView.OnRangeSeekBarChangeListener {

    @BindView(R.id.iv_edit_video_close)
    ImageView ivEditVideoClose;
    @BindView(R.id.tv_edit_video_next)
    TextView tvEditVideoNext;
    @BindView(R.id.vv_edit_video_preview)
    VideoView vvEditVideoPreview;
    @BindView(R.id.rcv_edit_video_thumb_list)
    RecyclerView rcvEditVideoThumbList;
    @BindView(R.id.iv_edit_video_bottom_position)
    ImageView ivEditVideoBottomPosition;
    @BindView(R.id.ll_edit_video_bottom_seek_bar_layout)
    LinearLayout llEditVideoBottomSeekBarLayout;
    @BindView(R.id.cl_edit_video_bottom)
    ConstraintLayout clEditVideoBottom;
    @BindView(R.id.tv_edit_video_bottom_total_split_time)
    TextView tvEditVideoBottomTotalSplitTime;
    @BindView(R.id.cl_edit_video)
    ConstraintLayout clEditVideo;
    @BindView(R.id.iv_edit_video_default_img)
    ImageView ivEditVideoDefaultImg;


    private String videoPath;
    /**
     * Position in ms used to pick the placeholder frame; here it is only set from saved state.
     */
    private int currentPosition;
    /**
     * Total length in ms, read from the player once it is prepared; it stays 0 until then.
     */
    private int mDuration = 0;
    private RangeSeekBarView mRangeSeekBarView;
    private EditVideoThumbListAdapter mEditVideoThumbListAdapter;
    /**
     * Set in initRangeSeekBarView, which videoPrepared calls before startShootVideoThumbs reads
     * this count.
     */
    private int mThumbsTotalCount;
    /**
     * True while the strip is scrolling or a range handle is pressed; playVideo returns early
     * while it is set, so playback cannot restart mid-gesture.
     */
    private boolean isTouch;
    /**
     * Selected window in ms of the source video: the range bar's own values plus scrollPos.
     */
    private long mLeftProgressPos;
    private long mRightProgressPos;
    private CommonProgressDialog mCommonProgressDialog;
    private float mAverageMsPx;//每像素代表的毫秒数

    private ValueAnimator mWhiteProgressAnimator;
    /**
     * Time in ms where the next marker animation starts; it is reset to the window start on seeks
     * and at the window end.
     */
    private long mWhiteProgressBarPos;
    /**
     * Laid-out preview size, passed on to the next screen.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * This handler and runnable poll updateVideoProgress on the main thread by reposting it each
     * turn, until the window end is hit or the callbacks are removed.
     */
    private Handler mAnimationHandler = new Handler();
    private Runnable mAnimationRunnable = this::updateVideoProgress;
    /**
     * Time offset in ms from scrolling the thumbnail strip past its start; it is added to the
     * range bar values to get source time.
     */
    private long scrollPos;
    /**
     * Pixels per ms across the bar for the current window; it is used to place the marker.
     */
    private float averagePxMs;
    private Uri mSourceUri;


    @Override
    public void initToobarData() {
        super.initToobarData();
        StatusBarUtils.instance().initState(this,false);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_edit_video;
    }

    @SneakyThrows
    @Override
    public void initData(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // Missing keys fall back to an empty path and position 0.
            videoPath = savedInstanceState.getString("videoPath", "");
            currentPosition = savedInstanceState.getInt("currentPosition", 0);
        }
        // getFrameAtTime takes microseconds, hence the ×1000 on a ms position. The nearest sync
        // frame is shown as a placeholder before the player is ready, and the retriever is
        // released right after.
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(videoPath);
        Bitmap bitmap = media.getFrameAtTime(currentPosition * 1000,
                MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        ivEditVideoDefaultImg.setImageBitmap(bitmap);
        media.release();

        // Only the adapter and scroll listener are set here; the range bar is created later, in
        // videoPrepared.
        initVideoThumbList();
        initVideoView();
    }

    @Override
    public void showRootLayoutStatus(int status) {
    }


    @OnClick({R.id.iv_edit_video_close, R.id.tv_edit_video_next})
    public void onViewClicked(View view) {
        // Both bound views share this handler: close finishes the screen, and next starts the cut.
        switch (view.getId()) {
            case R.id.iv_edit_video_close:
                onBackPressed();
                break;
            case R.id.tv_edit_video_next:
                saveSplitVideo();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void initVideoThumbList() {
        rcvEditVideoThumbList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mEditVideoThumbListAdapter = new EditVideoThumbListAdapter(this);
        rcvEditVideoThumbList.setAdapter(mEditVideoThumbListAdapter);
        rcvEditVideoThumbList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When the strip comes to rest, looping playback resumes. Any drag or fling sets
                // isTouch and pauses, so playVideo stays blocked until the strip is idle.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isTouch = false;
                    playVideo();
                } else {
                    isTouch = true;
                    pauseVideo();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // When the result equals -RECYCLER_VIEW_PADDING, the strip is at its start, so the
                // window is just the bar's values.
                int scrollX = calcScrollXDistance();
                //达不到滚动的距离
                if (scrollX == -EditVideoConstant.RECYCLER_VIEW_PADDING) {
                    scrollPos = 0;
                    mLeftProgressPos = mRangeSeekBarView.getSelectedMinValue();
                    mRightProgressPos = mRangeSeekBarView.getSelectedMaxValue();
                    mWhiteProgressBarPos = mLeftProgressPos;
                    seekTo(mLeftProgressPos);
                    mRangeSeekBarView.setStartEndTime(mLeftProgressPos, mRightProgressPos);
                } else {
                    // Pixels scrolled beyond the rest position are converted to ms. For example,
                    // with 100 ms/px and 50 px scrolled, scrollPos is 5000, so a bar window of
                    // 0–60000 becomes 5000–65000.
                    scrollPos = (long) (mAverageMsPx * (EditVideoConstant.RECYCLER_VIEW_PADDING + scrollX));
                    mLeftProgressPos = mRangeSeekBarView.getSelectedMinValue() + scrollPos;
                    mRightProgressPos = mRangeSeekBarView.getSelectedMaxValue() + scrollPos;
                    mWhiteProgressBarPos = mLeftProgressPos;

                    // Playback pauses and the marker hides while scrolling; the idle state in
                    // onScrollStateChanged brings both back.
                    if (vvEditVideoPreview.isPlaying()) {
                        vvEditVideoPreview.pause();
                    }

                    ivEditVideoBottomPosition.setVisibility(View.GONE);
                    seekTo(mLeftProgressPos);
                    mRangeSeekBarView.setStartEndTime(mLeftProgressPos, mRightProgressPos);
                    mRangeSeekBarView.invalidate();
                }
            }


        });


    }


    /**
     * 初始化预览控件
     */
    @Override
    public void initVideoView() {
        // The same Uri is later passed to thumbnail extraction in videoPrepared.
        mSourceUri = Uri.parse(videoPath);
        vvEditVideoPreview.setVideoURI(mSourceUri);
        vvEditVideoPreview.requestFocus();

        // Sizing and range bar setup wait for preparation, because the duration and video
        // dimensions are unknown before it.
        vvEditVideoPreview.setOnPreparedListener(mp -> {
            mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
            videoPrepared(mp);
        });

        // At end of file, playback jumps back to the window start.
        vvEditVideoPreview.setOnCompletionListener(mp -> videoCompleted());
    }

    @Override
    public void videoCompleted() {
        seekTo(mLeftProgressPos);
    }

    @Override
    public void videoPrepared(MediaPlayer mp) {
        ViewGroup.LayoutParams lp = vvEditVideoPreview.getLayoutParams();
        int videoWidth = mp.getVideoWidth();
        int videoHeight = mp.getVideoHeight();
        int viewWidth = vvEditVideoPreview.getWidth();
        int viewHeight = vvEditVideoPreview.getHeight();
        // Taller-than-wide video fits the view height; otherwise it fits the width, keeping aspect
        // ratio with integer division. For example, a 720×1280 video in a 1080×1600 view becomes
        // 1600 high and 1600*720/1280 = 900 wide.
        if (videoHeight > videoWidth) {
            lp.height = viewHeight;
            lp.width = (viewHeight * videoWidth / videoHeight);
        } else {
            lp.width = viewWidth;
            lp.height = (viewWidth * videoHeight / videoWidth);
        }

        previewWidth = lp.width;
        previewHeight = lp.height;

        // Ratio of the laid-out preview size to the video's pixel size, used to scale the
        // placeholder image toward the preview.
        float sx = (float) lp.width / (float) videoWidth;
        float sy = (float) lp.height / (float) videoHeight;
        float pivotPointX = Variables.screenWidthForPortrait / 2F;
        // The pivot is the horizontal screen centre and the preview's vertical centre, shifted up
        // by three status-bar heights.
        float pivotPointY = vvEditVideoPreview.getTop() + lp.height / 2F - StatusBarUtils.instance().getStatusBarHeight(this) * 3;

        ivEditVideoDefaultImg.clearAnimation();
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, sx, 1, sy, pivotPointX, pivotPointY);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(600);
        ivEditVideoDefaultImg.startAnimation(scaleAnimation);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivEditVideoDefaultImg.clearAnimation();
                ivEditVideoDefaultImg.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ivEditVideoDefaultImg.setVisibility(View.GONE);
        // The duration must be read before initRangeSeekBarView, which derives the thumbnail count
        // and window from it.
        mDuration = vvEditVideoPreview.getDuration();
        seekTo((int) mWhiteProgressBarPos);
        initRangeSeekBarView();
        // Thumbnails span the whole video, 0 to mDuration, not just the window; the count was set
        // by the call above.
        startShootVideoThumbs(mSourceUri, mThumbsTotalCount, 0, mDuration);

        playVideo();
    }


    /**
     * 初始化拖动控件
     */
    @Override
    public void initRangeSeekBarView() {
        // The bar is built only once; later calls return, so the bar view and item decoration are
        // never added twice.
        if (mRangeSeekBarView != null) {
            return;
        }
        int rangeWidth;
        // Up to 60 s, 6 thumbnails fill VIDEO_FRAMES_WIDTH and the window is the whole video.
        // Longer videos get 6 thumbnails per minute and a 60 s window. For example, 150 s gives
        // (int)(2.5×6) = 15 thumbnails, with the strip 15 × VIDEO_FRAMES_WIDTH/6 wide.
        if (mDuration <= 60 * 1000) {
            mThumbsTotalCount = 6;
            rangeWidth = EditVideoConstant.VIDEO_FRAMES_WIDTH;
            mRightProgressPos = mDuration;
        } else {
            mThumbsTotalCount = (int) (mDuration * 1.0f / (60 * 1000f) * 6);
            int averageThumbWidth = EditVideoConstant.VIDEO_FRAMES_WIDTH / 6;//每张缩略图的大小
            rangeWidth = averageThumbWidth * mThumbsTotalCount;
            mRightProgressPos = 60 * 1000;
        }


        // RECYCLER_VIEW_PADDING goes in here twice; onScrolled and startWhiteProgressAnimation
        // offset their pixel math by the same padding.
        rcvEditVideoThumbList.addItemDecoration(new VideoThumbItemDecoration(EditVideoConstant.RECYCLER_VIEW_PADDING,
                EditVideoConstant.RECYCLER_VIEW_PADDING, DimensionUtil.dpToPx(2)));
        mRangeSeekBarView = new RangeSeekBarView(this, mLeftProgressPos, mRightProgressPos);
        mRangeSeekBarView.setSelectedMinValue(mLeftProgressPos);
        mRangeSeekBarView.setSelectedMaxValue(mRightProgressPos);
        mRangeSeekBarView.setStartEndTime(mLeftProgressPos,mRightProgressPos);
        showTotalSplitTime();
        // The 3000 ms minimum matches the length check in saveSplitVideo.
        mRangeSeekBarView.setMinShootTime(3000L);
        mRangeSeekBarView.setNotifyWhileDragging(true);
        mRangeSeekBarView.setOnRangeSeekBarChangeListener(this);
        llEditVideoBottomSeekBarLayout.addView(mRangeSeekBarView);

        // This is ms per pixel over the whole strip. For 150 s over 15 thumbnails, each thumbnail
        // covers 10 s.
        mAverageMsPx = mDuration * 1.0f / rangeWidth * 1.0f;
        // This is px per ms across the bar for the initial window; mLeftProgressPos is still 0 on
        // the first build.
        averagePxMs = (EditVideoConstant.VIDEO_FRAMES_WIDTH * 1.0f / (mRightProgressPos-mLeftProgressPos));
    }

    /**
     * 获取截取的进度条的缩略图
     */
    @Override
    public void startShootVideoThumbs(Uri videoUri, int totalThumbsCount, long startPosition, long endPosition) {
        // Extraction runs in the background, so each non-null frame is posted to the application
        // handler before it reaches the adapter. The null check drops frames that arrive after
        // onDestroy cleared the adapter.
        EditVideoConstant.shootVideoThumbInBackground(this, videoUri, totalThumbsCount, startPosition, endPosition,
                (bitmap, interval) -> {
                    if (bitmap != null) {
                        RenrenApplication.getApplicationHandler().post(() -> {
                            if (mEditVideoThumbListAdapter != null) {
                                mEditVideoThumbListAdapter.addData(bitmap);
                            }
                        });
                    }
                });
    }


    @Override
    public void playVideo() {

        // The marker start is captured even when touching, so the next animation begins from the
        // player's position.
        mWhiteProgressBarPos = vvEditVideoPreview.getCurrentPosition();
        if (isTouch) {
            return;
        }

        //确保进度条开始于视频开始一致
        if (vvEditVideoPreview.isPlaying()) {
            // Pausing first also cancels any running marker animation, so a new one does not stack
            // on top of it.
            pauseVideo();
        }
        vvEditVideoPreview.start();
        playingWhiteProgressAnimation();
    }

    @Override
    public void pauseVideo() {
        vvEditVideoPreview.pause();
        pauseWhiteProgressAnimation();
    }


    @Override
    public void pauseWhiteProgressAnimation() {
        ivEditVideoBottomPosition.clearAnimation();
        mAnimationHandler.removeCallbacks(mAnimationRunnable);
        if (mWhiteProgressAnimator != null && mWhiteProgressAnimator.isRunning()) {
            mWhiteProgressAnimator.cancel();
        }
    }

    @Override
    public void playingWhiteProgressAnimation() {
        // The old animator and posted runnable are cancelled first, so only one of each is ever
        // live.
        pauseWhiteProgressAnimation();
        startWhiteProgressAnimation();
        mAnimationHandler.post(mAnimationRunnable);
    }

    @Override
    public void updateVideoProgress() {
        // When playback reaches the window end, the marker start resets to the window start and
        // the player is rewound and paused; otherwise the runnable reposts itself.
        int currentPosition = vvEditVideoPreview.getCurrentPosition();
        //播放超过右区域的范围则停止动画
        if (currentPosition >= mRightProgressPos) {
            mWhiteProgressBarPos = mLeftProgressPos;
            pauseWhiteProgressAnimation();
            onVideoPause();
        } else {
            mAnimationHandler.post(mAnimationRunnable);
        }
    }

    @Override
    public void onVideoPause() {
        // Only a playing video is rewound to the window start and paused.
        if (vvEditVideoPreview.isPlaying()) {
            seekTo(mLeftProgressPos);
            vvEditVideoPreview.pause();
        }
    }

    @Override
    public void seekTo(long time) {
        if (vvEditVideoPreview != null) {
            // VideoView.seekTo takes int ms, hence the cast.
            vvEditVideoPreview.seekTo((int) time);
        }
    }


    @Override
    public void startWhiteProgressAnimation() {
        // onScrolled hides the marker, so it is shown again here.
        if (ivEditVideoBottomPosition.getVisibility() == View.GONE) {
            ivEditVideoBottomPosition.setVisibility(View.VISIBLE);
        }

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) ivEditVideoBottomPosition.getLayoutParams();
        // x = padding + (time − scrollPos) × px/ms. For example, at 0.01 px/ms with scrollPos
        // 5000, a marker at 20000 ms sits at padding + 150. The duration equals the remaining ms,
        // so the marker moves at playback speed.
        final int start =  (int) (EditVideoConstant.RECYCLER_VIEW_PADDING +(mWhiteProgressBarPos - scrollPos) * averagePxMs);
        final int end =  (int) (EditVideoConstant.RECYCLER_VIEW_PADDING +(mRightProgressPos - scrollPos) * averagePxMs);
        mWhiteProgressAnimator = ValueAnimator.ofInt(start, end).setDuration(mRightProgressPos - scrollPos - (mWhiteProgressBarPos - scrollPos));
        mWhiteProgressAnimator.setInterpolator(new LinearInterpolator());
        mWhiteProgressAnimator.addUpdateListener(animation -> {
            // The same layout params object is mutated and reapplied on each frame.
            lp.leftMargin = (int) animation.getAnimatedValue();
            ivEditVideoBottomPosition.setLayoutParams(lp);
        });
        mWhiteProgressAnimator.start();

    }


    @Override
    public int calcScrollXDistance() {
        // The scroll offset is estimated from the first visible item, assuming every item has the
        // same width: position × width − left.
        LinearLayoutManager layoutManager = (LinearLayoutManager) rcvEditVideoThumbList.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleChildView = layoutManager.findViewByPosition(position);
        int itemWidth = firstVisibleChildView.getWidth();
        return position * itemWidth - firstVisibleChildView.getLeft();
    }

    @Override
    public void showTotalSplitTime() {
        // Seconds are truncated, so 4500 ms shows 4. The text reads "selected Ns (max 1 min)".
        int cutDuration = (int) ((mRightProgressPos - mLeftProgressPos) / 1000);
        tvEditVideoBottomTotalSplitTime.setText(String.format("已选取%ds（最多支持1min）", cutDuration));
    }

    @Override
    public void saveSplitVideo() {
        // Windows under 3 s are rejected with a message and the screen stays put.
        if (mRightProgressPos - mLeftProgressPos < 3000L) {
            T.show("视频长不足3秒,无法上传");
        } else {
            pauseVideo();

            mCommonProgressDialog = CommonProgressDialog.makeDialog(this,"裁剪视频中");
            mCommonProgressDialog.show();

            // The output goes under the camera path, named with the current date.
            String cutVideoPath = Constant.cameraFilePath + File.separator + "RenRenWang_" + MiscUtil.getCurrentDate()+".mp4";
            FFMpegUtils.getInstance().splitVideo(videoPath, cutVideoPath, mLeftProgressPos, mRightProgressPos, new ThreadHelper.Callback() {
                @Override
                protected void onFinish() {
                    // On success, the finish screen opens with the cut path, the preview size and
                    // fromType 2. The same path is also returned as this activity's result before
                    // it closes.
                    super.onFinish();
                    mCommonProgressDialog.dismiss();
                    T.show("裁剪视频成功");
                    Bundle bundle = new Bundle();
                    bundle.putString("videoPath",cutVideoPath);
                    bundle.putInt("previewWidth",previewWidth);
                    bundle.putInt("previewHeight",previewHeight);
                    bundle.putInt("fromType",2);
                    intent2Activity(RecordVideoFinishActivity.class,bundle);
                    overridePendingTransition(0,0);

                    Intent intent = new Intent();
                    intent.putExtra("videoPath", cutVideoPath);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                protected void onFailure(Throwable tr) {
                    // On failure, the dialog closes and the user stays on this screen to retry.
                    super.onFailure(tr);
                    mCommonProgressDialog.dismiss();
                    T.show("视频裁剪失败");
                }
            });
        }
    }

    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBarView rangeSeeKBar, long minValue, long maxValue, int action, boolean isMin, RangeSeekBarView.Thumb pressedThumb) {
        // The bar reports values relative to the visible strip, and scrollPos converts them to
        // source time.
        mLeftProgressPos = minValue + scrollPos;
        mWhiteProgressBarPos = mLeftProgressPos;
        mRightProgressPos = maxValue + scrollPos;

        switch (action) {
            //如果是按下seeKbar
            case MotionEvent.ACTION_DOWN:
                isTouch = true;
                pauseVideo();
                break;
            //滑动停止
            case MotionEvent.ACTION_UP:
                seekTo((int) mLeftProgressPos);
                isTouch = false;
                playVideo();
                break;
            case MotionEvent.ACTION_MOVE:
                // While dragging, the preview shows the frame at whichever handle is moving.
                seekTo((int) (pressedThumb == RangeSeekBarView.Thumb.MIN ? mLeftProgressPos : mRightProgressPos));
                break;
        }

        mRangeSeekBarView.setStartEndTime(mLeftProgressPos, mRightProgressPos);
        showTotalSplitTime();
    }



    @Override
    public void finish() {
        // Closing runs with no transition animation.
        overridePendingTransition(0,0);
        super.finish();
    }

    @Override
    public void onDestroy() {
        // Marker polling stops before the player is released. Clearing the listeners and nulling
        // the view makes seekTo's null check skip any later calls.
        pauseWhiteProgressAnimation();
        if (vvEditVideoPreview != null) {
            vvEditVideoPreview.suspend();
            vvEditVideoPreview.setOnPreparedListener(null);
            vvEditVideoPreview.setOnCompletionListener(null);
            vvEditVideoPreview = null;
        }

        if (mEditVideoThumbListAdapter != null) {
            // Thumbnail bitmaps are recycled. Nulling the adapter makes pending posts from
            // startShootVideoThumbs skip adding.
            List<Bitmap> list = mEditVideoThumbListAdapter.getData();
            if (!ListUtils.isEmpty(list)) {
                for (Bitmap bitmap : list) {
                    bitmap.recycle();
                }
            }
        }
        mEditVideoThumbListAdapter = null;
        super.onDestroy();
    }
}
