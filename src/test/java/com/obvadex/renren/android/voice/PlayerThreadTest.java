package com.obvadex.renren.android.voice;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obvadex.renren.android.lib.audio.utils.OggCrc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Job 126: a Speex voice message whose audio the codec does not decode is not played, and the player ends without a crash. */
@RunWith(RobolectricTestRunner.class)
public class PlayerThreadTest {

    @Test
    public void job126_undecodableVoiceIsNotPlayedAndThePlayerEnds() throws Exception {
        File voice = new File(RuntimeEnvironment.getApplication().getFilesDir(), "job126.spx");
        byte[] header = new byte[80];
        System.arraycopy("Speex   ".getBytes("US-ASCII"), 0, header, 0, 8);
        header[36] = (byte) 0x40; // 8000 Hz, little-endian
        header[37] = (byte) 0x1f;
        header[48] = 1; // mono
        FileOutputStream out = new FileOutputStream(voice);
        out.write(page(0, new byte[][]{header}));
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
        player.setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        player.start();

        assertTrue(done.await(10, TimeUnit.SECONDS));
        player.join(10000);
        assertNull(crash[0]);
        assertFalse(started[0]);
        assertFalse(new File(voice.getPath().replace(".spx", ".wav")).exists());
    }

    /** One Ogg page holding the packets, one segment each, with its checksum. */
    private static byte[] page(int sequence, byte[][] packets) {
        int size = 27 + packets.length;
        for (byte[] packet : packets) {
            size += packet.length;
        }
        byte[] page = new byte[size];
        System.arraycopy(new byte[]{'O', 'g', 'g', 'S'}, 0, page, 0, 4);
        page[18] = (byte) sequence;
        page[26] = (byte) packets.length;
        int at = 27 + packets.length;
        for (int i = 0; i < packets.length; i++) {
            page[27 + i] = (byte) packets[i].length;
            System.arraycopy(packets[i], 0, page, at, packets[i].length);
            at += packets[i].length;
        }
        int crc = OggCrc.checksum(0, page, 0, page.length);
        page[22] = (byte) crc;
        page[23] = (byte) (crc >>> 8);
        page[24] = (byte) (crc >>> 16);
        page[25] = (byte) (crc >>> 24);
        return page;
    }
}
