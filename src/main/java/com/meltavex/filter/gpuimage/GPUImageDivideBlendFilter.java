/*
 * A two-input filter whose fragment shader divides the first texture's colour by the second's, per
 * channel, with both alphas taken into account; the class only supplies the shader to
 * GPUImageTwoInputFilter.
 */
package com.meltavex.filter.gpuimage;

/**
 * Divide blend: the first input divided by the second.
 */
public class GPUImageDivideBlendFilter extends GPUImageTwoInputFilter {
    public static final String BLEND_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "void main()\n"
            + "{\n"
            + "    mediump vec4 base = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    mediump vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2);\n"
            + "    mediump float ra;\n"
            + "    if (overlay.a == 0.0 || ((base.r / overlay.r) > (base.a / overlay.a)))\n"
            + "        ra = overlay.a * base.a + overlay.r * (1.0 - base.a) + base.r * (1.0 - overlay.a);\n"
            + "    else\n"
            + "        ra = (base.r * overlay.a * overlay.a) / overlay.r + overlay.r * (1.0 - base.a) + base.r * (1.0 - overlay.a);\n"
            + "    mediump float ga;\n"
            + "    if (overlay.a == 0.0 || ((base.g / overlay.g) > (base.a / overlay.a)))\n"
            + "        ga = overlay.a * base.a + overlay.g * (1.0 - base.a) + base.g * (1.0 - overlay.a);\n"
            + "    else\n"
            + "        ga = (base.g * overlay.a * overlay.a) / overlay.g + overlay.g * (1.0 - base.a) + base.g * (1.0 - overlay.a);\n"
            + "    mediump float ba;\n"
            + "    if (overlay.a == 0.0 || ((base.b / overlay.b) > (base.a / overlay.a)))\n"
            + "        ba = overlay.a * base.a + overlay.b * (1.0 - base.a) + base.b * (1.0 - overlay.a);\n"
            + "    else\n"
            + "        ba = (base.b * overlay.a * overlay.a) / overlay.b + overlay.b * (1.0 - base.a) + base.b * (1.0 - overlay.a);\n"
            + "    mediump float a = overlay.a + base.a - overlay.a * base.a;\n"
            + "    gl_FragColor = vec4(ra, ga, ba, a);\n"
            + "}\n";


    public GPUImageDivideBlendFilter() {
        super(BLEND_FRAGMENT_SHADER);
    }

}
