// Stand-in, at the host (Robolectric, registered in robolectric.properties), for the native LAME
// library "Lame" behind com.obvadex.renren.android.music.ugc.codec.MP3Decoder: LAME's hip decoder in
// jump3r (de.sciss:jump3r), a Java port of LAME, decodes the MP3 bytes into 16-bit PCM per channel.
package com.obvadex.renren.android.music.ugc.codec;

import de.sciss.jump3r.mp3.MP3Data;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.obvadex.renren.android.music.ugc.codec.MP3Decoder", isInAndroidSdk = false)
public class ShadowMP3Decoder {

    private MPGLib mpg;
    private MPGLib.mpstr_tag hip;
    private final MP3Data data = new MP3Data();

    @Implementation
    protected long hipDecodeInit() {
        mpg = new MPGLib();
        Interface intf = new Interface();
        Common common = new Common();
        mpg.setModules(intf, common);
        intf.setModules(new VBRTag(), common);
        hip = mpg.hip_decode_init();
        return 1;
    }

    @Implementation
    protected int hipDecodeExit(long lameGlobalFlags) {
        if (hip == null) {
            return -1;
        }
        mpg.hip_decode_exit(hip);
        hip = null;
        return 0;
    }

    /**
     * Decodes at most one frame; metadata: [0] header found, [1] channels, [2] sample rate,
     * [3] bit rate, [4] mode, [5] mode extension, [6] samples per frame. Answers the samples per
     * channel, or -1.
     */
    @Implementation
    protected int hipDecode1Header(long lameGlobalFlags, byte[] mp3buf, int len, short[] pcmL, short[] pcmR, int[] metadata) {
        if (hip == null) {
            return -1;
        }
        int ret = mpg.hip_decode1_headers(hip, mp3buf, len, pcmL, pcmR, data);
        if (data.header_parsed) {
            metadata[0] = 1;
            metadata[1] = data.stereo;
            metadata[2] = data.samplerate;
            metadata[3] = data.bitrate;
            metadata[4] = data.mode;
            metadata[5] = data.mode_ext;
            metadata[6] = data.framesize;
        }
        return ret;
    }

    /** Decodes every whole frame the bytes complete; answers the samples per channel, or -1. */
    @Implementation
    protected int hipDecode(long lameGlobalFlags, byte[] mp3buf, int len, short[] pcmL, short[] pcmR) {
        if (hip == null) {
            return -1;
        }
        short[] frameL = new short[1152];
        short[] frameR = new short[1152];
        int total = 0;
        int ret = mpg.hip_decode1_headers(hip, mp3buf, len, frameL, frameR, data);
        while (ret > 0) {
            int n = Math.min(ret, Math.min(pcmL.length, pcmR.length) - total);
            if (n <= 0) {
                break;
            }
            System.arraycopy(frameL, 0, pcmL, total, n);
            System.arraycopy(frameR, 0, pcmR, total, n);
            total += n;
            ret = mpg.hip_decode1_headers(hip, mp3buf, 0, frameL, frameR, data);
        }
        return ret < 0 ? -1 : total;
    }
}
