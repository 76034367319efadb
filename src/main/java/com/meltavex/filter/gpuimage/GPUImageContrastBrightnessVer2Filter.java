package com.meltavex.filter.gpuimage;

import android.opengl.GLES20;

/**
 * Remaps each colour channel through the second input, a lookup image whose row is picked by
 * contrast (-150 .. 150, row (contrast + 150) / 300); contrast 0 keeps the image.
 */
public class GPUImageContrastBrightnessVer2Filter extends GPUImageTwoInputFilter {
    public static final String CONTRAST_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform int contrast;\n"
            + "void main()\n"
            + "{\n"
            + "    mediump vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    if (contrast == 0) {\n"
            + "        gl_FragColor = textureColor;\n"
            + "    } else {\n"
            + "        highp float contrastIndex = (float(contrast) + 150.0) / 300.0;\n"
            + "        mediump vec4 textureColor2r = texture2D(inputImageTexture2, vec2(textureColor.r, contrastIndex));\n"
            + "        mediump vec4 textureColor2g = texture2D(inputImageTexture2, vec2(textureColor.g, contrastIndex));\n"
            + "        mediump vec4 textureColor2b = texture2D(inputImageTexture2, vec2(textureColor.b, contrastIndex));\n"
            + "        gl_FragColor = vec4(textureColor2r.r, textureColor2g.g, textureColor2b.b, 1.0);\n"
            + "    }\n"
            + "}\n";

    private int mContrast;
    private int mContrastLocation;

    public GPUImageContrastBrightnessVer2Filter() {
        super(CONTRAST_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        mContrastLocation = GLES20.glGetUniformLocation(getProgram(), "contrast");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setContrast(mContrast);
    }

    public void setContrast(final int contrast) {
        mContrast = contrast;
        setInteger(mContrastLocation, mContrast);
    }

}
