package com.meltavex.filter.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * A GLSurfaceView that shows an image through a filter of the new pipeline.
 */
public class GPUImageView extends GLSurfaceView {
    private final GPUImageNew mGPUImage;

    public GPUImageView(Context context) {
        this(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGPUImage = new GPUImageNew(context);
        mGPUImage.setGLSurfaceView(this);
    }

    public void setFilter(GPUImageFilterNew filter) {
        mGPUImage.setFilter(filter);
        requestRender();
    }

    public void setImage(Bitmap bitmap) {
        mGPUImage.setImage(bitmap);
    }

    /** Turns the shown image by the degrees (0, 90, 180, 270). */
    public void setRotate(int rotate) {
        mGPUImage.setRotate(rotate);
        requestRender();
    }

    /** Takes the image off the view; it shows the clear colour until the next setImage. */
    public void clearRender() {
        mGPUImage.deleteImage();
        requestRender();
    }

}
