/*
 * Singleton that passes recording start and stop requests through to the shared CustomAudioRecord
 * instance.
 */
package com.obvadex.renren.android.chat.voices.managers;

import com.obvadex.renren.android.chat.voices.core.CustomAudioRecord;

/**
 * 音频的管理器
 */
public class VoiceManager {
    private static VoiceManager mVoiceManager;

    private VoiceManager() {

    }

    public static VoiceManager getInstance() {
        // The class lock keeps concurrent first callers sharing one instance.
        synchronized (VoiceManager.class) {
            if (mVoiceManager == null) {
                mVoiceManager = new VoiceManager();
            }
        }
        return mVoiceManager;
    }

    public void startRecord(String filePath) {
        // Each call starts a new recording thread; Speex output goes to the given path.
        CustomAudioRecord.getInstance().startRecord(filePath);
    }

    public void stopRecord(){
        // Blocks the caller for about 500 ms before recording stops.
        CustomAudioRecord.getInstance().stop();
    }

    public void setOnRecordStartListener(){

    }

    public void setOnRecordEndListener(){

    }

    public void setOnRecordVolumeListener(){

    }

}
