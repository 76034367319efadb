/*
 * Blends each pixel toward vignetteColor by a smoothstep of its distance from vignetteCenter in
 * texture coordinates, with alpha forced to 1. Stored values reach the program in onInitialized,
 * and the two setters store and push again.
 */
package com.meltavex.filter.gpuimage;

import android.opengl.GLES20;

/**
 * Darkens toward the corners: from vignetteStart to vignetteEnd (distance from the centre) the
 * colour fades to black.
 */
public class GPUImageVignetteFilter extends GPUImageFilterNewBlend {
    public static final String VIGNETTE_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform lowp vec2 vignetteCenter;\n"
            + "uniform lowp vec3 vignetteColor;\n"
            + "uniform highp float vignetteStart;\n"
            + "uniform highp float vignetteEnd;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec3 rgb = texture2D(inputImageTexture, textureCoordinate).rgb;\n"
            + "    lowp float d = distance(textureCoordinate, vec2(vignetteCenter.x, vignetteCenter.y));\n"
            + "    lowp float percent = smoothstep(vignetteStart, vignetteEnd, d);\n"
            + "    gl_FragColor = vec4(mix(rgb.x, vignetteColor.x, percent), mix(rgb.y, vignetteColor.y, percent), mix(rgb.z, vignetteColor.z, percent), 1.0);\n"
            + "}\n";

    /**
     * Centre and colour have no setters, so they keep these values: the middle of the image and
     * black.
     */
    private float[] mVignetteCenter = new float[]{0.5f, 0.5f};
    private int mVignetteCenterLocation;
    private float[] mVignetteColor = new float[]{0.0f, 0.0f, 0.0f};
    private int mVignetteColorLocation;
    /**
     * Distances at or below start keep the pixel's colour; at or above end the pixel is fully
     * vignetteColor. Example with 0.3 and 0.75: an edge midpoint at distance 0.5 gets about 0.42
     * of the colour, a corner at about 0.707 gets about 0.97.
     */
    private float mVignetteStart = 0.3f;
    private int mVignetteStartLocation;
    private float mVignetteEnd = 0.75f;
    private int mVignetteEndLocation;

    public GPUImageVignetteFilter() {
        super(VIGNETTE_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        mVignetteCenterLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteCenter");
        mVignetteColorLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteColor");
        mVignetteStartLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteStart");
        mVignetteEndLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteEnd");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Sends every stored value once the locations from onInit are known, so values set before
        // that reach the program.
        setFloatVec2(mVignetteCenterLocation, mVignetteCenter);
        setFloatVec3(mVignetteColorLocation, mVignetteColor);
        setVignetteStart(mVignetteStart);
        setVignetteEnd(mVignetteEnd);
    }

    public void setVignetteStart(final float vignetteStart) {
        mVignetteStart = vignetteStart;
        setFloat(mVignetteStartLocation, mVignetteStart);
    }

    public void setVignetteEnd(final float vignetteEnd) {
        mVignetteEnd = vignetteEnd;
        setFloat(mVignetteEndLocation, mVignetteEnd);
    }

}
