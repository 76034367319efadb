/*
 * Plays one essay's video through the shared ExoVideoPlayer singleton in a TextureView, and lets
 * the viewer like, comment on or share the essay, or open its publisher's page. Loading is
 * delegated to the presenter; its bindEssayData callback fills the cover, avatar and counts, then
 * simulates a tap on the play button so playback starts. Player events arrive through
 * playListener, which resizes the surface, toggles the spinner and mirrors progress onto the bar,
 * the seek bar and the time labels, while seeks go back to the player as a fraction. Like changes
 * are written into the presenter's sync param, which finish turns into the result intent for the
 * screen that launched this one.
 */
package com.obvadex.renren.android.group.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.NetWorkUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.common.views.CircleImageView;
import com.obvadex.renren.android.common.views.ImageToast;
import com.obvadex.renren.android.group.bean.EssayBean;
import com.obvadex.renren.android.group.presenters.EssayVideoPlayActivityPresenter;
import com.obvadex.renren.android.group.presenters.view.EssayVideoPlayView;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.net.EssayApiManager;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.ExoVideoPlayer;
import com.obvadex.renren.android.view.CenterTipDialog;
import com.obvadex.renren.android.view.CommonCenterDialogMenuListener;
import com.obvadex.renren.utils.DateFormat;
import com.obvadex.renren.utils.GlideLoader;
import com.google.android.exoplayer2.source.MediaSource;

public class EssayVideoPlayActivity extends BaseActivity<EssayVideoPlayActivityPresenter> implements EssayVideoPlayView, SeekBar.OnSeekBarChangeListener {

    /**
     * show uses this code when the context is an Activity, so the result from finish reaches that
     * activity's onActivityResult.
     */
    public static int REQUEST_CODE = 24351;

    /**
     * Intent extra keys written by show; the essay bean goes under a separate literal key.
     */
    public static final String PARAM_VIDEO_URL = "param_video_url";
    public static final String PARAM_VIDEO_COVER_URL = "param_video_cover";

    @BindView(R.id.surface_essay_video_play)
    TextureView surfaceEssayVideoPlay;
    @BindView(R.id.iv_essay_video_play_cover)
    ImageView ivEssayVideoPlayCover;
    @BindView(R.id.video_progress)
    ProgressBar videoProgress;
    @BindView(R.id.video_seek_bar)
    SeekBar videoSeekBar;
    @BindView(R.id.video_play_btn)
    ImageView videoPlayBtn;
    @BindView(R.id.video_current_time)
    TextView videoCurrentTime;
    @BindView(R.id.video_total_time)
    TextView videoTotalTime;
    @BindView(R.id.iv_user_head)
    CircleImageView ivUserHead;
    @BindView(R.id.tv_video_like)
    TextView tvVideoLike;
    @BindView(R.id.tv_video_comment)
    TextView tvVideoComment;
    @BindView(R.id.tv_video_share)
    TextView tvVideoShare;
    @BindView(R.id.iv_video_loading)
    ImageView ivVideoLoading;
    /**
     * Source returned by the latest playVideo call; onStop and onResume compare it with the
     * player's current video, so they act only while this screen's video is the one loaded.
     */
    private MediaSource mediaSource;
    @BindView(R.id.essay_video_play_layout)
    View videoLayout;
    /**
     * Two overlay layouts toggled by switchLayout, which keeps one visible and the other gone.
     */
    @BindView(R.id.intricate_layout)
    RelativeLayout intricateLayout;
    @BindView(R.id.succinct_layout)
    FrameLayout succinctLayout;


    @Override
    protected EssayVideoPlayActivityPresenter createPresenter() {
        // The activity is passed both as context and as the presenter's view callback.
        return new EssayVideoPlayActivityPresenter(this, this, initTag());
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_essay_video_play;
    }

    @Override
    public void initData(Bundle bundle) {
        getPresenter().init(bundle);
    }

    @Override
    public void showFinishMessage(String content) {
        // Confirming the dialog closes the screen through the overridden finish, so the result
        // intent is still set.
        CenterTipDialog.showTipDialog(this, content, new CommonCenterDialogMenuListener() {
            @Override
            public void clickSubmit(View view) {
                super.clickSubmit(view);
                EssayVideoPlayActivity.this.finish();
            }
        });
    }

    @Override
    public void bindEssayData(EssayBean essayBean, String videoCoverUrl) {
        // The cover stays visible until playListener.onStart hides it.
        GlideLoader.load(ivEssayVideoPlayCover, videoCoverUrl);
        GlideLoader.loadHead(ivUserHead, essayBean.getPublisher().icon);
        tvVideoLike.setText(Methods.getCommentCount(essayBean.like_count));
        tvVideoComment.setText(Methods.getCommentCount(essayBean.comment_count));
        tvVideoShare.setText(Methods.getCommentCount(essayBean.forward_count));
        // The listener is registered only here, so seek-bar touches before the data is bound reach
        // no player.
        videoSeekBar.setOnSeekBarChangeListener(this);
        // performClick runs the video_play_btn branch of onViewClicked, so autoplay also gets the
        // network check and the mobile-data toast.
        videoPlayBtn.performClick();
    }

    @Override
    public void showRootLayoutStatus(int type) {
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Turns the bar position into a fraction, e.g. progress 250 of max 1000 gives seek(0.25).
        ExoVideoPlayer.getInstance().seek((float) seekBar.getProgress() / (float) seekBar.getMax());
    }

    /**
     * Time of the latest switch to the succinct layout; a delayed check reverts only if no newer
     * switch has happened since.
     */
    private long lastShowSuccinctLayoutTime = 0;

    /**
     * 在完整布局与简洁布局之间切换，简洁布局5秒后自动切回
     */
    private void switchLayout() {
        if (intricateLayout.getVisibility() == View.VISIBLE) {//切换到上
            succinctLayout.setVisibility(View.VISIBLE);
            intricateLayout.setVisibility(View.GONE);
            lastShowSuccinctLayoutTime = System.currentTimeMillis();
            // Each switch posts its own runnable. Example: switch at 0 s, back at 2 s, switch
            // again at 3 s; the first runnable fires at 5 s, sees 2000 ms elapsed and does
            // nothing, and the second fires at 8 s and reverts.
            succinctLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (System.currentTimeMillis() - lastShowSuccinctLayoutTime >= 5000 && succinctLayout != null &&
                            succinctLayout.getVisibility() == View.VISIBLE) {
                        intricateLayout.setVisibility(View.VISIBLE);
                        succinctLayout.setVisibility(View.GONE);
                    }
                }
            }, 500 * 10);
        } else {//切换到下
            intricateLayout.setVisibility(View.VISIBLE);
            succinctLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更改loading视图展示的状态
     *
     * @param isStartLoading 是否开启loading状态
     */
    private void setLoading(boolean isStartLoading) {
        // Guards against calls that arrive after the views are unbound.
        if (ivVideoLoading == null) return;
        // Clearing first keeps repeated starts from stacking and stops the spin when loading ends.
        ivVideoLoading.clearAnimation();
        if (isStartLoading) {
            // The spinner and the play button take turns: exactly one of them is shown.
            videoPlayBtn.setVisibility(View.GONE);
            ivVideoLoading.setVisibility(View.VISIBLE);
            ivVideoLoading.startAnimation(getLoadingAnimation());
        } else {
            videoPlayBtn.setVisibility(View.VISIBLE);
            ivVideoLoading.setVisibility(View.GONE);
        }
    }

    private Animation loadingAnim;

    private Animation getLoadingAnimation() {
        // Built once and reused: one full turn per second around the view's centre, with constant
        // speed, repeating without end.
        if (loadingAnim == null) {
            RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(1000);
            animation.setRepeatMode(Animation.RESTART);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setInterpolator(new LinearInterpolator());
            loadingAnim = animation;
        }
        return loadingAnim;
    }

    private ExoVideoPlayer.VideoPlayListener playListener = new ExoVideoPlayer.VideoPlayListener() {

        @Override
        public void initVideoSize(int width, int height) {
            // Player callbacks can arrive after the views are gone.
            if (surfaceEssayVideoPlay == null) {
                return;
            }
            int screenWidth;
            screenWidth = Variables.screenWidthForPortrait;
            ViewGroup.LayoutParams surfaceParam = surfaceEssayVideoPlay.getLayoutParams();
            // Width is set to the portrait screen width and height follows the video's
            // width/height ratio, e.g. 1280x720 on a 1080-wide screen gives ratio 1.777 and height
            // 607. If either dimension is 0, the current params are applied unchanged.
            if (width > 0 && height > 0) {
                float videoHWRatio = width / (float) height;
                surfaceParam.width = screenWidth;
                surfaceParam.height = (int) (screenWidth / videoHWRatio);
            }
            surfaceEssayVideoPlay.setLayoutParams(surfaceParam);
        }

        @Override
        public void onPause() {
            if (videoPlayBtn != null) {
                videoPlayBtn.setImageResource(R.drawable.icon_video_detail_play);
            }
        }

        // Re-enables seeking, which resetViews turns off at completion, then shows the pause icon
        // and hides the cover and spinner.
        public void onStart() {
            videoSeekBar.setEnabled(true);
            videoPlayBtn.setImageResource(R.drawable.icon_video_detail_pause);
            ivEssayVideoPlayCover.setVisibility(View.GONE);
            setLoading(false);
        }

        @Override
        public void onLoading() {
            setLoading(true);
        }

        @Override
        public void onProgress(long duration, long currentPosition, int currentProgress, int bufferProgress) {
            if (videoProgress != null) {
                videoProgress.setProgress(currentProgress);
                videoProgress.setSecondaryProgress(bufferProgress);
                // Duration and position are divided by 1000 before they are formatted; the same
                // progress value drives the thin bar and the seek bar.
                videoTotalTime.setText(DateFormat.second2Minute(duration / 1000));
                videoCurrentTime.setText(DateFormat.second2Minute(currentPosition / 1000));
                videoSeekBar.setProgress(currentProgress);
            }
        }

        @Override
        public void onComplete() {
            // Completion ends in the same end state as resetViews.
            resetViews();
        }

        @Override
        public void onError(boolean isSourceError) {

        }

        @Override
        public void resetViews() {
            // Snaps to the finished state: current time equals total, both bars at max, seeking
            // disabled until the next onStart, and the cover shown again.
            if (videoPlayBtn != null) {
                videoPlayBtn.setImageResource(R.drawable.icon_video_detail_play);
                videoCurrentTime.setText(videoTotalTime.getText().toString());
                videoProgress.setProgress(videoProgress.getMax());
                videoSeekBar.setEnabled(false);
                videoSeekBar.setProgress(videoSeekBar.getMax());
                ivEssayVideoPlayCover.setVisibility(View.VISIBLE);
                setLoading(false);
            }
        }
    };

    @OnClick({R.id.tv_video_like, R.id.video_play_btn, R.id.iv_user_head, R.id.tv_video_comment,
            R.id.tv_video_share, R.id.iv_essay_video_play_back, R.id.essay_video_play_layout,
            R.id.tv_input_hide, 2131297286
    })
    public void onViewClicked(View view) {
        // Read once here and used by most branches below.
        EssayBean essayBean = getPresenter().getEssayBean();
        switch (view.getId()) {
            // Opens the comment screen, just as the comment button does.
            case R.id.tv_input_hide:
                EssayVideoCommentActivity.show(this, getPresenter().getEssayBean());
                break;
            case R.id.essay_video_play_layout:
                switchLayout();
                break;
            case R.id.iv_essay_video_play_back:
                finish();
                break;
            case R.id.iv_user_head:
                //跳转到个人页面
                PersonalActivity.startPersonalActivity(this, essayBean.getPublisher().id,
                        essayBean.getPublisher().nickname, essayBean.getPublisher().icon);
                break;
            case R.id.tv_video_comment:
                EssayVideoCommentActivity.show(this, essayBean);
                break;
            case R.id.tv_video_share:
                //视频转发
                essayBean.shareToFeed(this);
                break;
            case R.id.tv_video_like:
                // The count is adjusted before the flag flips, so it follows the new state: liked
                // with count 10 becomes unliked with 9.
                if (essayBean.isLike())
                    essayBean.like_count--;
                else
                    essayBean.like_count++;
                essayBean.setLike(!essayBean.isLike());
                // The request is fired and the UI updates locally right away, without waiting for
                // a reply.
                EssayApiManager.likeSend(essayBean.getGroupBean().id, essayBean.id, essayBean.getPublisher().id
                        , essayBean.id, 1, !essayBean.isLike());
                tvVideoLike.setText(Methods.getCommentCount(essayBean.like_count));
                Drawable drawable = getResources().getDrawable(essayBean.isLike() ? R.drawable.icon_video_detail_like_on : R.drawable.icon_video_detail_like_off);
                // setCompoundDrawables draws nothing without bounds, so the intrinsic size is set
                // first.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                tvVideoLike.setCompoundDrawables(null, drawable, null, null);
                // Stores 1 for liked or 2 for not liked, plus the new count, for finish to put
                // into the result intent.
                getPresenter().getSyncParam().updateLikeStatus(essayBean.isLike() ? 1L : 2L);
                getPresenter().getSyncParam().updateLikeCount(essayBean.like_count);
                break;
            case R.id.video_play_btn:
                // Without a connection the player is not touched at all.
                if (!NetWorkUtils.instance().isHaveConnected(this)) {
                    ImageToast.showImageToast("请检查手机网络连接");
                    return;
                }
                String videoUrl = getPresenter().getVideoUrl();
                // The returned source is kept for the lifecycle checks; playListener receives this
                // video's events.
                mediaSource = ExoVideoPlayer.getInstance().playVideo(videoUrl, surfaceEssayVideoPlay, playListener);
                ExoVideoPlayer.getInstance().setMute(false);
                // Playback goes ahead on mobile data; the viewer only gets a warning.
                if (!NetWorkUtils.instance().isWifiConnected(this)) {
                    ImageToast.showImageToast("非wifi环境下播放视频将产生流量");
                }
                break;
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // The player is shared, so it is paused only if this screen's video is still its current
        // one.
        if (ExoVideoPlayer.getInstance().isCurrentVideo(mediaSource)) {
            ExoVideoPlayer.getInstance().onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ExoVideoPlayer.getInstance().isCurrentVideo(mediaSource)) {
            ExoVideoPlayer.getInstance().onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared player whenever this screen is destroyed.
        ExoVideoPlayer.getInstance().release();
    }

    @Override
    public void finish() {
        // Every exit path, including the back button, the back icon and the tip dialog, returns
        // RESULT_OK with the sync data.
        Intent intent = new Intent();
        getPresenter().getSyncParam().setResultIntent(intent);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All results are passed on to the presenter.
        getPresenter().onActivityResult(requestCode, resultCode, data);
    }

    public static void show(Context context, EssayBean essayBean, String videoUrl, String videoCoverUrl) {
        // A null context or bean is ignored and nothing is launched.
        if (context == null || essayBean == null) {
            return;
        }
        Intent intent = new Intent(context, EssayVideoPlayActivity.class);
        intent.putExtra("param_essay_bean", essayBean);
        intent.putExtra(PARAM_VIDEO_URL, videoUrl);
        intent.putExtra(PARAM_VIDEO_COVER_URL, videoCoverUrl);
        // Only an Activity can receive the result; other contexts need FLAG_ACTIVITY_NEW_TASK and
        // get no result back.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, REQUEST_CODE);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
