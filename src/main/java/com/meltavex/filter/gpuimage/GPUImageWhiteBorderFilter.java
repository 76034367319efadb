/*
 * Paints a white frame of fixed fractions of the output and squeezes the whole input into the
 * space left inside it by remapping texture coordinates linearly. The two fractions are fixed at
 * construction and sent to the program in onInitialized.
 */
package com.meltavex.filter.gpuimage;

import android.opengl.GLES20;

/**
 * Shrinks the image into a white frame: horizontalBorder of the width at the left and at the
 * right, verticalBorder of the height at the top and at the bottom.
 */
public class GPUImageWhiteBorderFilter extends GPUImageFilterNewBlend {
    public static final String WHITE_BORDER_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform highp float horizontalBorder;\n"
            + "uniform highp float verticalBorder;\n"
            + "void main()\n"
            + "{\n"
            + "    highp vec2 c = textureCoordinate;\n"
            + "    if (c.x < horizontalBorder || c.x > 1.0 - horizontalBorder || c.y < verticalBorder || c.y > 1.0 - verticalBorder) {\n"
            + "        gl_FragColor = vec4(1.0);\n"
            + "    } else {\n"
            + "        highp vec2 inner = vec2((c.x - horizontalBorder) / (1.0 - 2.0 * horizontalBorder), (c.y - verticalBorder) / (1.0 - 2.0 * verticalBorder));\n"
            + "        gl_FragColor = texture2D(inputImageTexture, inner);\n"
            + "    }\n"
            + "}\n";

    /**
     * Fraction of the width on each side; with 0.1, x = 0.1 maps to 0, x = 0.5 to 0.5 and x = 0.9
     * to 1, so the full image width fits between. Values must stay under 0.5 for any inner area to
     * remain.
     */
    private float mHorizontalBorder;
    private int mHorizontalBorderLocation;
    private float mVerticalBorder;
    private int mVerticalBorderLocation;

    public GPUImageWhiteBorderFilter(float horizontalBorder, float verticalBorder) {
        super(WHITE_BORDER_FRAGMENT_SHADER);
        mHorizontalBorder = horizontalBorder;
        mVerticalBorder = verticalBorder;
    }

    @Override
    public void onInit() {
        super.onInit();
        mHorizontalBorderLocation = GLES20.glGetUniformLocation(getProgram(), "horizontalBorder");
        mVerticalBorderLocation = GLES20.glGetUniformLocation(getProgram(), "verticalBorder");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloat(mHorizontalBorderLocation, mHorizontalBorder);
        setFloat(mVerticalBorderLocation, mVerticalBorder);
    }

}
