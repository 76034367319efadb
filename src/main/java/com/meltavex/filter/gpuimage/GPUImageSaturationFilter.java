/*
 * Interpolates each pixel between its luminance grey and its colour by one saturation value. The
 * value is stored, sent after the shader program is initialised, and can be changed later with
 * setSaturation.
 */
package com.meltavex.filter.gpuimage;

import android.opengl.GLES20;

/**
 * Mixes the grey luminance with the colour: 0 gives grey, 1 keeps the image, above 1 saturates.
 */
public class GPUImageSaturationFilter extends GPUImageFilterNewBlend {
    /**
     * mix(grey, colour, s) equals grey + (colour - grey) * s. With luminance 0.5, a red of 0.7
     * becomes 0.6 at s 0.5 and 0.9 at s 2, while alpha passes through.
     */
    public static final String SATURATION_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float saturation;\n"
            + "const highp vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp float luminance = dot(textureColor.rgb, luminanceWeighting);\n"
            + "    lowp vec3 greyScaleColor = vec3(luminance);\n"
            + "    gl_FragColor = vec4(mix(greyScaleColor, textureColor.rgb, saturation), textureColor.w);\n"
            + "}\n";

    private float mSaturation = 1.0f;
    private int mSaturationLocation;

    public GPUImageSaturationFilter() {
        this(1.0f);
    }

    public GPUImageSaturationFilter(float saturation) {
        super(SATURATION_FRAGMENT_SHADER);
        mSaturation = saturation;
    }

    @Override
    public void onInit() {
        super.onInit();
        mSaturationLocation = GLES20.glGetUniformLocation(getProgram(), "saturation");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setSaturation(mSaturation);
    }

    public void setSaturation(final float saturation) {
        mSaturation = saturation;
        setFloat(mSaturationLocation, mSaturation);
    }

}
