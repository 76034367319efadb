/*
 * Process-wide holder for voice playback. It remembers the binder last passed to play, passes
 * pause, resume and state queries on to the VoicePlayer singleton, and hands open requests to one
 * registered listener that shows the floating player. The binder set by play stays until
 * closeFloatingPlayer clears it.
 */
package com.obvadex.renren.android.newsfeed;

import com.obvadex.renren.android.service.VoiceMediaBinder;
import com.obvadex.renren.android.service.VoicePlayer;

/**
 * 浮动音乐播放器
 * 1：打开录音播放器： openFloatingPlayer
 * 2：关闭录音播放器：closeFloatingPlayer();
 * 3：打开音频播放：play(VoiceMediaBinder mediaBinder)
 * 4：关闭音频播放：VoicePlayer.getInstance().onDestroy();
 * 5：获取当前播放音频信息：getCurrentMediaBinder()
 */
public class FloatingMusicPlayerManager {
    /**
     * Created lazily on the first getInstance call and kept for the rest of the process.
     */
    private static FloatingMusicPlayerManager instance = null;

    public static FloatingMusicPlayerManager getInstance() {
        if (instance == null) {
            instance = new FloatingMusicPlayerManager();
        }
        return instance;
    }

    /**
     * Set only by play with a non-null binder, and cleared only by closeFloatingPlayer.
     */
    private VoiceMediaBinder mediaBinder;

    /**
     * Holds one listener; registering again replaces the earlier one, and passing null turns open
     * requests off.
     */
    private OpenFloatingMusicListener openFloatingMusicListener;


    public FloatingMusicPlayerManager() {
    }

    /**
     * 打开浮动音频播放
     *
     * @param mediaBinder
     */
    public void openFloatingPlayer(VoiceMediaBinder mediaBinder) {
        // Only forwards to the listener. It neither records the binder nor starts playback, so
        // getCurrentMediaBinder is unchanged.
        if (mediaBinder == null) return;
        if (openFloatingMusicListener != null) {
            openFloatingMusicListener.openPlayer(mediaBinder);
        }
    }

    /**
     * 关闭浮动音频播放
     */
    public void closeFloatingPlayer() {
        // Stops VoicePlayer first, then clears the binder so that getCurrentMediaBinder returns
        // null afterwards.
        VoicePlayer.getInstance().onDestroy();
        if (mediaBinder != null) {
            mediaBinder = null;
        }
    }

    /**
     * 获取当前播放资源
     *
     * @return
     */
    public VoiceMediaBinder getCurrentMediaBinder() {
        return mediaBinder;
    }


    public void play(VoiceMediaBinder binder) {
        if (binder != null) {
            // The binder is stored before playback starts, so getCurrentMediaBinder returns it
            // even while VoicePlayer is still starting.
            mediaBinder = binder;
            VoicePlayer.getInstance().play(binder);
        }
    }

    public void onResume() {
        VoicePlayer.getInstance().onResume();
    }


    public void onPause() {
        VoicePlayer.getInstance().onPause();
    }

    public boolean isPlaying() {
        return VoicePlayer.getInstance().isPlaying();
    }

    public void registerOpenFloatingMusicListener(OpenFloatingMusicListener listener) {
        openFloatingMusicListener = listener;
    }

    public interface OpenFloatingMusicListener {
        void openPlayer(VoiceMediaBinder mediaBinder);
    }
}
