// Stand-in for the Agora RTC SDK 2.x external video frame (io.agora.rtc.video.AgoraVideoFrame).
package io.agora.rtc.video;

public class AgoraVideoFrame {
    public static final int FORMAT_NONE = -1;
    public static final int FORMAT_TEXTURE_2D = 10;
    public static final int FORMAT_TEXTURE_OES = 11;
    public static final int FORMAT_I420 = 1;
    public static final int FORMAT_NV21 = 3;
    public static final int FORMAT_RGBA = 4;

    public int format = FORMAT_NONE;
    public long timeStamp;
    public int stride;
    public int height;
    public int textureID;
    public boolean syncMode;
    public float[] transform;
    public javax.microedition.khronos.egl.EGLContext eglContext11;
    public android.opengl.EGLContext eglContext14;
    public byte[] buf;
    public int rotation;
}
