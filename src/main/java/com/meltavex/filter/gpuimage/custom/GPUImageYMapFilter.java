/*
 * Recolours the first input image through a lookup image given as the second input, with the
 * lookup chosen per pixel row and per colour channel; the fragment shader below is all this class
 * adds to the inherited two-input filter.
 */
package com.meltavex.filter.gpuimage.custom;

import com.meltavex.filter.gpuimage.GPUImageTwoInputFilter;

public class GPUImageYMapFilter extends GPUImageTwoInputFilter{
    /**
     * For each of red, green and blue, the shader reads the lookup texture at x = the pixel's
     * vertical texture coordinate and y = that channel's input value, and keeps the same channel
     * of the sample. A pixel at y 0.25 with red 0.8 takes its red from the lookup's red at (0.25,
     * 0.8). Alpha is always written as 1.0.
     */
    public static final String Y_MAP_FRAGMENT_SHADER =
                                                             "precision highp float;\n" +
                                                                     " varying vec2 textureCoordinate;\n" +
                                                                     " uniform sampler2D inputImageTexture;\n" +
                                                                     " uniform sampler2D inputImageTexture2;\n" +
                                                                     " \n" +
                                                                     " void main()\n" +
                                                                     " {\n" +
                                                                     "     highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                                                                     "     highp vec4 textureColor2;\n" +
                                                                     "     textureColor2.r = texture2D(inputImageTexture2, vec2(textureCoordinate.y,textureColor.r)).r;\n" +
                                                                     "     textureColor2.g = texture2D(inputImageTexture2, vec2(textureCoordinate.y,textureColor.g)).g;\n" +
                                                                     "     textureColor2.b = texture2D(inputImageTexture2, vec2(textureCoordinate.y,textureColor.b)).b;\n" +
                                                                     "     \n" +
                                                                     "     gl_FragColor = vec4(textureColor2.rgb,1.0);\n" +
                                                                     " }\n";

    /**
     * Hands the shader to the two-input base, which supplies the second texture.
     */
    public GPUImageYMapFilter() {
        super(Y_MAP_FRAGMENT_SHADER);
    }
}
