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
 * writes what it recorded, silence here, to the file the program set, in the format and encoder it set, through the
 * served ffmpeg (FFmpegProgram). Its length is the time from start() to stop(), the longer of the host clock and
 * real time (the program times its recording with one or the other). Robolectric's recorder keeps its states and
 * settings and wrote no file.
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
        String[] encoder = encoder(getAudioEncoder());
        String container = container(getOutputFormat());
        int rate = getAudioSamplingRate() > 0 ? getAudioSamplingRate() : Integer.parseInt(encoder[1]);
        List<String> args = new ArrayList<>(Arrays.asList("-nostdin", "-loglevel", "error", "-y", "-f", "lavfi",
                "-i", "anullsrc=r=" + rate + ":cl=" + (getAudioChannels() == 2 ? "stereo" : "mono"),
                "-t", String.valueOf(Math.max(1, ms) / 1000.0), "-c:a", encoder[0]));
        if (getAudioEncodingBitRate() > 0) {
            args.addAll(Arrays.asList("-b:a", String.valueOf(getAudioEncodingBitRate())));
        }
        args.addAll(Arrays.asList("-f", container, getOutputPath()));
        if (encoder[0] == null || getOutputPath() == null || FFmpegProgram.ffmpeg(args) != 0) {
            throw new RuntimeException("stop failed.");
        }
    }

    /** MediaRecorder.OutputFormat as ffmpeg's container (DEFAULT is 3GPP, as on Android). */
    private static String container(int format) {
        switch (format) {
            case MediaRecorder.OutputFormat.MPEG_4:
                return "mp4";
            case MediaRecorder.OutputFormat.AMR_NB:
            case MediaRecorder.OutputFormat.AMR_WB:
                return "amr";
            case MediaRecorder.OutputFormat.AAC_ADTS:
                return "adts";
            case MediaRecorder.OutputFormat.MPEG_2_TS:
                return "mpegts";
            case MediaRecorder.OutputFormat.WEBM:
                return "webm";
            case MediaRecorder.OutputFormat.OGG:
                return "ogg";
            default:
                return "3gp";
        }
    }

    /** MediaRecorder.AudioEncoder as ffmpeg's encoder and Android's sampling rate when none is set (DEFAULT is AMR-NB). */
    private static String[] encoder(int encoder) {
        switch (encoder) {
            case MediaRecorder.AudioEncoder.DEFAULT:
            case MediaRecorder.AudioEncoder.AMR_NB:
                return new String[]{"libopencore_amrnb", "8000"};
            case MediaRecorder.AudioEncoder.AMR_WB:
                return new String[]{"libvo_amrwbenc", "16000"};
            case MediaRecorder.AudioEncoder.AAC:
            case MediaRecorder.AudioEncoder.HE_AAC:
            case MediaRecorder.AudioEncoder.AAC_ELD:
                return new String[]{"aac", "8000"};
            case MediaRecorder.AudioEncoder.OPUS:
                return new String[]{"libopus", "48000"};
            default:
                return new String[]{null, "8000"};
        }
    }
}
