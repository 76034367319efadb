/*
 * Rotates the input image by theta radians about its center. The fragment shader scales centered
 * texture coordinates by the width and height, rotates them, and then divides by the rotated
 * extents. The angle and size are fixed at construction. Uniform locations are looked up in
 * onInit, and the stored values are sent in onInitialized.
 */
package com.meltavex.filter.gpuimage;

import android.opengl.GLES20;

public class GPUImage2DRotateFilter extends GPUImageFilterNewBlend {

    /**
     * With theta = π/2, a fragment at (x, y) samples (1-y, x). With theta = π/4 and equal width
     * and height, the corner (1, 1) samples (0.5, 1.0), because both rotated components are
     * divided by √2 times the size.
     */
    public static final String ROTATE_FRAGMENT_SHADER =
            "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform highp float theta;\n" +
            " uniform highp float texelWidthOffset;\n" +
            " uniform highp float texelHeightOffset;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     highp vec2 rotCoord;\n" +
            "     rotCoord.x = cos(theta)*(textureCoordinate.x-0.5)*texelWidthOffset-sin(theta)*(textureCoordinate.y-0.5)*texelHeightOffset;\n" +
            "     rotCoord.y = sin(theta)*(textureCoordinate.x-0.5)*texelWidthOffset+cos(theta)*(textureCoordinate.y-0.5)*texelHeightOffset;\n" +
            "     rotCoord.x = rotCoord.x/(abs(sin(theta))*texelHeightOffset+abs(cos(theta))*texelWidthOffset);\n" +
            "     rotCoord.y = rotCoord.y/(abs(sin(theta))*texelWidthOffset+abs(cos(theta))*texelHeightOffset);\n" +
            "     \n" +
            "     lowp vec4 textureColor;\n"  +
            "       textureColor = texture2D(inputImageTexture, (rotCoord+0.5));\n" +
            "     gl_FragColor = textureColor;\n" +
            " }";

    private int thetaLocation;
    private int widthLocation;
    private int heightLocation;
    private float theta;
    private float iWidth;
    private float iHeight;

    public GPUImage2DRotateFilter( int width, int height) {
        // A theta of 0 leaves coordinates unchanged, since (x-0.5)*W/W = x-0.5, so each pixel
        // samples itself.
        this(0.0f, width, height);
    }

    public GPUImage2DRotateFilter(float theta, float width, float height) {
        super(ROTATE_FRAGMENT_SHADER);
        this.theta = theta;
        this.iWidth = width;
        this.iHeight = height;
    }

    @Override
    public void onInit() {
        super.onInit();
        thetaLocation = GLES20.glGetUniformLocation(getProgram(), "theta");
        widthLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidthOffset");
        heightLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeightOffset");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloat(thetaLocation, theta);
        setFloat(widthLocation, iWidth);
        setFloat(heightLocation, iHeight);
    }

}
