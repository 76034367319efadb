/*
 * Blends two textures per pixel with an overlay formula that takes both alphas into account. It
 * then mixes that result back with the base by mixturePercent and keeps the base alpha. The mix
 * value is kept in mMix and reaches the shader through the uniform location looked up in onInit.
 * onInitialized pushes it once the program exists, and setMix updates it after that.
 */
package com.meltavex.filter.gpuimage;

import android.opengl.GLES20;

/**
 * Overlay blend of the second input over the first, mixed with the first by mix.
 */
public class GPUImageOverlayBlendFilter extends GPUImageTwoInputFilter {
    /**
     * Each channel picks its branch by comparing twice the base value with the base alpha. For
     * example, base.r 0.2, base.a 1, overlay.r 0.5 and overlay.a 1 take the first branch and give
     * ra = 2 * 0.5 * 0.2 + 0 + 0 = 0.2.
     */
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
            + "    mediump float ra;\n"
            + "    if (2.0 * base.r < base.a) {\n"
            + "        ra = 2.0 * overlay.r * base.r + overlay.r * (1.0 - base.a) + base.r * (1.0 - overlay.a);\n"
            + "    } else {\n"
            + "        ra = overlay.a * base.a - 2.0 * (base.a - base.r) * (overlay.a - overlay.r) + overlay.r * (1.0 - base.a) + base.r * (1.0 - overlay.a);\n"
            + "    }\n"
            + "    mediump float ga;\n"
            + "    if (2.0 * base.g < base.a) {\n"
            + "        ga = 2.0 * overlay.g * base.g + overlay.g * (1.0 - base.a) + base.g * (1.0 - overlay.a);\n"
            + "    } else {\n"
            + "        ga = overlay.a * base.a - 2.0 * (base.a - base.g) * (overlay.a - overlay.g) + overlay.g * (1.0 - base.a) + base.g * (1.0 - overlay.a);\n"
            + "    }\n"
            + "    mediump float ba;\n"
            + "    if (2.0 * base.b < base.a) {\n"
            + "        ba = 2.0 * overlay.b * base.b + overlay.b * (1.0 - base.a) + base.b * (1.0 - overlay.a);\n"
            + "    } else {\n"
            + "        ba = overlay.a * base.a - 2.0 * (base.a - base.b) * (overlay.a - overlay.b) + overlay.b * (1.0 - base.a) + base.b * (1.0 - overlay.a);\n"
            + "    }\n"
            + "    gl_FragColor = vec4(mix(base.rgb, vec3(ra, ga, ba), mixturePercent), base.a);\n"
            + "}\n";

    /**
     * 1 shows the full blend and 0 shows the base unchanged; values in between interpolate
     * linearly through mix.
     */
    private float mMix = 1.0f;
    private int mMixLocation;

    public GPUImageOverlayBlendFilter() {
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
        // Re-sends the stored value now that mMixLocation has been looked up, so a mix given
        // before initialisation still reaches the shader.
        setMix(mMix);
    }

    public void setMix(final float mix) {
        mMix = mix;
        setFloat(mMixLocation, mMix);
    }

}
