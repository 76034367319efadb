// Stand-in, at the host (Robolectric, registered in robolectric.properties), for the native LAME
// library "Lame" behind com.obvadex.renren.android.music.ugc.codec.MP3Encoder: the encoding is done
// by jump3r (de.sciss:jump3r), a Java port of LAME, from 16-bit little-endian PCM as the library took
// it. No ID3 tag is written.
package com.obvadex.renren.android.music.ugc.codec;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.obvadex.renren.android.music.ugc.codec.MP3Encoder", isInAndroidSdk = false)
public class ShadowMP3Encoder {

    /** LAME's answer when mp3buf is too small. */
    private static final int BUFFER_TOO_SMALL = -1;

    private int channels = 2;
    private int sampleRate = 44100;
    private LameEncoder encoder;

    @Implementation
    protected long createLameGlobalFlags() {
        return 1;
    }

    /** No tag: 0 bytes. */
    @Implementation
    protected int getId3V2Tag(long lameGlobalFlags, byte[] buffer, int size) {
        return 0;
    }

    @Implementation
    protected int setNumChannels(long lameGlobalFlags, int numChannels) {
        if (numChannels != 1 && numChannels != 2) {
            return -1;
        }
        channels = numChannels;
        return 0;
    }

    @Implementation
    protected int setInSampleRate(long lameGlobalFlags, int rate) {
        sampleRate = rate;
        return 0;
    }

    @Implementation
    protected int getInSampleRate(long lameGlobalFlags) {
        return sampleRate;
    }

    @Implementation
    protected int getNumChannels(long lameGlobalFlags) {
        return channels;
    }

    private LameEncoder encoder() {
        if (encoder == null) {
            encoder = new LameEncoder(new AudioFormat(sampleRate, 16, channels, true, false),
                    LameEncoder.BITRATE_AUTO, LameEncoder.CHANNEL_MODE_AUTO, LameEncoder.QUALITY_MIDDLE, false);
        }
        return encoder;
    }

    /** samples per channel of 16-bit little-endian PCM in bufferL (and bufferR for stereo). */
    @Implementation
    protected int encode(long lameGlobalFlags, byte[] bufferL, byte[] bufferR, int samples, byte[] mp3buf, int mp3bufSize) {
        byte[] pcm = new byte[samples * 2 * channels];
        if (channels == 1) {
            System.arraycopy(bufferL, 0, pcm, 0, samples * 2);
        } else {
            for (int i = 0; i < samples; i++) {
                pcm[i * 4] = bufferL[i * 2];
                pcm[i * 4 + 1] = bufferL[i * 2 + 1];
                pcm[i * 4 + 2] = bufferR[i * 2];
                pcm[i * 4 + 3] = bufferR[i * 2 + 1];
            }
        }
        byte[] out = new byte[Math.max(encoder().getMP3BufferSize(), (int) (1.25 * samples) + 7200)];
        int n = encoder().encodeBuffer(pcm, 0, pcm.length, out);
        return copy(out, n, mp3buf, mp3bufSize);
    }

    @Implementation
    protected int flush(long lameGlobalFlags, byte[] mp3buf, int mp3bufSize) {
        byte[] out = new byte[Math.max(encoder().getMP3BufferSize(), 7200)];
        int n = encoder().encodeFinish(out);
        encoder.close();
        encoder = null;
        return copy(out, n, mp3buf, mp3bufSize);
    }

    private static int copy(byte[] out, int n, byte[] mp3buf, int mp3bufSize) {
        if (n < 0) {
            return n;
        }
        if (n > Math.min(mp3bufSize, mp3buf.length)) {
            return BUFFER_TOO_SMALL;
        }
        System.arraycopy(out, 0, mp3buf, 0, n);
        return n;
    }
}
