/*
 * Chains older-pipeline filters so each draws the previous one's output. On each resize the group
 * makes one frame buffer per filter except the last; each of those filters renders into its
 * buffer, and the buffer's texture feeds the next filter. The context handed to getTextureIds is
 * stored and passed to each filter the first time it draws; the texture-id array it returns is
 * cached by list index and reused, with slot 0 rewritten to the current input on every draw.
 */
package com.meltavex.filter.gpuimage;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs older-pipeline filters in list order, each on the previous one's output; every filter but
 * the last draws into a frame buffer of the group. Each filter's own input textures are asked for
 * once and kept.
 */
public class GPUImageFilterGroupOld extends GPUImageFilterOld {
    protected List<GPUImageFilterOld> mFilters;
    /**
     * One entry per filter except the last; null until the first resize or when there are fewer
     * than two filters.
     */
    private int[] mFrameBuffers;
    private int[] mFrameBufferTextures;
    /**
     * Cached getTextureIds result for each filter, indexed by the filter's position in mFilters.
     */
    private final List<int[]> mTextureIds = new ArrayList<int[]>();
    private Context mContext;
    private final FloatBuffer mGLCubeBuffer;
    private final FloatBuffer mGLTextureBuffer;
    private final FloatBuffer mGLTextureFlipBuffer;

    public GPUImageFilterGroupOld(List<GPUImageFilterOld> filters) {
        // The list passed in is kept, not copied; unlike the new-blend group, a null entry here is
        // not skipped.
        mFilters = filters == null ? new ArrayList<GPUImageFilterOld>() : filters;
        mGLCubeBuffer = GPUImageFilterGroupNewBlend.floatBuffer(GPUImageFilterGroupNewBlend.CUBE);
        mGLTextureBuffer = GPUImageFilterGroupNewBlend.floatBuffer(GPUImageTwoInputFilter.TEXTURE_NO_ROTATION);
        mGLTextureFlipBuffer = GPUImageFilterGroupNewBlend.floatBuffer(GPUImageFilterGroupNewBlend.TEXTURE_FLIPPED);
    }

    public List<GPUImageFilterOld> getFilters() {
        return mFilters;
    }

    @Override
    public void onInit() {
        super.onInit();
        // The group's own program is built first, then each filter's.
        for (GPUImageFilterOld filter : mFilters) {
            filter.init();
        }
    }

    @Override
    public void onDestroy() {
        destroyFramebuffers();
        for (GPUImageFilterOld filter : mFilters) {
            filter.destroy();
        }
        // Cleared so that, after a later init, each filter is asked for its textures again.
        mTextureIds.clear();
        super.onDestroy();
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        // The old frame buffers are released first, so each resize replaces them rather than
        // adding to them.
        destroyFramebuffers();
        for (GPUImageFilterOld filter : mFilters) {
            filter.onOutputSizeChanged(width, height);
        }
        // One buffer per filter except the last: 3 filters give 2 buffers, while 0 or 1 filter
        // gives none and the method stops.
        int size = mFilters.size() - 1;
        if (size <= 0) {
            return;
        }
        mFrameBuffers = new int[size];
        mFrameBufferTextures = new int[size];
        for (int i = 0; i < size; i++) {
            // Generated one at a time into slot i, so each frame buffer pairs with the texture at
            // the same index.
            GLES20.glGenFramebuffers(1, mFrameBuffers, i);
            GLES20.glGenTextures(1, mFrameBufferTextures, i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFrameBufferTextures[i]);
            // A null data pointer allocates a texture of the output size without uploading pixels.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            // Linear filtering and edge clamping let the next filter sample this texture without
            // mipmaps and without wrapping at the borders.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, mFrameBufferTextures[i], 0);
            // Unbinding leaves the default frame buffer and no texture bound for whatever draws
            // next.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    /**
     * Safe to call when nothing was made, so both resize and destroy can call it.
     */
    private void destroyFramebuffers() {
        if (mFrameBufferTextures != null) {
            GLES20.glDeleteTextures(mFrameBufferTextures.length, mFrameBufferTextures, 0);
            mFrameBufferTextures = null;
        }
        if (mFrameBuffers != null) {
            GLES20.glDeleteFramebuffers(mFrameBuffers.length, mFrameBuffers, 0);
            mFrameBuffers = null;
        }
    }

    /**
     * Keeps the context for the filters' own textures; the group itself reads only the image.
     */
    @Override
    public int[] getTextureIds(final int textureId, final Context context) {
        // Called with the image texture; the context is kept for the filters, while the group's
        // own array holds only the image.
        mContext = context;
        return new int[]{textureId};
    }

    @Override
    public void onDraw(final int[] textureIds, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
        runPendingOnDrawTasks();
        if (!isInitialized() || mFilters.isEmpty()) {
            return;
        }
        int size = mFilters.size();
        int previousTexture = textureIds[0];
        for (int i = 0; i < size; i++) {
            GPUImageFilterOld filter = mFilters.get(i);
            // A filter is asked for its textures only on its first draw at that index; a filter
            // later moved to a different index keeps the array cached for its old position.
            if (mTextureIds.size() <= i) {
                mTextureIds.add(filter.getTextureIds(previousTexture, mContext));
            }
            int[] ids = mTextureIds.get(i);
            // Slot 0 is rewritten on every draw because the input changes when frame buffers are
            // remade or the image texture changes.
            ids[0] = previousTexture;
            boolean isLast = i == size - 1;
            // With no frame buffers (no resize yet, or a single filter), each filter draws into
            // the currently bound frame buffer and previousTexture stays the original image.
            if (!isLast && mFrameBuffers != null) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[i]);
                GLES20.glClearColor(0, 0, 0, 0);
            }
            FloatBuffer cube = i == 0 ? cubeBuffer : mGLCubeBuffer;
            FloatBuffer texture = i == 0 ? textureBuffer
                    : (isLast && size % 2 == 0 ? mGLTextureFlipBuffer : mGLTextureBuffer);
            filter.onDraw(ids, cube, texture);
            if (!isLast && mFrameBuffers != null) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
                // The next filter reads what this one just rendered.
                previousTexture = mFrameBufferTextures[i];
            }
        }
    }
}
