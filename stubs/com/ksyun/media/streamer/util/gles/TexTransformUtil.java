// Stand-in for the KSY live-streaming SDK (com.ksyun.media.streamer): no camera capture, encoder or
// RTMP publisher; it keeps the configuration and state so the project code runs.
package com.ksyun.media.streamer.util.gles;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TexTransformUtil {
    private static final float[] V_FLIP_TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    /**
     * texture coordinates of a full-screen quad, flipped vertically
     */
    public static FloatBuffer getVFlipTexCoordsBuf() {
        FloatBuffer buf = ByteBuffer.allocateDirect(V_FLIP_TEX_COORDS.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buf.put(V_FLIP_TEX_COORDS).position(0);
        return buf;
    }
}
