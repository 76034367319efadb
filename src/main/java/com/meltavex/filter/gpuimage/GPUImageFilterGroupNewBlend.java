/*
 * Chains new-pipeline filters so each draws the previous one's result. Each non-null filter except
 * the last draws into its own frame buffer texture, whose id becomes the next filter's input
 * unless that filter names an earlier one with setFilterFirst. Init, destroy and resize are
 * forwarded to every non-null filter, and the group keeps its own quad and texture-coordinate
 * buffers for every step after the first.
 */
package com.meltavex.filter.gpuimage;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs its filters in list order, each on the previous one's output. Every filter but the last
 * draws into its own texture, so a blend whose inputs were wired with setFilterFirst /
 * setFilterSecond reads the outputs of those earlier filters instead. Null entries (a layer that
 * could not be built) are skipped.
 */
public class GPUImageFilterGroupNewBlend extends GPUImageFilterNew {
    /**
     * Full-screen quad in clip space, ordered for a four-vertex triangle strip.
     */
    static final float[] CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
    /**
     * Texture coordinates paired vertex by vertex with CUBE, so (0,0) lands on the bottom-left
     * corner (−1,−1).
     */
    static final float[] TEXTURE_FLIPPED = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    protected List<GPUImageFilterNewBlend> mFilters;
    private final FloatBuffer mGLCubeBuffer;
    private final FloatBuffer mGLTextureBuffer;
    private final FloatBuffer mGLTextureFlipBuffer;

    public GPUImageFilterGroupNewBlend() {
        this(null);
    }

    public GPUImageFilterGroupNewBlend(List<GPUImageFilterNewBlend> filters) {
        // The list passed in is kept, not copied, so changes made through getFilters change what
        // the group runs.
        mFilters = filters == null ? new ArrayList<GPUImageFilterNewBlend>() : filters;
        mGLCubeBuffer = floatBuffer(CUBE);
        mGLTextureBuffer = floatBuffer(GPUImageTwoInputFilter.TEXTURE_NO_ROTATION);
        mGLTextureFlipBuffer = floatBuffer(TEXTURE_FLIPPED);
    }

    /**
     * GL reads client-side vertex arrays from direct buffers in native byte order; 4 bytes per
     * float, with the position rewound so reads start at the first value.
     */
    static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public List<GPUImageFilterNewBlend> getFilters() {
        return mFilters;
    }

    /**
     * A fresh null-free list is built on each call, so null layers never reach init, destroy,
     * resize or draw.
     */
    private List<GPUImageFilterNewBlend> present() {
        List<GPUImageFilterNewBlend> list = new ArrayList<GPUImageFilterNewBlend>();
        for (GPUImageFilterNewBlend filter : mFilters) {
            if (filter != null) {
                list.add(filter);
            }
        }
        return list;
    }

    @Override
    public void onInit() {
        super.onInit();
        for (GPUImageFilterNewBlend filter : present()) {
            filter.init();
        }
    }

    @Override
    public void onDestroy() {
        for (GPUImageFilterNewBlend filter : present()) {
            filter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        for (GPUImageFilterNewBlend filter : present()) {
            filter.onOutputSizeChanged(width, height);
        }
    }

    @Override
    public void onDraw(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
        // Queued tasks run even before init, but nothing is drawn until the group is initialised.
        runPendingOnDrawTasks();
        if (!isInitialized()) {
            return;
        }
        List<GPUImageFilterNewBlend> filters = present();
        int size = filters.size();
        int previousTexture = textureId;
        for (int i = 0; i < size; i++) {
            GPUImageFilterNewBlend filter = filters.get(i);
            boolean isLast = i == size - 1;
            // A filter set by setFilterFirst that has not yet drawn into its own texture gives
            // OpenGlUtils.NO_TEXTURE here, and onDraw then binds no texture.
            int input = filter.getFilterFirst() != null ? filter.getFilterFirst().getTextureId() : previousTexture;
            // Only the first step uses the caller's geometry; every later step reads a texture
            // this group filled, so it uses the group's own buffers.
            FloatBuffer cube = i == 0 ? cubeBuffer : mGLCubeBuffer;
            FloatBuffer texture = i == 0 ? textureBuffer
                    : (isLast && size % 2 == 0 ? mGLTextureFlipBuffer : mGLTextureBuffer);
            if (isLast) {
                filter.onDraw(input, cube, texture);
            } else {
                filter.onDrawToTexture(input, cube, texture);
                // Only drawn-into-texture steps update the chain; the last draws into whatever
                // frame buffer is currently bound.
                previousTexture = filter.getTextureId();
            }
        }
    }

    /**
     * Recycles the layer bitmaps held by the filters of the group.
     */
    public void recycleBitmap() {
        // Only two-input filters are asked, as only they have recycleBitmap.
        for (GPUImageFilterNewBlend filter : present()) {
            if (filter instanceof GPUImageTwoInputFilter) {
                ((GPUImageTwoInputFilter) filter).recycleBitmap();
            }
        }
    }
}
