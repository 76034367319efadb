/*
 * Lets the user pick a time range of a local video, preview it in a loop, and cut it into a new
 * MP4 that is returned to the caller. Setup runs in stages: initData shows a cover frame and sets
 * the length cap, then the first onPrepared sizes the player, builds the range bar scale, fills
 * the thumbnail strip and starts playback. The range bar gives times relative to the visible part
 * of the strip, so scrollPos, the time offset of the strip's scroll, is added to get absolute
 * start and end times in mLeftProgressPos and mRightProgressPos. A white marker animated across
 * the range and a handler poll of the player position keep playback looping between those bounds.
 * When a drag ends, the selection length becomes the new visible span and the strip and scale are
 * rebuilt around it.
 */
package com.obvadex.renren.android.lib.camera.activitys;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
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

import com.obvadex.base.ObvaDexApplication;
import com.obvadex.base.utils.L;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.utils.BaseDimensionUtils;
import com.obvadex.renren.android.lib.base.utils.FFMpegUtils;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.lib.base.views.CommonProgressDialog;
import com.obvadex.renren.android.lib.camera.R;
import com.obvadex.renren.android.lib.camera.R2;
import com.obvadex.renren.android.lib.camera.adapters.VideoSplitThumbListAdapter;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.lib.camera.presenters.IVideoSplitView;
import com.obvadex.renren.android.lib.camera.utils.ImageEditManager;
import com.obvadex.renren.android.lib.camera.utils.VideoEditConstant;
import com.obvadex.renren.android.lib.camera.views.VideoRangeSeekBarView;
import com.obvadex.renren.android.lib.camera.views.VideoThumbItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Acts as its own player listener for prepare and completion, and as the listener of the range bar
 * it creates at runtime.
 */
public class VideoSplitActivity extends BaseActivity implements IVideoSplitView, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        VideoRangeSeekBarView.OnRangeSeekBarChangeListener {
    @BindView(R2.id.iv_video_split_back)
    ImageView ivVideoSplitBack;
    @BindView(R2.id.iv_video_split_save)
    TextView ivVideoSplitSave;
    @BindView(R2.id.vv_video_split_preview)
    VideoView vvVideoSplitPreview;
    @BindView(R2.id.iv_video_split_preview_space)
    ImageView ivVideoSplitPreviewSpace;
    @BindView(R2.id.iv_video_split_video_play)
    ImageView ivVideoSplitVideoPlay;
    @BindView(R2.id.ll_video_split_bottom_seek_bar_layout)
    LinearLayout llVideoSplitBottomSeekBarLayout;
    @BindView(R2.id.tv_video_split_bottom_check_time)
    TextView tvVideoSplitBottomCheckTime;
    @BindView(R2.id.v_video_split_bottom_position)
    View vVideoSplitBottomPosition;
    @BindView(R2.id.rcv_video_split_thumb_list)
    RecyclerView rcvVideoSplitThumbList;
    /**
     * Pixels per millisecond used to place the white marker: frame width divided by the span shown
     * on the range bar, e.g. 1000 px over 30000 ms gives about 0.033.
     */
    private float averagePxMs;
    private Future mResult;//后台生成缩略图的任务
    private LocalMediaInfoBean mLocalMediaInfoBean;//本地视频数据对象
    private VideoSplitThumbListAdapter mVideoSplitThumbListAdapter;//适配器
    private int mThumbsTotalCount;//视频帧总数
    /**
     * Start of the selection in milliseconds from the start of the video, not from the visible
     * strip.
     */
    private long mLeftProgressPos;
    /**
     * End of the selection in absolute milliseconds; initRangeSeekBarView first sets it to the
     * bar's span and getVideoThumbList then shifts it by the start.
     */
    private long mRightProgressPos;
    private ValueAnimator mWhiteProgressAnimator;//白色进度条动画
    private Handler mAnimationHandler = new Handler();//动画Handler
    private float mAverageMsPx;//每个像素对应的毫秒数
    private float mItemWidth;//视频缩略图宽度
    /**
     * Filled from the player on the first onPrepared; the scale and thumbnail math depend on it.
     */
    private int mDuration = 0;//视频的时长
    private long mWhiteProgressBarPos;//白色进度条当前的时间(pos)
    ////////////////////////////////////////////////////视频分割
    private VideoRangeSeekBarView mRangeSeekBarView;
    private long scrollPos;//当前的滚动了多少距离,时间
    private boolean isUpdate;//程序主动滚动列表后,忽略下一次onScrolled的处理
    private boolean isTouch;//手指是否按住了
    private boolean isTouchRecyclerView;//手指是否按住了recyclerView
    /**
     * Set on the first onPrepared so that size, scale and thumbnail setup run once; later prepares
     * only resume playback.
     */
    private boolean isInit;
    /**
     * True while the range bar is scrolling the strip; thumbnails that arrive then are dropped.
     */
    private boolean isScroll;
    private CommonProgressDialog mCommonProgressDialog;

    @Override
    public void initToobarData() {
        super.initToobarData();
        // 设置透明状态栏
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Video data is read only from the saved-state bundle under key VideoData; without it the
        // method stops before any player or list setup.
        if (savedInstanceState != null) {
            mLocalMediaInfoBean = savedInstanceState.getParcelable("VideoData");
        }
        if (mLocalMediaInfoBean == null) {
            L.e("传递的视频数据为空");
            return;
        }
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(mLocalMediaInfoBean.path);
        // Nearest sync frame at time zero, shown as a cover image until the player reports that
        // rendering has started.
        Bitmap bitmap = mmr.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        ivVideoSplitPreviewSpace.setImageBitmap(bitmap);
        try { mmr.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
        // Durations are in milliseconds, so the cap is 300000 ms; it is a static field of
        // VideoEditConstant, so the value stays set for any code that reads it after this screen.
        if (mLocalMediaInfoBean.duration > 5 * 60 * 1000) {
            //先处理一下能分割的最大 视频时长 为五分钟
            VideoEditConstant.MAX_SHOOT_DURATION = 5 * 60 * 1000L;
        } else {
            VideoEditConstant.MAX_SHOOT_DURATION = mLocalMediaInfoBean.duration;
        }
        initVideoThumbList();
        initVideoView();
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_video_split;
    }

    @OnClick({R2.id.iv_video_split_back, R2.id.iv_video_split_save, R2.id.vv_video_split_preview})
    public void onViewClicked(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_video_split_back) {
            onBackPressed();
        } else if (viewId == R.id.iv_video_split_save) {
            saveSplitVideo();
        } else if (viewId == R.id.vv_video_split_preview) {
            // Tapping the preview toggles playback; the marker animator is paused or resumed with
            // it so its position still matches the video.
            if (vvVideoSplitPreview.isPlaying()) {
                isPlay = false;
                vvVideoSplitPreview.pause();
                ivVideoSplitVideoPlay.setVisibility(View.VISIBLE);
                if (mWhiteProgressAnimator != null) {
                    mWhiteProgressAnimator.pause();
                }
            } else {
                isPlay = true;
                vvVideoSplitPreview.start();
                ivVideoSplitVideoPlay.setVisibility(View.INVISIBLE);
                if (mWhiteProgressAnimator != null) {
                    mWhiteProgressAnimator.resume();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Ends without setting a result and with no exit transition.
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void showRootLayoutStatus(int statusCode) {

    }

    @Override
    public void initVideoThumbList() {
        rcvVideoSplitThumbList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mVideoSplitThumbListAdapter = new VideoSplitThumbListAdapter(this);
        rcvVideoSplitThumbList.setAdapter(mVideoSplitThumbListAdapter);
        // Six thumbnails fill the frame width minus 10 dp, e.g. (1000 - 30) / 6 ≈ 161.7 px at 3 px
        // per dp.
        mItemWidth = (VideoEditConstant.getVideoFramesWidth(this) - BaseDimensionUtils.getInstance().dpToPx(10)) / 6f;
        mVideoSplitThumbListAdapter.setItemWidth(mItemWidth);
        L.d("每个控件的宽度是多少", String.valueOf(mItemWidth));
        if (mVideoSplitThumbListAdapter != null) {
            // The adapter is new here, so its data is empty and the decoration is added; it is
            // given RECYCLER_VIEW_PADDING for both ends, the same padding the scroll math below
            // adds back.
            if (ListUtils.isEmpty(mVideoSplitThumbListAdapter.data)) {
                rcvVideoSplitThumbList.addItemDecoration(new VideoThumbItemDecoration(VideoEditConstant.RECYCLER_VIEW_PADDING,
                        VideoEditConstant.RECYCLER_VIEW_PADDING, BaseDimensionUtils.getInstance().dpToPx(2)));
            }
        }
        // Marks that a finger is on the strip so onScrolled can tell user scrolls from
        // programmatic ones; returning false leaves normal scrolling to the RecyclerView.
        rcvVideoSplitThumbList.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    isTouchRecyclerView = true;
                    break;
                default:
                    break;
            }
            return false;
        });
        rcvVideoSplitThumbList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When the strip comes to rest, playback restarts from the new start; while it is
                // dragged or settling, isTouch blocks playVideo and playback is paused.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isTouchRecyclerView = false;
                    isTouch = false;
                    seekTo(mLeftProgressPos);
                    playVideo();
                } else {
                    isTouch = true;
                    pauseVideo();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // isUpdate skips one scroll event after getVideoThumbList scrolls the strip
                // itself, so that scroll does not move the selection a second time.
                if (!isTouchRecyclerView) return;
                if (isUpdate) {
                    isUpdate = false;
                    return;
                }
                //RecyclerView平时都处于暂停状态,不会执行该方法,但是可能Scroll之后可能不会立即停止，存在一定惯性，所以可能会执行该方法
                int scrollX = calcScrollXDistance();
                //达不到滑动距离,不滚动
                if (scrollX == -VideoEditConstant.RECYCLER_VIEW_PADDING) {
                    scrollPos = 0;
                } else {
                    scrollPos = (long) (mAverageMsPx * (VideoEditConstant.RECYCLER_VIEW_PADDING + scrollX));
                }
                // Bar values are relative to the visible strip, so the scroll offset turns them
                // into absolute times.
                mLeftProgressPos = mRangeSeekBarView.getSelectedMinValue() + scrollPos;
                mRightProgressPos = mRangeSeekBarView.getSelectedMaxValue() + scrollPos;
                L.d("开始和结束时间是", mLeftProgressPos + "******" + mRightProgressPos);
                mWhiteProgressBarPos = mLeftProgressPos;
                if (vvVideoSplitPreview.isPlaying()) {
                    vvVideoSplitPreview.pause();
                }
                // The marker is hidden while scrolling and shown again by
                // startWhiteProgressAnimation.
                vVideoSplitBottomPosition.setVisibility(View.GONE);
                seekTo(mLeftProgressPos);
                showTotalSplitTime();
            }
        });
    }

    @Override
    public void initVideoView() {
        vvVideoSplitPreview.setVideoPath(mLocalMediaInfoBean.path);
        vvVideoSplitPreview.setOnPreparedListener(this);
        vvVideoSplitPreview.setOnCompletionListener(this);
    }

    @Override
    public void initVideoViewWidthAndHeight(MediaPlayer mediaPlayer) {
        //重置VideoView宽高比,防止拉伸
        int mVideoWidth = mediaPlayer.getVideoWidth();
        int mVideoHeight = mediaPlayer.getVideoHeight();
        //计算缩放比价
        float scaleWidth = vvVideoSplitPreview.getWidth() / (mVideoWidth * 1f);
        float scaleHeight = vvVideoSplitPreview.getHeight() / (mVideoHeight * 1f);
        //最小缩放比 按照高度的比例放大缩小 或者按照宽的比例放大缩小 到达保持比例填充满适配view的显示
        float startScale = Math.min(scaleWidth, scaleHeight);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) vvVideoSplitPreview.getLayoutParams();
        layoutParams.width = (int) (mVideoWidth * startScale);
        layoutParams.height = (int) (mVideoHeight * startScale);
        float left = (float) (vvVideoSplitPreview.getWidth() - layoutParams.width) / 2;
        float top = (float) (vvVideoSplitPreview.getHeight() - layoutParams.height) / 2;
        float right = layoutParams.width + left;
        float bottom = layoutParams.height + top;

        //设置居中边界
        layoutParams.setMargins(((int) left), ((int) top), ((int) left), ((int) top));

        vvVideoSplitPreview.setLayoutParams(layoutParams);
    }

    @Override
    public void startWhiteProgressAnimation() {
        //移动的距离
        if (mWhiteProgressBarPos - scrollPos < 0) return;
        if (mRightProgressPos - scrollPos < 0) return;
        if ((mRightProgressPos - scrollPos) - (mWhiteProgressBarPos - scrollPos) < 0) return;
        if (vVideoSplitBottomPosition == null) {
            return;
        }
        if (vVideoSplitBottomPosition.getVisibility() == View.GONE) {
            vVideoSplitBottomPosition.setVisibility(View.VISIBLE);
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) vVideoSplitBottomPosition.getLayoutParams();
        if (averagePxMs < 0) return;
        // Margins map times in the visible strip to pixels, e.g. a marker at 12000 ms with offset
        // 0, 1000 px over 30000 ms and padding 20 gives 20 + 400 = 420 px.
        int leftMargin = (int) (VideoEditConstant.RECYCLER_VIEW_PADDING + ((mWhiteProgressBarPos - scrollPos) * averagePxMs));
        int rightMargin = (int) (VideoEditConstant.RECYCLER_VIEW_PADDING + ((mRightProgressPos - scrollPos) * averagePxMs));
        // The duration equals the milliseconds left to play, so with a linear interpolator the
        // marker moves at playback speed.
        mWhiteProgressAnimator = ValueAnimator.ofInt(leftMargin, rightMargin).setDuration((mRightProgressPos - scrollPos) - (mWhiteProgressBarPos - scrollPos));
        mWhiteProgressAnimator.setInterpolator(new LinearInterpolator());
        mWhiteProgressAnimator.addUpdateListener(animation -> {
            // While paused, updates are ignored so the marker stays where it is.
            if (!isPlay) return;
            layoutParams.leftMargin = (Integer) animation.getAnimatedValue();
            if (vVideoSplitBottomPosition != null) {
                vVideoSplitBottomPosition.setLayoutParams(layoutParams);
            }
        });
        mWhiteProgressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On reaching the end, the selection loops from its start; cancel() also reports
                // an end, which pauseVideo turns into a no-op by clearing isPlay first.
                if (!isPlay) return;
                seekTo((int) mLeftProgressPos);
                playVideo();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mWhiteProgressAnimator.start();
    }

    @Override
    public void pauseWhiteProgressAnimation() {
        if (vVideoSplitBottomPosition != null) {
            vVideoSplitBottomPosition.clearAnimation();
        }
        if (mWhiteProgressAnimator != null && mWhiteProgressAnimator.isRunning()) {
            // Cancelling also stops the position poll, though it is only removed here while the
            // animator runs.
            mAnimationHandler.removeCallbacks(mAnimationRunnable);
            mWhiteProgressAnimator.cancel();
        }
    }

    @Override
    public void getVideoThumbList() {
        // Old thumbnails are recycled and the earlier background task is cancelled before the list
        // is rebuilt for the new count.
        if (mVideoSplitThumbListAdapter != null) {
            if (!ListUtils.isEmpty(mVideoSplitThumbListAdapter.data)) {
                for (Bitmap bitmap : mVideoSplitThumbListAdapter.data) {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
                mVideoSplitThumbListAdapter.removeAllData();
            }
        }
        if (mResult != null) {
            //取消上一次的缩略图生成任务
            mResult.cancel(true);
        }
        ArrayList<Bitmap> bitmapArrayList = new ArrayList<>();
        // The list is filled with nulls so each thumbnail can be put in its slot by position as it
        // arrives.
        for (int i = 0; i < mThumbsTotalCount; i++) {
            //先用null占位，获取到缩略图后只需要替换对应位置
            bitmapArrayList.add(null);
        }
        mVideoSplitThumbListAdapter.setData(bitmapArrayList);
        // After a drag, the strip is scrolled so the start sits at the left edge. Example: a start
        // of 60000 ms at 30 ms/px with padding 20 scrolls 1980 px; scrollPos becomes 60000, and
        // the end, which initRangeSeekBarView set to the 30000 ms span, becomes 90000.
        if (mLeftProgressPos > 0) {
            //需要滑动
            int scrollX = (int) (mLeftProgressPos / mAverageMsPx - VideoEditConstant.RECYCLER_VIEW_PADDING);
            rcvVideoSplitThumbList.smoothScrollBy(scrollX, 0);
            mWhiteProgressBarPos = mLeftProgressPos;
            scrollPos = mLeftProgressPos;
            mRightProgressPos += mWhiteProgressBarPos;
            isUpdate = true;
        } else if (mLeftProgressPos == 0) {
            playVideo();
        }
        showTotalSplitTime();
        // Thumbnails are taken over the whole video, from 0 to mDuration, mThumbsTotalCount of
        // them.
        mResult = VideoEditConstant.shootVideoThumbInBackgroundForFast(this, Uri.parse(mLocalMediaInfoBean.path),
                mThumbsTotalCount, 0, mDuration, new VideoEditConstant.SingleCallback() {
                    @Override
                    public void onSingleCallback(ArrayList<Bitmap> bitmapArrayList) {

                    }

                    @Override
                    public void onSingleBitmapCallback(Bitmap bitmap, int position) {
                        // Results are applied on the main thread; the size check drops bitmaps
                        // whose slot lies beyond a list that has since been replaced by a shorter
                        // one.
                        if (isScroll) return;
                        if (bitmap != null) {
                            ObvaDexApplication.getMainHandler().post(() -> {
                                if (mVideoSplitThumbListAdapter != null) {
                                    if (position > mVideoSplitThumbListAdapter.getData().size() - 1) {
                                        return;
                                    }
                                    mVideoSplitThumbListAdapter.getData().set(position, bitmap);
                                    mVideoSplitThumbListAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void initRangeSeekBarView() {
        float widthSeekBar = 0;
        // A video no longer than the cap fits six thumbnails in the frame width; a longer one gets
        // six per cap-length span. Example: 600000 ms with a 300000 ms cap gives 12 thumbnails
        // over twice the frame width and an initial end of 300000.
        if (mDuration <= VideoEditConstant.MAX_SHOOT_DURATION) {
            mThumbsTotalCount = 6;
            widthSeekBar = VideoEditConstant.getVideoFramesWidth(this);
            mRightProgressPos = mDuration;
        } else {
            mThumbsTotalCount = (int) (mDuration * 1f / (VideoEditConstant.MAX_SHOOT_DURATION * 1f) * 6f);
            widthSeekBar = VideoEditConstant.getVideoFramesWidth(this) * 1f / 6f * mThumbsTotalCount;

            mRightProgressPos = VideoEditConstant.MAX_SHOOT_DURATION;
        }
        //mAverageMsPx 每个像素对应的毫秒数 = duration/widthSeekBar
        mAverageMsPx = (mDuration * 1f / (widthSeekBar * 1f));
        averagePxMs = (VideoEditConstant.getVideoFramesWidth(this) * 1f / (mRightProgressPos));
        // The bar is created on the first call only; later calls just reset its span.
        if (mRangeSeekBarView == null) {
            mRangeSeekBarView = new VideoRangeSeekBarView(this);
            mRangeSeekBarView.setOnRangeSeekBarChangeListener(this);
            llVideoSplitBottomSeekBarLayout.addView(mRangeSeekBarView);
        }
        mRangeSeekBarView.setStartEndTime(0, mRightProgressPos);
        if (mLeftProgressPos == 0) {
            showTotalSplitTime();
        }
    }

    @Override
    public void playVideo() {
        // Does nothing while a finger is on the strip or the bar; otherwise it restarts the marker
        // from mWhiteProgressBarPos and starts the position poll.
        if (isTouch) {
            return;
        }
        if (vvVideoSplitPreview != null) {
            if (vvVideoSplitPreview.isPlaying()) {
                pauseVideo();
            }
        }
        if (vvVideoSplitPreview != null) {
            vvVideoSplitPreview.start();
        }
        isPlay = true;
        if (ivVideoSplitVideoPlay == null) return;
        ivVideoSplitVideoPlay.setVisibility(View.INVISIBLE);
        pauseWhiteProgressAnimation();
        startWhiteProgressAnimation();
        mAnimationHandler.post(mAnimationRunnable);
    }

    @Override
    public void pauseVideo() {
        isPlay = false;
        pauseWhiteProgressAnimation();
        // Seeking back before pausing makes the next start begin at the selection's start.
        if (vvVideoSplitPreview.isPlaying()) {
            seekTo(mLeftProgressPos);
            vvVideoSplitPreview.pause();
        }
    }

    /**
     * 获取当前的滚动距离
     */
    @Override
    public int calcScrollXDistance() {
        // Returns how far the strip has scrolled, assuming equal item widths: first visible item
        // 3, width 100, left edge -20 gives 320. Returns 0 when that view is not laid out.
        LinearLayoutManager layoutManager = (LinearLayoutManager) rcvVideoSplitThumbList.getLayoutManager();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleChildView = layoutManager.findViewByPosition(firstVisibleItemPosition);
        if (firstVisibleChildView == null) {
            return 0;
        }
        int itemWidth = firstVisibleChildView.getWidth();
        return (firstVisibleItemPosition) * itemWidth - firstVisibleChildView.getLeft();
    }

    /***
     * 检测是否滑动到结尾
     * @return 最后一项可见时返回它的右边界，否则返回0
     */
    public int calcScrollXDistanceIsEnd() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) rcvVideoSplitThumbList.getLayoutManager();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        int itemCount = layoutManager.getItemCount();
        View LastVisibleChildView = layoutManager.findViewByPosition(lastVisibleItemPosition);
        if (LastVisibleChildView == null) {
            return 0;
        }
        // Only when the last item is visible does this return its right edge; otherwise it returns
        // 0.
        if (itemCount == (lastVisibleItemPosition + 1)) {
            return LastVisibleChildView.getRight();
        }
        return 0;
    }

    @Override
    public void updateVideoProgress() {
        if (vvVideoSplitPreview == null) {
            return;
        }
        long currentPosition = vvVideoSplitPreview.getCurrentPosition();
        // Polls the player: at or past the end, playback stops and the marker resets to the start;
        // before the end, the check reposts itself for the next handler turn.
        if (currentPosition >= mRightProgressPos) {
            mWhiteProgressBarPos = mLeftProgressPos;
            pauseWhiteProgressAnimation();
            pauseVideo();
        } else {
            mAnimationHandler.post(mAnimationRunnable);
        }
    }

    /**
     * Posting this runs updateVideoProgress, which keeps reposting it until the end of the
     * selection is reached.
     */
    private Runnable mAnimationRunnable = this::updateVideoProgress;


    /**
     * Cleared by every pause path; the animator listeners check it before moving the marker or
     * looping.
     */
    private boolean isPlay = true;

    @Override
    public void seekTo(long position) {
        if (vvVideoSplitPreview != null) {
            // VideoView takes int milliseconds, so the long is narrowed.
            vvVideoSplitPreview.seekTo((int) position);
        }
    }

    @Override
    public void showTotalSplitTime() {
        int totalTime;
        // Integer division truncates, so 4999 ms shows as 4 s.
        totalTime = (int) ((mRightProgressPos - mLeftProgressPos) / 1000L);
        //当前选取的时长  1000毫秒=1秒
        tvVideoSplitBottomCheckTime.setText(String.format("已选取%ds（最少支持3s）", totalTime));
    }

    @Override
    public void saveSplitVideo() {
        // Selections under 3000 ms are refused with a message, matching the 3 s minimum shown in
        // the label.
        if (mRightProgressPos - mLeftProgressPos < 3000) {
            T.show("视频长不足3秒,无法上传");
        } else {
            pauseVideo();
            mCommonProgressDialog = CommonProgressDialog.makeDialog(this, "裁剪视频中");
            mCommonProgressDialog.show();
            // The output name is the video folder plus the current time in ms, ending in .mp4.
            String videoFileName = ImageEditManager.getInstance().getVideoFileDirPath() + System.currentTimeMillis() + ".mp4";
            FFMpegUtils.getInstance().splitVideo(mLocalMediaInfoBean.path, videoFileName, mLeftProgressPos, mRightProgressPos,
                    new FFMpegUtils.OnFFmpegResultListener() {
                        @Override
                        public void onFinish() {
                            // On success, the same bean is returned under ResultData with the new
                            // file path and the selection length as its duration; on failure the
                            // screen stays open.
                            mCommonProgressDialog.dismiss();
                            Intent intent = new Intent();
                            mLocalMediaInfoBean.path = videoFileName;
                            mLocalMediaInfoBean.duration = mRightProgressPos - mLeftProgressPos;
                            intent.putExtra("ResultData", mLocalMediaInfoBean);
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        public void onFailure() {
                            mCommonProgressDialog.dismiss();
                            T.show("视频裁剪失败");
                        }
                    });
        }
    }

    @Override
    public void calculateRangeSeekBarAndRecyclerView() {
        // The selection length becomes the new span shown on the bar, so the selected range fills
        // the frame width after the rebuild; the strip is reset to 0 before getVideoThumbList
        // scrolls it back to the start.
        VideoEditConstant.MAX_SHOOT_DURATION = mRightProgressPos - mLeftProgressPos;
        rcvVideoSplitThumbList.scrollToPosition(0);
        initRangeSeekBarView();
        getVideoThumbList();
    }

    @Override
    public void onDestroy() {
        // Clearing isPlay first keeps the cancelled animator's end callback from restarting
        // playback.
        isPlay = false;
        pauseWhiteProgressAnimation();
        if (mResult != null) {
            mResult.cancel(true);
        }

        if (vvVideoSplitPreview != null) {
            vvVideoSplitPreview.suspend();
            vvVideoSplitPreview.setOnPreparedListener(null);
            vvVideoSplitPreview.setOnCompletionListener(null);
            vvVideoSplitPreview = null;
        }
        if (mVideoSplitThumbListAdapter != null) {
            // Thumbnails are recycled after the task is cancelled; the adapter reference is then
            // dropped.
            List<Bitmap> bitmapList = mVideoSplitThumbListAdapter.data;
            if (!ListUtils.isEmpty(bitmapList)) {
                for (Bitmap bitmap : bitmapList) {
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            }
        }

        mVideoSplitThumbListAdapter = null;

        super.onDestroy();
    }


    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Hides the cover image once the first video frame renders.
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                if (ivVideoSplitPreviewSpace != null) {
                    ivVideoSplitPreviewSpace.setVisibility(View.GONE);
                }
            }
            return false;
        });
        if (isInit) {
            playVideo();
        } else {
            isInit = true;
            initVideoViewWidthAndHeight(mediaPlayer);
            mDuration = mediaPlayer.getDuration();
            initRangeSeekBarView();
            getVideoThumbList();
            playVideo();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // When playback reaches the end of the file, it loops from the selection's start.
        seekTo(mLeftProgressPos);
        playVideo();
    }

    @Override
    public void onRangeSeekBarValuesChanged(long minValue, long maxValue, int action, VideoRangeSeekBarView.Thumb pressedThumb) {
        isScroll = false;
        // minValue and maxValue are relative to the visible strip; adding scrollPos gives absolute
        // times, and the marker returns to the start.
        mLeftProgressPos = (minValue + scrollPos);
        mWhiteProgressBarPos = mLeftProgressPos;
        mRightProgressPos = scrollPos + maxValue;
        showTotalSplitTime();
        L.d("开始和结束时间是", mLeftProgressPos + "******" + mRightProgressPos);
        switch (action) {
            // Pressing a thumb sets isTouch, so playVideo will not start until release.
            case MotionEvent.ACTION_DOWN:
                isTouch = true;
                pauseVideo();
                break;
            case MotionEvent.ACTION_MOVE:
                pauseVideo();
                // While dragging, the preview seeks to the dragged thumb and the marker is placed
                // over it using the same pixel mapping as the animation.
                seekTo(pressedThumb == VideoRangeSeekBarView.Thumb.MIN ? mLeftProgressPos : mRightProgressPos);
                //重新设置进度条位置
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) vVideoSplitBottomPosition.getLayoutParams();
                if (pressedThumb == VideoRangeSeekBarView.Thumb.MIN) {
                    layoutParams.leftMargin = (int) (VideoEditConstant.RECYCLER_VIEW_PADDING + ((mWhiteProgressBarPos - scrollPos) * averagePxMs));
                } else {
                    layoutParams.leftMargin = (int) (VideoEditConstant.RECYCLER_VIEW_PADDING + ((mRightProgressPos - scrollPos) * averagePxMs));
                }
                if (vVideoSplitBottomPosition != null) {
                    vVideoSplitBottomPosition.setLayoutParams(layoutParams);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release rebuilds the scale and strip around the new range and seeks to its
                // start.
                isTouch = false;
                L.d("开始和结束时间是", mLeftProgressPos + "******" + mRightProgressPos);
                calculateRangeSeekBarAndRecyclerView();
                seekTo((int) mLeftProgressPos);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRangeSeekBarScroll(boolean isLeft) {
        // Does nothing until the thumbnail list has data.
        if (mVideoSplitThumbListAdapter != null) {
            if (ListUtils.isEmpty(mVideoSplitThumbListAdapter.data)) {
                return;
            }
        }
        isScroll = true;
        vVideoSplitBottomPosition.setVisibility(View.GONE);
        if (isLeft) {
            if (vvVideoSplitPreview.isPlaying()) {
                vvVideoSplitPreview.pause();
            }
            // Reaching the bar's edge pushes the strip 100 px left, and the offset is read right
            // after starting that smooth scroll; at the unscrolled position the start is pinned to
            // 0.
            rcvVideoSplitThumbList.smoothScrollBy(-100, 0);
            float scrollX = calcScrollXDistance();
            //达不到滑动距离,不滚动
            if (scrollX == -VideoEditConstant.RECYCLER_VIEW_PADDING) {
                scrollPos = 0;
                mLeftProgressPos = 0;
                mWhiteProgressBarPos = 0;
                L.d("滑到底了,不能滑动,向左滑动的时候");
            } else {
                L.d("向左滑动", String.valueOf(scrollX));
                //滑动对应的时间 = 滑动x距离 * mAverageMsPx
                scrollPos = (long) (mAverageMsPx * (VideoEditConstant.RECYCLER_VIEW_PADDING + scrollX));
                mLeftProgressPos = mRangeSeekBarView.getSelectedMinValue() + scrollPos;
                mWhiteProgressBarPos = mLeftProgressPos;
                L.d("开始和结束时间是", mLeftProgressPos + "******" + mRightProgressPos);
            }
        } else {
            int scrollX = calcScrollXDistanceIsEnd();
            //达不到滑动距离,不滚动
            if (BaseDimensionUtils.getInstance().getScreenWidth(this) - scrollX == VideoEditConstant.RECYCLER_VIEW_PADDING) {
                scrollPos = (long) (mAverageMsPx * (VideoEditConstant.RECYCLER_VIEW_PADDING + calcScrollXDistance()));
                mRightProgressPos = mDuration;
                L.d("滑到底了,不能滑动,向右滑动的时候");
            } else {
                rcvVideoSplitThumbList.smoothScrollBy(100, 0);
                float scrollX2 = calcScrollXDistance();
                L.d("向右滑动", String.valueOf(scrollX2));
                scrollPos = (long) (mAverageMsPx * (VideoEditConstant.RECYCLER_VIEW_PADDING + scrollX2));
                mRightProgressPos = mRangeSeekBarView.getSelectedMaxValue() + scrollPos;
                L.d("开始和结束时间是", mLeftProgressPos + "******" + mRightProgressPos);
            }
        }
        showTotalSplitTime();
    }

    /**
     * 滑动结束后重新计算选取范围和缩略图列表
     */
    @Override
    public void onScrollEnd() {
        // Called when the bar stops scrolling the strip; thumbnail updates resume and the range is
        // rebuilt as after a thumb release.
        isScroll = false;
        calculateRangeSeekBarAndRecyclerView();
    }
}
