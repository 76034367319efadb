package com.obvadex.renren.android.voice;

import com.obvadex.renren.android.lib.audio.utils.AudioDecodeUtils;

/**
 * Converts a recorded Speex file into a WAV file next to it (through the audio library's
 * AudioDecodeUtils) and reports whether that worked.
 */
public class AudioEncodeUtils {

    public interface onConverListener {
        void onComverFinish(boolean status);
    }

    private static AudioEncodeUtils sInstance;

    public static synchronized AudioEncodeUtils getInstance() {
        if (sInstance == null) {
            sInstance = new AudioEncodeUtils();
        }
        return sInstance;
    }

    public void encodeAudio(String filePath, final onConverListener listener) {
        AudioDecodeUtils.getInstance().encodeAudio(filePath, new AudioDecodeUtils.OnSuccessListener() {
            @Override
            public void onSuccess(boolean isSuccess) {
                if (listener != null) {
                    listener.onComverFinish(isSuccess);
                }
            }
        });
    }
}
