/*
 * Adjusts contrast on the GPU by scaling each colour channel's distance from 0.5, leaving alpha as
 * it is. The factor is stored at construction; once the program exists its uniform location is
 * looked up and the value is queued again, so later setContrast calls reach the shader on the next
 * draw.
 */
package com.meltavex.filter.gpuimage;

import android.opengl.GLES20;

/**
 * Scales each channel away from (above 1) or toward (below 1) mid grey; 1 keeps the image.
 */
public class GPUImageContrastFilter extends GPUImageFilterNewBlend {
    public static final String CONTRAST_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float contrast;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    gl_FragColor = vec4(((textureColor.rgb - vec3(0.5)) * contrast + vec3(0.5)), textureColor.w);\n"
            + "}\n";

    private float mContrast = 1.0f;
    private int mContrastLocation;

    public GPUImageContrastFilter() {
        this(1.0f);
    }

    public GPUImageContrastFilter(float contrast) {
        super(CONTRAST_FRAGMENT_SHADER);
        mContrast = contrast;
    }

    @Override
    public void onInit() {
        super.onInit();
        mContrastLocation = GLES20.glGetUniformLocation(getProgram(), "contrast");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // The constructor's factor could not be sent before the location existed, so it is queued
        // here.
        setContrast(mContrast);
    }

    public void setContrast(final float contrast) {
        mContrast = contrast;
        setFloat(mContrastLocation, mContrast);
    }

}
