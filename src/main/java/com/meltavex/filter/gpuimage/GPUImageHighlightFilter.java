/*
 * Shifts each pixel's luminance by an amount computed from the highlights strength. It then scales
 * the pixel's RGB by the ratio of new to old luminance, which keeps the ratios between the
 * channels. The strength is fixed at construction and sent to the shader in onInitialized, using
 * the location that onInit looks up.
 */
package com.meltavex.filter.gpuimage;

import android.opengl.GLES20;

/**
 * Darkens (negative) or lightens (positive) the highlights only; highlights -1 .. 1, 0 keeps the
 * image.
 */
public class GPUImageHighlightFilter extends GPUImageFilterNewBlend {
    /**
     * The clamp keeps the shift term within -1..0, and -sign(highlights) turns it into a lift for
     * positive strengths and a drop for negative ones. Adding 0.0001 to the divisor avoids a
     * division by zero on black. step() keeps the source when |highlights| is below 0.0001: for
     * example, 0.0 gives step(0, -0.0001) = 0.
     */
    public static final String HIGHLIGHT_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp float highlights;\n"
            + "const highp vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 source = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    mediump float luminance = dot(source.rgb, luminanceWeighting);\n"
            + "    mediump float highlight = -sign(highlights) * clamp((1.0 - (pow(1.0 - luminance, 1.0 / (1.0 + abs(highlights) * 0.5)) + (-0.8) * pow(1.0 - luminance, 2.0 / (1.0 + abs(highlights) * 0.5)))) - luminance, -1.0, 0.0);\n"
            + "    lowp vec3 result = vec3(0.0, 0.0, 0.0) + ((luminance + highlight) - 0.0) * ((source.rgb - vec3(0.0, 0.0, 0.0)) / (luminance - 0.0 + 0.0001));\n"
            + "    gl_FragColor = vec4(mix(source.rgb, result, step(0.0, abs(highlights) - 0.0001)), source.a);\n"
            + "}\n";

    private float mHighlights;
    private int mHighlightsLocation;

    public GPUImageHighlightFilter(float highlights) {
        super(HIGHLIGHT_FRAGMENT_SHADER);
        mHighlights = highlights;
    }

    @Override
    public void onInit() {
        super.onInit();
        mHighlightsLocation = GLES20.glGetUniformLocation(getProgram(), "highlights");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloat(mHighlightsLocation, mHighlights);
    }

}
