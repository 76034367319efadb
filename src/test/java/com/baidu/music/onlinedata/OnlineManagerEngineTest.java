/*
 * Exercises OnlineManagerEngine's managers against the stub server with a public token. The calls
 * cover fresh songs, playlists, the radio channel list, lyric download and parsing, a song without
 * lyrics, and refusal once the token is cleared. The expected titles, counts and lyric text are
 * those the stub server serves.
 */
package com.baidu.music.onlinedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.music.MusicTestSupport;
import com.baidu.music.model.Channel;
import com.baidu.music.model.Lyric;
import com.baidu.music.model.Music;
import com.baidu.music.model.MusicList;
import com.baidu.music.model.Playlist;
import com.baidu.music.model.RadioList;
import com.baidu.music.model.BaseObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Browsing the catalogue, the radio and lyrics through the SDK's managers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OnlineManagerEngineTest {

    private MusicTestSupport t;
    private OnlineManagerEngine engine;

    @Before
    public void setUp() throws Exception {
        t = new MusicTestSupport().withPublicToken();
        engine = OnlineManagerEngine.getInstance(t.app);
    }

    @After
    public void tearDown() {
        t.stop();
    }

    @Test
    public void browseCatalogueRadioAndLyrics() throws Exception {
        // The song added here is expected first among the fresh songs.
        t.server.addSong("Late Train", "Zhou Ming");

        MusicList fresh = engine.getFreshMusicManager(t.app).getFreshMusicListSync(2);
        assertEquals(BaseObject.OK, fresh.getErrorCode());
        // getCount reports the total of 5, while getItems holds only the 2 requested.
        assertEquals(5, fresh.getCount());
        assertEquals(2, fresh.getItems().size());
        assertEquals("Late Train", fresh.getItems().get(0).mTitle);

        // With the arguments 1, 10 and "calm", exactly one playlist comes back.
        Playlist playlists = engine.getPlayListManager(t.app).getPlayList(t.app, 1, 10, "calm");
        assertEquals(1, playlists.getTotal());
        assertEquals("Quiet evening", playlists.getItems().get(0).getTitle());

        RadioList radio = engine.getRadioManager(t.app).getRadioListSync();
        assertEquals(BaseObject.OK, radio.getErrorCode());
        assertEquals(2, radio.getItems().size());
        // The first channel of the first radio group.
        Channel ktv = radio.getItems().get(0).getItems().get(0);
        assertEquals("public_tuijian_ktv", ktv.mChannelId);
        // mMusicCount is held as a string.
        assertEquals("3", ktv.mMusicCount);

        File dir = new File(t.app.getFilesDir(), "lyrics");
        // The lyric is saved in dir as "title-artist.lrc", and the absolute path is returned.
        String path = engine.getLyricManager(t.app).getLyricFileSync("Morning Light", "Lin Qing", dir.getPath());
        assertEquals(new File(dir, "Morning Light-Lin Qing.lrc").getAbsolutePath(), path);
        assertTrue(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8)
                .contains("the sky turns grey"));

        // A one-element holder written by the handler; onError records nothing, so a parse error
        // surfaces as an await failure.
        final Lyric[] parsed = {null};
        engine.getLyricManager(t.app).parseLyricFile(path, new Lyric.ParserHandler() {
            @Override
            public void onParserFinished(Lyric lyric) {
                parsed[0] = lyric;
            }

            @Override
            public void onError(int code) {
            }
        });
        MusicTestSupport.await("lyric", () -> parsed[0] != null);
        List<Lyric.Sentence> lines = parsed[0].getSentences();
        assertEquals(2, lines.size());
        // The second sentence of the parsed lyric must carry the time 5500 and its own text.
        assertEquals(5500, lines.get(1).getTime());
        assertEquals("and then turns gold", lines.get(1).getContent());
    }

    @Test
    public void aSongWithoutLyricGivesNoFile() {
        File dir = new File(t.app.getFilesDir(), "lyrics");
        assertNull(engine.getLyricManager(t.app).getLyricFileSync("Night Market", "Zhou Ming", dir.getPath()));
        // No lyric file is left behind: either the folder was never made or it is empty.
        assertTrue(!dir.exists() || dir.list().length == 0);
    }

    @Test
    public void callsWithoutAValidTokenAreRefused() {
        // Once the public token is cleared, both the list call and the single-song call must
        // report ERROR_AUTHORIZATION_FAIL.
        com.baidu.music.oauth.OAuthHelper.clearToken(t.app, com.baidu.music.oauth.OAuthHelper.PUBLIC_AUTHORITY);
        MusicList fresh = engine.getFreshMusicManager(t.app).getFreshMusicListSync(3);
        assertEquals(BaseObject.ERROR_AUTHORIZATION_FAIL, fresh.getErrorCode());
        Music music = engine.getMusicManager(t.app).getMusicSync(1001, MusicManager.TYPE_LISTEN, "128");
        assertEquals(BaseObject.ERROR_AUTHORIZATION_FAIL, music.getErrorCode());
    }
}
