/*
 * Grey-scale filter whose whole effect lives in its fragment shader, passed to the one-input base
 * filter.
 */
package com.obvadex.library.ksyfilter;

import com.ksyun.media.streamer.util.gles.GLRender;

/**
 * Turns the frame grey (Rec. 709 luminance).
 */
public class KSYImageGrayscaleFilter extends RRKSYImageFilter {
    /**
     * RGB becomes its dot product with W and alpha is kept: opaque pure red (1,0,0) turns into
     * grey 0.2125 in each channel.
     */
    public static final String GRAYSCALE_FRAGMENT_SHADER = ""
            + "precision highp float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "const highp vec3 W = vec3(0.2125, 0.7154, 0.0721);\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 textureColor = texture2D(sTexture, vTextureCoord);\n"
            + "    float luminance = dot(textureColor.rgb, W);\n"
            + "    gl_FragColor = vec4(vec3(luminance), textureColor.a);\n"
            + "}\n";

    public KSYImageGrayscaleFilter(GLRender glRender) {
        super(glRender, GRAYSCALE_FRAGMENT_SHADER);
    }
}
