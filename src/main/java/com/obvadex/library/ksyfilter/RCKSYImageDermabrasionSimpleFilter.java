/*
 * Smooths an image on the GPU with an edge-preserving blur. The fragment shader built here
 * averages a 3x3 grid of samples spaced 12 texels apart, and weights each sample by how close its
 * colour is to the centre pixel. A lookup in the second input texture, indexed by the pixel's
 * brightest channel, sets how strict that colour match is. The result is then blended back toward
 * the original by the value uniform. Uniform locations are queried once the program is
 * initialized, and the texel offsets are re-sent whenever the output size changes.
 */
package com.obvadex.library.ksyfilter;

import android.opengl.GLES20;

import java.util.Locale;

import com.obvadex.renren.android.base.Log;
import com.ksyun.media.streamer.util.gles.GLRender;

public class RCKSYImageDermabrasionSimpleFilter extends KSYImageTwoInputFilter{

    /**
     * Blend factor for the final mix: 0 keeps the smoothed colour and 1 keeps the original pixel.
     */
    private float value ;
    private int valueLocation;
    private float widthOffset;
    private int widthOffsetLocation;
    private float heightOffset;
    private int heightOffsetLocation;
    /**
     * Output size in pixels, which turns one pixel into a texture-coordinate step.
     */
    private int iWidth;
    private int iHeight;

    private static String initFragmentString() {
        // padd is the sample spacing in texels and paddi the grid radius, so r=12 and the loop
        // spans offsets -12, 0 and 12 on each axis.
        int padd = 12;
        int paddi = 1;
        float r = (padd * 1.0f) / (paddi*1.0f);
        StringBuilder fragmentShaderString = new StringBuilder("  precision mediump float;\n" +
                " varying vec2 vTextureCoord;\n" +
                " uniform sampler2D inputImageTexture2;\n" +
                " uniform highp float "+"value;\n" + " uniform highp float "+"texelWidthOffset;\n" + " uniform highp float "+"texelHeightOffset;\n" +
                "     \n" +
                "     void main()\n" +
                "     {\n" + "     mediump vec4 sum = vec4(0.0);\n" +
                "     lowp vec4 nowdata=texture2D(sTexture, vTextureCoord);\n" +
                "     lowp vec4 datatmp;\n" +
                "     mediump vec4 weight = vec4(1.0);\n" +
                "     mediump vec4 k;\n" +
                "     sum += nowdata;\n" +
                "     mediump float tdm=max(max(nowdata.r,nowdata.g),nowdata.b);\n" +
                "     mediump vec4 paraArray =  texture2D(inputImageTexture2, vec2(tdm, 0.5));\n"+
                "     paraArray = paraArray/8.0;\n");
        // 3x3 neighbourhood samples, each weighted by its similarity to the centre pixel
        for (int a = -paddi; a <= paddi; a++) {
            for (int b = -paddi; b <= paddi; b++) {
                // Locale.US keeps a decimal point in %.2f, because a comma would break the GLSL;
                // for a=-1, b=1 this writes -12.00 and 12.00. k is 1 for identical colours and
                // falls to 0 once a channel differs by 2.5 times paraArray.g.
                fragmentShaderString.append(String.format(Locale.US,
                        "    datatmp = texture2D(sTexture, vTextureCoord-vec2(%.2f*texelWidthOffset,%.2f*texelHeightOffset));\n" +
              "    k = clamp(vec4(1.0) - abs(datatmp-nowdata)/(2.5*paraArray.g),0.0,1.0);\n" + "    weight += k;\n" + "    sum += k*datatmp;\n"
                        ,a*r,b*r
                ));

            }
        }

        // The centre counts twice, once before the loop and once at offset 0 with k=1, which is
        // why weight starts at 1. The epsilon keeps the division defined.
        fragmentShaderString.append("sum = clamp(sum/(weight+0.000001),0.0,1.0);\n" +
               "       sum.rgb = mix(sum.rgb,nowdata.rgb,value);\n" + ";" +
               "           gl_FragColor=vec4(sum.rgb,1.0);\n" +
               "     }\n");
        return fragmentShaderString.toString();
    }

    public RCKSYImageDermabrasionSimpleFilter(GLRender mGLRender,float value) {
        super(mGLRender, initFragmentString());
        this.value = value;
    }

    @Override
    public void onInitialized() {
        super.onInitialized();

        valueLocation = GLES20.glGetUniformLocation(getProgram(), "value");
        widthOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidthOffset");
        heightOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeightOffset");
        // The offsets are sent here as well, since onOutputSizeChanged may have run before these
        // locations existed.
        setupFilterForSize();
        setFloat(valueLocation, value);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        Log.d("GlUtil", "onOutputSizeChanged width = " + width + " height = " + height);
        iWidth = width;
        iHeight = height;
        setupFilterForSize();
    }

    public void setupFilterForSize() {

        // For a 1280-wide output, a 12-texel step is 12/1280 ≈ 0.0094 in texture space; if a size
        // is still 0, float division gives Infinity rather than throwing.
        widthOffset = 1.0f / iWidth;
        heightOffset = 1.0f / iHeight;

        setFloat(widthOffsetLocation,widthOffset);
        setFloat(heightOffsetLocation,heightOffset);
    }
}
