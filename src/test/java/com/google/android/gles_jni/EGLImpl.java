// The host's EGL (javax.microedition.khronos.egl), in place of Android's: Robolectric never takes javax.* into its
// sandbox, so EGLContext.getEGL() loaded android-all's EGLImpl and GLImpl outside it, with their native code, which
// this host has not (an UnsatisfiedLinkError that ended the program's thread and, through its crash handler, the
// JVM). This one is on the test class path before android-all: one display with one RGBA8888 config, contexts and
// surfaces as plain objects, made current per thread. The host has no GPU: GL10 (EGLContextImpl) and Robolectric's
// GLES20 draw nothing, so what a program reads back from a surface is transparent black.
package com.google.android.gles_jni;

import java.util.concurrent.atomic.AtomicLong;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {

    private static final EGLDisplay DISPLAY = new EGLDisplayImpl(1);
    private static final EGLConfig CONFIG = new EGLConfigImpl(1);
    private static final AtomicLong IDS = new AtomicLong(1);
    private static final ThreadLocal<Object[]> CURRENT = ThreadLocal.withInitial(
            () -> new Object[]{EGL_NO_DISPLAY, EGL_NO_SURFACE, EGL_NO_SURFACE, EGL_NO_CONTEXT});

    public synchronized EGLDisplay eglGetDisplay(Object nativeDisplay) {
        return DISPLAY;
    }

    public boolean eglInitialize(EGLDisplay display, int[] version) {
        if (version != null && version.length >= 2) {
            version[0] = 1;
            version[1] = 4;
        }
        return true;
    }

    public boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] count) {
        return eglGetConfigs(display, configs, size, count);
    }

    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) {
        if (configs != null && size > 0) {
            configs[0] = CONFIG;
        }
        if (count != null) {
            count[0] = 1;
        }
        return true;
    }

    /** RGBA 8888, no depth or stencil, renderable by OpenGL ES 2, pbuffer and window surfaces. */
    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        value[0] = attribute == EGL_RED_SIZE || attribute == EGL_GREEN_SIZE || attribute == EGL_BLUE_SIZE
                || attribute == EGL_ALPHA_SIZE ? 8 : attribute == EGL_RENDERABLE_TYPE ? 4
                : attribute == EGL_SURFACE_TYPE ? EGL_PBUFFER_BIT | EGL_WINDOW_BIT : 0;
        return true;
    }

    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attribs) {
        return new EGLContextImpl(IDS.incrementAndGet());
    }

    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribs) {
        return new EGLSurfaceImpl(IDS.incrementAndGet());
    }

    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attribs) {
        return new EGLSurfaceImpl(IDS.incrementAndGet());
    }

    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attribs) {
        return new EGLSurfaceImpl(IDS.incrementAndGet());
    }

    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        CURRENT.set(new Object[]{display, draw, read, context});
        return true;
    }

    public synchronized EGLContext eglGetCurrentContext() {
        return (EGLContext) CURRENT.get()[3];
    }

    public synchronized EGLDisplay eglGetCurrentDisplay() {
        return (EGLDisplay) CURRENT.get()[0];
    }

    public synchronized EGLSurface eglGetCurrentSurface(int readdraw) {
        return (EGLSurface) CURRENT.get()[readdraw == EGL_READ ? 2 : 1];
    }

    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
        value[0] = 0;
        return true;
    }

    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
        value[0] = 0;
        return true;
    }

    public String eglQueryString(EGLDisplay display, int name) {
        return name == EGL_VERSION ? "1.4" : name == EGL_VENDOR ? "host" : "";
    }

    public int eglGetError() {
        return EGL_SUCCESS;
    }

    public boolean eglReleaseThread() {
        CURRENT.remove();
        return true;
    }

    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
        return true;
    }

    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        return true;
    }

    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        return true;
    }

    public boolean eglTerminate(EGLDisplay display) {
        return true;
    }

    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object pixmap) {
        return true;
    }

    public boolean eglWaitGL() {
        return true;
    }

    public boolean eglWaitNative(int engine, Object bindTarget) {
        return true;
    }

    public static int getInitCount(EGLDisplay display) {
        return 1;
    }
}
