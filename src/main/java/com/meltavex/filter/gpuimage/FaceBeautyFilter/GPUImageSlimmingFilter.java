/*
 * Shifts image content inside a square around a point along a displacement curve held in the
 * second input texture. The constructor turns the point-to-center offset into signed strengths px
 * and py. onInit and onInitialized then resolve and upload these with the square's position and
 * size.
 */
package com.meltavex.filter.gpuimage.FaceBeautyFilter;

import android.opengl.GLES20;

import com.meltavex.filter.gpuimage.GPUImageTwoInputFilter;

public class GPUImageSlimmingFilter extends GPUImageTwoInputFilter{
    /**
     * xy is the pixel's place inside the square of side w around (x,y), from 0 at one edge to 1 at
     * the other. Each axis reads its curve at a row that is |px| or |py| on the square's middle
     * line and falls linearly to 0 at the facing edges. A negative strength mirrors the curve as
     * 2*xy minus its value. The result is clamped to the texture, and pixels outside the square
     * keep their color and alpha.
     */
    public static final String SLIMMING_FRAGMENT_SHADER ="precision highp float;\n"
            + " varying highp vec2 textureCoordinate;\n"
            + " varying highp vec2 textureCoordinate2;\n"
            + " uniform sampler2D inputImageTexture;\n"
            + " uniform sampler2D inputImageTexture2;\n"
            + " uniform highp float x;\n"
            + " uniform highp float y;\n"
            + " uniform highp float px;\n"
            + " uniform highp float py;\n"
            + " uniform highp float w;\n"
            + " \n" + " void main()\n" + " {\n"
            + "    mediump vec4 textureColor;\n"
            + "    highp vec2 xy=vec2(x,y);\n"
            + "    xy=clamp((textureCoordinate.xy-xy)/w+0.5,0.0,1.0);\n"
            + "     \n"
            + "    if (abs(textureCoordinate.x-x)<w/2.0&&\n" + "    abs(textureCoordinate.y-y)<w/2.0)\n" + "    {\n"
            + "        mediump vec4 mapX=texture2D(inputImageTexture2,vec2(xy.x,abs(px)*(1.0-abs(xy.y-0.5)*2.0)));\n"
            + "        mediump vec4 mapY=texture2D(inputImageTexture2,vec2(xy.y,abs(py)*(1.0-abs(xy.x-0.5)*2.0)));\n"
            + "        if(px < 0.0)\n" + "        {\n" + "           mapX.r=xy.x*2.0-mapX.r;\n"
            + "        }\n" + "        if(py < 0.0)\n" + "        {\n" + "           mapY.r=xy.y*2.0-mapY.r;\n"
            + "         }\n"
            + "        highp vec2 loc=clamp(vec2(mapX.r*w+x-w/2.0,mapY.r*w+y-w/2.0),0.0,1.0);\n"
            + "        textureColor = texture2D(inputImageTexture,loc);\n" + "    }\n" + "    else\n" + "    {\n"
            + "        textureColor = texture2D(inputImageTexture,textureCoordinate);\n"
            + "    }\n" + "     gl_FragColor = textureColor;\n" + " }";

    private int xLocation;
    private int yLocation;
    private int pxLocation;
    private int pyLocation;
    private int wLocation;

    private float x;
    private float y;
    private float px;
    private float py;
    private float w;
    /**
     * Each offset, as a fraction of the image size, is clamped to 0.01..0.5 and mapped linearly
     * onto 0.01..0.71, then takes the sign of point minus center. An offset of 200 in a width of
     * 1000 gives 0.19/0.49*0.7+0.01, about 0.281. Equal coordinates give +0.01. w is used as
     * given, in texture units.
     */
    public GPUImageSlimmingFilter(int width, int height, float pointx, float pointy, float centerx, float centery, float w) {
        super(SLIMMING_FRAGMENT_SHADER);
        this.px = (Math.min(Math.max(Math.abs(pointx-centerx)/width,0.01f),0.5f)-0.01f)/0.49f*0.7f+0.01f;
        if(pointx-centerx<0)
            this.px=-this.px;
        this.py = (Math.min(Math.max(Math.abs(pointy-centery)/height,0.01f),0.5f)-0.01f)/0.49f*0.7f+0.01f;
        if(pointy-centery<0)
            this.py=-this.py;
        this.w = w;
        this.x = pointx/width;
        this.y = pointy/height;
    }

    @Override
    public void onInit() {
        super.onInit();
        xLocation = GLES20.glGetUniformLocation(getProgram(), "x");
        yLocation = GLES20.glGetUniformLocation(getProgram(), "y");
        pxLocation = GLES20.glGetUniformLocation(getProgram(), "px");
        pyLocation = GLES20.glGetUniformLocation(getProgram(), "py");
        wLocation= GLES20.glGetUniformLocation(getProgram(), "w");

    }

    /**
     * Uploads the square and strengths computed in the constructor.
     */
    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloat(xLocation, this.x);
        setFloat(yLocation, this.y);
        setFloat(pxLocation, this.px);
        setFloat(pyLocation, this.py);
        setFloat(wLocation, this.w);
    }
}
