/*
 * Remaps each colour channel through a lookup texture: the channel value selects the column, and
 * the contrast setting selects the row. A contrast of 0 passes the frame through unchanged. Alpha
 * is always set to 1.
 */
package com.obvadex.library.ksyfilter;

import android.opengl.GLES20;

import com.ksyun.media.streamer.util.gles.GLRender;

public class KSYImageContrastBrightnessVer2Filter extends KSYImageTwoInputFilter{
    /**
     * The row is (contrast+150)/300, so settings from -150 to 150 span rows 0 to 1. For example,
     * 25 gives 175/300 ≈ 0.583.
     */
    public static final String CONTRAST_FRAGMENT_SHADER = " precision mediump float;\n"
            + " varying highp vec2 vTextureCoord;\n"
            + "\n"
            + " uniform sampler2D inputImageTexture2;\n"
            + " uniform int contrast;\n"
            + " \n"
            + " void main()\n"
            + " {\n"
            + "    mediump vec4 textureColor = texture2D(sTexture, vTextureCoord);\n"
            + "    if(contrast==0)    { gl_FragColor = textureColor;}\n"
            + "    else\n"
            + "    {\n"
            + "       highp float contrastIndex;\n"
            + "       contrastIndex = float(contrast);\n"
            + "       contrastIndex = (contrastIndex+150.0)/300.0;\n"
            + "       highp vec2 maprIdx = vec2(textureColor.r,contrastIndex);\n"
            + "       highp vec2 mapgIdx = vec2(textureColor.g,contrastIndex);\n"
            + "       highp vec2 mapbIdx = vec2(textureColor.b,contrastIndex);\n"
            + "       mediump vec4 textureColor2r = texture2D(inputImageTexture2, maprIdx);\n"
            + "       mediump vec4 textureColor2g = texture2D(inputImageTexture2, mapgIdx);\n"
            + "       mediump vec4 textureColor2b = texture2D(inputImageTexture2, mapbIdx);\n"
            + "       gl_FragColor = vec4(textureColor2r.r,textureColor2g.g,textureColor2b.b,1.0);\n"
            + "    }\n"
            + " }";

    private int mContrastLocation;
    private int mContrast;

    /**
     * The value is only stored here, because the uniform location exists only after onInitialized.
     */
    public KSYImageContrastBrightnessVer2Filter(GLRender glRender,int contrast) {
        super(glRender, CONTRAST_FRAGMENT_SHADER);
        mContrast = contrast;
    }


    @Override
    public void onInitialized() {
        super.onInitialized();
        mContrastLocation = GLES20.glGetUniformLocation(getProgram(), "contrast");
        setInteger(mContrastLocation, mContrast);
    }

    /**
     * Stores the value so it survives re-initialisation, then sends it to the current location.
     */
    public void setContrast(int contrast) {
        mContrast = contrast;
        setInteger(mContrastLocation, mContrast);
    }


}
