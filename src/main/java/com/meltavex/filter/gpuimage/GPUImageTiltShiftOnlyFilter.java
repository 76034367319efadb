/*
 * Keeps a horizontal band of the first input sharp and fades to the second input, the blurred copy
 * supplied by the caller, above and below it. The three levels have defaults kept in fields.
 * onInitialized pushes them once onInit has found their locations, and each setter updates both
 * the field and the uniform.
 */
package com.meltavex.filter.gpuimage;

import android.opengl.GLES20;

/**
 * Tilt shift: sharp first input in the band between topFocusLevel and bottomFocusLevel (0 .. 1
 * down the image), blending to the blurred second input over focusFallOffRate above and below.
 */
public class GPUImageTiltShiftOnlyFilter extends GPUImageTwoInputFilter {
    /**
     * Blur above the band is 1 - smoothstep(top - falloff, top, y), and blur below it is
     * smoothstep(bottom, bottom + falloff, y). With the defaults 0.4, 0.6 and 0.2, y = 0.1 gives 1
     * (fully blurred), y = 0.3 gives 0.5, and y = 0.5 gives 0 (sharp).
     */
    public static final String TILT_SHIFT_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform highp float topFocusLevel;\n"
            + "uniform highp float bottomFocusLevel;\n"
            + "uniform highp float focusFallOffRate;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 sharpImageColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec4 blurredImageColor = texture2D(inputImageTexture2, textureCoordinate2);\n"
            + "    lowp float blurIntensity = 1.0 - smoothstep(topFocusLevel - focusFallOffRate, topFocusLevel, textureCoordinate2.y);\n"
            + "    blurIntensity += smoothstep(bottomFocusLevel, bottomFocusLevel + focusFallOffRate, textureCoordinate2.y);\n"
            + "    gl_FragColor = mix(sharpImageColor, blurredImageColor, blurIntensity);\n"
            + "}\n";

    /**
     * Defaults give a band from 0.4 to 0.6 with 0.2 of fade on each side.
     */
    private float mTopFocusLevel = 0.4f;
    private int mTopFocusLevelLocation;
    private float mBottomFocusLevel = 0.6f;
    private int mBottomFocusLevelLocation;
    private float mFocusFallOffRate = 0.2f;
    private int mFocusFallOffRateLocation;

    public GPUImageTiltShiftOnlyFilter() {
        super(TILT_SHIFT_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        mTopFocusLevelLocation = GLES20.glGetUniformLocation(getProgram(), "topFocusLevel");
        mBottomFocusLevelLocation = GLES20.glGetUniformLocation(getProgram(), "bottomFocusLevel");
        mFocusFallOffRateLocation = GLES20.glGetUniformLocation(getProgram(), "focusFallOffRate");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setTopFocusLevel(mTopFocusLevel);
        setBottomFocusLevel(mBottomFocusLevel);
        setFocusFallOffRate(mFocusFallOffRate);
    }

    public void setTopFocusLevel(final float topFocusLevel) {
        mTopFocusLevel = topFocusLevel;
        setFloat(mTopFocusLevelLocation, mTopFocusLevel);
    }

    public void setBottomFocusLevel(final float bottomFocusLevel) {
        mBottomFocusLevel = bottomFocusLevel;
        setFloat(mBottomFocusLevelLocation, mBottomFocusLevel);
    }

    public void setFocusFallOffRate(final float focusFallOffRate) {
        mFocusFallOffRate = focusFallOffRate;
        setFloat(mFocusFallOffRateLocation, mFocusFallOffRate);
    }

}
