/*
 * Applies the parent's tone curves and mixes them with the input by a uniform percentage, leaving
 * alpha unchanged. The mix defaults to 1, which gives the full curves. It is kept in a field so
 * onInitialized can push it after onInit finds the location, and setMix later updates both.
 */
package com.meltavex.filter.gpuimage;

import android.opengl.GLES20;

/**
 * Tone curves mixed with the input: mix 0 keeps the image, 1 gives the full curves.
 */
public class GPUImageToneCurveAlphaVer2Filter extends GPUImageToneCurveVer2Filter {
    /**
     * A mixturePercent of 0.25 moves each channel a quarter of the way from the input value toward
     * its curve value.
     */
    public static final String TONE_CURVE_ALPHA_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D toneCurveTexture;\n"
            + "uniform lowp float mixturePercent;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp float redCurveValue = texture2D(toneCurveTexture, vec2(textureColor.r, 0.0)).r;\n"
            + "    lowp float greenCurveValue = texture2D(toneCurveTexture, vec2(textureColor.g, 0.0)).g;\n"
            + "    lowp float blueCurveValue = texture2D(toneCurveTexture, vec2(textureColor.b, 0.0)).b;\n"
            + "    gl_FragColor = vec4(mix(textureColor.rgb, vec3(redCurveValue, greenCurveValue, blueCurveValue), mixturePercent), textureColor.a);\n"
            + "}\n";

    private float mMix = 1.0f;
    private int mMixLocation;

    public GPUImageToneCurveAlphaVer2Filter() {
        super(TONE_CURVE_ALPHA_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        mMixLocation = GLES20.glGetUniformLocation(getProgram(), "mixturePercent");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setMix(mMix);
    }

    public void setMix(final float mix) {
        mMix = mix;
        setFloat(mMixLocation, mMix);
    }

}
