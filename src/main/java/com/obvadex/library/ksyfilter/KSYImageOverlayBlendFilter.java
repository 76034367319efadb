/*
 * Overlay blend filter: the shader combines the frame with the second texture, and the mix value
 * is passed on to KSYImageMixBlendFilter.
 */
package com.obvadex.library.ksyfilter;

import com.ksyun.media.streamer.util.gles.GLRender;

/**
 * Overlay blend of the bitmap over the frame, mixed with the frame by mix (0 keeps the frame).
 */
public class KSYImageOverlayBlendFilter extends KSYImageMixBlendFilter {
    /**
     * Per channel, a base value below half its alpha takes the darkening branch (2 times overlay
     * times base) and others the lightening one, both with alpha terms; the result is mixed with
     * the base by mixturePercent and base alpha is kept. Opaque example: base 0.25, overlay 0.8
     * gives 0.4; base 0.75, overlay 0.8 gives 1 - 2*0.25*0.2 = 0.9; with mixturePercent 0.5 the
     * first becomes 0.325.
     */
    public static final String OVERLAY_BLEND_FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform lowp float mixturePercent;\n"
            + "void main()\n"
            + "{\n"
            + "    mediump vec4 base = texture2D(sTexture, vTextureCoord);\n"
            + "    mediump vec4 overlay = texture2D(inputImageTexture2, vTextureCoord);\n"
            + "    mediump float ra;\n"
            + "    if (2.0 * base.r < base.a) {\n"
            + "        ra = 2.0 * overlay.r * base.r + overlay.r * (1.0 - base.a) + base.r * (1.0 - overlay.a);\n"
            + "    } else {\n"
            + "        ra = overlay.a * base.a - 2.0 * (base.a - base.r) * (overlay.a - overlay.r) + overlay.r * (1.0 - base.a) + base.r * (1.0 - overlay.a);\n"
            + "    }\n"
            + "    mediump float ga;\n"
            + "    if (2.0 * base.g < base.a) {\n"
            + "        ga = 2.0 * overlay.g * base.g + overlay.g * (1.0 - base.a) + base.g * (1.0 - overlay.a);\n"
            + "    } else {\n"
            + "        ga = overlay.a * base.a - 2.0 * (base.a - base.g) * (overlay.a - overlay.g) + overlay.g * (1.0 - base.a) + base.g * (1.0 - overlay.a);\n"
            + "    }\n"
            + "    mediump float ba;\n"
            + "    if (2.0 * base.b < base.a) {\n"
            + "        ba = 2.0 * overlay.b * base.b + overlay.b * (1.0 - base.a) + base.b * (1.0 - overlay.a);\n"
            + "    } else {\n"
            + "        ba = overlay.a * base.a - 2.0 * (base.a - base.b) * (overlay.a - overlay.b) + overlay.b * (1.0 - base.a) + base.b * (1.0 - overlay.a);\n"
            + "    }\n"
            + "    gl_FragColor = vec4(mix(base.rgb, vec3(ra, ga, ba), mixturePercent), base.a);\n"
            + "}\n";

    /**
     * Both textures are sampled at the same coordinate, so the second input is stretched across
     * the whole frame.
     */
    public KSYImageOverlayBlendFilter(GLRender glRender, float mix) {
        super(glRender, OVERLAY_BLEND_FRAGMENT_SHADER, mix);
    }
}
