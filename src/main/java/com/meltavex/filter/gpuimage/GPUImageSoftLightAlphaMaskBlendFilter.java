/*
 * Soft light blend of the second input over the first, scaled per pixel by a softened mask read
 * from the third input's red channel. The texel offsets come from the constructor size, not from
 * the output size, so they describe the mask image given there. When a mask filter is set, each
 * draw takes that filter's texture id as the third input just before the base class binds the
 * inputs.
 */
package com.meltavex.filter.gpuimage;

import android.opengl.GLES20;

/**
 * Soft light blend of the second input (a bitmap) over the first, only where the third input (a
 * mask, e.g. the sky found by GPUImageGetSkyFilter, set with setFilterThird) is bright; the mask
 * is softened over the neighbouring pixels of an image of the given size.
 */
public class GPUImageSoftLightAlphaMaskBlendFilter extends GPUImageThreeInputFilter {
    /**
     * The mask weights the centre by 4 and each of the four one-texel neighbours by 1, then
     * divides by 8, so a solid mask of 1 stays 1. A centre of 1 with two neighbours at 1 and two
     * at 0 gives (4 + 2) / 8 = 0.75. The blend strength is mixturePercent times that mask value.
     */
    public static final String BLEND_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\n"
            + "varying highp vec2 textureCoordinate3;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform sampler2D inputImageTexture3;\n"
            + "uniform lowp float mixturePercent;\n"
            + "uniform highp float texelWidthOffset;\n"
            + "uniform highp float texelHeightOffset;\n"
            + "void main()\n"
            + "{\n"
            + "    mediump vec4 base = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    mediump vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2);\n"
            + "    highp vec2 dx = vec2(texelWidthOffset, 0.0);\n"
            + "    highp vec2 dy = vec2(0.0, texelHeightOffset);\n"
            + "    mediump float mask = (texture2D(inputImageTexture3, textureCoordinate3).r * 4.0\n"
            + "        + texture2D(inputImageTexture3, textureCoordinate3 + dx).r + texture2D(inputImageTexture3, textureCoordinate3 - dx).r\n"
            + "        + texture2D(inputImageTexture3, textureCoordinate3 + dy).r + texture2D(inputImageTexture3, textureCoordinate3 - dy).r) / 8.0;\n"
            + "    lowp float alphaDivisor = base.a + step(base.a, 0.0);\n"
            + "    lowp vec4 soft = base * (overlay.a * (base / alphaDivisor) + (2.0 * overlay * (1.0 - (base / alphaDivisor)))) + overlay * (1.0 - base.a) + base * (1.0 - overlay.a);\n"
            + "    gl_FragColor = vec4(mix(base.rgb, soft.rgb, mixturePercent * mask), base.a);\n"
            + "}\n";

    private float mMix = 1.0f;
    private int mMixLocation;
    private float mTexelWidthOffset;
    private int mTexelWidthOffsetLocation;
    private float mTexelHeightOffset;
    private int mTexelHeightOffsetLocation;

    public GPUImageSoftLightAlphaMaskBlendFilter(float mix, int width, int height) {
        super(BLEND_FRAGMENT_SHADER);
        mMix = mix;
        // For a 720-pixel-wide mask the offset is 1/720, exactly one texel.
        mTexelWidthOffset = 1.0f / width;
        mTexelHeightOffset = 1.0f / height;
    }

    @Override
    public void onInit() {
        super.onInit();
        mMixLocation = GLES20.glGetUniformLocation(getProgram(), "mixturePercent");
        mTexelWidthOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidthOffset");
        mTexelHeightOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeightOffset");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setMix(mMix);
        setFloat(mTexelWidthOffsetLocation, mTexelWidthOffset);
        setFloat(mTexelHeightOffsetLocation, mTexelHeightOffset);
    }

    public void setMix(final float mix) {
        mMix = mix;
        setFloat(mMixLocation, mMix);
    }

    /**
     * While null, the third input stays whatever the base class holds, for example a bitmap from
     * setThirdBitmap.
     */
    private GPUImageFilterNewBlend mFilterThird = null;

    /** The output of filterThird becomes the mask; it must run earlier in the same group. */
    public void setFilterThird(GPUImageFilterNewBlend filterThird) {
        mFilterThird = filterThird;
    }

    @Override
    protected void onDrawArraysPre() {
        if (mFilterThird != null) {
            // This must come before super.onDrawArraysPre, which binds filterSourceTexture3. It is
            // read on every draw so the mask filter's current output is the one used.
            filterSourceTexture3 = mFilterThird.getTextureId();
        }
        super.onDrawArraysPre();
    }

}
