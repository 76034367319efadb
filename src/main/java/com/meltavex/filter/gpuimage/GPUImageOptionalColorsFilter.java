/*
 * Selective colour adjustment on the GPU. The shader measures how strongly each pixel belongs to
 * one chosen colour range and computes a new colour by changing its ink, which is one minus each
 * RGB channel, with black added to all three. It then mixes the original and new colours by that
 * strength. The constructor turns the settings into shader values, onInit looks up the three
 * uniforms, and onInitialized sends the stored values, so it depends on onInit having run first.
 */
package com.meltavex.filter.gpuimage;

import android.opengl.GLES20;

/**
 * Selective colour: changes the cyan, magenta, yellow and black inks of one range of colours,
 * weighted by how much a pixel belongs to that range.
 */
public class GPUImageOptionalColorsFilter extends GPUImageFilterNewBlend {
    /**
     * amountIn works from the largest, middle and smallest channel. For example, (0.9,0.5,0.2)
     * with reds (index 1) gives 0.9 - 0.5 = 0.4; whites (7) on a smallest channel of 0.8 give 0.6;
     * an index outside 1..9 gives 0 and leaves the pixel unchanged. Relative mode scales the
     * change by the ink already present, while absolute mode adds it. With cyan 50, that pixel's
     * red ink of 0.1 becomes 0.15 or 0.6, so red becomes 0.85 or 0.4, and after mixing by 0.4 red
     * ends at 0.88 or 0.7.
     */
    public static final String OPTIONAL_COLORS_FRAGMENT_SHADER = ""
            + "precision highp float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform int colorIndex;\n"
            + "uniform int absoluteMode;\n"
            + "uniform highp vec4 cmyk;\n"
            + "highp float amountIn(highp vec3 c, int index)\n"
            + "{\n"
            + "    highp float maxC = max(c.r, max(c.g, c.b));\n"
            + "    highp float minC = min(c.r, min(c.g, c.b));\n"
            + "    highp float midC = c.r + c.g + c.b - maxC - minC;\n"
            + "    if (index == 1) { return c.r == maxC ? maxC - midC : 0.0; }\n"
            + "    if (index == 2) { return c.b == minC ? midC - minC : 0.0; }\n"
            + "    if (index == 3) { return c.g == maxC ? maxC - midC : 0.0; }\n"
            + "    if (index == 4) { return c.r == minC ? midC - minC : 0.0; }\n"
            + "    if (index == 5) { return c.b == maxC ? maxC - midC : 0.0; }\n"
            + "    if (index == 6) { return c.g == minC ? midC - minC : 0.0; }\n"
            + "    if (index == 7) { return max(minC - 0.5, 0.0) * 2.0; }\n"
            + "    if (index == 8) { return clamp(1.0 - (abs(maxC - 0.5) + abs(minC - 0.5)), 0.0, 1.0); }\n"
            + "    if (index == 9) { return max(0.5 - maxC, 0.0) * 2.0; }\n"
            + "    return 0.0;\n"
            + "}\n"
            + "void main()\n"
            + "{\n"
            + "    highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    highp float amount = amountIn(textureColor.rgb, colorIndex);\n"
            + "    highp vec3 ink = vec3(1.0) - textureColor.rgb;\n"
            + "    highp vec3 change = cmyk.rgb + vec3(cmyk.a);\n"
            + "    highp vec3 newInk = absoluteMode == 1 ? ink + change : ink + ink * change;\n"
            + "    highp vec3 result = clamp(vec3(1.0) - newInk, 0.0, 1.0);\n"
            + "    gl_FragColor = vec4(mix(textureColor.rgb, result, amount), textureColor.a);\n"
            + "}\n";

    private int mColorIndex;
    private int mColorIndexLocation;
    private int mAbsoluteMode;
    private int mAbsoluteModeLocation;
    private float[] mCmyk;
    private int mCmykLocation;

    /**
     * colorIndex picks the colours to change: 1 reds, 2 yellows, 3 greens, 4 cyans, 5 blues,
     * 6 magentas, 7 whites, 8 neutrals, 9 blacks. mode 0 changes the inks relative to the amount
     * already there, 1 absolutely. cyan, magenta, yellow and black are percentages -100 .. 100.
     */
    public GPUImageOptionalColorsFilter(int colorIndex, int mode, int cyan, int magenta, int yellow, int black) {
        super(OPTIONAL_COLORS_FRAGMENT_SHADER);
        mColorIndex = colorIndex;
        mAbsoluteMode = mode;
        // Dividing by 100.0f keeps fractions, so 50 becomes 0.5 and -100 becomes -1.0. The order
        // cyan, magenta, yellow, black is what the shader reads as rgb and a.
        mCmyk = new float[]{cyan / 100.0f, magenta / 100.0f, yellow / 100.0f, black / 100.0f};
    }

    @Override
    public void onInit() {
        super.onInit();
        mColorIndexLocation = GLES20.glGetUniformLocation(getProgram(), "colorIndex");
        mAbsoluteModeLocation = GLES20.glGetUniformLocation(getProgram(), "absoluteMode");
        mCmykLocation = GLES20.glGetUniformLocation(getProgram(), "cmyk");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // colorIndex and absoluteMode are int uniforms in the shader, hence setInteger; cmyk is a
        // vec4.
        setInteger(mColorIndexLocation, mColorIndex);
        setInteger(mAbsoluteModeLocation, mAbsoluteMode);
        setFloatVec4(mCmykLocation, mCmyk);
    }

}
