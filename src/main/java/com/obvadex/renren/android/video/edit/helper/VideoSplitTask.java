/*
 * Wraps FFMpegManager.splitAudioFromMp4 as a Callable so it can run on an executor. It writes
 * audio from srcMp4Path to audioPath for a window from start, lasting duration (the helper passes
 * seconds), and returns the manager's Integer result.
 */
package com.obvadex.renren.android.video.edit.helper;

import com.meltavex.videoaudio.sdk.FFMpegManager;

import java.util.concurrent.Callable;

public class VideoSplitTask implements Callable<Integer> {

    private String srcMp4Path;
    private String audioPath;
    private float duration;
    private float start;

    public VideoSplitTask(String srcMp4Path, String audioPath, float start, float duration) {
        this.srcMp4Path = srcMp4Path;
        this.audioPath = audioPath;
        this.duration = duration;
        this.start = start;
    }

    @Override
    public Integer call() throws Exception {
        return FFMpegManager.getInstance().splitAudioFromMp4(srcMp4Path, audioPath, start, duration);
    }
}
