/*
 * Shifts the pitch of 16-bit mono sample blocks at 44.1 kHz through a SoundTouch instance, by the
 * semitone amount of the chosen filter type. With no type or NONE, process returns the caller's
 * own array untouched; otherwise it returns a new array. release destroys the SoundTouch instance,
 * so the changer must not be used after it.
 */
package com.obvadex.renren.android.videochat.recorder;

import com.obvadex.library.voicechanger.SoundTouch;

public class VoiceChanger {


    public static final int SAMPLE_RATE = 44100;
    public static final int CHANNELS = 1;
    private SoundTouch soundTouch;

    private FCSoundFilterType type;

    public VoiceChanger() {
        soundTouch = new SoundTouch(CHANNELS, SAMPLE_RATE);
        soundTouch.init();
    }

    public void setFCSoundFilterType(FCSoundFilterType type) {
        this.type = type;
        // Setting null keeps the last pitch on soundTouch, but process then skips SoundTouch
        // entirely.
        if (type != null) {
            soundTouch.setPitchSemiTones(type.getPitch());
        }
    }

    public short[] process(short[] data, int length) {
        if (type == null || type.equals(FCSoundFilterType.NONE)) {
            return data;
        }
        long s = System.currentTimeMillis();
        soundTouch.putData(data, length);
        // The output array has the input's full size but only length samples are requested from
        // SoundTouch, so the slots after length stay zero.
        short[] dst = new short[data.length];
        soundTouch.getData(dst, length);
        return dst;
    }

    public void release() {
        soundTouch.destroy();
    }
}
