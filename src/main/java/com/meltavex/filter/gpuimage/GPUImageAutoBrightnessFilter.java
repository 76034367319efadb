/*
 * Multiplies each pixel's red, green and blue by (1 + brightness) on the GPU and keeps alpha. The
 * constructor stores the value, onInit looks up the brightness uniform and onInitialized uploads
 * it. setBrightness updates both the field and the uniform.
 */
package com.meltavex.filter.gpuimage;

import android.opengl.GLES20;

public class GPUImageAutoBrightnessFilter extends GPUImageFilterNewBlend {

    /**
     * For example, brightness 0.2 turns red 0.5 into 0.5+0.5*0.2=0.6, and -1 gives black. The
     * default of 0 leaves colors unchanged.
     */
    public static final String AUTOBRIGHTNESS_FRAGMENT_SHADER = 
          "varying highp vec2 textureCoordinate;"
          + "uniform sampler2D inputImageTexture;"
          + "uniform lowp float brightness;"
          + "void main(){"
          + "lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);"
          + "textureColor.r += textureColor.r*brightness;"
          + "textureColor.b += textureColor.b*brightness;"
          + "textureColor.g += textureColor.g*brightness;"
          + "gl_FragColor = vec4(textureColor.rgb, textureColor.w);"
          + "}";

    private int mAutoBrightnessLocation;
    private float mAutoBrightness;

    public GPUImageAutoBrightnessFilter() {
        this(0.0f);
    }

    public GPUImageAutoBrightnessFilter(float brightness) {
        super("attribute vec4 position;\n"
                + "attribute vec4 inputTextureCoordinate;\n"
                + " \n"
                + "varying vec2 textureCoordinate;\n"
                + " \n"
                + "void main()\n"
                + "{\n"
                + "    gl_Position = position;\n"
                + "    textureCoordinate = inputTextureCoordinate.xy;\n"
                + "}",
                AUTOBRIGHTNESS_FRAGMENT_SHADER);
        mAutoBrightness = brightness;
    }

    @Override
    public void onInit() {
        super.onInit();
        // Reads mGLProgId directly, so it must come after super.onInit.
        mAutoBrightnessLocation = GLES20.glGetUniformLocation(this.mGLProgId, "brightness");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        this.setBrightness(mAutoBrightness);
    }

    public void setBrightness(float brightness) {
        // Keeping the field current lets onInitialized reapply the latest value rather than the
        // constructor's.
        this.mAutoBrightness = brightness;
        this.setFloat(mAutoBrightnessLocation, this.mAutoBrightness);
    }
}
