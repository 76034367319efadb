/*
 * Wraps a native Speex codec library: init loads it and opens it, and the native methods then
 * encode and decode 16-bit sample arrays to and from byte buffers.
 */
package net.valleto.jni.speex;

public class Speex {

    private static final int DEFAULT_COMPRESSION = 4;

    public void init() {
        load();
        open();
    }

    private void load() {
        try {
            System.loadLibrary("speex");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public native int open();

    public native int encodeOpen(int compression, int sampleRate, int channels, String mode);

    public native int encodeEncode(short[] lin, int offset);

    public native int encodeClose();

    public native int getFrameSize();

    public native int getDecFrameSize();

    public native int decode(byte[] encoded, int length, short[] lin, int offset);

    public native int encode(short[] lin, int offset, byte[] encoded, int needMore);

    public native void close();
}
