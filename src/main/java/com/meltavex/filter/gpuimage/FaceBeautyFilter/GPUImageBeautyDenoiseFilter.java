package com.meltavex.filter.gpuimage.FaceBeautyFilter;

import android.opengl.GLES20;
import com.meltavex.filter.gpuimage.GPUImageFilterNewBlend;

/**
 * Skin smoothing: averages the 5x5 neighbourhood, weighting each neighbour by how close its colour
 * is to the pixel, so edges stay sharp.
 */
public class GPUImageBeautyDenoiseFilter extends GPUImageFilterNewBlend {
    public static final String DENOISE_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform highp float texelWidthOffset;\n"
            + "uniform highp float texelHeightOffset;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 center = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    mediump vec3 sum = vec3(0.0);\n"
            + "    mediump float weightSum = 0.0;\n"
            + "    for (int i = -2; i <= 2; i++) {\n"
            + "        for (int j = -2; j <= 2; j++) {\n"
            + "            highp vec2 offset = vec2(float(i) * texelWidthOffset, float(j) * texelHeightOffset) * 2.0;\n"
            + "            mediump vec3 sampleColor = texture2D(inputImageTexture, textureCoordinate + offset).rgb;\n"
            + "            mediump float w = max(0.0, 1.0 - distance(sampleColor, center.rgb) * 4.0);\n"
            + "            sum += sampleColor * w;\n"
            + "            weightSum += w;\n"
            + "        }\n"
            + "    }\n"
            + "    gl_FragColor = vec4(sum / weightSum, center.a);\n"
            + "}\n";

    private float mTexelWidthOffset;
    private int mTexelWidthOffsetLocation;
    private float mTexelHeightOffset;
    private int mTexelHeightOffsetLocation;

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

    public GPUImageBeautyDenoiseFilter() {
        super(DENOISE_FRAGMENT_SHADER);
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        mTexelWidthOffset = 1.0f / width;
        mTexelHeightOffset = 1.0f / height;
        setFloat(mTexelWidthOffsetLocation, mTexelWidthOffset);
        setFloat(mTexelHeightOffsetLocation, mTexelHeightOffset);
    }

}
