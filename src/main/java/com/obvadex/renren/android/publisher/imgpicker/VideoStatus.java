/*
 * Names five playback states: idle, prepared, started, paused and stopped.
 */
package com.obvadex.renren.android.publisher.imgpicker;

public enum VideoStatus{
    IDLE, PREPARED, START, PAUSE, STOP
}
