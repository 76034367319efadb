/*
 * Replaces each color channel through a 256-entry lookup table, taken from
 * RCStillImageFilter.histLight, and forces alpha to 1.
 */
package com.meltavex.filter.gpuimage.FaceBeautyFilter;

import android.opengl.GLES20;

import com.meltavex.filter.gpuimage.GPUImageFilterNewBlend;

public class PUImageAutoContrastFilter extends GPUImageFilterNewBlend {

    /**
     * int() truncates, so a channel of 0.5 reads entry 127 and 1.0 reads entry 255.
     */
    private static final String kGPUImageAutoContrastShaderString = " precision highp float;\n"
            + " varying highp vec2 textureCoordinate;\n"
            + " uniform sampler2D inputImageTexture;\n"
            + " uniform highp float ga_HistLight[256];\n"
            + " \n"
            + " void main()\n"
            + " {\n"
            + "     highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "     \n"
            + "     gl_FragColor = vec4(ga_HistLight[int(textureColor.r*255.0)],ga_HistLight[int(textureColor.g*255.0)],ga_HistLight[int(textureColor.b*255.0)],1.0);\n"
            + " }\n";

    /**
     * Static, so every instance shares one location, and each onInit overwrites it.
     */
    private static int c_useLocation;

    public PUImageAutoContrastFilter(){
        super(kGPUImageAutoContrastShaderString);
    }

    @Override
    public void onInit() {
        super.onInit();
        c_useLocation = GLES20.glGetUniformLocation(getProgram(), "ga_HistLight");
    }

    /**
     * histLight must be filled before this call, since only here does this class pass it to the
     * shader.
     */
    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloatArray(c_useLocation, RCStillImageFilter.histLight);
    }
}
