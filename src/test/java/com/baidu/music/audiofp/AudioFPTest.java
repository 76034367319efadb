/*
 * Identifies a song from a file's audio through AudioFP.searchMusic, with a public token set up by
 * MusicTestSupport. Files are written into the app's files directory. The server's own 128 audio
 * for song 1004 must come back as that song's id, title and artist. Seeded random bytes must give
 * ERROR_INVALID_SERVER_STATE, and a path with no file must throw AudioFPException.
 */
package com.baidu.music.audiofp;

import static org.junit.Assert.assertEquals;

import com.baidu.music.MusicTestSupport;
import com.baidu.music.model.BaseObject;
import com.baidu.music.model.Music;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

/**
 * A song file is identified by its audio fingerprint.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AudioFPTest {

    private MusicTestSupport t;

    @Before
    public void setUp() throws Exception {
        t = new MusicTestSupport().withPublicToken();
    }

    @After
    public void tearDown() {
        t.stop();
    }

    /**
     * Writes the bytes under the app's files directory and returns the path that searchMusic
     * takes.
     */
    private String write(String name, byte[] data) throws Exception {
        File file = new File(t.app.getFilesDir(), name);
        Files.write(file.toPath(), data);
        return file.getPath();
    }

    @Test
    public void identifiesASongFromItsFile() throws Exception {
        String path = write("unknown.mp3", t.server.song(1004).audio("128"));

        Music music = new AudioFP(t.app).searchMusic(path);

        assertEquals(BaseObject.OK, music.getErrorCode());
        assertEquals("1004", music.mId);
        assertEquals("Paper Boats", music.mTitle);
        assertEquals("Zhou Ming", music.mArtist);
    }

    @Test
    public void anUnknownRecordingMatchesNoSong() throws Exception {
        byte[] noise = new byte[200000];
        // The fixed seed 5 makes the noise the same on every run, so the no-match result is
        // repeatable.
        new Random(5).nextBytes(noise);

        Music music = new AudioFP(t.app).searchMusic(write("noise.mp3", noise));

        assertEquals(BaseObject.ERROR_INVALID_SERVER_STATE, music.getErrorCode());
    }

    @Test(expected = AudioFPException.class)
    public void aMissingFileIsAnError() throws Exception {
        // none.mp3 is never written, so the path names an absent file.
        new AudioFP(t.app).searchMusic(new File(t.app.getFilesDir(), "none.mp3").getPath());
    }
}
