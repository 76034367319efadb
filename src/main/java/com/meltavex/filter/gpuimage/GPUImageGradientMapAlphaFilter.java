/*
 * Recolours each pixel from a gradient image. The first input's luminance picks a horizontal
 * position in the second input, and mixturePercent blends that colour with the original, keeping
 * the original alpha. The mix is stored on the Java side and sent again in onInitialized, which
 * uses the uniform location that onInit finds.
 */
package com.meltavex.filter.gpuimage;

import android.opengl.GLES20;

/**
 * Gradient map: each pixel takes the colour of the second input (a horizontal gradient) at its
 * luminance, mixed with the first by mix.
 */
public class GPUImageGradientMapAlphaFilter extends GPUImageTwoInputFilter {
    /**
     * Luminance 0 samples the gradient's left edge and 1 its right edge, both at half its height.
     * For example, a mid grey of 0.5 takes the gradient's centre colour.
     */
    public static final String GRADIENT_MAP_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform lowp float mixturePercent;\n"
            + "const highp vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp float luminance = dot(textureColor.rgb, luminanceWeighting);\n"
            + "    lowp vec3 mapped = texture2D(inputImageTexture2, vec2(luminance, 0.5)).rgb;\n"
            + "    gl_FragColor = vec4(mix(textureColor.rgb, mapped, mixturePercent), textureColor.a);\n"
            + "}\n";

    /**
     * At 1.0 the mapped colour shows fully; at 0.0 the original shows.
     */
    private float mMix = 1.0f;
    private int mMixLocation;

    public GPUImageGradientMapAlphaFilter() {
        super(GRADIENT_MAP_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        mMixLocation = GLES20.glGetUniformLocation(getProgram(), "mixturePercent");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Sends again a mix set before the program existed, now that mMixLocation is known.
        setMix(mMix);
    }

    public void setMix(final float mix) {
        mMix = mix;
        setFloat(mMixLocation, mMix);
    }

}
