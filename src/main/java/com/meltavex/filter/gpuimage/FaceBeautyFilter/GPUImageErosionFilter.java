package com.meltavex.filter.gpuimage.FaceBeautyFilter;

import android.opengl.GLES20;
import com.meltavex.filter.gpuimage.GPUImageFilterNewBlend;

/**
 * Erosion: each pixel takes the darkest value (per channel) of its 3x3 neighbourhood.
 */
public class GPUImageErosionFilter extends GPUImageFilterNewBlend {
    public static final String EROSION_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform highp float texelWidthOffset;\n"
            + "uniform highp float texelHeightOffset;\n"
            + "void main()\n"
            + "{\n"
            + "    highp vec2 dx = vec2(texelWidthOffset, 0.0);\n"
            + "    highp vec2 dy = vec2(0.0, texelHeightOffset);\n"
            + "    lowp vec4 center = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec3 result = center.rgb;\n"
            + "    for (int i = -1; i <= 1; i++) {\n"
            + "        for (int j = -1; j <= 1; j++) {\n"
            + "            result = min(result, texture2D(inputImageTexture, textureCoordinate + float(i) * dx + float(j) * dy).rgb);\n"
            + "        }\n"
            + "    }\n"
            + "    gl_FragColor = vec4(result, center.a);\n"
            + "}\n";

    private float mTexelWidthOffset;
    private int mTexelWidthOffsetLocation;
    private float mTexelHeightOffset;
    private int mTexelHeightOffsetLocation;

    /** width and height of the image, in pixels: the neighbours are one pixel away. */
    public GPUImageErosionFilter(int width, int height) {
        super(EROSION_FRAGMENT_SHADER);
        mTexelWidthOffset = 1.0f / width;
        mTexelHeightOffset = 1.0f / height;
    }

    @Override
    public void onInit() {
        super.onInit();
        mTexelWidthOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidthOffset");
        mTexelHeightOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeightOffset");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloat(mTexelWidthOffsetLocation, mTexelWidthOffset);
        setFloat(mTexelHeightOffsetLocation, mTexelHeightOffset);
    }

}
