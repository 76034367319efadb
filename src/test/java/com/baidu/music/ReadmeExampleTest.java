/*
 * Runs the README's usage sequence end to end against a local MusicApiServer. The app key is
 * registered, the server started and its URL handed to Config, then the SDK is initialised and a
 * client-credentials token fetched before any catalogue call. The fresh-music manager loads three
 * songs, and its load listener records them and starts the first. The test waits on isPlaying,
 * checks the list and the title, then plays the second song and waits until that one is playing.
 */
package com.baidu.music;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.baidu.music.model.Music;
import com.baidu.music.oauth.OAuthHelper;
import com.baidu.music.onlinedata.FreshMusicManager;
import com.baidu.music.onlinedata.OnlineManagerEngine;
import com.obvadex.stub.music.MusicApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The README's music SDK example step by step: server, init, token, a list, a song playing, the next. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class ReadmeExampleTest {

    /**
     * One stub server per test instance; tearDown stops it.
     */
    private final MusicApiServer server = new MusicApiServer();
    /**
     * Filled by the load listener on the SDK's side and read only after the await, so the
     * assertions see the list once playback has begun.
     */
    private final List<Music> loaded = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        MusicTestSupport.resetSingletons(); // the SDK's singletons of an earlier test's Application
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the server override keeps a later test from pointing at this stopped server.
        Config.setServer(null);
    }

    @Test
    public void initFetchTheNewSongsAndPlayOne() throws Exception {
        Application context = RuntimeEnvironment.getApplication();

        // The key and secret are registered before init and the token request use them, so the
        // server recognises the client.
        server.registerApp("demo-key", "demo-secret");
        server.start();
        Config.setServer(server.baseUrl());
        SDKEngine.getInstance().init(context, "demo-key", "demo-secret", "music_media_basic", () -> { });
        OAuthHelper.requestClientCredentialsToken(context, "demo-key", "demo-secret", "music_media_basic");
        FreshMusicManager songs = OnlineManagerEngine.getInstance(context).getFreshMusicManager(context);
        songs.initPlayer(context);
        songs.setOnLoadMusicListListener(list -> {
            loaded.addAll(list);
            songs.play(list.get(0));
        });
        // The request is asynchronous: the listener above records the list and starts playback, so
        // the test needs only to wait on isPlaying.
        songs.getFreshMusicListAsync(3);

        MusicTestSupport.await("playing", songs::isPlaying);
        assertEquals(3, loaded.size());
        assertEquals(loaded.get(0).mTitle, songs.getMusicTitle());

        songs.play(loaded.get(1)); // the next song of the list takes its place
        // Both conditions are checked so the first song, still playing, cannot satisfy the wait.
        MusicTestSupport.await("the next song",
                () -> songs.isPlaying() && loaded.get(1).mTitle.equals(songs.getMusicTitle()));
    }
}
