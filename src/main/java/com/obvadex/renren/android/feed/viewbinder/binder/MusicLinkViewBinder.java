/*
 * Shows an external-music feed item as a cover image, a song name, a singer and a play button
 * whose icon follows the item's playback state. getVoiceMediaBinder gives each FeedBean one
 * VoiceMediaBinder. That binder carries a listener which writes a status code into the bean's
 * voiceItemStatus, so a recycled row can restore its icon when bindCustomViews runs again. A
 * second, view-level listener updates the icon and track details as playback events arrive, and
 * acts only on events whose media id matches the bean currently bound. A tap hands the binder to
 * the shared FloatingMusicPlayerManager, or toggles pause and resume when that binder is already
 * the current one.
 */
package com.obvadex.renren.android.feed.viewbinder.binder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.newsfeed.FloatingMusicPlayerManager;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.viewbinder.BaseFeedViewBinder;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.music.ugc.model.VoiceBean;
import com.obvadex.renren.android.service.VoiceMediaBinder;
import com.obvadex.renren.android.service.VoicePlayer;

/**
 * FeedItem 外链音乐
 */
public class MusicLinkViewBinder extends BaseFeedViewBinder {

    private RoundedImageView ivCover;
    private TextView tvSinger;
    private TextView tvSongName;
    private ImageView ivPlay;

    /**
     * The bean bound most recently; onPlayVoiceListener compares each event's media id with its id
     * before it touches any view.
     */
    private FeedBean mItem;
    /**
     * Created lazily by getVoiceMediaBinder and kept while this binder shows the same item, so
     * later binds of that item reuse the same instance.
     */
    private VoiceMediaBinder mediaBinder;
    /**
     * The bean that mediaBinder was built for. It is compared by reference, so a different
     * FeedBean object with the same id still gets a new binder.
     */
    private FeedBean mediaBinderItem;

    public MusicLinkViewBinder(Activity activity, int feedType) {
        super(activity, feedType);
    }

    @Override
    protected void initCustomViews(View rootView) {
        ivCover = rootView.findViewById(R.id.iv_music_cover);
        tvSinger = rootView.findViewById(R.id.tv_music_singer);
        tvSongName = rootView.findViewById(R.id.tv_music_name);
        ivPlay = (ImageView) rootView.findViewById(R.id.iv_music_play);
    }

    @Override
    protected void bindCustomViews(FeedItem feedItem) {
        mItem = (FeedBean) feedItem.getItem();
        ivPlay.setOnClickListener(playSoundClickListener);
        // This must run before the listener check and the track lookup below, because both read
        // the binder of the current item.
        mediaBinder = getVoiceMediaBinder(feedItem);
        // bindCustomViews runs on every rebind, often with the same mediaBinder, so this check keeps the
        // UI listener registered at most once.
        if (!mediaBinder.getOnPlayVoiceListeners().contains(onPlayVoiceListener)) {
            mediaBinder.addOnPlayVoiceListener(onPlayVoiceListener);
        }


        // The first track is shown at bind time; onStart later swaps in whichever track index
        // starts playing.
        if (mediaBinder.getVoiceBeans().size() > 0) {
            VoiceBean musicBean = mediaBinder.getVoiceBeans().get(0);
            bindViewData(musicBean);
        } else {
            // 未获取到外链音乐
            bindViewData(null);
        }

        // 1: 播放中, 2: 缓冲中, 其他: 暂停
        int voiceItemStatus = mItem.voiceItemStatus;
        // The value was written by the listener made in getVoiceMediaBinder, so a row rebound
        // after scrolling shows the state playback last reported.
        if (voiceItemStatus == 1) {
            setPlayStatusIcon();
        } else if (voiceItemStatus == 2) {
            setProgressStatusIcon();
        } else {
            setPauseStatusIcon();
        }
    }


    /**
     * With a null bean the cover falls back to a placeholder and both texts are blanked. Null
     * names become empty strings, so text left by a recycled row is always overwritten.
     */
    private void bindViewData(VoiceBean musicBean) {
        if (musicBean != null) {
            ivCover.loadImage(musicBean.coverUrl);

            String songName = "";
            if (musicBean.musicName != null) {
                songName = musicBean.musicName;
            }
            tvSongName.setText(songName);

            String singer = "";
            if (musicBean.singerName != null) {
                singer = musicBean.singerName;
            }
            tvSinger.setText(singer);
        }  else {
            ivCover.setImageResource(R.drawable.video_edit_empty_filter_normal);
            tvSongName.setText("");
            tvSinger.setText("");
        }
    }

    private void setPlayStatusIcon() {
        if (ivPlay != null) {
            ivPlay.setImageResource(R.drawable.icon_video_detail_pause);
            ivPlay.setEnabled(true);
        }
    }

    private void setPauseStatusIcon() {
        if (ivPlay != null) {
            ivPlay.setImageResource(R.drawable.icon_video_detail_play);
            ivPlay.setEnabled(true);
        }
    }

    /**
     * The button is disabled while buffering, so taps during loading are ignored until a play or
     * pause event re-enables it.
     */
    private void setProgressStatusIcon() {
        if (ivPlay != null) {
            ivPlay.setImageResource(R.drawable.anim_jvhua_loading);
            ivPlay.setEnabled(false);
        }
    }

    /**
     * There are three cases. If another binder is current, the floating player opens with this
     * one. If this binder is current and playing, playback pauses. If it is current and not
     * playing, playback resumes.
     */
    private View.OnClickListener playSoundClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VoiceMediaBinder curMedia = FloatingMusicPlayerManager.getInstance().getCurrentMediaBinder();
            if (!mediaBinder.equals(curMedia)) {
                FloatingMusicPlayerManager.getInstance().openFloatingPlayer(mediaBinder);
            } else if (FloatingMusicPlayerManager.getInstance().isPlaying()) {
                FloatingMusicPlayerManager.getInstance().onPause();
            } else {
                FloatingMusicPlayerManager.getInstance().onResume();
            }
        }
    };

    /**
     * A binder created for an earlier item may still hold this same listener after the row is
     * reused, so each callback first checks that mediaId belongs to the item bound now.
     */
    private VoiceMediaBinder.OnPlayVoiceListener onPlayVoiceListener = new VoiceMediaBinder.OnPlayVoiceListener() {
        @Override
        public void onStart(long mediaId, int num) {
            if (mediaId == mItem.id) {
                setPlayStatusIcon();
                // num indexes into the track list; for example, num 2 with only 2 tracks is
                // skipped, and the shown details stay unchanged.
                if (mediaBinder.getVoiceBeans().size() > num) {
                    VoiceBean musicBean = mediaBinder.getVoiceBeans().get(num);
                    bindViewData(musicBean);
                }
            }
        }

        @Override
        public void onPause(long mediaId, int num) {
            if (mediaId == mItem.id) {
                setPauseStatusIcon();
            }
            VoicePlayer.getInstance().isPlaying();
        }

        @Override
        public void onProgress(long mediaId, int num) {
            if (mediaId == mItem.id) {
                setProgressStatusIcon();
            }
        }

        @Override
        public void onCompletion(long mediaId) {
            if (mediaId == mItem.id) {
                setPauseStatusIcon();
            }
        }

        @Override
        public void onError(long mediaId, int num) {
            if (mediaId == mItem.id) {
                setPauseStatusIcon();
            }
        }
    };

    /**
     * The binder is reused while the same bean stays bound; otherwise a new one is keyed by the
     * item id. The local mItem shadows the field and is captured by the listener, so status writes
     * always go to the bean that binder was created for.
     */
    private VoiceMediaBinder getVoiceMediaBinder(FeedItem item) {
        final FeedBean mItem = (FeedBean) item.getItem();
        if (mediaBinder == null || mediaBinderItem != mItem) {
            mediaBinderItem = mItem;
            mediaBinder = new VoiceMediaBinder(mItem.id);
            VoiceMediaBinder.OnPlayVoiceListener playVoiceListener = new VoiceMediaBinder.OnPlayVoiceListener() {
                @Override
                public void onStart(long mediaId, int num) {
                    mItem.voiceItemStatus = 1;
                }

                @Override
                public void onPause(long mediaId, int num) {
                    mItem.voiceItemStatus = 0;
                }

                @Override
                public void onProgress(long mediaId, int num) {
                    mItem.voiceItemStatus = 2;
                }

                @Override
                public void onCompletion(long mediaId) {
                    mItem.voiceItemStatus = 0;
                }

                @Override
                public void onError(long mediaId, int num) {
                    mItem.voiceItemStatus = 0;
                }
            };
            // The status-writing listener is attached before the tracks are set, so it is in place
            // for any event the binder raises afterwards.
            mediaBinder.addOnPlayVoiceListener(playVoiceListener);
            mediaBinder.setVoiceBeans(mItem.musicBeans);
        }
        return mediaBinder;
    }
}
