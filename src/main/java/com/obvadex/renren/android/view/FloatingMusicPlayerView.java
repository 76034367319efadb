/*
 * Floating player bar that shows a cover image, a title, and play/pause and close buttons for one
 * VoiceMediaBinder. openPlayer stores the binder, registers this view as its OnPlayVoiceListener
 * and asks the FloatingMusicPlayerManager singleton to play it. The binder's callbacks then switch
 * the button between its play, pause and loading looks and rebind the cover and title. Button taps
 * go through the manager, not straight to the binder. The listener is dropped on close, on detach
 * and before a new binder is taken, and it is added again on attach while the view is visible.
 */
package com.obvadex.renren.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.newsfeed.FloatingMusicPlayerManager;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.music.ugc.model.VoiceBean;
import com.obvadex.renren.android.service.VoiceMediaBinder;

/**
 * 类描述：悬浮音乐播放器
 */

public class FloatingMusicPlayerView extends LinearLayout implements VoiceMediaBinder.OnPlayVoiceListener {
    private ImageView ivFloatingMusicClose;
    private AutoAttachRecyclingImageView ivFloatingMusicCover;
    private TextView tvFloatingMusicTitle;
    private ImageView ivFloatingMusicPlay;
    /**
     * Binder last given to openPlayer; it is kept after the player closes, so a later tap still
     * refers to it.
     */
    private VoiceMediaBinder mediaBinder;


    public FloatingMusicPlayerView(Context context) {
        this(context, null);
    }

    public FloatingMusicPlayerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingMusicPlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_floating_music_layout, this);
        ivFloatingMusicCover = findViewById(R.id.iv_floating_music_cover);
        tvFloatingMusicTitle = findViewById(R.id.tv_floating_music_title);
        ivFloatingMusicPlay = findViewById(R.id.iv_floating_music_play);
        ivFloatingMusicClose = findViewById(R.id.iv_floating_music_close);
        ivFloatingMusicClose.setOnClickListener(clickListener);
        ivFloatingMusicPlay.setOnClickListener(clickListener);
    }

    /**
     * One listener serves both buttons and dispatches on the id of the clicked view.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_floating_music_close:
                    // Unregisters before closing so the binder stops driving this view's icon and
                    // text once it is hidden.
                    removeLastListener();
                    closePlayer();
                    break;
                case R.id.iv_floating_music_play:
                    VoiceMediaBinder currentMediaBinder = FloatingMusicPlayerManager.getInstance().getCurrentMediaBinder();
                    // If this view holds a binder other than the manager's current one, the tap
                    // starts this binder. If the two match, or this view has no binder, the tap
                    // toggles the manager between pause and resume based on isPlaying.
                    if (mediaBinder != null && !mediaBinder.equals(currentMediaBinder)) {
                        //从全局的播放器开始，切换为当前页面上单独的播放器
                        FloatingMusicPlayerManager.getInstance().play(mediaBinder);
                    } else {
                        if (FloatingMusicPlayerManager.getInstance().isPlaying()) {
                            FloatingMusicPlayerManager.getInstance().onPause();
                        } else {
                            FloatingMusicPlayerManager.getInstance().onResume();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 暂停状态下，所有音乐播放的UI统一
     */
    private void setPauseStatusView() {
        if (ivFloatingMusicPlay != null) {
            ivFloatingMusicPlay.setImageResource(R.drawable.icon_floating_music_play);
            ivFloatingMusicPlay.setEnabled(true);
        }
    }

    /**
     * 播放状态UI
     */
    private void setPlayStatusView() {
        if (ivFloatingMusicPlay != null) {
            ivFloatingMusicPlay.setImageResource(R.drawable.icon_floating_music_pause);
            ivFloatingMusicPlay.setEnabled(true);
        }
    }

    /**
     * 音乐加载状态UI
     */
    private void setProgressStatusView() {
        if (ivFloatingMusicPlay != null) {
            ivFloatingMusicPlay.setImageResource(R.drawable.anim_jvhua_loading);
            // Disabled while loading so taps are ignored; the play and pause states enable the
            // button again.
            ivFloatingMusicPlay.setEnabled(false);
        }
    }

    /**
     * 展示悬浮窗
     */
    public void openPlayer(VoiceMediaBinder mediaBinder) {
        // A null binder is ignored, which leaves visibility and the old listener as they were.
        if (mediaBinder != null) {
            // Detaches from the previous binder before replacing it; otherwise the old binder
            // would keep sending its callbacks here.
            removeLastListener();
            this.mediaBinder = mediaBinder;
            // The contains check keeps this view from being registered twice on the same binder;
            // if the binder returns no listener list, nothing is registered.
            if (this.mediaBinder.getOnPlayVoiceListeners() != null && !this.mediaBinder.getOnPlayVoiceListeners().contains(this)) {
                this.mediaBinder.addOnPlayVoiceListener(this);
            }
            FloatingMusicPlayerManager.getInstance().play(mediaBinder);
            setVisibility(VISIBLE);
        }
    }

    /**
     * 绑定控件
     */
    private void bindView(VoiceBean floatingVoiceBean) {
        LoadOptions options = new LoadOptions();
        options.imageOnFail = R.drawable.video_edit_empty_filter_normal;
        options.stubImage = R.drawable.video_edit_empty_filter_normal;
        // The placeholder and the failure image use the same drawable, and a null music name shows
        // as empty text.
        ivFloatingMusicCover.loadImage(floatingVoiceBean.coverUrl, options, null);
        tvFloatingMusicTitle.setText(floatingVoiceBean.musicName == null ? "" : floatingVoiceBean.musicName);
    }

    /**
     * 移除旧的回调
     */
    private void removeLastListener() {
        if (mediaBinder != null && mediaBinder.getOnPlayVoiceListeners() != null && mediaBinder.getOnPlayVoiceListeners().contains(this)) {
            mediaBinder.getOnPlayVoiceListeners().remove(this);
        }
    }

    /**
     * 隐藏悬浮播放器
     */
    public void closePlayer() {
        setVisibility(GONE);
        FloatingMusicPlayerManager.getInstance().closeFloatingPlayer();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers after a reattach, since onDetachedFromWindow removed the listener; this is
        // skipped while the view is not visible, so a closed player does not get callbacks again.
        if (mediaBinder != null && getVisibility() == VISIBLE && mediaBinder.getOnPlayVoiceListeners() != null
                && !mediaBinder.getOnPlayVoiceListeners().contains(this)) {
            mediaBinder.addOnPlayVoiceListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeLastListener();
        super.onDetachedFromWindow();
    }

    @Override
    public void onStart(long id, int position) {
        setPlayStatusView();
        // The icon changes for any started group, but the cover and title are rebound only when
        // the id matches this binder's group id. The position indexes its voice bean list, so
        // position 2 shows the third bean.
        if (mediaBinder != null && mediaBinder.getGroupId() == id) {
            bindView((VoiceBean) mediaBinder.getVoiceBeans().get(position));
        }
    }


    @Override
    public void onPause(long id, int position) {
        setPauseStatusView();
    }


    @Override
    public void onProgress(long id, int position) {
        setProgressStatusView();
    }


    @Override
    public void onCompletion(long id) {
        setPauseStatusView();
        closePlayer();
    }

    @Override
    public void onError(long id, int position) {
        // Errors only reset the button to its play look; the player stays open.
        setPauseStatusView();
    }
}
