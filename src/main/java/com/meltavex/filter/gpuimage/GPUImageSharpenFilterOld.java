/*
 * Sharpens an image on the older filter pipeline by boosting each pixel and subtracting its four
 * direct neighbours. The vertex shader turns the per-texel step and the sharpness into neighbour
 * coordinates and two weights. The fragment shader then samples five texels and combines them with
 * those weights. The constructor stores the sharpness and onInit looks up the uniform locations.
 * onInitialized pushes the sharpness, and every output size change pushes the texel step, so the
 * step follows the current output while the sharpness stays as constructed.
 */
package com.meltavex.filter.gpuimage;

import android.opengl.GLES20;

/**
 * Unsharp mask of the four neighbours on the older pipeline: sharpness -4 .. 4, 0 keeps the image.
 */
public class GPUImageSharpenFilterOld extends GPUImageFilterOld {
    /**
     * The weights are worked out per vertex, not per pixel. The centre gets 1 + 4s and each
     * neighbour s, so the weights sum to 1 and flat areas pass through unchanged. With s = 0.5 the
     * centre counts 3 and each neighbour -0.5. With s = -0.25 the centre weight is 0 and each
     * neighbour counts 0.25, giving their average, which is a blur.
     */
    public static final String SHARPEN_VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "uniform float imageWidthFactor;\n"
            + "uniform float imageHeightFactor;\n"
            + "uniform float sharpness;\n"
            + "varying vec2 textureCoordinate;\n"
            + "varying vec2 leftTextureCoordinate;\n"
            + "varying vec2 rightTextureCoordinate;\n"
            + "varying vec2 topTextureCoordinate;\n"
            + "varying vec2 bottomTextureCoordinate;\n"
            + "varying float centerMultiplier;\n"
            + "varying float edgeMultiplier;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = position;\n"
            + "    mediump vec2 widthStep = vec2(imageWidthFactor, 0.0);\n"
            + "    mediump vec2 heightStep = vec2(0.0, imageHeightFactor);\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "    leftTextureCoordinate = inputTextureCoordinate.xy - widthStep;\n"
            + "    rightTextureCoordinate = inputTextureCoordinate.xy + widthStep;\n"
            + "    topTextureCoordinate = inputTextureCoordinate.xy + heightStep;\n"
            + "    bottomTextureCoordinate = inputTextureCoordinate.xy - heightStep;\n"
            + "    centerMultiplier = 1.0 + 4.0 * sharpness;\n"
            + "    edgeMultiplier = sharpness;\n"
            + "}\n";
    /**
     * Samples the centre and the four neighbours one texel away and subtracts the weighted
     * neighbour sum from the weighted centre.
     */
    public static final String SHARPEN_FRAGMENT_SHADER = ""
            + "precision highp float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 leftTextureCoordinate;\n"
            + "varying highp vec2 rightTextureCoordinate;\n"
            + "varying highp vec2 topTextureCoordinate;\n"
            + "varying highp vec2 bottomTextureCoordinate;\n"
            + "varying highp float centerMultiplier;\n"
            + "varying highp float edgeMultiplier;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main()\n"
            + "{\n"
            + "    mediump vec3 textureColor = texture2D(inputImageTexture, textureCoordinate).rgb;\n"
            + "    mediump vec3 leftTextureColor = texture2D(inputImageTexture, leftTextureCoordinate).rgb;\n"
            + "    mediump vec3 rightTextureColor = texture2D(inputImageTexture, rightTextureCoordinate).rgb;\n"
            + "    mediump vec3 topTextureColor = texture2D(inputImageTexture, topTextureCoordinate).rgb;\n"
            + "    mediump vec3 bottomTextureColor = texture2D(inputImageTexture, bottomTextureCoordinate).rgb;\n"
            + "    gl_FragColor = vec4((textureColor * centerMultiplier - (leftTextureColor * edgeMultiplier + rightTextureColor * edgeMultiplier + topTextureColor * edgeMultiplier + bottomTextureColor * edgeMultiplier)), texture2D(inputImageTexture, bottomTextureCoordinate).w);\n"
            + "}\n";

    /**
     * Fixed at construction; it reaches the shader only through onInitialized.
     */
    private float mSharpness;
    /**
     * Uniform locations, valid only after onInit has run against the program.
     */
    private int mSharpnessLocation;
    private int mImageWidthFactorLocation;
    private int mImageHeightFactorLocation;

    public GPUImageSharpenFilterOld(float sharpness) {
        super(SHARPEN_VERTEX_SHADER, SHARPEN_FRAGMENT_SHADER);
        mSharpness = sharpness;
    }

    @Override
    public void onInit() {
        super.onInit();
        mSharpnessLocation = GLES20.glGetUniformLocation(getProgram(), "sharpness");
        mImageWidthFactorLocation = GLES20.glGetUniformLocation(getProgram(), "imageWidthFactor");
        mImageHeightFactorLocation = GLES20.glGetUniformLocation(getProgram(), "imageHeightFactor");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Pushes the constructor value once the locations from onInit exist.
        setFloat(mSharpnessLocation, mSharpness);
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        // One texel in texture coordinates. For a 1080-wide output the step is 1/1080, so the
        // neighbours are sampled exactly one pixel to the left and right.
        setFloat(mImageWidthFactorLocation, 1.0f / width);
        setFloat(mImageHeightFactorLocation, 1.0f / height);
    }
}
