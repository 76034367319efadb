/*
 * Recomputes each pixel's luminance with a curve whose strength follows the shadows value, then
 * rescales the colour to that new luminance. The value is set at construction and sent once when
 * the program is initialised.
 */
package com.meltavex.filter.gpuimage;

import android.opengl.GLES20;

/**
 * Lightens (positive) or darkens (negative) the shadows only; shadows -1 .. 1, 0 keeps the image.
 */
public class GPUImageShadowFilter extends GPUImageFilterNewBlend {
    /**
     * The curve term is clamped to 0..1 and signed by shadows. For example, shadows 1 and
     * luminance 0.25 give 0.5 - 0.76 * 0.25 - 0.25, about 0.06, which raises luminance to 0.31.
     * The step returns the source unchanged for any |shadows| below 0.0001, and the 0.0001 in the
     * divisor keeps black pixels finite.
     */
    public static final String SHADOW_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float shadows;\n"
            + "const highp vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 source = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    mediump float luminance = dot(source.rgb, luminanceWeighting);\n"
            + "    mediump float shadow = clamp((pow(luminance, 1.0 / (abs(shadows) + 1.0)) + (-0.76) * pow(luminance, 2.0 / (abs(shadows) + 1.0))) - luminance, 0.0, 1.0) * sign(shadows);\n"
            + "    lowp vec3 result = vec3(0.0, 0.0, 0.0) + ((luminance + shadow) - 0.0) * ((source.rgb - vec3(0.0, 0.0, 0.0)) / (luminance - 0.0 + 0.0001));\n"
            + "    gl_FragColor = vec4(mix(source.rgb, result, step(0.0, abs(shadows) - 0.0001)), source.a);\n"
            + "}\n";

    private float mShadows;
    private int mShadowsLocation;

    public GPUImageShadowFilter(float shadows) {
        super(SHADOW_FRAGMENT_SHADER);
        mShadows = shadows;
    }

    @Override
    public void onInit() {
        super.onInit();
        mShadowsLocation = GLES20.glGetUniformLocation(getProgram(), "shadows");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloat(mShadowsLocation, mShadows);
    }

}
