/*
 * Holds two playback checks. The first writes a two-page Ogg Speex file whose audio packets are
 * all zero bytes and runs PlayerThread on it. It waits on a latch that the completion callback
 * counts down, then checks that no exception escaped the thread, that onPlayStart never fired and
 * that no .wav file sits beside the input. The second queues voices on the
 * FloatingMusicPlayerManager singleton against Robolectric's shadow MediaPlayer, which fails one
 * path and plays another, and compares the listener events each voice logs into a shared list.
 */
package com.obvadex.renren.android.voice;

import static com.obvadex.renren.android.JobTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obvadex.renren.android.lib.audio.utils.OggCrc;
import com.obvadex.renren.android.music.ugc.model.VoiceBean;
import com.obvadex.renren.android.newsfeed.FloatingMusicPlayerManager;
import com.obvadex.renren.android.service.VoiceMediaBinder;
import com.obvadex.renren.android.service.VoicePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A Speex voice message whose audio the codec does not decode is not played, and the player ends without a crash. */
@RunWith(RobolectricTestRunner.class)
public class PlayerThreadTest {

    @Test
    public void undecodableVoiceIsNotPlayedAndThePlayerEnds() throws Exception {
        File voice = new File(RuntimeEnvironment.getApplication().getFilesDir(), "voice.spx");
        byte[] header = new byte[80];
        System.arraycopy("Speex   ".getBytes("US-ASCII"), 0, header, 0, 8);
        header[36] = (byte) 0x40; // 8000 Hz, little-endian
        header[37] = (byte) 0x1f;
        header[48] = 1; // mono
        FileOutputStream out = new FileOutputStream(voice);
        out.write(page(0, new byte[][]{header}));
        // Second page: an 8-byte packet, then two 38-byte packets, all zeros.
        out.write(page(1, new byte[][]{new byte[8], new byte[38], new byte[38]}));
        out.close();
        final boolean[] started = new boolean[1];
        final Throwable[] crash = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);

        PlayerThread player = new PlayerThread(voice.getPath(), PlayerThread.PLAY_METHOD_SPEAKER, new PlayerThread.OnPlayerListenner() {
            @Override
            public void onPlayStart() {
                started[0] = true;
            }

            @Override
            public void onPlayStop() {
            }

            @Override
            public void onPlayPlaying() {
            }
        }, done::countDown);
        // Catches anything thrown on the player thread so the final assertion can see it;
        // otherwise a crash there would not fail the test.
        player.setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        player.start();

        // The callback passed as the constructor's last argument releases the latch; ten seconds
        // bounds the wait, and join lets the thread finish before its state is checked.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        player.join(10000);
        assertNull(crash[0]);
        assertFalse(started[0]);
        assertFalse(new File(voice.getPath().replace(".spx", ".wav")).exists());
    }

    /**
     * Voices played by the floating music player: a second voice tapped before the player's service is up is
     * the one played; of its clips, one whose file is gone is reported and the next one plays; and a voice played after
     * that one has ended plays too.
     */
    @Test
    public void voicesPlayOneAfterAnother() throws Exception {
        ReflectionHelpers.setStaticField(VoicePlayer.class, "instance", null); // the process's player, as a new start has it
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        String gone = new File(dir, "gone.m4a").getPath();
        String clip = new File(dir, "clip.m4a").getPath();
        // Setting gone.m4a as a data source throws FileNotFoundException, while clip.m4a gets a
        // 300 ms duration and no preparation delay, so it plays to completion quickly.
        ShadowMediaPlayer.addException(DataSource.toDataSource(gone), new FileNotFoundException(gone)); // as a phone's player answers
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(300, 0));
        List<String> heard = new ArrayList<>();
        FloatingMusicPlayerManager player = FloatingMusicPlayerManager.getInstance();

        player.play(voice(1, heard, clip));
        player.play(voice(2, heard, gone, clip));
        await(() -> heard.contains("2 done"));
        // Exact order: voice 1 reports only its completion, and voice 2 reports an error for clip
        // 0, then loads, starts and finishes clip 1.
        assertEquals(Arrays.asList("1 done", "2 error 0", "2 loading 1", "2 start 1", "2 done"), heard);
        player.play(voice(3, heard, clip));
        await(() -> heard.contains("3 done"));
        assertTrue(heard.toString(), heard.contains("3 start 0"));
        player.closeFloatingPlayer();
    }

    /**
     * One VoiceBean per clip path, in the given order, so a clip's index is the position the
     * listener reports. Each event is logged as id, event word and position; onProgress is logged
     * as "loading", and onCompletion as "done" with no position.
     */
    private static VoiceMediaBinder voice(long id, final List<String> heard, String... clips) {
        List<VoiceBean> beans = new ArrayList<>();
        for (String clip : clips) {
            VoiceBean bean = new VoiceBean();
            bean.voiceUrl = clip;
            beans.add(bean);
        }
        VoiceMediaBinder voice = new VoiceMediaBinder(id);
        voice.setVoiceBeans(beans);
        voice.addOnPlayVoiceListener(new VoiceMediaBinder.OnPlayVoiceListener() {
            @Override
            public void onStart(long groupId, int position) {
                heard.add(groupId + " start " + position);
            }

            @Override
            public void onPause(long groupId, int position) {
                heard.add(groupId + " pause " + position);
            }

            @Override
            public void onProgress(long groupId, int position) {
                heard.add(groupId + " loading " + position);
            }

            @Override
            public void onError(long groupId, int position) {
                heard.add(groupId + " error " + position);
            }

            @Override
            public void onCompletion(long groupId) {
                heard.add(groupId + " done");
            }
        });
        return voice;
    }

    /** One Ogg page holding the packets, one segment each, with its checksum. */
    private static byte[] page(int sequence, byte[][] packets) {
        // Size is the 27-byte fixed header, one lacing byte per packet and the payloads; page(1,
        // {8, 38, 38}) gives 27 + 3 + 84 = 114 bytes.
        int size = 27 + packets.length;
        for (byte[] packet : packets) {
            size += packet.length;
        }
        byte[] page = new byte[size];
        System.arraycopy(new byte[]{'O', 'g', 'g', 'S'}, 0, page, 0, 4);
        // Byte 18 is the low byte of the page sequence number; byte 26 is the segment count.
        page[18] = (byte) sequence;
        page[26] = (byte) packets.length;
        int at = 27 + packets.length;
        for (int i = 0; i < packets.length; i++) {
            // Each packet's length is its lacing value, so a packet must be shorter than 255 bytes
            // to stay a single segment.
            page[27 + i] = (byte) packets[i].length;
            System.arraycopy(packets[i], 0, page, at, packets[i].length);
            at += packets[i].length;
        }
        // The checksum is taken over the whole page while bytes 22 to 25 are still zero, then
        // stored there least significant byte first.
        int crc = OggCrc.checksum(0, page, 0, page.length);
        page[22] = (byte) crc;
        page[23] = (byte) (crc >>> 8);
        page[24] = (byte) (crc >>> 16);
        page[25] = (byte) (crc >>> 24);
        return page;
    }
}
