/*
 * Throttles work to a frame rate: fpsAllow passes only after more than 1000 / fps ms (30 fps gives
 * 33) and records the time and gap. The first call always passes.
 */
package com.obvadex.renren.android.shortvideo.util;

/**
 * desc   : FPS 控制
 */
public class FPSController {

    public int fps;
    public long last;
    public int interval;

    public long since() {
        return System.currentTimeMillis() - last;
    }

    public long lastInterval;

    /**
     * 帧数
     */
    public FPSController(int fps) {
        this.fps = fps;
        interval = 1000 / fps;
    }

    /**
     * 是否允许处理
     */
    public boolean fpsAllow() {
        long now = System.currentTimeMillis();
        if (now - last > interval) {
            lastInterval = now - last;
            last = now;
            return true;
        }
        return false;
    }
}
