/*
 * Lazy singleton that prefixes a file name with the Audio directory on external storage and passes
 * start and stop requests straight to RecordThread.
 */
package com.obvadex.renren.android.lib.audio.utils;

import android.os.Environment;

import com.obvadex.renren.android.lib.audio.listeners.RecordAudioListener;

import java.io.File;

public class AudioRecordManager {
    private static AudioRecordManager mAudioRecordManager = null;
    private String audioPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "renren/files/Audio";

    private AudioRecordManager() {

    }

    public static AudioRecordManager getInstance() {
        if (mAudioRecordManager == null) {
            synchronized (AudioRecordManager.class) {
                if (mAudioRecordManager == null) {
                    mAudioRecordManager = new AudioRecordManager();
                }
            }
        }
        return mAudioRecordManager;
    }

    public void startRecord(String filePath, RecordAudioListener recordAudioListener) {
        // The argument is a name relative to that directory; e.g. x.spx becomes
        // renren/files/Audio/x.spx under external storage.
        filePath = audioPath + File.separator + filePath;
        RecordThread.getInstance().startRecord(filePath, recordAudioListener);
    }

    /**
     * isSaveFile is passed on unchanged; RecordThread decides what it does.
     */
    public void stopRecord(boolean isSaveFile) {
        RecordThread.getInstance().stopRecord(isSaveFile);
    }
}
