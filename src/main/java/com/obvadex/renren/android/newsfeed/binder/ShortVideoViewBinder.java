/*
 * Binds a short-video feed item to an inline player, and keeps the item's overlay views (cover,
 * loading animation, both play buttons and the control bar) in step with playback.
 * bindShortVideoRegion reads the source id, URL and duration from the event, wires the play, tap
 * and seek listeners, and calls initPlayVideo. initPlayVideo gets the player from
 * VideoKSYPlayer.getInstance and installs a callback keyed by numeric orders. The private
 * playState field is written by both the clicks and that callback, and it decides what the next
 * click or tap does. The views looked up in initCustomViews are used without null checks, so they
 * must be bound first.
 */
package com.obvadex.renren.android.newsfeed.binder;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.video.VideoKSYPlayer;
import com.obvadex.renren.android.newsfeed.video.VideoPlayerCallback;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.DateFormat;

public class ShortVideoViewBinder extends NewShortVideoViewBinder {

    public ShortVideoViewBinder(int listType, BaseFragment fragment) {
        super(listType, fragment);
    }

    //播放器的状态
    private interface PlayerState{
        /**
         * Values stored only in playState; they are not the callback's order numbers (order 4, for
         * example, sets PLAYING, which is 1).
         */
        int PREPARE = 0;
        int PLAYING = 1;
        int PAUSE = 2;
        int COMPLETE = 3;
        int ERROR = 4;
        int BUFFER = 5;
    }

    /**
     * No click branch handles BUFFER, so clicks while loading do nothing.
     */
    private int playState = PlayerState.PREPARE;
    private SeekBar newsVideoDetailSeekBar;
    private TextView tvVideoDetailCurrentTime;
    private TextView tvVideoDetailTotalTime;
    private View videoControl;
    private ImageView ivVideoOperatePlay;
    /**
     * sourceId and videoUrl are cached on each bind because initPlayVideo may run later, from a
     * click.
     */
    private long sourceId;
    private String videoUrl ;
    private long videoLength;    //视频总时长，毫秒
    /**
     * Duration in whole seconds, used for the total-time label and to turn a progress fraction
     * into elapsed seconds.
     */
    private int videoTime;
    /**
     * The parent's views are bound first, then the five extra controls this binder drives.
     */
    @Override
    protected void initCustomViews(View view) {
        super.initCustomViews(view);
        ivVideoOperatePlay = (ImageView) view.findViewById(R.id.iv_video_operate_play);
        newsVideoDetailSeekBar = (SeekBar)view.findViewById(R.id.news_video_detail_seek_bar);
        tvVideoDetailCurrentTime = (TextView)view.findViewById(R.id.tv_video_detail_current_time);
        tvVideoDetailTotalTime = (TextView)view.findViewById(R.id.tv_video_detail_total_time);
        videoControl = view.findViewById(R.id.video_control);
    }

    @Override
    public void bindCustomViews(NewsfeedEvent event) {
        super.bindCustomViews(event);
    }

    @Override
    public void bindShortVideoRegion(NewsfeedEvent event) {
        super.bindShortVideoRegion(event);

        sourceId = event.getItem().getSourceId();
        videoUrl = event.getItem().getVideoUrl();
        // Integer division drops the remainder: for example, 65432 ms becomes 65 s.
        videoTime = event.getItem().getVideoTime() / 1000;

        // Both play buttons share one handler, so they always act on the same playState.
        playBtn.setOnClickListener(playBtnClickListener);
        ivVideoOperatePlay.setOnClickListener(playBtnClickListener);

        tvVideoDetailTotalTime.setText(DateFormat.second2Minute(videoTime));

        // Loading starts on bind only when no player is held yet; otherwise playback waits for a
        // click.
        if (mPlayer == null) {
            initPlayVideo();
        }

        videoLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                // Taps are ignored without a player, and while loading, after an error or after
                // completion, so the overlay toggles only while playing or paused.
                if(mPlayer==null || playState==PlayerState.COMPLETE || playState==PlayerState.BUFFER || playState==PlayerState.ERROR){
                    return;
                }
                showPlayStateView();
            }
        });

        newsVideoDetailSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                long totalLength = videoLength;
                // Maps the bar fraction onto the millisecond duration: with videoLength 60000 and
                // progress 25 of max 100, it seeks to 15000. videoLength stays 0 until the first
                // order-6 callback, so an earlier seek goes to 0.
                int seek = (int)(totalLength * ((float)seekBar.getProgress()/(float)seekBar.getMax()));
                mPlayer.getmKSYMediaPlayer().seekTo(seek);
            }
            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }
            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
            }
        });
    }


    /**
     * Play button handler. It moves PREPARE, COMPLETE or ERROR to a fresh load, PLAYING to PAUSE and
     * PAUSE to PLAYING.
     */
    private View.OnClickListener playBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // PREPARE, COMPLETE and ERROR all reload through initPlayVideo, because after
            // completion the callback has already destroyed the video.
            if (playState == PlayerState.PREPARE) {
                initPlayVideo();

            } else if (playState == PlayerState.PLAYING) {
                ivVideoOperatePlay.setImageResource(R.drawable.short_video_play_icon);
                playBtn.setImageResource(R.drawable.icon_video_detail_play);
                playState = PlayerState.PAUSE;
                mPlayer.pause();
            } else if (playState == PlayerState.PAUSE) {
                ivVideoOperatePlay.setImageResource(R.drawable.short_video_pause_icon);
                playBtn.setImageResource(R.drawable.icon_video_detail_pause);
                mPlayer.start();
                playState = PlayerState.PLAYING;
                // After resuming, the control bar hides 2 s later without checking the state
                // again.
                ivVideoOperatePlay.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoControl.setVisibility(View.GONE);
                    }
                }, 2000);
            } else if (playState == PlayerState.COMPLETE || playState == PlayerState.ERROR) {

                initPlayVideo();  //继续播放

            }
        }
    };

    /**
     * Puts the item into its loading look with playState BUFFER, then points the player at this
     * item's source, URL and surface. Clicks stay inert until the callback reports order 1 or 4.
     */
    private void initPlayVideo() {
        // 加载中... 不显示控制按钮

        playState = PlayerState.BUFFER;
        coverView.setVisibility(View.VISIBLE);
        playBtn.setVisibility(View.GONE);
        loadingImg.setVisibility(View.VISIBLE);
        ((AnimationDrawable) loadingImg.getDrawable()).start();
        playBtn.setVisibility(View.GONE);
        ivVideoOperatePlay.setVisibility(View.GONE);
        videoControl.setVisibility(View.GONE);

        mPlayer = VideoKSYPlayer.getInstance(VarComponent.getCurrentActivity());

        mPlayer.setSourceId(sourceId);
        mPlayer.setVideoPath(videoUrl);

        mPlayer.setSurfaceView(surfaceView);
        // Each order number selects one UI transition. Only orders 1, 2, 3, 4, 5, 8 and 9 change
        // playState.
        mPlayer.setOnPlayerCallback(new VideoPlayerCallback() {

            @Override
            public void onPlayerCallback(int order, Object... params) {
                switch (order) {
                    // Order 0 shows the surface and starts playback with pause icons, but it
                    // leaves playState at BUFFER until order 1 or 4 arrives.
                    case 0:
                        coverView.setVisibility(View.GONE);
                        surfaceView.setVisibility(View.VISIBLE);
                        loadingImg.setVisibility(View.GONE);
                        ((AnimationDrawable) loadingImg.getDrawable()).stop();
                        mPlayer.start();

                        playBtn.setVisibility(View.VISIBLE);
                        ivVideoOperatePlay.setVisibility(View.VISIBLE);
                        videoControl.setVisibility(View.VISIBLE);
                        newsVideoDetailSeekBar.setProgress(0);

                        ivVideoOperatePlay.setImageResource(R.drawable.short_video_pause_icon);
                        playBtn.setImageResource(R.drawable.icon_video_detail_pause);
                        break;
                    case 1:
                        playState = PlayerState.PLAYING;
                        break;
                    // On completion the current-time label copies the total, the seek bar resets,
                    // and the video is destroyed, so the next click reloads from scratch.
                    case 2:
                        playState = PlayerState.COMPLETE;
                        surfaceView.setVisibility(View.GONE);
                        loadingImg.setVisibility(View.GONE);
                        ((AnimationDrawable) loadingImg.getDrawable()).stop();

                        // The label is copied from the total label rather than computed, so it
                        // matches the total exactly.
                        tvVideoDetailCurrentTime.setText(tvVideoDetailTotalTime.getText().toString());
                        coverView.setVisibility(View.VISIBLE);
                        playBtn.setVisibility(View.VISIBLE);
                        ivVideoOperatePlay.setVisibility(View.VISIBLE);
                        videoControl.setVisibility(View.VISIBLE);
                        newsVideoDetailSeekBar.setProgress(0);

                        ivVideoOperatePlay.setImageResource(R.drawable.short_video_play_icon);
                        playBtn.setImageResource(R.drawable.icon_video_detail_play);
                        mPlayer.destroyVideo();
                        break;
                    // Order 4 marks playback as running and hides every overlay; order 3 below
                    // returns to the buffering look.
                    case 4:
                        playState = PlayerState.PLAYING;
                        coverView.setVisibility(View.GONE);
                        loadingImg.setVisibility(View.GONE);
                        ((AnimationDrawable) loadingImg.getDrawable()).stop();
                        playBtn.setVisibility(View.GONE);
                        ivVideoOperatePlay.setVisibility(View.GONE);
                        videoControl.setVisibility(View.GONE);
                        break;
                    case 3:
                        playState = PlayerState.BUFFER;
                        coverView.setVisibility(View.VISIBLE);
                        playBtn.setVisibility(View.GONE);
                        loadingImg.setVisibility(View.VISIBLE);
                        ((AnimationDrawable) loadingImg.getDrawable()).start();
                        playBtn.setVisibility(View.GONE);
                        ivVideoOperatePlay.setVisibility(View.GONE);
                        videoControl.setVisibility(View.GONE);
                        break;
                    // On error only playBtn is shown. The toast appears only when the network
                    // check fails.
                    case 5:
                        playState = PlayerState.ERROR;
                        coverView.setVisibility(View.VISIBLE);
                        playBtn.setVisibility(View.VISIBLE);
                        ivVideoOperatePlay.setVisibility(View.GONE);
                        videoControl.setVisibility(View.GONE);

                        ivVideoOperatePlay.setImageResource(R.drawable.short_video_play_icon);
                        playBtn.setImageResource(R.drawable.icon_video_detail_play);
                        if (!Methods.checkNet(VarComponent.getCurrentActivity(), false)) {
                            Methods.showToast("无网络，请连接后重试", true);
                        }
                        break;
                    // Pause and resume reported by the player update playState first, so
                    // showPlayStateView sees the new state.
                    case 8:
                        playState = PlayerState.PAUSE;
                        showPlayStateView();
                        break;
                    case 9:
                        playState = PlayerState.PLAYING;
                        showPlayStateView();
                        break;
                    // Order 7 restores the cover and play button without touching playState.
                    case 7:
                        coverView.setVisibility(View.VISIBLE);
                        playBtn.setVisibility(View.VISIBLE);
                        surfaceView.setVisibility(View.GONE);
                        loadingImg.setVisibility(View.GONE);
                        ((AnimationDrawable) loadingImg.getDrawable()).stop();
                        break;
                    case 6:
                        // params[0] is the position and params[1] the duration, both as Long
                        // milliseconds.
                        long currentPostion = (Long)params[0];
                        long duration = (Long)params[1];
                        videoLength = duration;
                        // For position 30000 and duration 60000, percent is 0.5. With a
                        // progressBar max of 100, progress is 50, and with videoTime 60 the label
                        // shows 30 s. The same progress value, scaled by progressBar's max, is
                        // applied to both bars.
                        float percent = (float)currentPostion/(float)duration;
                        int progress = (int)(progressBar.getMax() * percent);
                        long current = (long)(percent * videoTime);
                        tvVideoDetailCurrentTime.setText(DateFormat.second2Minute(current));
                        progressBar.setProgress(progress);
                        newsVideoDetailSeekBar.setProgress(progress);
                        break;
                }
            }

        });

        // Registers the source id against this item's position.
        mPlayer.registePosition(sourceId, position);
    }

    /**
     * Time of the most recent show; it lets a delayed hide tell whether a newer show has happened
     * since.
     */
    private long lastShowLayoutTime = 0;

    /**
     * Toggles the play buttons and control bar together. Each show schedules one delayed
     * auto-hide.
     */
    private void showPlayStateView() {

        if (videoControl.getVisibility() == View.VISIBLE) {
            ivVideoOperatePlay.setVisibility(View.GONE);
            videoControl.setVisibility(View.GONE);
            playBtn.setVisibility(View.GONE);
        } else {
            playBtn.setVisibility(View.VISIBLE);
            videoControl.setVisibility(View.VISIBLE);
            ivVideoOperatePlay.setVisibility(View.VISIBLE);
            lastShowLayoutTime = System.currentTimeMillis();
            // The auto-hide runs only if the item is still playing, the bar is visible and 3 s
            // have passed since the latest show. For example, if the bar is shown at 0, hidden,
            // then shown at 2000, the runnable at 3000 sees 1000 ms and skips, and the one at 5000
            // hides it.
            ivVideoOperatePlay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (playState == PlayerState.PLAYING) {
                        if (System.currentTimeMillis() - lastShowLayoutTime >= 3000 &&
                                videoControl.getVisibility() == View.VISIBLE) {
                            showPlayStateView();
                        }
                    }
                }
            },3 * 1000);
        }

        // When paused or complete, playBtn stays visible even after the overlay was just hidden.
        if (playState == PlayerState.PAUSE || playState == PlayerState.COMPLETE) {
            playBtn.setVisibility(View.VISIBLE);
        }
    }

}
