package com.meltavex.filter.gpuimage;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * A filter of the new pipeline that can draw into a texture of its own, so that a later blend in
 * a GPUImageFilterGroupNewBlend can read its output (getTextureId) instead of the previous step.
 * setFilterFirst makes this filter read the output of another filter as its first input.
 */
public class GPUImageFilterNewBlend extends GPUImageFilterNew {
    private int[] mFrameBuffers;
    private int[] mFrameBufferTextures;
    protected GPUImageFilterNewBlend mFilterFirst = null;

    public GPUImageFilterNewBlend() {
        super();
    }

    public GPUImageFilterNewBlend(final String fragmentShader) {
        super(fragmentShader);
    }

    public GPUImageFilterNewBlend(final String vertexShader, final String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    /**
     * The output of filterFirst becomes this filter's first input; filterFirst must run earlier
     * in the same group.
     */
    public void setFilterFirst(GPUImageFilterNewBlend filterFirst) {
        mFilterFirst = filterFirst;
    }

    public GPUImageFilterNewBlend getFilterFirst() {
        return mFilterFirst;
    }

    /**
     * The texture this filter last drew into, or OpenGlUtils.NO_TEXTURE before its first draw into
     * its own frame buffer.
     */
    public int getTextureId() {
        return mFrameBufferTextures == null ? OpenGlUtils.NO_TEXTURE : mFrameBufferTextures[0];
    }

    /**
     * Draws the input into this filter's own frame buffer, made (or remade) for the current
     * output size.
     */
    public void onDrawToTexture(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
        if (mFrameBuffers == null) {
            mFrameBuffers = new int[1];
            mFrameBufferTextures = new int[1];
            GLES20.glGenFramebuffers(1, mFrameBuffers, 0);
            GLES20.glGenTextures(1, mFrameBufferTextures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFrameBufferTextures[0]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mOutputWidth, mOutputHeight, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, mFrameBufferTextures[0], 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        onDraw(textureId, cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        if (mFrameBuffers != null && (width != mOutputWidth || height != mOutputHeight)) {
            destroyFramebuffers();
        }
        super.onOutputSizeChanged(width, height);
    }

    @Override
    public void onDestroy() {
        destroyFramebuffers();
        super.onDestroy();
    }

    private void destroyFramebuffers() {
        if (mFrameBufferTextures != null) {
            GLES20.glDeleteTextures(1, mFrameBufferTextures, 0);
            mFrameBufferTextures = null;
        }
        if (mFrameBuffers != null) {
            GLES20.glDeleteFramebuffers(1, mFrameBuffers, 0);
            mFrameBuffers = null;
        }
    }
}
