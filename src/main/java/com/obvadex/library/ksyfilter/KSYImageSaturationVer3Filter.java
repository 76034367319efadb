/*
 * Changes saturation in HSL space with a float strength. The shader finds each pixel's lightness L
 * and HSL saturation S. It pushes each channel away from L by a factor sVal, or toward L when sVal
 * is negative, then clamps to 0..1. Values of 0 or below are used as sVal directly. Positive
 * values are remapped, so stronger settings bring more saturated pixels toward full saturation.
 */
package com.obvadex.library.ksyfilter;

import android.opengl.GLES20;

import com.ksyun.media.streamer.util.gles.GLRender;

public class KSYImageSaturationVer3Filter extends RRKSYImageFilter {

    /**
     * For saturation 0.5 and S 0.2, the sum 0.7 is under 1, so sVal is 1/(1-0.5)-1 = 1; each
     * channel's distance from L doubles. For saturation -1, each channel becomes rgb-(rgb-L) = L,
     * which gives grey. The 0.001 keeps the divisor nonzero when lightness is near 1.
     */
    public static final String SATURATION_FRAGMENT_SHADER = " precision mediump float;\n" +
            " varying highp vec2 vTextureCoord;\n" +
            " \n" +
            " uniform highp float saturation;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     mediump float S;\n" +
            "     lowp vec4 textureColor = texture2D(sTexture, vTextureCoord);\n" +
            "     lowp float maxVal=max(textureColor.r,max(textureColor.g,textureColor.b));\n" +
            "     lowp float minVal=min(textureColor.r,min(textureColor.g,textureColor.b));\n" +
            "     mediump float delta=maxVal-minVal;\n" +
            "     mediump float adVal=maxVal+minVal;\n" +
            "     mediump float L=adVal/2.0;\n" +
            "     if (L<0.5)\n" +
            "     {\n" +
            "         S=delta/adVal;\n" +
            "     }\n" +
            "     else\n" +
            "     {\n" +
            "         S=delta/(2.0-adVal+0.001);\n" +
            "     }\n" +
            "     mediump float sVal=saturation;\n" +
            "     if (saturation>0.0)\n" +
            "     {\n" +
            "         sVal=saturation+S>=1.0?S:1.0-sVal;\n" +
            "         sVal=1.0/sVal-1.0;\n" +
            "     }\n" +
            "     lowp vec3 texRes=clamp(textureColor.rgb+(textureColor.rgb-L)*sVal,0.0,1.0);\n" +
            "     gl_FragColor=vec4(texRes,textureColor.a);\n" +
            " }\n";

    private int mSaturationLocation;
    /**
     * Kept so the value given before initialization can be uploaded once the uniform location is
     * known.
     */
    private float mSaturation;

    /**
     * The default of 1.0 is positive. With S = 0.25, the sum is at least 1, so sVal becomes
     * 1/0.25-1 = 3.
     */
    public KSYImageSaturationVer3Filter(GLRender glRender) {
        this(glRender, 1.0f);
    }

    public KSYImageSaturationVer3Filter(GLRender glRender, float saturation) {
        super(glRender, SATURATION_FRAGMENT_SHADER);
        this.mSaturation = saturation;
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // The location must be fetched before setSaturation is called, because setSaturation
        // writes to it.
        mSaturationLocation = GLES20.glGetUniformLocation(getProgram(), "saturation");
        setSaturation(mSaturation);
    }

    public void setSaturation(float saturation) {
        this.mSaturation = saturation;
        setFloat(mSaturationLocation, mSaturation);
    }
}
