/*
 * Plays songs through PlayinglistManager and StreamPlayer on Robolectric's ShadowMediaPlayer,
 * whose media info provider gives each data source a duration. The ad file is 3000 ms and
 * everything else 20000 ms, except in one test, where the second song is given 30000 ms to tell it
 * apart. Time advances by idling the main looper, so the shadow player reaches the end of a file
 * without real waiting. One test checks that an ad plays before the song once ad tactics and
 * material are loaded, and that the song follows. Another checks that a completion listener
 * starting the next song leaves the player playing, and the last that a second play replaces the
 * first.
 */
package com.baidu.music.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.music.MusicTestSupport;
import com.baidu.music.model.Music;
import com.baidu.music.onlinedata.AdvertiseMentManager;
import com.baidu.music.onlinedata.OnlineManagerEngine;
import com.baidu.music.onlinedata.PlayinglistManager;
import com.baidu.music.util.DesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * An audio ad before the song once the ad rules and ads are loaded (a song alone: ReadmeExampleTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StreamPlayerTest {

    private MusicTestSupport t;
    /**
     * Collected from onPlayError; no assertion reads it.
     */
    private final List<Integer> errors = new ArrayList<>();
    private final List<Music> loaded = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        t = new MusicTestSupport().withPublicToken();
        DataSource ad = DataSource.toDataSource(t.server.baseUrl() + "/ad/501.mp3");
        // MediaInfo takes a duration and a preparation delay: 3000 ms for the ad's URL, 20000 ms
        // for any other source, with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(ad.equals(source) ? 3000 : 20000, 0));
    }

    @After
    public void tearDown() {
        t.stop();
    }

    private PlayinglistManager loadNewSongs() throws Exception {
        PlayinglistManager list = OnlineManagerEngine.getInstance(t.app).getFreshMusicManager(t.app);
        list.initPlayer(t.app);
        // Filled when the list loads, which the await below waits for.
        list.setOnLoadMusicListListener(loaded::addAll);
        list.setPlayListListener(new PlayinglistManager.OnPlayListListener() {
            @Override public void onPlayerPrepared() { }
            @Override public void onPlayStatusChanged() { }
            @Override public void onPlayInfoChanged() { }
            @Override public void onPlayListChanged() { }
            @Override public void onPlayError(int error) {
                errors.add(error);
            }
            @Override public void onPlayListEnd() { }
        });
        // The request goes through the manager the engine returns again; the listener set on list
        // above sees the load only if this is the same instance.
        OnlineManagerEngine.getInstance(t.app).getFreshMusicManager(t.app).getFreshMusicListAsync(3);
        MusicTestSupport.await("new songs", () -> !loaded.isEmpty());
        return list;
    }

    @Test
    public void anAdPlaysBeforeTheSongWhenAdsAreLoaded() throws Exception {
        AdvertiseMentManager ads = OnlineManagerEngine.getInstance(t.app).getAdManager(t.app);
        // The test makes no call that loads the ad tactics and only waits for them, while the ad
        // material needs the explicit async call below.
        MusicTestSupport.await("ad rules", () -> ads.getCurrentAdTactics() != null);
        ads.getAdMaterialAsync(t.app);
        MusicTestSupport.await("ads", () -> ads.getCurrentAdMaterial() != null);
        PlayinglistManager list = loadNewSongs();

        list.play(loaded.get(0));
        // While the ad runs, isAdPlaying is true and isPlaying false.
        MusicTestSupport.await("ad", list::isAdPlaying);
        assertFalse(list.isPlaying());

        // Idling 3100 ms passes the 3000 ms ad, so it completes and the song starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        MusicTestSupport.await("song after the ad", list::isPlaying);
        assertFalse(list.isAdPlaying());
        // A duration of 20000 shows the song is loaded, not the 3000 ms ad.
        assertEquals(20000, list.duration());
        // The server's log must show the request that loaded the ad tactics.
        assertTrue(t.server.logs().stream().anyMatch(l -> l.contains("type=loadtactic")));
    }

    /** A song started when the previous one completes is reported as playing. */
    @Test
    public void aSongStartedOnCompletionIsPlaying() throws Exception {
        // StreamPlayer used directly: when 1001 completes, its listener starts 1002.
        StreamPlayer player = new StreamPlayer(t.app);
        player.setOnCompletionListener(() -> player.play(1002));
        player.prepare(1001, "128");
        MusicTestSupport.await("first song", () -> player.isPlaying() && player.getMusicId() == 1001);

        // 20100 ms passes the 20000 ms of song 1001, which triggers its completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20100));
        MusicTestSupport.await("next song", () -> player.isPlaying() && player.getMusicId() == 1002);
        // The state the test expects once the second song is playing.
        assertEquals(1, player.getPlayerState());
    }

    /** A song chosen while another plays takes its place (its file is the one played). */
    @Test
    public void aSecondSongReplacesThePlayingOne() throws Exception {
        PlayinglistManager list = loadNewSongs();
        // mId holds an encrypted form; decrypted, it is the numeric id used in the server's file
        // path and returned by getMusicId.
        String second = DesUtil.decrypt(loaded.get(1).mId);
        DataSource secondFile = DataSource.toDataSource(t.server.baseUrl() + "/file/" + second + "_128.mp3");
        // Only the second song's 128 file is given 30000 ms, so the duration shows which song is
        // loaded.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(secondFile.equals(source) ? 30000 : 20000, 0));
        list.play(loaded.get(0));
        MusicTestSupport.await("first song", () -> list.isPlaying() && list.duration() == 20000);

        list.play(loaded.get(1));
        MusicTestSupport.await("second song", () -> list.isPlaying() && list.duration() == 30000);
        // getMusicId gives the plain numeric id of the second song.
        assertEquals(Long.parseLong(second), list.getMusicId());
    }
}
