/*
 * A two-input filter whose shader applies an exclusion blend of the second texture onto the first;
 * the class only passes that shader on.
 */
package com.meltavex.filter.gpuimage;

/**
 * Exclusion blend of the second input over the first.
 */
public class GPUImageExclusionBlendFilter extends GPUImageTwoInputFilter {
    public static final String BLEND_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "void main()\n"
            + "{\n"
            + "    mediump vec4 base = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    mediump vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2);\n"
            + "    gl_FragColor = vec4((overlay.rgb * base.a + base.rgb * overlay.a - 2.0 * overlay.rgb * base.rgb) + overlay.rgb * (1.0 - base.a) + base.rgb * (1.0 - overlay.a), base.a);\n"
            + "}\n";


    public GPUImageExclusionBlendFilter() {
        super(BLEND_FRAGMENT_SHADER);
    }

}
