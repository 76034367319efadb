/*
 * Computes the screen blend of the second texture over the first for each pixel and mixes it in by
 * the second texture's alpha.
 */
package com.meltavex.filter.gpuimage;

/**
 * Screen blend weighted by the second input's alpha; the first input keeps its alpha.
 */
public class GPUImageScreenBlendVer2Filter extends GPUImageTwoInputFilter {
    /**
     * Where overlay.a is 0 the base shows unchanged, and at 1 the full screen result shows. For
     * example, base 0.5 and overlay 0.5 with alpha 0.5 give 0.5 + (0.75 - 0.5) * 0.5 = 0.625.
     */
    public static final String BLEND_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "void main()\n"
            + "{\n"
            + "    mediump vec4 base = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    mediump vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2);\n"
            + "    mediump vec3 screen = vec3(1.0) - ((vec3(1.0) - overlay.rgb) * (vec3(1.0) - base.rgb));\n"
            + "    gl_FragColor = vec4(mix(base.rgb, screen, overlay.a), base.a);\n"
            + "}\n";


    public GPUImageScreenBlendVer2Filter() {
        super(BLEND_FRAGMENT_SHADER);
    }

}
