// Stand-in base for the gpuimage-plus views (org.wysaid.view.*): a GLSurfaceView with no GL thread
// or renderer. The surface is taken as created once the view is attached to a window.
package org.wysaid.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

abstract class StandInGLSurfaceView extends GLSurfaceView {
    private boolean surfaceReady;

    StandInGLSurfaceView(Context context) {
        super(context);
    }

    StandInGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called once the (stand-in) surface exists. */
    protected abstract void onSurfaceReady();

    protected boolean isSurfaceReady() {
        return surfaceReady;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!surfaceReady) {
            surfaceReady = true;
            post(new Runnable() {
                @Override
                public void run() {
                    onSurfaceReady();
                }
            });
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void surfaceRedrawNeeded(SurfaceHolder holder) {
    }

    @Override
    public void surfaceRedrawNeededAsync(SurfaceHolder holder, Runnable finishDrawing) {
        finishDrawing.run();
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }
}
