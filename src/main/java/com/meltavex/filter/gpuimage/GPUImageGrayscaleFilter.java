/*
 * Replaces each pixel's colour with its weighted luminance in all three channels, keeping alpha.
 */
package com.meltavex.filter.gpuimage;

/**
 * Turns the image grey by its luminance.
 */
public class GPUImageGrayscaleFilter extends GPUImageFilterNewBlend {
    /**
     * The weights add up to 1.0, so white (1,1,1) stays 1.0, while pure red (1,0,0) becomes a grey
     * of 0.2125.
     */
    public static final String GRAYSCALE_FRAGMENT_SHADER = ""
            + "precision highp float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "const highp vec3 W = vec3(0.2125, 0.7154, 0.0721);\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    float luminance = dot(textureColor.rgb, W);\n"
            + "    gl_FragColor = vec4(vec3(luminance), textureColor.a);\n"
            + "}\n";


    public GPUImageGrayscaleFilter() {
        super(GRAYSCALE_FRAGMENT_SHADER);
    }

}
