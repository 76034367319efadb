/*
 * Sharpening filter: the shader weighs each pixel against its four neighbours, and this class
 * supplies the sharpness and a one-pixel step per axis. Uniform locations are found once the
 * program exists, when the stored sharpness and current size are sent; a later size change resends
 * the steps.
 */
package com.obvadex.library.ksyfilter;

import android.opengl.GLES20;

import com.ksyun.media.streamer.util.gles.GLRender;

/**
 * Sharpens the frame: each pixel minus its four neighbours, weighted by sharpness (0 leaves the
 * frame, negative values blur).
 */
public class KSYImageSharpenFilter extends RRKSYImageFilter {
    /**
     * Output is center*(1+4s) minus s times the sum of the neighbours: with s 0.5, a 0.6 pixel
     * among 0.5 neighbours becomes 1.8 - 1.0 = 0.8, while flat areas stay unchanged.
     */
    public static final String SHARPEN_FRAGMENT_SHADER = ""
            + "precision highp float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform highp float imageWidthFactor;\n"
            + "uniform highp float imageHeightFactor;\n"
            + "uniform highp float sharpness;\n"
            + "void main()\n"
            + "{\n"
            + "    highp vec2 widthStep = vec2(imageWidthFactor, 0.0);\n"
            + "    highp vec2 heightStep = vec2(0.0, imageHeightFactor);\n"
            + "    mediump vec4 center = texture2D(sTexture, vTextureCoord);\n"
            + "    mediump vec3 left = texture2D(sTexture, vTextureCoord - widthStep).rgb;\n"
            + "    mediump vec3 right = texture2D(sTexture, vTextureCoord + widthStep).rgb;\n"
            + "    mediump vec3 top = texture2D(sTexture, vTextureCoord + heightStep).rgb;\n"
            + "    mediump vec3 bottom = texture2D(sTexture, vTextureCoord - heightStep).rgb;\n"
            + "    gl_FragColor = vec4(center.rgb * (1.0 + 4.0 * sharpness) - (left + right + top + bottom) * sharpness, center.a);\n"
            + "}\n";

    private float mSharpness;
    /**
     * Locations stay -1 until onInitialized, and the base setters skip negative locations, so
     * values set earlier are only stored.
     */
    private int mSharpnessLocation = -1;
    private int mWidthFactorLocation = -1;
    private int mHeightFactorLocation = -1;

    public KSYImageSharpenFilter(GLRender glRender, float sharpness) {
        super(glRender, SHARPEN_FRAGMENT_SHADER);
        mSharpness = sharpness;
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        mSharpnessLocation = GLES20.glGetUniformLocation(getProgram(), "sharpness");
        mWidthFactorLocation = GLES20.glGetUniformLocation(getProgram(), "imageWidthFactor");
        mHeightFactorLocation = GLES20.glGetUniformLocation(getProgram(), "imageHeightFactor");
        setSharpness(mSharpness);
        sendSize();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        sendSize();
    }

    /**
     * The steps are one pixel in texture coordinates, e.g. 1/1280 for a 1280-wide output; nothing
     * is sent while the size is still 0, which avoids dividing by zero.
     */
    private void sendSize() {
        if (getOutputWidth() > 0 && getOutputHeight() > 0) {
            setFloat(mWidthFactorLocation, 1.0f / getOutputWidth());
            setFloat(mHeightFactorLocation, 1.0f / getOutputHeight());
        }
    }

    public void setSharpness(float sharpness) {
        mSharpness = sharpness;
        setFloat(mSharpnessLocation, mSharpness);
    }
}
