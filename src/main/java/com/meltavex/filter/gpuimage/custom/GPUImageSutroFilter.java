/*
 * Builds the Sutro look in one pass over six inputs held by the six-input base class. A vignette
 * lookup keyed by distance from the centre comes first, then a partial pull toward a red-tinted
 * grey. The third input is then mapped through the fourth, multiplied by the fifth, and finished
 * with per-channel curves from the sixth.
 */
package com.meltavex.filter.gpuimage.custom;

import com.meltavex.filter.gpuimage.GPUImageSixInputFilter;

/**
 * Sutro: a vignette (second input), a slight red-brown desaturation, the metal texture through the
 * soft light map (inputs 3 and 4), the edge burn (input 5) and per-channel curves (input 6).
 */
public class GPUImageSutroFilter extends GPUImageSixInputFilter {
    /**
     * The red-grey step mixes 32% toward grey minus 0.03058 plus 0.1019 on red. For grey 0.5 the
     * target is (0.5713, 0.4694, 0.4694), so the result is red 0.5228 and green and blue 0.4902.
     * The fifth input multiplies per channel, so black there gives black. Alpha is set to 1.
     */
    public static final String SUTRO_FRAGMENT_SHADER = ""
            + "precision lowp float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform sampler2D inputImageTexture3;\n"
            + "uniform sampler2D inputImageTexture4;\n"
            + "uniform sampler2D inputImageTexture5;\n"
            + "uniform sampler2D inputImageTexture6;\n"
            + "void main()\n"
            + "{\n"
            + "    vec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;\n"
            + "    vec2 tc = (2.0 * textureCoordinate) - 1.0;\n"
            + "    float d = dot(tc, tc);\n"
            + "    texel.r = texture2D(inputImageTexture2, vec2(d, texel.r)).r;\n"
            + "    texel.g = texture2D(inputImageTexture2, vec2(d, texel.g)).g;\n"
            + "    texel.b = texture2D(inputImageTexture2, vec2(d, texel.b)).b;\n"
            + "    vec3 rgbPrime = vec3(0.1019, 0.0, 0.0);\n"
            + "    float m = dot(vec3(.3, .59, .11), texel.rgb) - 0.03058;\n"
            + "    texel = mix(texel, rgbPrime + m, 0.32);\n"
            + "    vec3 metal = texture2D(inputImageTexture3, textureCoordinate).rgb;\n"
            + "    texel.r = texture2D(inputImageTexture4, vec2(metal.r, texel.r)).r;\n"
            + "    texel.g = texture2D(inputImageTexture4, vec2(metal.g, texel.g)).g;\n"
            + "    texel.b = texture2D(inputImageTexture4, vec2(metal.b, texel.b)).b;\n"
            + "    texel = texel * texture2D(inputImageTexture5, textureCoordinate).rgb;\n"
            + "    texel.r = texture2D(inputImageTexture6, vec2(texel.r, .16666)).r;\n"
            + "    texel.g = texture2D(inputImageTexture6, vec2(texel.g, .5)).g;\n"
            + "    texel.b = texture2D(inputImageTexture6, vec2(texel.b, .83333)).b;\n"
            + "    gl_FragColor = vec4(texel, 1.0);\n"
            + "}\n";


    /**
     * Only the shader is passed up.
     */
    public GPUImageSutroFilter() {
        super(SUTRO_FRAGMENT_SHADER);
    }

}
