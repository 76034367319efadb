/*
 * Lays the second input over the first, using its alpha.
 */
package com.meltavex.filter.gpuimage;

/**
 * Normal blend: the second input (with its alpha) over the first.
 */
public class GPUImageNormalBlendFilter extends GPUImageTwoInputFilter {
    /**
     * c1 is the second input and c2 the first. c1's colour is added without being scaled by its
     * own alpha, while c2's colour is scaled by c2.a and by the part c1 leaves uncovered. For
     * example, c1.a = 1 gives c1.rgb, and c1 = (0,0,0,0) gives c2.rgb * c2.a with alpha c2.a.
     */
    public static final String BLEND_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 c2 = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec4 c1 = texture2D(inputImageTexture2, textureCoordinate2);\n"
            + "    lowp vec4 outputColor;\n"
            + "    outputColor.r = c1.r + c2.r * c2.a * (1.0 - c1.a);\n"
            + "    outputColor.g = c1.g + c2.g * c2.a * (1.0 - c1.a);\n"
            + "    outputColor.b = c1.b + c2.b * c2.a * (1.0 - c1.a);\n"
            + "    outputColor.a = c1.a + c2.a * (1.0 - c1.a);\n"
            + "    gl_FragColor = outputColor;\n"
            + "}\n";


    public GPUImageNormalBlendFilter() {
        super(BLEND_FRAGMENT_SHADER);
    }

}
