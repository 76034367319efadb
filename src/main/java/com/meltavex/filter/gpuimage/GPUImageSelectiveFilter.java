/*
 * Mixes a sharp first input with a blurred second input by each pixel's distance from a circle
 * centre. The distance is measured in texture space, with the vertical axis scaled by the aspect
 * ratio. The four uniform locations are looked up in onInit, and every stored value is sent in
 * onInitialized. The setters update both the field and the uniform.
 */
package com.meltavex.filter.gpuimage;

import android.graphics.PointF;
import android.opengl.GLES20;

/**
 * Radial blur: keeps the image sharp inside a circle around circlePoint and blends to the blurred
 * second input over blurSize outside it.
 */
public class GPUImageSelectiveFilter extends GPUImageTwoInputFilter {
    /**
     * smoothstep gives 0 up to radius - blurSize and 1 from radius on. The image is fully sharp
     * inside the inner edge, fully blurred beyond the radius, and blended in between. The y
     * correction keeps 0.5 fixed and stretches around it: with aspectRatio 2, y 0.75 maps to 0.75
     * * 2 + 0.5 - 1 = 1.0.
     */
    public static final String SELECTIVE_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform lowp float excludeCircleRadius;\n"
            + "uniform lowp vec2 excludeCirclePoint;\n"
            + "uniform lowp float excludeBlurSize;\n"
            + "uniform highp float aspectRatio;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 sharpImageColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec4 blurredImageColor = texture2D(inputImageTexture2, textureCoordinate2);\n"
            + "    highp vec2 textureCoordinateToUse = vec2(textureCoordinate2.x, (textureCoordinate2.y * aspectRatio + 0.5 - 0.5 * aspectRatio));\n"
            + "    highp float distanceFromCenter = distance(excludeCirclePoint, textureCoordinateToUse);\n"
            + "    gl_FragColor = mix(sharpImageColor, blurredImageColor, smoothstep(excludeCircleRadius - excludeBlurSize, excludeCircleRadius, distanceFromCenter));\n"
            + "}\n";

    private PointF mCirclePoint = new PointF(0.5f, 0.5f);
    private int mCirclePointLocation;
    /**
     * Sent to the shader only in onInitialized, as no setter here changes it.
     */
    private float mCircleRadius = 0.25f;
    private int mCircleRadiusLocation;
    /**
     * With the default radius 0.25 and blur 0.25, the blend starts at distance 0 from the centre
     * point and reaches full blur at 0.25.
     */
    private float mBlurSize = 0.25f;
    private int mBlurSizeLocation;
    /**
     * Scales vertical distances around the centre line; 1 leaves coordinates unchanged.
     */
    private float mAspectRatio = 1.0f;
    private int mAspectRatioLocation;

    public GPUImageSelectiveFilter() {
        super(SELECTIVE_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        mCirclePointLocation = GLES20.glGetUniformLocation(getProgram(), "excludeCirclePoint");
        mCircleRadiusLocation = GLES20.glGetUniformLocation(getProgram(), "excludeCircleRadius");
        mBlurSizeLocation = GLES20.glGetUniformLocation(getProgram(), "excludeBlurSize");
        mAspectRatioLocation = GLES20.glGetUniformLocation(getProgram(), "aspectRatio");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setCirclePoint(mCirclePoint);
        setFloat(mCircleRadiusLocation, mCircleRadius);
        setBlurSize(mBlurSize);
        setAspectRatio(mAspectRatio);
    }

    public void setCirclePoint(final PointF circlePoint) {
        mCirclePoint = circlePoint;
        setPoint(mCirclePointLocation, mCirclePoint);
    }

    public void setBlurSize(final float blurSize) {
        mBlurSize = blurSize;
        setFloat(mBlurSizeLocation, mBlurSize);
    }

    public void setAspectRatio(final float aspectRatio) {
        mAspectRatio = aspectRatio;
        setFloat(mAspectRatioLocation, mAspectRatio);
    }

}
