/*
 * Pushes each channel away from or toward the pixel's HSL lightness. The factor comes from the
 * saturation uniform and the pixel's own HSL saturation, and the result is clamped to 0..1. The
 * value is stored, sent once the program is initialised, and can be changed with setSaturation.
 */
package com.meltavex.filter.gpuimage;

import android.opengl.GLES20;

/**
 * Changes saturation in HSL terms around the pixel lightness: saturation -1 .. 1, 0 keeps the
 * image; a positive value is limited so that no channel clips.
 */
public class GPUImageSaturationVer3Filter extends GPUImageFilterNewBlend {
    /**
     * The 0.001 keeps the division finite for black (adVal 0) and white (adVal 2). Worked case:
     * colour (0.8, 0.4, 0.2) gives L 0.5 and S about 0.599. With saturation 0.3, 0.3 + 0.599 < 1,
     * so sVal = 1 / 0.7 - 1, about 0.43, and red becomes about 0.93. A negative value is used
     * directly, so -1 turns every channel into L.
     */
    public static final String SATURATION_VER3_FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform highp float saturation;\n"
            + "void main()\n"
            + "{\n"
            + "    mediump float S;\n"
            + "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp float maxVal = max(textureColor.r, max(textureColor.g, textureColor.b));\n"
            + "    lowp float minVal = min(textureColor.r, min(textureColor.g, textureColor.b));\n"
            + "    mediump float delta = maxVal - minVal;\n"
            + "    mediump float adVal = maxVal + minVal;\n"
            + "    mediump float L = adVal / 2.0;\n"
            + "    if (L < 0.5) {\n"
            + "        S = delta / (adVal + 0.001);\n"
            + "    } else {\n"
            + "        S = delta / (2.0 - adVal + 0.001);\n"
            + "    }\n"
            + "    mediump float sVal = saturation;\n"
            + "    if (saturation > 0.0) {\n"
            + "        sVal = saturation + S >= 1.0 ? S : 1.0 - sVal;\n"
            + "        sVal = 1.0 / sVal - 1.0;\n"
            + "    }\n"
            + "    lowp vec3 texRes = clamp(textureColor.rgb + (textureColor.rgb - L) * sVal, 0.0, 1.0);\n"
            + "    gl_FragColor = vec4(texRes, textureColor.a);\n"
            + "}\n";

    /**
     * At 0, sVal stays 0 and every channel keeps its value.
     */
    private float mSaturation = 0.0f;
    private int mSaturationLocation;

    public GPUImageSaturationVer3Filter() {
        this(0.0f);
    }

    public GPUImageSaturationVer3Filter(float saturation) {
        super(SATURATION_VER3_FRAGMENT_SHADER);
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
