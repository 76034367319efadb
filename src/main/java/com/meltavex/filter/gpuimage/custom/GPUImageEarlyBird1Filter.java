/*
 * Renders the whole early-bird look in one fragment pass over the photo and five lookup maps held
 * by the six-input base class. Each channel runs through the first map's curves. It is then
 * half-blended with the second map, looked up by the pixel's weighted grey, and multiplied by a
 * fixed 3x3 matrix. Toward the edges the colour fades to the third map's lookup, and the result
 * then runs through the fourth and fifth maps in turn. Whoever sets the inputs must keep that
 * order across inputImageTexture2 to 6.
 */
package com.meltavex.filter.gpuimage.custom;

import com.meltavex.filter.gpuimage.GPUImageSixInputFilter;

/**
 * Early bird: curves, a desaturated overlay and a vignette (inputs 2 to 4), then the blowout and
 * the colour map (inputs 5 and 6).
 */
public class GPUImageEarlyBird1Filter extends GPUImageSixInputFilter {
    /**
     * Every lookup reads row y = 0.5 with a channel value as x. The grey weights sum to 1.0, and
     * GLSL fills mat3 by columns, so each output channel's weights sum to about 1 (blue 0.9974),
     * and grey stays near grey. The edge weight uses the squared distance d: 0 at the centre,
     * about 0.48 at an edge midpoint (d = 1), and clamped to 1 at a corner (d = 2).
     */
    public static final String EARLY_BIRD_FRAGMENT_SHADER = ""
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
            + "    const mat3 saturate = mat3(1.210300, -0.089700, -0.091000, -0.176100, 1.123900, -0.177400, -0.034200, -0.034200, 1.265800);\n"
            + "    const vec3 desaturate = vec3(.3, .59, .11);\n"
            + "    vec2 lookup;\n"
            + "    lookup.y = 0.5;\n"
            + "    lookup.x = texel.r;\n"
            + "    texel.r = texture2D(inputImageTexture2, lookup).r;\n"
            + "    lookup.x = texel.g;\n"
            + "    texel.g = texture2D(inputImageTexture2, lookup).g;\n"
            + "    lookup.x = texel.b;\n"
            + "    texel.b = texture2D(inputImageTexture2, lookup).b;\n"
            + "    float desaturatedColor = dot(desaturate, texel);\n"
            + "    lookup.x = desaturatedColor;\n"
            + "    vec3 result;\n"
            + "    result.r = texture2D(inputImageTexture3, lookup).r;\n"
            + "    result.g = texture2D(inputImageTexture3, lookup).g;\n"
            + "    result.b = texture2D(inputImageTexture3, lookup).b;\n"
            + "    texel = saturate * mix(texel, result, .5);\n"
            + "    vec2 tc = (2.0 * textureCoordinate) - 1.0;\n"
            + "    float d = dot(tc, tc);\n"
            + "    vec3 sampled;\n"
            + "    lookup.x = texel.r;\n"
            + "    sampled.r = texture2D(inputImageTexture4, lookup).r;\n"
            + "    lookup.x = texel.g;\n"
            + "    sampled.g = texture2D(inputImageTexture4, lookup).g;\n"
            + "    lookup.x = texel.b;\n"
            + "    sampled.b = texture2D(inputImageTexture4, lookup).b;\n"
            + "    float value = smoothstep(0.0, 1.25, pow(d, 1.35) / 1.65);\n"
            + "    texel = mix(texel, sampled, value);\n"
            + "    lookup.x = texel.r;\n"
            + "    texel.r = texture2D(inputImageTexture5, lookup).r;\n"
            + "    lookup.x = texel.g;\n"
            + "    texel.g = texture2D(inputImageTexture5, lookup).g;\n"
            + "    lookup.x = texel.b;\n"
            + "    texel.b = texture2D(inputImageTexture5, lookup).b;\n"
            + "    lookup.x = texel.r;\n"
            + "    texel.r = texture2D(inputImageTexture6, lookup).r;\n"
            + "    lookup.x = texel.g;\n"
            + "    texel.g = texture2D(inputImageTexture6, lookup).g;\n"
            + "    lookup.x = texel.b;\n"
            + "    texel.b = texture2D(inputImageTexture6, lookup).b;\n"
            + "    gl_FragColor = vec4(texel, 1.0);\n"
            + "}\n";


    /**
     * Only the shader goes to the base class.
     */
    public GPUImageEarlyBird1Filter() {
        super(EARLY_BIRD_FRAGMENT_SHADER);
    }

}
