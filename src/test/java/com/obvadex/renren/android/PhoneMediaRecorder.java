package com.obvadex.renren.android;

import android.media.MediaRecorder;
import android.os.SystemClock;

import com.meltavex.videoaudio.sdk.FFmpegProgram;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The host's microphone, as a phone has one (registered for every run in robolectric.properties): a MediaRecorder
 * writes what it recorded, silence here, to the file the program set, as MPEG-4 with AAC (what the program sets),
 * through the served ffmpeg (FFmpegProgram). Its length is the time from start() to stop(), the longer of the host
 * clock and real time (the program times its recording with one or the other). Robolectric's recorder keeps its
 * states and settings and wrote no file.
 */
@Implements(MediaRecorder.class)
public class PhoneMediaRecorder extends ShadowMediaRecorder {

    private long startedClock;
    private long startedNanos;

    @Implementation
    @Override
    protected void start() {
        super.start();
        startedClock = SystemClock.elapsedRealtime();
        startedNanos = System.nanoTime();
    }

    @Implementation
    @Override
    protected void stop() {
        long ms = Math.max(SystemClock.elapsedRealtime() - startedClock, (System.nanoTime() - startedNanos) / 1000000);
        super.stop();
        int rate = getAudioSamplingRate() > 0 ? getAudioSamplingRate() : 8000;
        List<String> args = new ArrayList<>(Arrays.asList("-nostdin", "-loglevel", "error", "-y", "-f", "lavfi",
                "-i", "anullsrc=r=" + rate + ":cl=" + (getAudioChannels() == 2 ? "stereo" : "mono"),
                "-t", String.valueOf(Math.max(1, ms) / 1000.0), "-c:a", "aac"));
        if (getAudioEncodingBitRate() > 0) {
            args.addAll(Arrays.asList("-b:a", String.valueOf(getAudioEncodingBitRate())));
        }
        args.addAll(Arrays.asList("-f", "mp4", getOutputPath()));
        // the program records MPEG-4 with AAC (its three recorders), the one format this microphone writes
        if (getOutputFormat() != MediaRecorder.OutputFormat.MPEG_4 || getAudioEncoder() != MediaRecorder.AudioEncoder.AAC
                || getOutputPath() == null || FFmpegProgram.ffmpeg(args) != 0) {
            throw new RuntimeException("stop failed.");
        }
    }
}
