/*
 * Sends three shift vectors to a four-input program that passes each channel through three lookup
 * images in turn, shadows, midtones then highlights, each lookup's output feeding the next. The
 * lookup images come in as inputs 2, 3 and 4 of the base class, and the shifts are fixed at
 * construction and sent in onInitialized. Last, the same offset is added to all channels so the
 * luminance matches the input pixel.
 */
package com.meltavex.filter.gpuimage.custom;

import android.opengl.GLES20;
import com.meltavex.filter.gpuimage.GPUImageFourInputFilter;

/**
 * Colour balance that keeps the brightness: each channel goes through the shadows, midtones and
 * highlights lookup images (inputs 2, 3 and 4; the row is picked by the shift, (shift + 1) / 2),
 * then the luminance is put back to that of the input.
 */
public class GPUImageColorBalanceKeepBrightnessFilter extends GPUImageFourInputFilter {
    /**
     * Luminance example: an input grey of 0.5 with a lookup result of (0.6, 0.5, 0.4), whose
     * luminance is 0.5185, gets -0.0185 added to each channel and becomes (0.5815, 0.4815,
     * 0.3815); alpha is taken from the input unchanged.
     */
    public static final String COLOR_BALANCE_FRAGMENT_SHADER = ""
            + "precision highp float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform sampler2D inputImageTexture3;\n"
            + "uniform sampler2D inputImageTexture4;\n"
            + "uniform vec3 shadowsShift;\n"
            + "uniform vec3 midtonesShift;\n"
            + "uniform vec3 highlightsShift;\n"
            + "const vec3 luminanceWeighting = vec3(0.299, 0.587, 0.114);\n"
            + "vec3 lookup(sampler2D map, vec3 color, vec3 shift)\n"
            + "{\n"
            + "    vec3 row = (shift + vec3(1.0)) / 2.0;\n"
            + "    return vec3(texture2D(map, vec2(color.r, row.r)).r,\n"
            + "                texture2D(map, vec2(color.g, row.g)).g,\n"
            + "                texture2D(map, vec2(color.b, row.b)).b);\n"
            + "}\n"
            + "void main()\n"
            + "{\n"
            + "    vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 color = lookup(inputImageTexture2, textureColor.rgb, shadowsShift);\n"
            + "    color = lookup(inputImageTexture3, color, midtonesShift);\n"
            + "    color = lookup(inputImageTexture4, color, highlightsShift);\n"
            + "    float luminance = dot(textureColor.rgb, luminanceWeighting);\n"
            + "    color = clamp(color + vec3(luminance - dot(color, luminanceWeighting)), 0.0, 1.0);\n"
            + "    gl_FragColor = vec4(color, textureColor.a);\n"
            + "}\n";

    private float[] mShadowsShift;
    private int mShadowsShiftLocation;
    private float[] mMidtonesShift;
    private int mMidtonesShiftLocation;
    private float[] mHighlightsShift;
    private int mHighlightsShiftLocation;

    /**
     * Colour balance shifts, -100 .. 100, of red, green and blue in the shadows, in the
     * midtones and in the highlights.
     */
    public GPUImageColorBalanceKeepBrightnessFilter(int shadowsRed, int shadowsGreen, int shadowsBlue,
            int midtonesRed, int midtonesGreen, int midtonesBlue,
            int highlightsRed, int highlightsGreen, int highlightsBlue) {
        super(COLOR_BALANCE_FRAGMENT_SHADER);
        // Divides by 100 so -100 .. 100 maps to -1 .. 1; for example 25 becomes 0.25, which the
        // shader samples at row (0.25 + 1) / 2 = 0.625, while 0 samples row 0.5.
        mShadowsShift = new float[]{shadowsRed / 100.0f, shadowsGreen / 100.0f, shadowsBlue / 100.0f};
        mMidtonesShift = new float[]{midtonesRed / 100.0f, midtonesGreen / 100.0f, midtonesBlue / 100.0f};
        mHighlightsShift = new float[]{highlightsRed / 100.0f, highlightsGreen / 100.0f, highlightsBlue / 100.0f};
    }

    @Override
    public void onInit() {
        super.onInit();
        mShadowsShiftLocation = GLES20.glGetUniformLocation(getProgram(), "shadowsShift");
        mMidtonesShiftLocation = GLES20.glGetUniformLocation(getProgram(), "midtonesShift");
        mHighlightsShiftLocation = GLES20.glGetUniformLocation(getProgram(), "highlightsShift");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Locations come from onInit, so these values are pushed only after the program exists.
        setFloatVec3(mShadowsShiftLocation, mShadowsShift);
        setFloatVec3(mMidtonesShiftLocation, mMidtonesShift);
        setFloatVec3(mHighlightsShiftLocation, mHighlightsShift);
    }

}
