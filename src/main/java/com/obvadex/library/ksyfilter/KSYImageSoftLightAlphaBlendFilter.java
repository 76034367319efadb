/*
 * Blends a second texture over the input with a soft-light formula that accounts for the alpha of
 * both layers. The shader computes the blended colour, then mixes the base RGB toward it. The
 * weight is the blend's alpha times mixturePercent, and the base alpha is kept. The mix strength
 * is stored and uploaded by the parent mix-blend filter.
 */
package com.obvadex.library.ksyfilter;

import com.ksyun.media.streamer.util.gles.GLRender;

public class KSYImageSoftLightAlphaBlendFilter extends KSYImageMixBlendFilter {

    /**
     * The first term is the soft-light response weighted by overlay alpha. The second adds each
     * layer's colour where the other is transparent. With mixturePercent 0.5 and a blend alpha of
     * 1, the output is halfway between base and blend.
     */
    public static final String SOFT_LIGHT_ALPHA_BLEND_FRAGMENT_SHADER = " precision mediump float;\n" +
            " varying highp vec2 vTextureCoord;\n" +
            "\n" +
            " uniform sampler2D inputImageTexture2;\n" +
            " uniform lowp float mixturePercent;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     mediump vec4 base = texture2D(sTexture, vTextureCoord);\n" +
            "     mediump vec4 overlay = texture2D(inputImageTexture2, vTextureCoord);\n" +
            "     \n" +
            "     lowp vec4 textureColorTemp1 = base * (overlay.a * (base / base.a) + (2.0 * overlay * (1.0 - (base / base.a))));\n" +
            "     lowp vec4 textureColorTemp2 = overlay * (1.0 - base.a) + base * (1.0 - overlay.a);\n" +
            "     lowp vec4 textureColorTemp = textureColorTemp1 + textureColorTemp2;\n" +
            "     gl_FragColor = vec4(mix(base.rgb, textureColorTemp.rgb, textureColorTemp.a * mixturePercent), base.a);\n" +
            " }";

    /**
     * Leaves the mix strength at the parent class's default.
     */
    public KSYImageSoftLightAlphaBlendFilter(GLRender glRender) {
        super(glRender, SOFT_LIGHT_ALPHA_BLEND_FRAGMENT_SHADER);
    }

    public KSYImageSoftLightAlphaBlendFilter(GLRender glRender, float mix) {
        super(glRender, SOFT_LIGHT_ALPHA_BLEND_FRAGMENT_SHADER, mix);
    }

    @Override
    public void setMix(float mix) {
        super.setMix(mix);
    }
}
