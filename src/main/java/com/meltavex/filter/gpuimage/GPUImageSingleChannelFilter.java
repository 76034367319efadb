/*
 * Keeps colour only where red clearly outweighs both green and blue, and turns every other pixel
 * to its grey luminance while keeping alpha. It is a single fragment shader with no uniforms.
 */
package com.meltavex.filter.gpuimage;

/**
 * Colour splash: keeps the colour of reddish pixels and turns every other pixel grey.
 */
public class GPUImageSingleChannelFilter extends GPUImageFilterNewBlend {
    /**
     * Redness is smoothstep(0.05, 0.2, r - max(g, b)). For r = 0.8, g = 0.3, b = 0.2 the
     * difference is 0.5, so redness is 1 and the pixel keeps full colour. A difference of 0.1
     * gives about 0.26, a quarter of the colour over grey.
     */
    public static final String SINGLE_CHANNEL_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "const highp vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp float luminance = dot(textureColor.rgb, luminanceWeighting);\n"
            + "    lowp float redness = smoothstep(0.05, 0.2, textureColor.r - max(textureColor.g, textureColor.b));\n"
            + "    gl_FragColor = vec4(mix(vec3(luminance), textureColor.rgb, redness), textureColor.a);\n"
            + "}\n";


    public GPUImageSingleChannelFilter() {
        super(SINGLE_CHANNEL_FRAGMENT_SHADER);
    }

}
