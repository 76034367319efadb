// Stand-in for the KSY live-streaming SDK's GL renderer (com.ksyun.media.streamer.util.gles.GLRender):
// the filters only take it as the owner of their GL context; there is no SDK render thread here.
package com.ksyun.media.streamer.util.gles;

import android.opengl.EGLContext;

public class GLRender {
    private EGLContext mEGLContext;

    public GLRender() {
    }

    /**
     * The GL context the SDK's render thread uses; null while none is running.
     */
    public EGLContext getEGLContext() {
        return mEGLContext;
    }

    /**
     * The same context in its javax.microedition.khronos.egl form; null while none is running.
     */
    public javax.microedition.khronos.egl.EGLContext getEGL10Context() {
        return null;
    }

    public void setEGLContext(EGLContext context) {
        mEGLContext = context;
    }
}
