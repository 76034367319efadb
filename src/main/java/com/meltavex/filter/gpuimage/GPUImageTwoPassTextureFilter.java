/*
 * Runs a filter as two draws through a texture of its own. onDraw records whichever framebuffer
 * the caller had bound, draws the input with this filter's program into a pass framebuffer made
 * lazily at the current output size, then binds the caller's framebuffer again and has the inner
 * second-pass filter draw the pass texture into it. The pass texture and framebuffer are state
 * shared by onDraw, onOutputSizeChanged and onDestroy: a size change or destroy deletes them and
 * the next draw makes them again. The inner filter is initialised, resized and destroyed together
 * with this one.
 */
package com.meltavex.filter.gpuimage;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * A filter drawn in two passes: this filter's program (the first two shaders) draws the input
 * into a texture of its own, then a second program (the last two shaders) draws that texture
 * out. Both programs get the uniforms texelWidthOffset and texelHeightOffset: the first pass
 * steps across (ratio / width, 0), the second down (0, ratio / height), so a sampling shader
 * runs horizontally and then vertically.
 */
public class GPUImageTwoPassTextureFilter extends GPUImageFilterNewBlend {
    /**
     * Inner filter holding the second program; its onDrawArraysPre reads its own inherited output
     * height, which the call in onOutputSizeChanged keeps equal to this filter's.
     */
    private final GPUImageFilterNewBlend mSecondPass;
    private final FloatBuffer mCopyTextureBuffer;
    private final FloatBuffer mCopyCubeBuffer;
    /**
     * Null until the first onDraw and again after destroyPassFramebuffer; onDraw tests
     * mPassFramebuffer alone, so both arrays are set and cleared together.
     */
    private int[] mPassFramebuffer;
    private int[] mPassTexture;
    /**
     * Example: ratio 1 with a 720 x 1280 output gives steps of 1/720 across and 1/1280 down, one
     * pixel each; ratio 2 doubles both.
     */
    private float mTexelOffsetRatio = 1.0f;

    public GPUImageTwoPassTextureFilter(String firstVertexShader, String firstFragmentShader,
                                        String secondVertexShader, String secondFragmentShader) {
        super(firstVertexShader, firstFragmentShader);
        mSecondPass = new GPUImageFilterNewBlend(secondVertexShader, secondFragmentShader) {
            @Override
            protected void onDrawArraysPre() {
                setPassOffsets(getProgram(), 0.0f, mTexelOffsetRatio / mOutputHeight);
            }
        };
        // Fixed quad and flipped coordinates for the second pass, since the caller's cube and
        // texture buffers were already applied when the input was drawn into the pass texture.
        mCopyTextureBuffer = GPUImageFilterGroupNewBlend.floatBuffer(GPUImageFilterGroupNewBlend.TEXTURE_FLIPPED);
        mCopyCubeBuffer = GPUImageFilterGroupNewBlend.floatBuffer(GPUImageFilterGroupNewBlend.CUBE);
    }

    /** Distance, in pixels, between the samples of both passes. */
    public void setTexelOffsetRatio(float ratio) {
        mTexelOffsetRatio = ratio;
    }

    @Override
    public void onInit() {
        super.onInit();
        // The second program is built here, so it exists before any draw reaches the second pass.
        mSecondPass.init();
    }

    @Override
    public void onDestroy() {
        // Pass objects go first, then the inner program, then this filter's own program.
        destroyPassFramebuffer();
        mSecondPass.destroy();
        super.onDestroy();
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        // Only a real size change drops the pass texture, which was allocated at the old size; the
        // next onDraw makes a new one at the new size, while a same-size call keeps it.
        if (width != mOutputWidth || height != mOutputHeight) {
            destroyPassFramebuffer();
        }
        super.onOutputSizeChanged(width, height);
        mSecondPass.onOutputSizeChanged(width, height);
    }

    @Override
    public void onDraw(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
        int[] previousFramebuffer = new int[1];
        // Saved so the second pass draws wherever the caller expected this filter's output, such
        // as a group's framebuffer or the screen.
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previousFramebuffer, 0);
        if (mPassFramebuffer == null) {
            mPassFramebuffer = new int[1];
            mPassTexture = new int[1];
            GLES20.glGenFramebuffers(1, mPassFramebuffer, 0);
            GLES20.glGenTextures(1, mPassTexture, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mPassTexture[0]);
            // Storage with null pixels at the output size; the first pass fills it.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mOutputWidth, mOutputHeight, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mPassFramebuffer[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, mPassTexture[0], 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
        // Bound again on every draw, since the end of each draw switches back to the caller's
        // framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mPassFramebuffer[0]);
        GLES20.glClearColor(0, 0, 0, 0);
        // Clears to transparent black so parts the caller's quad does not cover do not keep the
        // previous frame.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        super.onDraw(textureId, cubeBuffer, textureBuffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previousFramebuffer[0]);
        mSecondPass.onDraw(mPassTexture[0], mCopyCubeBuffer, mCopyTextureBuffer);
    }

    @Override
    protected void onDrawArraysPre() {
        // The first pass steps horizontally only; with ratio 1 and width 720, texelWidthOffset is
        // about 0.00139.
        setPassOffsets(getProgram(), mTexelOffsetRatio / mOutputWidth, 0.0f);
    }

    private static void setPassOffsets(int program, float widthOffset, float heightOffset) {
        // Locations are looked up by name on every draw; a program without these uniforms gets
        // location -1, which glUniform1f ignores.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "texelWidthOffset"), widthOffset);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "texelHeightOffset"), heightOffset);
    }

    private void destroyPassFramebuffer() {
        if (mPassTexture != null) {
            GLES20.glDeleteTextures(1, mPassTexture, 0);
            mPassTexture = null;
        }
        if (mPassFramebuffer != null) {
            GLES20.glDeleteFramebuffers(1, mPassFramebuffer, 0);
            mPassFramebuffer = null;
        }
    }
}
