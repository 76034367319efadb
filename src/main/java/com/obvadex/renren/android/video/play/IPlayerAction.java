/*
 * Control contract for a player: preparing, starting, pausing, resuming, stopping, reloading and
 * releasing, seeking, and querying position, length and playing state.
 */
package com.obvadex.renren.android.video.play;

public interface IPlayerAction {

    public void start();

    public void pause();

    public void stop();

    public void release();

    public void reload();

    public void prepareAsync();

    public void seek(long time);

    public long getCurrentPosition();

    public long getLength();

    public void resume();

    public boolean isPlaying();

}
