/*
 * Combines two textures per pixel with the screen formula, which never darkens the first input;
 * two values of 0.5 give 1 - 0.5 * 0.5 = 0.75.
 */
package com.meltavex.filter.gpuimage;

/**
 * Screen blend of the second input over the first.
 */
public class GPUImageScreenBlendFilter extends GPUImageTwoInputFilter {
    /**
     * The formula runs on the whole vec4, so alpha is screened too rather than taken from either
     * input.
     */
    public static final String BLEND_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "void main()\n"
            + "{\n"
            + "    mediump vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    mediump vec4 textureColor2 = texture2D(inputImageTexture2, textureCoordinate2);\n"
            + "    mediump vec4 whiteColor = vec4(1.0);\n"
            + "    gl_FragColor = whiteColor - ((whiteColor - textureColor2) * (whiteColor - textureColor));\n"
            + "}\n";


    public GPUImageScreenBlendFilter() {
        super(BLEND_FRAGMENT_SHADER);
    }

}
