/*
 * Adjusts colour intensity with one vibrance uniform. For each pixel the shader measures how far
 * the brightest channel sits above the channel mean, then moves every other channel toward that
 * brightest value in proportion to that gap. The filter supplies its own pass-through vertex
 * shader, fetches the uniform location in onInit and uploads the stored vibrance in onInitialized.
 * After that, setSaturation changes the value live.
 */
package com.meltavex.filter.gpuimage;

import android.opengl.GLES20;

public class GPUImageNaturalSaturationFilter extends GPUImageFilterNewBlend {

    /**
     * The shader computes amt = |big - avg| * 2 * vibrance * 2.55. For (0.8, 0.4, 0.3) with
     * vibrance 1, avg is 0.5 and amt is 1.53: red stays as the maximum, green becomes 0.4 +
     * 0.4*1.53 = 1.012 and blue 0.3 + 0.5*1.53 = 1.065. Grey pixels, and any pixel when vibrance
     * is 0, give amt 0 and keep their colour.
     */
    public static final String VIBRANCE_FRAGMENT_SHADER = "" +
            "precision highp float;   \n" +
            " varying highp vec2 textureCoordinate;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform float vibrance;\n" +
            " \n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "    lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float big = max(textureColor.r, max(textureColor.g, textureColor.b));\n" +
            "    float avg = (textureColor.r + textureColor.g + textureColor.b) / 3.0;\n" +
            "    float amt = ((abs(big - avg) * 2.0) * vibrance) / (100.0/255.0);\n" +
            "    float diff;\n" +
            "    if(textureColor.r != big) { \n" +
            "       diff = big - textureColor.r; \n" +
            "       textureColor.r += diff * amt; \n" +
            "    } \n" +
            "    if(textureColor.g != big) { \n" +
            "       diff = big - textureColor.g; \n" +
            "       textureColor.g += diff * amt; \n" +
            "    } \n" +
            "    if(textureColor.b != big) { \n" +
            "       diff = big - textureColor.b; \n" +
            "       textureColor.b += diff * amt; \n" +
            "    } \n" +
            "    gl_FragColor = textureColor;\n" +
            "     \n" +
            " }";

    private int mVibranceLocation;
    private float mVibrance;   // 基本色饱和度

    /**
     * 基本色饱和度默认值为1
     */
    public GPUImageNaturalSaturationFilter(){
        this(1.0f);
    }

    public GPUImageNaturalSaturationFilter(final float vibrance) {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", VIBRANCE_FRAGMENT_SHADER);
        mVibrance = vibrance;
    }

    @Override
    public void onInit() {
        super.onInit();
        mVibranceLocation = GLES20.glGetUniformLocation(mGLProgId, "vibrance");
    }



    @Override
    public void onInitialized() {
        super.onInitialized();
        // 初始化休闲滤镜基本色饱和度
        setSaturation(mVibrance);
    }

    /**
     * 设置饱和度的值
     */
    public void setSaturation(float newValue){
        mVibrance = newValue;
        setFloat(mVibranceLocation, mVibrance);
    }
}
