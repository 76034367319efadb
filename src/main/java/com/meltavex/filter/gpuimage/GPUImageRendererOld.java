/*
 * Draws one bitmap texture through a filter that takes an array of texture ids; slot 0 carries the
 * image and the filter supplies the rest. The id array is fetched lazily on the first draw after
 * construction, a filter change or a new bitmap, and kept until one of those happens again. GL
 * work from other threads is queued on mRunOnDraw and run at the start of onDrawFrame. Texture
 * coordinates come from GPUImageRendererNew.textureCoordinates.
 */
package com.meltavex.filter.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws an image through a filter of the older pipeline: the filter names its input textures
 * (getTextureIds, asked once per image) and draws them.
 */
public class GPUImageRendererOld implements GLSurfaceView.Renderer {
    public static final int NO_IMAGE = -1;
    /**
     * 8 floats, so the buffer built from it takes 8 * 4 = 32 bytes.
     */
    public static final float CUBE[] = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    private final Context mContext;
    private GPUImageFilterOld mFilter;
    private int mGLTextureId = NO_IMAGE;
    /**
     * Texture ids handed to the filter; null means the filter is asked again on the next draw.
     */
    private int[] mTextureIds;
    private final FloatBuffer mGLCubeBuffer;
    private final FloatBuffer mGLTextureBuffer;
    private int mOutputWidth;
    private int mOutputHeight;
    private final LinkedList<Runnable> mRunOnDraw = new LinkedList<Runnable>();

    public GPUImageRendererOld(final Context context, final GPUImageFilterOld filter) {
        mContext = context;
        mFilter = filter;
        mGLCubeBuffer = ByteBuffer.allocateDirect(CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mGLCubeBuffer.put(CUBE).position(0);
        mGLTextureBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
        setRotation(0, false, false);
    }

    /**
     * Refills the buffer in place from the shared coordinate table; the change shows on the next
     * draw.
     */
    public void setRotation(int rotation, boolean flipHorizontal, boolean flipVertical) {
        mGLTextureBuffer.clear();
        mGLTextureBuffer.put(GPUImageRendererNew.textureCoordinates(rotation, flipHorizontal, flipVertical)).position(0);
    }

    @Override
    public void onSurfaceCreated(final GL10 unused, final EGLConfig config) {
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        mFilter.init();
    }

    @Override
    public void onSurfaceChanged(final GL10 gl, final int width, final int height) {
        mOutputWidth = width;
        mOutputHeight = height;
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(mFilter.getProgram());
        mFilter.onOutputSizeChanged(width, height);
    }

    @Override
    public void onDrawFrame(final GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Queued tasks run first, so a new bitmap or filter is in place before the id array is
        // fetched.
        synchronized (mRunOnDraw) {
            while (!mRunOnDraw.isEmpty()) {
                mRunOnDraw.poll().run();
            }
        }
        if (mTextureIds == null) {
            mTextureIds = mFilter.getTextureIds(mGLTextureId, mContext);
        }
        // Slot 0 is overwritten with the current image every frame, so a replaced or deleted image
        // shows even while the array stays cached.
        mTextureIds[0] = mGLTextureId;
        mFilter.onDraw(mTextureIds, mGLCubeBuffer, mGLTextureBuffer);
    }

    public void setFilter(final GPUImageFilterOld filter) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                final GPUImageFilterOld oldFilter = mFilter;
                mFilter = filter;
                // Makes the next draw ask the new filter for its own texture ids.
                mTextureIds = null;
                if (oldFilter != null) {
                    oldFilter.destroy();
                }
                mFilter.init();
                GLES20.glUseProgram(mFilter.getProgram());
                mFilter.onOutputSizeChanged(mOutputWidth, mOutputHeight);
            }
        });
    }

    public void setImageBitmap(final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                mGLTextureId = OpenGlUtils.loadTexture(bitmap, mGLTextureId, false);
                // Cleared so the filter is asked again for ids that go with the new image.
                mTextureIds = null;
            }
        });
    }

    public void deleteImage() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // mTextureIds stays cached, and the next draw puts NO_IMAGE into slot 0.
                GLES20.glDeleteTextures(1, new int[]{mGLTextureId}, 0);
                mGLTextureId = NO_IMAGE;
            }
        });
    }

    protected void runOnDraw(final Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.add(runnable);
        }
    }
}
