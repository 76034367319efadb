/*
 * Sound filter choices, each holding a fixed pitch value; NONE has zero, and MAN has the only
 * negative one.
 */
package com.obvadex.renren.android.videochat.recorder;

public enum FCSoundFilterType {
    NONE(0.0f),
    MAN(-3.0f),
    GIRL(4.0f),
    BABY(7.0f);

    private float pitch;

    public float getPitch() {
        return pitch;
    }

    FCSoundFilterType(float pitch){
        this.pitch = pitch;
    }
}
