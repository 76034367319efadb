/*
 * Applies the same tone curves as its parent, with the same curve texture and loading, but weights
 * the result by each pixel's alpha. Alpha 0 keeps the input colour, 1 gives the full curves, and
 * 0.5 lands halfway. Alpha itself is left unchanged.
 */
package com.meltavex.filter.gpuimage;

/**
 * Tone curves weighted by the pixel alpha: transparent pixels keep their colour.
 */
public class GPUImageToneCurveAlphaFilter extends GPUImageToneCurveVer2Filter {
    public static final String TONE_CURVE_ALPHA_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D toneCurveTexture;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp float redCurveValue = texture2D(toneCurveTexture, vec2(textureColor.r, 0.0)).r;\n"
            + "    lowp float greenCurveValue = texture2D(toneCurveTexture, vec2(textureColor.g, 0.0)).g;\n"
            + "    lowp float blueCurveValue = texture2D(toneCurveTexture, vec2(textureColor.b, 0.0)).b;\n"
            + "    gl_FragColor = vec4(mix(textureColor.rgb, vec3(redCurveValue, greenCurveValue, blueCurveValue), textureColor.a), textureColor.a);\n"
            + "}\n";


    public GPUImageToneCurveAlphaFilter() {
        super(TONE_CURVE_ALPHA_FRAGMENT_SHADER);
    }

}
