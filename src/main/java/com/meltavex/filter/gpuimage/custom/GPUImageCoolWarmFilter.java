package com.meltavex.filter.gpuimage.custom;

import android.opengl.GLES20;
import com.meltavex.filter.gpuimage.GPUImageFilterNewBlend;

/**
 * Cool and warm: tints one side of the image warm (orange) and the other cool (blue), blending
 * across the image in the direction given by the orientation.
 */
public class GPUImageCoolWarmFilter extends GPUImageFilterNewBlend {
    public static final String COOL_WARM_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform int orientation;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    highp float t = textureCoordinate.y;\n"
            + "    if (orientation == 1) { t = textureCoordinate.x; }\n"
            + "    else if (orientation == 2) { t = 1.0 - textureCoordinate.y; }\n"
            + "    else if (orientation == 3) { t = 1.0 - textureCoordinate.x; }\n"
            + "    lowp vec3 warm = vec3(0.08, 0.03, -0.08);\n"
            + "    lowp vec3 cool = vec3(-0.06, 0.0, 0.08);\n"
            + "    gl_FragColor = vec4(clamp(textureColor.rgb + mix(warm, cool, t), 0.0, 1.0), textureColor.a);\n"
            + "}\n";

    private int mOrientation;
    private int mOrientationLocation;

    public GPUImageCoolWarmFilter() {
        this(0);
    }

    /**
     * orientation 0 .. 3: the device turned by 0, 90, 180 or 270 degrees; the warm side stays at
     * the top of what the user sees.
     */
    public GPUImageCoolWarmFilter(int orientation) {
        super(COOL_WARM_FRAGMENT_SHADER);
        mOrientation = orientation;
    }

    @Override
    public void onInit() {
        super.onInit();
        mOrientationLocation = GLES20.glGetUniformLocation(getProgram(), "orientation");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setInteger(mOrientationLocation, mOrientation);
    }

}
