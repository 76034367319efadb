/*
 * Callbacks for a play event and for a download start with a network type.
 */
package com.obvadex.renren.android.music.ugc;

public interface VoiceStatusStatiticsListener {
    public void onClickPlayVoice();

    public void onStartDownloadVoice(int netType);
}
