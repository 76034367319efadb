/*
 * Contract for a countdown timer that can be paused and resumed and that reports its remaining
 * time and state.
 */
package com.obvadex.renren.android.utils;

public interface ResumableTimer {

    void start();

    void pause();

    void resume();

    void end();

    long getTimeLeft();

    boolean isTimeUp();

    boolean isPaused();

    boolean isEnded();

    boolean isEverStarted();

}
