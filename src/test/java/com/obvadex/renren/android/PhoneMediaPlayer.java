package com.obvadex.renren.android;

import android.media.MediaPlayer;

import com.meltavex.videoaudio.sdk.FFmpegProgram;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

/**
 * The host's player, as a phone has one (registered for every run in robolectric.properties, beside the microphone,
 * PhoneMediaRecorder): a file the program sets by its path, or an address (http:, https:), plays for its real length,
 * read from the file or address through the served ffprobe (FFmpegProgram). Robolectric's player keeps its states,
 * and its position and completion follow the host's clock (which runs with real time). Robolectric's player knew no
 * file and refused each with an IllegalArgumentException; a source a test registered itself, or one ffprobe reads no
 * length of, is left to it.
 */
@Implements(MediaPlayer.class)
public class PhoneMediaPlayer extends ShadowMediaPlayer {

    @Implementation
    @Override
    protected void setDataSource(String path) throws IOException {
        DataSource source = DataSource.toDataSource(path);
        int ms = getMediaInfo(source) == null ? FFmpegProgram.durationMs(path) : 0;
        if (ms > 0) {
            addMediaInfo(source, new MediaInfo(ms, 0));
        }
        super.setDataSource(path);
    }
}
