/*
 * Multiplies the second input into the first, with extra terms so that transparent areas of either
 * input let the other show through.
 */
package com.meltavex.filter.gpuimage;

/**
 * Multiply blend of the second input over the first.
 */
public class GPUImageMultiplyBlendFilter extends GPUImageTwoInputFilter {
    /**
     * With both inputs opaque, the result is overlayer * base. With a fully transparent black
     * overlayer (0,0,0,0), the result is the base unchanged.
     */
    public static final String BLEND_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec4 overlayer = texture2D(inputImageTexture2, textureCoordinate2);\n"
            + "    gl_FragColor = overlayer * base + overlayer * (1.0 - base.a) + base * (1.0 - overlayer.a);\n"
            + "}\n";


    public GPUImageMultiplyBlendFilter() {
        super(BLEND_FRAGMENT_SHADER);
    }

}
