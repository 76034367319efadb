// Stand-in, at the host (Robolectric, registered in robolectric.properties), for the native Speex codec
// library "speex" behind net.valleto.jni.speex.Speex: no codec is here, so opening answers -1, encoding
// writes nothing and answers -1, and decoding yields no samples (-1), which the voice players and
// recorders check.
package net.valleto.jni.speex;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "net.valleto.jni.speex.Speex", isInAndroidSdk = false)
public class ShadowSpeex {

    private static final int FAILED = -1;

    @Implementation
    protected int open() {
        return FAILED;
    }

    @Implementation
    protected int encodeOpen(int compression, int sampleRate, int channels, String mode) {
        return FAILED;
    }

    @Implementation
    protected int encodeEncode(short[] lin, int offset) {
        return FAILED;
    }

    @Implementation
    protected int encodeClose() {
        return FAILED;
    }

    @Implementation
    protected int decode(byte[] encoded, int length, short[] lin, int offset) {
        return FAILED;
    }
}
