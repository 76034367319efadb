/*
 * Runs on a GLSurfaceView's GL thread. Calls from other threads that need GL state are wrapped in
 * a Runnable and queued on mRunOnDraw, and onDrawFrame drains that queue before drawing. Camera
 * frames arrive through onPreviewFrame, which queues their conversion, upload, face detection and,
 * for taken frames, an extra draw and pixel read-back. setUpSurfaceTexture registers this renderer
 * as the camera's preview callback and starts the preview. The preview listener and the
 * recorded-frame counter are static, so every instance shares them.
 */
package com.meltavex.filter.gpuimage;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.meltavex.filter.gpuimage.interf.ISetFaceRect;
import com.meltavex.filter.gpuimage.util.FaceRgUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.LinkedList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws a still image or the camera preview through a filter of the new pipeline. Camera frames
 * are converted to RGBA, offered to the preview listener (which records them) and to face
 * detection, then drawn; a frame the listener takes is handed back as filtered RGBA pixels.
 */
public class GPUImageRendererNew implements GLSurfaceView.Renderer, PreviewCallback {
    public static final int NO_IMAGE = -1;
    /**
     * Full-screen quad in triangle-strip order: bottom-left, bottom-right, top-left, top-right.
     */
    static final float CUBE[] = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * Static, so one listener serves every renderer instance; onPreviewFrame and detectFace skip
     * it when it is null.
     */
    private static GPUImagePreviewCallback sPreviewCallback;
    /**
     * Counts frames whose filtered pixels were handed to the listener; only resetRecordVideoFrame
     * brings it back to 0.
     */
    private static int sRecordVideoFrame = 0;

    private GPUImageFilterNew mFilter;
    /**
     * Notified on each onSurfaceChanged after the new size has been applied, so a thread waiting
     * on it knows the viewport and filter size are ready.
     */
    public final Object mSurfaceChangedWaiter = new Object();
    private int mGLTextureId = NO_IMAGE;
    private SurfaceTexture mSurfaceTexture = null;
    private final FloatBuffer mGLCubeBuffer;
    private final FloatBuffer mGLTextureBuffer;
    /**
     * Holds one int per preview pixel for the RGBA conversion. It is reallocated when the preview
     * pixel count changes and set to null by resetFrameBuffer.
     */
    private IntBuffer mGLRgbBuffer;
    private int mOutputWidth;
    private int mOutputHeight;
    private int mImageWidth;
    private int mImageHeight;
    private boolean mPaused;
    private boolean mFaceDetectEnabled = true;
    private FaceRgUtil mFaceRgUtil;
    private ISetFaceRect mISetFaceRect;
    /**
     * Work queued from other threads runs on the GL thread at the start of the next onDrawFrame,
     * in arrival order. Access is guarded by synchronizing on the list itself.
     */
    private final LinkedList<Runnable> mRunOnDraw = new LinkedList<Runnable>();

    public GPUImageRendererNew(final GPUImageFilterNew filter) {
        mFilter = filter;
        mGLCubeBuffer = GPUImageFilterGroupNewBlend.floatBuffer(CUBE);
        // 32 bytes hold 8 floats, one (s, t) pair for each of the four CUBE vertices.
        mGLTextureBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();
        setRotation(0, false, false);
    }

    /** The listener that gets every camera frame (and its filtered RGBA pixels when it takes it). */
    public static void setOnPreviewFrameChangedListener(GPUImagePreviewCallback callback) {
        sPreviewCallback = callback;
    }

    /** Starts the count of recorded frames anew. */
    public static void resetRecordVideoFrame() {
        sRecordVideoFrame = 0;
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
        synchronized (mSurfaceChangedWaiter) {
            mSurfaceChangedWaiter.notifyAll();
        }
    }

    @Override
    public void onDrawFrame(final GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Queued tasks run even while paused, so uploads, filter swaps and deletions still take
        // effect; only the draw is skipped.
        runAll(mRunOnDraw);
        if (mPaused) {
            return;
        }
        mFilter.onDraw(mGLTextureId, mGLCubeBuffer, mGLTextureBuffer);
        // updateTexImage latches the newest camera frame into the SurfaceTexture. The image drawn
        // above comes from mGLTextureId, which onPreviewFrame fills.
        if (mSurfaceTexture != null) {
            mSurfaceTexture.updateTexImage();
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        final Size previewSize = camera.getParameters().getPreviewSize();
        // The listener sees the raw frame first, on the camera callback thread; returning true
        // marks the frame as taken.
        final boolean taken = sPreviewCallback != null && sPreviewCallback.onPreviewFrame(data);
        // Sized in pixels, so a 640x480 preview needs 307200 ints. A size change that keeps the
        // same pixel count reuses the old buffer.
        if (mGLRgbBuffer == null || mGLRgbBuffer.capacity() != previewSize.width * previewSize.height) {
            mGLRgbBuffer = IntBuffer.allocate(previewSize.width * previewSize.height);
        }
        // Captured locally so the queued task keeps this buffer even if resetFrameBuffer nulls the
        // field before the task runs.
        final IntBuffer rgb = mGLRgbBuffer;
        // A frame that is not taken is dropped while earlier work is still queued, so untaken
        // frames cannot pile up. A taken frame is always queued.
        if (taken || mRunOnDraw.isEmpty()) {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    GPUImageNativeLibrary.YUVtoRBGA(data, previewSize.width, previewSize.height, rgb.array());
                    mGLTextureId = OpenGlUtils.loadTexture(rgb, previewSize.width, previewSize.height, mGLTextureId);
                    // Hands the byte array back to the camera only after the conversion has read
                    // it.
                    camera.addCallbackBuffer(data);
                    detectFace(rgb.array(), previewSize.width, previewSize.height);
                    // Width and height are refreshed together, and only when the width differs
                    // from the stored one.
                    if (mImageWidth != previewSize.width) {
                        mImageWidth = previewSize.width;
                        mImageHeight = previewSize.height;
                    }
                    if (taken) {
                        // Draws the new texture straight away into the current framebuffer, so
                        // glReadPixels below reads this frame's filtered result.
                        mFilter.onDraw(mGLTextureId, mGLCubeBuffer, mGLTextureBuffer);
                        // A new buffer for each taken frame, sized to the surface rather than the
                        // preview; 1080x1920 gives 2073600 ints of packed RGBA bytes.
                        IntBuffer rgba = IntBuffer.allocate(mOutputWidth * mOutputHeight);
                        GLES20.glReadPixels(0, 0, mOutputWidth, mOutputHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, rgba);
                        sRecordVideoFrame++;
                        sPreviewCallback.onFrameRGBAData(rgba.array(), mOutputWidth, mOutputHeight);
                    }
                }
            });
        }
    }

    /**
     * Runs on the GL thread with the RGBA pixels just converted, and does nothing when detection
     * is disabled or no FaceRgUtil has been set.
     */
    private void detectFace(int[] pixels, int width, int height) {
        if (!mFaceDetectEnabled || mFaceRgUtil == null) {
            return;
        }
        mFaceRgUtil.detect(pixels, width, height);
        boolean found = mFaceRgUtil.getFaceDetectedNum() > 0;
        // The face rectangle is passed on only when at least one face was found, but the listener
        // below hears the result of every detection that runs.
        if (found && mISetFaceRect != null) {
            mISetFaceRect.setFaceRect(mFaceRgUtil.getResultFaceRect());
        }
        if (sPreviewCallback != null) {
            sPreviewCallback.detectFace(found);
        }
    }

    /**
     * Queued because generating the texture needs the GL context. A failure to attach or start the
     * camera is printed and otherwise ignored, and mSurfaceTexture stays set.
     */
    public void setUpSurfaceTexture(final Camera camera) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                int[] textures = new int[1];
                GLES20.glGenTextures(1, textures, 0);
                mSurfaceTexture = new SurfaceTexture(textures[0]);
                try {
                    camera.setPreviewTexture(mSurfaceTexture);
                    camera.setPreviewCallback(GPUImageRendererNew.this);
                    camera.startPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The swap runs on the GL thread. The old filter is destroyed before the new one is
     * initialised, and the new one is given the current output size because it never saw
     * onSurfaceChanged.
     */
    public void setFilter(final GPUImageFilterNew filter) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                final GPUImageFilterNew oldFilter = mFilter;
                mFilter = filter;
                if (oldFilter != null) {
                    oldFilter.destroy();
                }
                mFilter.init();
                GLES20.glUseProgram(mFilter.getProgram());
                mFilter.onOutputSizeChanged(mOutputWidth, mOutputHeight);
            }
        });
    }

    /**
     * After the texture is deleted, mGLTextureId goes back to NO_IMAGE.
     */
    public void deleteImage() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glDeleteTextures(1, new int[]{mGLTextureId}, 0);
                mGLTextureId = NO_IMAGE;
            }
        });
    }

    /**
     * A null bitmap is ignored. Otherwise the upload reuses mGLTextureId and records the bitmap
     * size, both on the GL thread.
     */
    public void setImageBitmap(final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                mGLTextureId = OpenGlUtils.loadTexture(bitmap, mGLTextureId, false);
                mImageWidth = bitmap.getWidth();
                mImageHeight = bitmap.getHeight();
            }
        });
    }

    /**
     * Sets the texture coordinates for a rotation of 0, 90, 180 or 270 degrees and flips.
     */
    public void setRotation(final int rotation, final boolean flipHorizontal, final boolean flipVertical) {
        float[] coords = textureCoordinates(rotation, flipHorizontal, flipVertical);
        mGLTextureBuffer.clear();
        mGLTextureBuffer.put(coords).position(0);
    }

    /**
     * The rotation is first brought into 0..359, so -90 becomes ((-90 % 360) + 360) % 360 = 270.
     * Any angle other than 90, 180 or 270 uses the default set. A flip mirrors each coordinate, so
     * a horizontal flip turns the default first pair (0, 1) into (1, 1).
     */
    static float[] textureCoordinates(int rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] coords;
        switch (((rotation % 360) + 360) % 360) {
            case 90:
                coords = new float[]{1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f};
                break;
            case 180:
                coords = new float[]{1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f};
                break;
            case 270:
                coords = new float[]{0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f};
                break;
            default:
                coords = new float[]{0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};
                break;
        }
        for (int i = 0; i < coords.length; i += 2) {
            if (flipHorizontal) {
                coords[i] = 1.0f - coords[i];
            }
            if (flipVertical) {
                coords[i + 1] = 1.0f - coords[i + 1];
            }
        }
        return coords;
    }

    /**
     * Nulling the buffer makes the next preview frame allocate a fresh one. Zeroing the size makes
     * that frame's width differ, so its size is recorded.
     */
    public void resetFrameBuffer() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                mGLRgbBuffer = null;
                mImageWidth = 0;
                mImageHeight = 0;
            }
        });
    }

    /**
     * Not queued; the next onDrawFrame reads the flag after running its queue.
     */
    public void setPaused(boolean paused) {
        mPaused = paused;
    }

    public void setFaceRgUtil(FaceRgUtil faceRgUtil) {
        mFaceRgUtil = faceRgUtil;
    }

    public void setFaceDetectEnabled(boolean enabled) {
        mFaceDetectEnabled = enabled;
    }

    public void setISetFaceRect(ISetFaceRect setFaceRect) {
        mISetFaceRect = setFaceRect;
    }

    /**
     * Releases the SurfaceTexture on the GL thread, after which onDrawFrame stops calling
     * updateTexImage.
     */
    public void stopCamera() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                if (mSurfaceTexture != null) {
                    mSurfaceTexture.release();
                    mSurfaceTexture = null;
                }
            }
        });
    }

    /**
     * The lock is held while the tasks run, so runOnDraw callers on other threads wait until the
     * whole queue has drained.
     */
    private void runAll(LinkedList<Runnable> queue) {
        synchronized (queue) {
            while (!queue.isEmpty()) {
                queue.poll().run();
            }
        }
    }

    protected void runOnDraw(final Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.add(runnable);
        }
    }
}
