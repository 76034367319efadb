/*
 * Audio filter stage that passes each frame's samples through a VoiceChanger, with the effect
 * picked by setFCSoundFilterType, and changes the frame in place; the format passes through
 * unchanged and release also frees the VoiceChanger.
 */
package com.obvadex.renren.android.videochat.recorder;

import android.util.Log;

import com.ksyun.media.streamer.filter.audio.AudioFilterBase;
import com.ksyun.media.streamer.framework.AudioBufFormat;
import com.ksyun.media.streamer.framework.AudioBufFrame;

import java.nio.ShortBuffer;

/**
 * Ksyun audio filter that applies the voice changer effect
 */
public class KSYFCAudioFilter extends AudioFilterBase {
    private static final String TAG = "KSYFCAudioFilter";

    private VoiceChanger mVoiceChanger;

    public KSYFCAudioFilter() {
        mVoiceChanger = new VoiceChanger();
    }

    public void setFCSoundFilterType(FCSoundFilterType type) {
        mVoiceChanger.setFCSoundFilterType(type);
    }

    @Override
    protected AudioBufFrame doFilter(AudioBufFrame in) {
        // Reads the bytes as 16-bit samples into an array, writes the processed result back over
        // the same buffer from position 0 and returns the same frame.
        ShortBuffer shortBuffer = in.buf.asShortBuffer();
        short[] buf = new short[shortBuffer.limit()];
        shortBuffer.get(buf);
        short[] out = mVoiceChanger.process(buf, buf.length);
        shortBuffer.position(0);
        shortBuffer.put(out);
        shortBuffer.flip();
        return in;
    }

    @Override
    protected AudioBufFormat doFormatChanged(AudioBufFormat fmtIn) {
        return fmtIn;
    }

    @Override
    protected void doRelease() {
        super.doRelease();
        Log.d(TAG, "doRelease");
        mVoiceChanger.release();
    }
}
