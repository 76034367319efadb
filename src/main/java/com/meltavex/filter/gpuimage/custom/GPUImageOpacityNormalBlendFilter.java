/*
 * Blends the second input over the first with an opacity uniform. The opacity is stored in a
 * field, so a value set early can still reach the shader: onInit finds the uniform, and
 * onInitialized sends the stored value.
 */
package com.meltavex.filter.gpuimage.custom;

import android.opengl.GLES20;
import com.meltavex.filter.gpuimage.GPUImageTwoInputFilter;

/**
 * Normal blend of the second input over the first at the given opacity (0 .. 1).
 */
public class GPUImageOpacityNormalBlendFilter extends GPUImageTwoInputFilter {
    /**
     * The mix weight is overlay alpha times opacity: alpha 0.5 at opacity 0.6 gives 0.3, which is
     * 70% base and 30% overlay. The base alpha is kept.
     */
    public static final String BLEND_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform lowp float opacity;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2);\n"
            + "    lowp float a = overlay.a * opacity;\n"
            + "    gl_FragColor = vec4(mix(base.rgb, overlay.rgb, a), base.a);\n"
            + "}\n";

    /**
     * Starts at 1, so the overlay's own alpha alone sets the mix.
     */
    private float mOpacity = 1.0f;
    private int mOpacityLocation;

    public GPUImageOpacityNormalBlendFilter() {
        super(BLEND_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        mOpacityLocation = GLES20.glGetUniformLocation(getProgram(), "opacity");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Resends the stored value once the uniform location is known.
        setOpacity(mOpacity);
    }

    /**
     * Stores the value as well as passing it on, so a later onInitialized sends it again.
     */
    public void setOpacity(final float opacity) {
        mOpacity = opacity;
        setFloat(mOpacityLocation, mOpacity);
    }

}
