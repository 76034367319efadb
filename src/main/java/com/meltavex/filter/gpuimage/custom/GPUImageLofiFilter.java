/*
 * Applies per-channel curves and then a radial darkening, using two lookup maps in one pass over
 * the three inputs of the three-input base class. The second lookup takes the squared distance
 * from the centre as x and the curved channel as y, so the result depends on both position and
 * brightness.
 */
package com.meltavex.filter.gpuimage.custom;

import com.meltavex.filter.gpuimage.GPUImageThreeInputFilter;

/**
 * Lo-fi: per-channel curves from the second input, then a vignette map from the third input looked
 * up by the distance from the centre.
 */
public class GPUImageLofiFilter extends GPUImageThreeInputFilter {
    /**
     * The distance d is 0 at the centre, 1 at an edge midpoint and 2 at a corner. Curve rows
     * .16666, .5 and .83333 are the centres of the map's three bands. Alpha is set to 1.
     */
    public static final String LOFI_FRAGMENT_SHADER = ""
            + "precision lowp float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform sampler2D inputImageTexture3;\n"
            + "void main()\n"
            + "{\n"
            + "    vec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;\n"
            + "    texel.r = texture2D(inputImageTexture2, vec2(texel.r, .16666)).r;\n"
            + "    texel.g = texture2D(inputImageTexture2, vec2(texel.g, .5)).g;\n"
            + "    texel.b = texture2D(inputImageTexture2, vec2(texel.b, .83333)).b;\n"
            + "    vec2 tc = (2.0 * textureCoordinate) - 1.0;\n"
            + "    float d = dot(tc, tc);\n"
            + "    texel.r = texture2D(inputImageTexture3, vec2(d, texel.r)).r;\n"
            + "    texel.g = texture2D(inputImageTexture3, vec2(d, texel.g)).g;\n"
            + "    texel.b = texture2D(inputImageTexture3, vec2(d, texel.b)).b;\n"
            + "    gl_FragColor = vec4(texel, 1.0);\n"
            + "}\n";


    /**
     * Only the shader is passed up.
     */
    public GPUImageLofiFilter() {
        super(LOFI_FRAGMENT_SHADER);
    }

}
