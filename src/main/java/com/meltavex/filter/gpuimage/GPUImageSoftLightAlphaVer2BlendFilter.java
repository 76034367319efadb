package com.meltavex.filter.gpuimage;

import android.opengl.GLES20;

/**
 * Soft light blend whose second input is the output of another filter of the group (setFilters),
 * mixed with the first by mix.
 */
public class GPUImageSoftLightAlphaVer2BlendFilter extends GPUImageTwoInputFilter {
    public static final String BLEND_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform lowp float mixturePercent;\n"
            + "void main()\n"
            + "{\n"
            + "    mediump vec4 base = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    mediump vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2);\n"
            + "    lowp float alphaDivisor = base.a + step(base.a, 0.0);\n"
            + "    lowp vec4 soft = base * (overlay.a * (base / alphaDivisor) + (2.0 * overlay * (1.0 - (base / alphaDivisor)))) + overlay * (1.0 - base.a) + base * (1.0 - overlay.a);\n"
            + "    gl_FragColor = vec4(mix(base.rgb, soft.rgb, mixturePercent), base.a);\n"
            + "}\n";

    private float mMix = 1.0f;
    private int mMixLocation;

    public GPUImageSoftLightAlphaVer2BlendFilter(float mix) {
        super(BLEND_FRAGMENT_SHADER);
        mMix = mix;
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

    /** The output of filter becomes the second input; it must run earlier in the same group. */
    public void setFilters(GPUImageFilterNewBlend filter) {
        setFilterSecond(filter);
    }

}
