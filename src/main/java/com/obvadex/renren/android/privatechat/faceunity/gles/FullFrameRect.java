/*
 * Draws a texture across the full viewport. Two static direct buffers hold a four-corner triangle
 * strip and its texture coordinates. The identity matrix is passed as MVP, so the corners stay in
 * clip space. All drawing and texture creation goes through the one Texture2dProgram, which
 * release drops.
 */
package com.obvadex.renren.android.privatechat.faceunity.gles;

import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture over the whole viewport with one Texture2dProgram.
 */
public class FullFrameRect {

    /**
     * Clip-space corners in strip order: bottom-left, bottom-right, top-left, top-right. The
     * texture coordinates below follow the same order.
     */
    private static final float[] FULL_RECTANGLE_COORDS = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
    private static final float[] FULL_RECTANGLE_TEX_COORDS = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };
    private static final FloatBuffer VERTEX_BUF = createFloatBuffer(FULL_RECTANGLE_COORDS);
    private static final FloatBuffer TEX_BUF = createFloatBuffer(FULL_RECTANGLE_TEX_COORDS);

    private Texture2dProgram mProgram;
    private final float[] mIdentity = new float[16];

    public FullFrameRect(Texture2dProgram program) {
        mProgram = program;
        Matrix.setIdentityM(mIdentity, 0);
    }

    /** Releases the program; the GL context is gone when doEglCleanup is false. */
    public void release(boolean doEglCleanup) {
        if (mProgram != null) {
            if (doEglCleanup) {
                mProgram.release();
            }
            mProgram = null;
        }
    }

    public int createTextureObject() {
        return mProgram.createTextureObject();
    }

    public void drawFrame(int textureId, float[] texMatrix) {
        // Four vertices of two floats each, so both strides are 2 * 4 = 8 bytes.
        mProgram.draw(mIdentity, VERTEX_BUF, 4, 2, 2 * 4, texMatrix, TEX_BUF, textureId, 2 * 4);
    }

    private static FloatBuffer createFloatBuffer(float[] coords) {
        // GL reads vertex data from direct memory in native byte order.
        FloatBuffer fb = ByteBuffer.allocateDirect(coords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        fb.put(coords);
        fb.position(0);
        return fb;
    }
}
