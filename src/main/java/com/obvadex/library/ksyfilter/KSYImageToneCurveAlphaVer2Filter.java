package com.obvadex.library.ksyfilter;

import android.graphics.Bitmap;

import com.ksyun.media.streamer.util.gles.GLRender;
import com.meltavex.filter.gpuimage.GPUImageToneCurveVer2Filter;

import java.io.InputStream;

/**
 * Tone curves (read from a Photoshop .acv file) applied to the frame and mixed with it by mix.
 * The curves are looked up in a 256x1 texture given as the second input.
 */
public class KSYImageToneCurveAlphaVer2Filter extends KSYImageMixBlendFilter {
    public static final String TONE_CURVE_ALPHA_FRAGMENT_SHADER = ""
            + "precision mediump float;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform lowp float mixturePercent;\n"
            + "void main()\n"
            + "{\n"
            + "    lowp vec4 textureColor = texture2D(sTexture, vTextureCoord);\n"
            + "    lowp float redCurveValue = texture2D(inputImageTexture2, vec2(textureColor.r, 0.0)).r;\n"
            + "    lowp float greenCurveValue = texture2D(inputImageTexture2, vec2(textureColor.g, 0.0)).g;\n"
            + "    lowp float blueCurveValue = texture2D(inputImageTexture2, vec2(textureColor.b, 0.0)).b;\n"
            + "    gl_FragColor = vec4(mix(textureColor.rgb, vec3(redCurveValue, greenCurveValue, blueCurveValue), mixturePercent), textureColor.a);\n"
            + "}\n";

    public KSYImageToneCurveAlphaVer2Filter(GLRender glRender, float mix) {
        super(glRender, TONE_CURVE_ALPHA_FRAGMENT_SHADER, mix);
    }

    /**
     * Reads the curves of an .acv file (the GPUImage tone curve filter's reader) and makes the
     * lookup texture from them.
     */
    public void setFromCurveFileInputStream(InputStream input) {
        GPUImageToneCurveVer2Filter curves = new GPUImageToneCurveVer2Filter();
        curves.setFromCurveFileInputStream(input);
        int[] pixels = new int[256];
        for (int i = 0; i < 256; i++) {
            pixels[i] = 0xff000000 | (curves.curveValue(0, i) << 16) | (curves.curveValue(1, i) << 8)
                    | curves.curveValue(2, i);
        }
        setBitmap(Bitmap.createBitmap(pixels, 256, 1, Bitmap.Config.ARGB_8888));
    }
}
