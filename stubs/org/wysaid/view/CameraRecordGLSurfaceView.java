// Stand-in for gpuimage-plus (org.wysaid.view.CameraRecordGLSurfaceView): no camera frames and no
// encoder; it keeps the recording state and reports the recording's file path back.
package org.wysaid.view;

import android.content.Context;
import android.util.AttributeSet;

public class CameraRecordGLSurfaceView extends CameraGLSurfaceView {

    public interface OnRecordStartListener {
        void startRecordOK(boolean success);
    }

    public interface EndRecordingCallback {
        void endRecordingOK(String recordFilename);
    }

    private String mRecordFilename;

    public CameraRecordGLSurfaceView(Context context) {
        super(context);
    }

    public CameraRecordGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized boolean isRecording() {
        return mRecordFilename != null;
    }

    public void startRecording(String recordFilename, OnRecordStartListener listener) {
        boolean ok;
        synchronized (this) {
            ok = mRecordFilename == null && recordFilename != null;
            if (ok) {
                mRecordFilename = recordFilename;
            }
        }
        if (listener != null) {
            listener.startRecordOK(ok);
        }
    }

    public void endRecording() {
        endRecording(null);
    }

    /**
     * Nothing is written here: endRecordingOK just gets the path startRecording stored, or null,
     * whereas gpuimage-plus first finishes writing the video there.
     */
    public void endRecording(EndRecordingCallback callback) {
        String filename;
        synchronized (this) {
            filename = mRecordFilename;
            mRecordFilename = null;
        }
        if (callback != null) {
            callback.endRecordingOK(filename);
        }
    }
}
