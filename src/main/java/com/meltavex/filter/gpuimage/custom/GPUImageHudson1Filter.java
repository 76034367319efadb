/*
 * Runs a two-stage colour map in one fragment pass over the four inputs of the four-input base
 * class. The second input is sampled at the photo's coordinate. Each of its channels picks the
 * column, and the photo's matching channel picks the row, of a 2D lookup in the third input. The
 * result then goes through the fourth input's curves, and alpha is set to 1.
 */
package com.meltavex.filter.gpuimage.custom;

import com.meltavex.filter.gpuimage.GPUImageFourInputFilter;

/**
 * Hudson: each channel mapped through the overlay (third input) by the background (second input),
 * then through the per-channel curves of the fourth input.
 */
public class GPUImageHudson1Filter extends GPUImageFourInputFilter {
    /**
     * The rows .16666, .5 and .83333 sit in the middle of three equal bands of the curve map, one
     * each for red, green and blue.
     */
    public static final String HUDSON_FRAGMENT_SHADER = ""
            + "precision lowp float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform sampler2D inputImageTexture3;\n"
            + "uniform sampler2D inputImageTexture4;\n"
            + "void main()\n"
            + "{\n"
            + "    vec4 texel = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 bbTexel = texture2D(inputImageTexture2, textureCoordinate).rgb;\n"
            + "    texel.r = texture2D(inputImageTexture3, vec2(bbTexel.r, texel.r)).r;\n"
            + "    texel.g = texture2D(inputImageTexture3, vec2(bbTexel.g, texel.g)).g;\n"
            + "    texel.b = texture2D(inputImageTexture3, vec2(bbTexel.b, texel.b)).b;\n"
            + "    vec4 mapped;\n"
            + "    mapped.r = texture2D(inputImageTexture4, vec2(texel.r, .16666)).r;\n"
            + "    mapped.g = texture2D(inputImageTexture4, vec2(texel.g, .5)).g;\n"
            + "    mapped.b = texture2D(inputImageTexture4, vec2(texel.b, .83333)).b;\n"
            + "    mapped.a = 1.0;\n"
            + "    gl_FragColor = mapped;\n"
            + "}\n";


    /**
     * Only the shader is passed up.
     */
    public GPUImageHudson1Filter() {
        super(HUDSON_FRAGMENT_SHADER);
    }

}
