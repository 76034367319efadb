/*
 * For each pixel, picks whichever of the two inputs has the higher weighted luminance and blends
 * it with the first input by mixturePercent; alpha comes from the first input. The mix is held in
 * Java and sent again in onInitialized, after onInit has found the uniform.
 */
package com.meltavex.filter.gpuimage;

import android.opengl.GLES20;

/**
 * Lighter colour blend: per pixel the brighter of the two inputs (by luminance), mixed with the
 * first by mix.
 */
public class GPUImageLighterColorBlendFilter extends GPUImageTwoInputFilter {
    /**
     * The comparison is strict, so on equal luminance the first input is kept. For example, a grey
     * base of 0.4 and a grey overlay of 0.6 with mix 0.5 give 0.5.
     */
    public static final String BLEND_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform lowp float mixturePercent;\n"
            + "const highp vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n"
            + "void main()\n"
            + "{\n"
            + "    mediump vec4 base = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    mediump vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2);\n"
            + "    mediump vec3 lighter = dot(overlay.rgb, luminanceWeighting) > dot(base.rgb, luminanceWeighting) ? overlay.rgb : base.rgb;\n"
            + "    gl_FragColor = vec4(mix(base.rgb, lighter, mixturePercent), base.a);\n"
            + "}\n";

    private float mMix = 1.0f;
    private int mMixLocation;

    public GPUImageLighterColorBlendFilter() {
        super(BLEND_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        mMixLocation = GLES20.glGetUniformLocation(getProgram(), "mixturePercent");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Sends a mix that was set before init, now that the location exists.
        setMix(mMix);
    }

    public void setMix(final float mix) {
        mMix = mix;
        setFloat(mMixLocation, mMix);
    }

}
