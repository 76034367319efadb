/*
 * Drives the new-pipeline renderer in three ways. On screen, it works through a GLSurfaceView,
 * drawing images on request and camera frames continuously. For single still images, it uses a
 * fresh offscreen EGL surface on each call. For video frames, it keeps one offscreen surface until
 * uninitBitmapFilterForVideo. The view and the offscreen paths can share mFilter, so after an
 * offscreen path destroys it, the view's renderer is handed the filter again. Offscreen work runs
 * on the calling thread: PixelBuffer makes its EGL context current there and calls the renderer's
 * callbacks directly.
 */
package com.meltavex.filter.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.meltavex.filter.gpuimage.interf.ISetFaceRect;
import com.meltavex.filter.gpuimage.util.FaceRgUtil;

import java.io.FileOutputStream;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * Applies a filter of the new pipeline to a still image, to video frames (offscreen, one surface
 * kept between frames) or to the camera preview shown in a GLSurfaceView.
 */
public class GPUImageNew {
    private final Context mContext;
    private final GPUImageRendererNew mRenderer;
    private GLSurfaceView mGlSurfaceView;
    /**
     * Used by the view's renderer and, while it is set up, also by the video renderer.
     */
    private GPUImageFilterNew mFilter;
    /**
     * Used only by getBlurBitmap; when it is null, a plain GPUImageFilterNew is used there
     * instead.
     */
    private GPUImageFilterNew mBlurFilter;
    /**
     * Last bitmap given to setImage; it is the source for the no-argument
     * getBitmapWithFilterApplied.
     */
    private Bitmap mCurrentBitmap;
    private int mRotate;
    private FaceRgUtil mFaceRgUtil;
    /**
     * Non-null only between initBitmapFilterForVideo and uninitBitmapFilterForVideo, together with
     * mVideoRenderer.
     */
    private PixelBuffer mVideoBuffer;
    private GPUImageRendererNew mVideoRenderer;

    public GPUImageNew(final Context context) {
        mContext = context;
        mFilter = new GPUImageFilterNew();
        mRenderer = new GPUImageRendererNew(mFilter);
    }

    public void setGLSurfaceView(final GLSurfaceView view) {
        mGlSurfaceView = view;
        // GLSurfaceView needs the client version set before setRenderer; 2 matches the GLES20
        // calls.
        mGlSurfaceView.setEGLContextClientVersion(2);
        mGlSurfaceView.setRenderer(mRenderer);
        // Draws only when requestRender is called; setUpCamera switches to continuous drawing.
        mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mGlSurfaceView.requestRender();
    }

    public void requestRender() {
        // Without a view this does nothing, so setFilter and setImage work before or without one.
        if (mGlSurfaceView != null) {
            mGlSurfaceView.requestRender();
        }
    }

    /**
     * Shows the camera preview through the filter, turned by degrees and flipped as asked.
     */
    public void setUpCamera(final Camera camera, final int degrees, final boolean flipHorizontal,
                            final boolean flipVertical) {
        if (mGlSurfaceView != null) {
            // Camera frames keep arriving, so the view redraws without waiting for requestRender.
            mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }
        mRenderer.setUpSurfaceTexture(camera);
        mRenderer.setRotation(degrees, flipHorizontal, flipVertical);
    }

    public void setStopCamera() {
        mRenderer.stopCamera();
        if (mGlSurfaceView != null) {
            mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        }
    }

    /** Stops drawing; with the view also paused, its GL thread is paused too. */
    public void pauseRenderer(boolean pauseView) {
        mRenderer.setPaused(true);
        if (pauseView && mGlSurfaceView != null) {
            mGlSurfaceView.onPause();
        }
    }

    public void resumeRenderer(boolean resumeView) {
        mRenderer.setPaused(false);
        if (resumeView && mGlSurfaceView != null) {
            mGlSurfaceView.onResume();
        }
    }

    /** Face detection on camera frames; made on first use. */
    public FaceRgUtil getfRgUtil() {
        // Created once and handed to the renderer at that point; a setFaceDetectEnabled call made
        // before the first call here only reaches the renderer.
        if (mFaceRgUtil == null) {
            mFaceRgUtil = new FaceRgUtil(mContext);
            mRenderer.setFaceRgUtil(mFaceRgUtil);
        }
        return mFaceRgUtil;
    }

    public void setFaceDetectEnabled(boolean enabled) {
        mRenderer.setFaceDetectEnabled(enabled);
        if (mFaceRgUtil != null) {
            mFaceRgUtil.setFaceDetectEnabled(enabled);
        }
    }

    public void setmISetFaceRect(ISetFaceRect setFaceRect) {
        mRenderer.setISetFaceRect(setFaceRect);
    }

    /** The next camera frame is taken at its own size, with no pixels kept from earlier ones. */
    public void resetVideoSize() {
        mRenderer.resetFrameBuffer();
        requestRender();
    }

    public void setFilter(final GPUImageFilterNew filter) {
        mFilter = filter;
        mRenderer.setFilter(mFilter);
        requestRender();
    }

    public void setBlurFilter(final GPUImageFilterNew filter) {
        mBlurFilter = filter;
    }

    public void setImage(final Bitmap bitmap) {
        mCurrentBitmap = bitmap;
        mRenderer.setImageBitmap(bitmap);
        requestRender();
    }

    public void deleteImage() {
        mRenderer.deleteImage();
        mCurrentBitmap = null;
        requestRender();
    }

    /** Rotation in degrees of the frames given to getBitmapWithFilterAppliedForVideo. */
    public void setRotate(int rotate) {
        mRotate = rotate;
    }

    public Bitmap getBitmapWithFilterApplied() {
        return getBitmapWithFilterApplied(mCurrentBitmap);
    }

    public Bitmap getBitmapWithFilterApplied(final Bitmap bitmap) {
        return render(mFilter, bitmap, 0);
    }

    /**
     * Renders the bitmap through the blur filter and writes it as JPEG to path.
     */
    public void getBlurBitmap(final Bitmap bitmap, final String path) {
        // Falls back to an unfiltered pass when no blur filter is set.
        Bitmap result = render(mBlurFilter != null ? mBlurFilter : new GPUImageFilterNew(), bitmap, 0);
        if (result == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // Written as JPEG at quality 90; errors are printed, not thrown, so the caller cannot
            // tell whether the file was written.
            result.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Recycled even when writing failed; the bitmap never leaves this method.
            result.recycle();
        }
    }

    private Bitmap render(GPUImageFilterNew filter, Bitmap bitmap, int rotate) {
        if (bitmap == null || filter == null) {
            return null;
        }
        // Uses a renderer of its own, so the view renderer's image and rotation stay untouched.
        GPUImageRendererNew renderer = new GPUImageRendererNew(filter);
        // Flipped vertically because glReadPixels returns rows bottom-up and getBitmap copies them
        // in that order.
        renderer.setRotation(rotate, false, true);
        // The surface is the size of the bitmap, so the output has the same dimensions; its
        // constructor makes its EGL context current on this thread.
        PixelBuffer buffer = new PixelBuffer(bitmap.getWidth(), bitmap.getHeight());
        // setRenderer builds the renderer's GL state in this context; the image is set afterwards
        // and drawn by getBitmap.
        buffer.setRenderer(renderer);
        renderer.setImageBitmap(bitmap);
        Bitmap result = buffer.getBitmap();
        // The filter and the image are released while this context is still current, before
        // buffer.destroy tears it down.
        filter.destroy();
        renderer.deleteImage();
        buffer.destroy();
        // A different filter, such as the blur filter, is not the view's, so nothing is handed
        // back then.
        if (filter == mFilter) {
            // the view's renderer made its program in its own context: let it make it anew
            mRenderer.setFilter(mFilter);
        }
        return result;
    }

    /**
     * Keeps one offscreen surface of the given size with the current filter for the frames of a
     * video.
     */
    public void initBitmapFilterForVideo(int width, int height, boolean flipVertical) {
        // Removes any earlier surface first, so only one video surface exists. The rotation from
        // setRotate is read at this point, so set it before calling this.
        uninitBitmapFilterForVideo();
        mVideoRenderer = new GPUImageRendererNew(mFilter);
        mVideoRenderer.setRotation(mRotate, false, flipVertical);
        // The size is fixed here; every later frame is drawn at this size, whatever its own size.
        mVideoBuffer = new PixelBuffer(width, height);
        mVideoBuffer.setRenderer(mVideoRenderer);
    }

    public Bitmap getBitmapWithFilterAppliedForVideo(final Bitmap bitmap) {
        if (mVideoBuffer == null) {
            // On the first frame, the surface is sized from that frame, with a vertical flip as in
            // render.
            initBitmapFilterForVideo(bitmap.getWidth(), bitmap.getHeight(), true);
        }
        mVideoRenderer.setImageBitmap(bitmap);
        // Each call draws the given frame and returns a new bitmap.
        return mVideoBuffer.getBitmap();
    }

    public void uninitBitmapFilterForVideo() {
        if (mVideoBuffer != null) {
            // mFilter was also used by the video renderer in this context, so it is destroyed
            // before that context goes.
            if (mFilter != null) {
                mFilter.destroy();
                // the view's renderer made its program in its own context: let it make it anew
                mRenderer.setFilter(mFilter);
            }
            mVideoRenderer.deleteImage();
            mVideoBuffer.destroy();
            // Nulled so that the next frame or init call starts a fresh surface.
            mVideoBuffer = null;
            mVideoRenderer = null;
        }
    }

    /**
     * An offscreen EGL pbuffer surface that a renderer draws into on the calling thread.
     */
    static class PixelBuffer {
        private final int mWidth;
        private final int mHeight;
        private final EGL10 mEGL;
        private final EGLDisplay mEGLDisplay;
        private final EGLContext mEGLContext;
        private final EGLSurface mEGLSurface;
        private final GL10 mGL;
        private GLSurfaceView.Renderer mRenderer;

        PixelBuffer(final int width, final int height) {
            mWidth = width;
            mHeight = height;
            int[] version = new int[2];
            int[] attribList = new int[]{EGL10.EGL_WIDTH, mWidth, EGL10.EGL_HEIGHT, mHeight, EGL10.EGL_NONE};
            mEGL = (EGL10) EGLContext.getEGL();
            mEGLDisplay = mEGL.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            mEGL.eglInitialize(mEGLDisplay, version);
            EGLConfig config = chooseConfig();
            int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
            // Requests an OpenGL ES 2 context, matching the GLES20 calls that the renderers make.
            int[] contextAttribs = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
            mEGLContext = mEGL.eglCreateContext(mEGLDisplay, config, EGL10.EGL_NO_CONTEXT, contextAttribs);
            mEGLSurface = mEGL.eglCreatePbufferSurface(mEGLDisplay, config, attribList);
            // The context and surface become current on the calling thread; every later draw and
            // read in this object relies on that.
            mEGL.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext);
            mGL = (GL10) mEGLContext.getGL();
        }

        private EGLConfig chooseConfig() {
            int[] attribList = new int[]{
                    EGL10.EGL_DEPTH_SIZE, 0, EGL10.EGL_STENCIL_SIZE, 0,
                    EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8,
                    EGL10.EGL_RENDERABLE_TYPE, 4, EGL10.EGL_NONE};
            int[] numConfig = new int[1];
            // The first call only counts the matching configs; the second fills an array of that
            // size. With no match, the array still has one slot, which stays null.
            mEGL.eglChooseConfig(mEGLDisplay, attribList, null, 0, numConfig);
            EGLConfig[] configs = new EGLConfig[Math.max(1, numConfig[0])];
            mEGL.eglChooseConfig(mEGLDisplay, attribList, configs, configs.length, numConfig);
            return configs[0];
        }

        void setRenderer(final GLSurfaceView.Renderer renderer) {
            mRenderer = renderer;
            // Runs the renderer's surface callbacks directly, as a GLSurfaceView would, with this
            // buffer's size.
            mRenderer.onSurfaceCreated(mGL, null);
            mRenderer.onSurfaceChanged(mGL, mWidth, mHeight);
        }

        /** Draws twice (the first draw uploads) and reads the pixels back into a bitmap. */
        Bitmap getBitmap() {
            if (mRenderer == null) {
                Log.e("PixelBuffer", "getBitmap: Renderer was not set.");
                return null;
            }
            mRenderer.onDrawFrame(mGL);
            mRenderer.onDrawFrame(mGL);
            IntBuffer ib = IntBuffer.allocate(mWidth * mHeight);
            GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);
            int[] rgba = ib.array();
            int[] argb = new int[rgba.length];
            for (int i = 0; i < rgba.length; i++) {
                int c = rgba[i];
                // On a little-endian device, each int holds the bytes R, G, B, A from low to high.
                // For example, R=0x11, G=0x22, B=0x33, A=0x44 reads as 0x44332211; keeping alpha
                // and green and swapping the lowest and third bytes gives 0x44112233, Android's
                // ARGB order.
                argb[i] = (c & 0xff00ff00) | ((c & 0x00ff0000) >> 16) | ((c & 0x000000ff) << 16);
            }
            Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(argb, 0, mWidth, 0, 0, mWidth, mHeight);
            return bitmap;
        }

        void destroy() {
            // Draws one last frame while the context is current, then releases the context from
            // the thread before destroying the surface, context and display.
            mRenderer.onDrawFrame(mGL);
            mEGL.eglMakeCurrent(mEGLDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            mEGL.eglDestroySurface(mEGLDisplay, mEGLSurface);
            mEGL.eglDestroyContext(mEGLDisplay, mEGLContext);
            mEGL.eglTerminate(mEGLDisplay);
        }
    }
}
