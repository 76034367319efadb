/*
 * Extends the recorder base view with two preview surfaces and a flag choosing between them. When
 * the mode changes it swaps the active svCamera and tears down and reinitializes the camera. While
 * ENABLE_GPU_IMAGE is set, the base class's preview callback setup, buffer handling, surface
 * holder setup and GPU image init are bypassed; otherwise each hook delegates to the base.
 * onCreateView_initSurfaceView records both surfaces and forces the initial mode, and genBundle
 * adds whether any recorded piece used a filter.
 */
package com.obvadex.renren.android.shortvideo.ui;

import android.hardware.Camera;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.renren.android.shortvideo.model.RecordPiece;
import com.obvadex.renren.android.shortvideo.model.RecorderViewModel;
import com.obvadex.renren.android.shortvideo.util.LogUtils;

/**
 * 能够开启美颜剂的录制页面
 */
public abstract class RecorderGPUImageView extends RecorderBaseView {
    /**
     * 用于开启美颜功能的标记
     */
    protected boolean ENABLE_GPU_IMAGE = false;
    /**
     * 相机预览界面
     */
    protected SurfaceView svCameraOrigin = null;
    /**
     * 经过美颜之后的相机预览界面
     */
    protected SurfaceView svCameraNoFilter = null;


    @Override
    public Fragment addModel(RecorderViewModel model) {
        super.addModel(model);
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Object invoke(int methodId, Object sender, Object parameter) {
        return super.invoke(methodId, sender, parameter);
    }

    /**
     * Unforced, a call matching the current flag returns it and a call while the flag is off
     * returns false, so only switching from on to off proceeds. A forced call always rebuilds.
     * Recording stops and the camera is released before initSurfaceView binds the chosen surface.
     */
    protected boolean setEnableGPUImage(boolean flag, boolean force) {
        LogUtils.d(TAG, "flag == ENABLE_GPU_IMAGE && !force==" + (flag == ENABLE_GPU_IMAGE && !force) + "  !ENABLE_GPU_IMAGE && !ENABLE_FILTER && !force==" + (!ENABLE_GPU_IMAGE && !force));
        if (flag == ENABLE_GPU_IMAGE && !force) {
            return flag;
        }
        if (!ENABLE_GPU_IMAGE && !force) {
            return false;
        }
        stopRecording();
        releaseCamera();
        // 移除初始化相机用的SurfaceHolder回调
        if (initCameraWhenCallback != null) {
            surfaceHolder.removeCallback(initCameraWhenCallback);
            initCameraWhenCallback = null;
        }
        // Turning off picks the no-filter surface when one exists; otherwise the original surface
        // is shown.
        if (!flag&& svCameraNoFilter != null) {
            svCameraNoFilter.setVisibility(View.VISIBLE);
            if (svCameraOrigin != null)
                svCameraOrigin.setVisibility(View.GONE);
            svCamera = svCameraNoFilter;
            ENABLE_GPU_IMAGE = true;
        } else {
            this.svCameraOrigin.setVisibility(View.VISIBLE);
            if (svCameraNoFilter != null)
                svCameraNoFilter.setVisibility(View.GONE);
            svCamera = svCameraOrigin;
            ENABLE_GPU_IMAGE = false;
        }
        initSurfaceView(svCamera);
        // The field takes the requested flag only after initSurfaceView, so hooks run during that
        // call see the value set in the branch above.
        ENABLE_GPU_IMAGE = flag;
        return ENABLE_GPU_IMAGE;
    }

    @Override
    protected void onCreateView_initSurfaceView(View rootView) {
        // The base has already set svCamera. It is kept as the original surface, and the no-filter
        // one is found by the id the model returns for its name.
        this.svCameraOrigin = this.svCamera;
        SurfaceView sv = (SurfaceView) rootView.findViewById(model.getInt("svCameraNoFilter"));
        this.svCameraNoFilter=sv;
        this.svCamera = this.svCameraOrigin;
        // Forced so the surfaces are set up even though the flag is unchanged.
        setEnableGPUImage(ENABLE_GPU_IMAGE, true);
    }

    @Override
    protected Bundle genBundle() {
        Bundle bundle = super.genBundle();
        LogUtils.d(TAG, "filterType  RecordPiece==" + pieces.size());
        // Becomes true at the first piece whose FilterID is above 0; with no pieces it stays
        // false.
        boolean usedFilter = false;
        for (RecordPiece piece : pieces) {
            LogUtils.d(TAG, "filterType  piece.FilterID==" + piece.FilterID);
            if (piece.FilterID > 0) {
                usedFilter = true;
                break;
            }
        }
        bundle.putBoolean("filter_used", usedFilter);
        return bundle;
    }

    @Override
    protected void onStartRecording_setPreviewCallback() {
        if (!ENABLE_GPU_IMAGE) {
            super.onStartRecording_setPreviewCallback();
        }
    }

    @Override
    protected void onStopRecording_resetPreviewCallback() {
        if (!ENABLE_GPU_IMAGE) {
            super.onStopRecording_resetPreviewCallback();
        }
    }

    @Override
    protected void onPreviewFrame_MaintainPreviewBuffer(byte[] data, Camera camera) {
        if (!ENABLE_GPU_IMAGE) {
            super.onPreviewFrame_MaintainPreviewBuffer(data, camera);
        }else {
            // Queues a new buffer the size of this frame and re-registers this view, in place of
            // the base buffer handling.
            camera.addCallbackBuffer(new byte[data.length]);
            camera.setPreviewCallbackWithBuffer(this);
        }
    }

    @Override
    protected void onInitCamera_setSurfaceHolder() throws Exception {
        if (!ENABLE_GPU_IMAGE) {
            // When disabled, the no-filter surface becomes svCamera before the base attaches its
            // holder; when enabled, no holder is attached here.
            this.svCamera = this.svCameraNoFilter;
            super.onInitCamera_setSurfaceHolder();
        } else {
            this.svCamera = this.svCameraOrigin;
        }
    }

    @Override
    protected void onInitGPUImage() {
        if (!ENABLE_GPU_IMAGE) {
            super.onInitGPUImage();
        } else {
            // Skips the base GPU init and only clears hasChangedCamera.
            hasChangedCamera = false;
        }
    }
}
