/*
 * Runs a per-pixel fragment shader over three textures that GPUImageThreeInputFilter binds: the
 * image, a curve texture and a map texture. Each channel goes through its own curve, then a fixed
 * 3×3 colour matrix, then a map lookup placed horizontally by luminance and vertically by that
 * channel's value. Alpha is always written as 1.0.
 */
package com.meltavex.filter.gpuimage.custom;

import com.meltavex.filter.gpuimage.GPUImageThreeInputFilter;

/**
 * Valencia: per-channel curves from the second input, a slight saturation boost, then a luminance-
 * dependent map from the third input.
 */
public class GPUImageValenciaFilter extends GPUImageThreeInputFilter {
    /**
     * The heights .16666, .5 and .83333 are the centres of three equal horizontal bands, so each
     * channel reads its own band. For example, a red of 0.4 samples (0.4, .16666) and keeps only
     * the red result. The luminance weights add up to 1.
     */
    public static final String VALENCIA_FRAGMENT_SHADER = ""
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
            + "    mat3 saturateMatrix = mat3(1.1402, -0.0598, -0.061, -0.1174, 1.0826, -0.1186, -0.0228, -0.0228, 1.1772);\n"
            + "    vec3 lumaCoeffs = vec3(.3, .59, .11);\n"
            + "    texel = saturateMatrix * texel;\n"
            + "    float luma = dot(lumaCoeffs, texel);\n"
            + "    texel = vec3(texture2D(inputImageTexture3, vec2(luma, texel.r)).r,\n"
            + "                 texture2D(inputImageTexture3, vec2(luma, texel.g)).g,\n"
            + "                 texture2D(inputImageTexture3, vec2(luma, texel.b)).b);\n"
            + "    gl_FragColor = vec4(texel, 1.0);\n"
            + "}\n";


    public GPUImageValenciaFilter() {
        super(VALENCIA_FRAGMENT_SHADER);
    }

}
