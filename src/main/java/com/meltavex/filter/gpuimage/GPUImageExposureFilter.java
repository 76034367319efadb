/*
 * Brightens or darkens an image on the GPU by multiplying its RGB by a power of two, leaving alpha
 * as it is. The exposure comes from the constructor; its uniform location is found after the
 * program is built, and the value is queued once in onInitialized.
 */
package com.meltavex.filter.gpuimage;

import android.opengl.GLES20;

/**
 * Multiplies the colour by 2 to the power of exposure (in stops, 0 keeps the image).
 */
public class GPUImageExposureFilter extends GPUImageFilterNewBlend {
    public static final String EXPOSURE_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform highp float exposure;\n"
            + "void main()\n"
            + "{\n"
            + "    highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    gl_FragColor = vec4(textureColor.rgb * pow(2.0, exposure), textureColor.w);\n"
            + "}\n";

    private float mExposure;
    private int mExposureLocation;

    public GPUImageExposureFilter(float exposure) {
        super(EXPOSURE_FRAGMENT_SHADER);
        mExposure = exposure;
    }

    @Override
    public void onInit() {
        super.onInit();
        mExposureLocation = GLES20.glGetUniformLocation(getProgram(), "exposure");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // The value is queued rather than sent, so it reaches the shader at the first draw.
        setFloat(mExposureLocation, mExposure);
    }

}
