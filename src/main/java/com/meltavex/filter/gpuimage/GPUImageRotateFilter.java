/*
 * Turns the image a quarter turn by sampling at swapped and mirrored coordinates in the fragment
 * shader. The mode is fixed at construction and sent to the shader once the program is
 * initialised.
 */
package com.meltavex.filter.gpuimage;

import android.opengl.GLES20;

/**
 * Turns the image a quarter turn: mode 1 clockwise, mode 0 back (counter-clockwise), so the two
 * undo each other.
 */
public class GPUImageRotateFilter extends GPUImageFilterNewBlend {
    /**
     * Any mode other than 1 takes the second branch. For example, output texel (0, 0) samples (0,
     * 1) in mode 1 and (1, 0) otherwise.
     */
    public static final String ROTATE_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform int mode;\n"
            + "void main()\n"
            + "{\n"
            + "    highp vec2 coordinate = mode == 1 ? vec2(textureCoordinate.y, 1.0 - textureCoordinate.x) : vec2(1.0 - textureCoordinate.y, textureCoordinate.x);\n"
            + "    gl_FragColor = texture2D(inputImageTexture, coordinate);\n"
            + "}\n";

    private int mMode;
    private int mModeLocation;

    public GPUImageRotateFilter(int mode) {
        super(ROTATE_FRAGMENT_SHADER);
        mMode = mode;
    }

    @Override
    public void onInit() {
        super.onInit();
        mModeLocation = GLES20.glGetUniformLocation(getProgram(), "mode");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setInteger(mModeLocation, mMode);
    }

}
