/*
 * Reshapes a rectangular face area by shifting pixels horizontally only, using three lookup
 * textures. The constructor enlarges and normalizes the given box. onInit finds the uniform
 * locations, and onInitialized uploads the box and strength. The region is fixed once the filter
 * is built.
 */
package com.meltavex.filter.gpuimage.FaceBeautyFilter;

import android.opengl.GLES20;

import com.meltavex.filter.gpuimage.GPUImageFourInputFilter;

public class GPUImageFaceLiftFilter extends GPUImageFourInputFilter{
    /**
     * Inside the box, tmpx splits it into thirds from 0 to 3, and tmpy runs 0..1 down it.
     * inputImageTexture4 read at tmpy and scaled by value gives the row for the side lookups. The
     * left third is remapped through inputImageTexture2 and the right third through
     * inputImageTexture3, offset by 2. The middle keeps its place. tmp*w/3+x1 turns the result
     * back into texture x while y is kept. Outside the box the image passes through, and alpha is
     * always 1.
     */
    public static final String FACELIFT_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + " varying highp vec2 textureCoordinate2;\n"
            + " varying highp vec2 textureCoordinate3;\n"
            + " varying highp vec2 textureCoordinate4;\n"
            + " \n"
            + " uniform sampler2D inputImageTexture;\n"
            + " uniform sampler2D inputImageTexture2;\n"
            + " uniform sampler2D inputImageTexture3;\n"
            + " uniform sampler2D inputImageTexture4;\n"
            + " uniform highp float x1;\n"
            + " uniform highp float w;\n"
            + " uniform highp float y1;\n"
            + " uniform highp float h;\n"
            + " uniform highp float value;\n"
            + " \n"
            + " void main()\n"
            + " {\n"
            + "     mediump vec4 textureColor;\n"
            + "     if (textureCoordinate.x>x1&&textureCoordinate.x<x1+w\n" + "         &&textureCoordinate.y>y1&&textureCoordinate.y<y1+h)\n" + "     {\n"
            + "         highp float tmp;\n"
            + "         highp float tmpx;\n"
            + "         highp float tmpy;\n"
            + "         tmpx= 3.0*(textureCoordinate.x - x1)/w;\n"
            + "         tmpy = (textureCoordinate.y-y1)/h;\n"
            + "         highp vec4 textureColor4 = texture2D(inputImageTexture4, vec2(tmpy,0.5))*value;"
            + "         if(tmpx<1.0)\n" + "         {\n" + "             tmp = tmpx;\n"
            + "             mediump vec4 textureColor2 = texture2D(inputImageTexture2, vec2(tmp,textureColor4.r));\n" + "             tmp = textureColor2.r;\n" + "         }\n"
            + "         else if (tmpx<2.0)\n" + "         {\n"
            + "             tmp = tmpx;\n" + "         }\n"
            + "         else\n" + "         {\n" + "             tmp = tmpx-2.0;\n"
            + "             mediump vec4 textureColor3 = texture2D(inputImageTexture3, vec2(tmp,textureColor4.r));\n"
            + "             tmp = textureColor3.r+2.0;\n" + "         }\n"
            + "\n" + "         highp float tmp3 = tmp*w/3.0+x1;\n"
            + "         textureColor = texture2D(inputImageTexture, vec2(tmp3,textureCoordinate.y));\n" + "     }\n" + "     else\n" + "     {\n"
            + "         textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "     }\n" + "     \n"
            + "     gl_FragColor = vec4(textureColor.rgb,1.0);\n" + " }";

    private int x1Location;
    private int wLocation;
    private int y1Location;
    private int hLocation;
    private int valueLocation;

    /**
     * Normalized box origin and size, plus the strength that scales the row lookup.
     */
    private float x1;
    private float w;
    private float y1;
    private float h;
    private float value;

    /**
     * The box is widened by a quarter of w on each side and extended down by a third of h, then
     * normalized. x 200, w 400 and width 1000 give x1 0.1 and w 0.6, covering pixels 100 to 700. A
     * value of 0 makes every side lookup read row 0.
     */
    public GPUImageFaceLiftFilter(float width, float height, float x, float y, float w, float h, float value){
        super(FACELIFT_FRAGMENT_SHADER);
        this.x1 = (x-w/4.0f)/width;
        this.w = w*3.0f/2.0f/width;
        this.y1 = y/height;
        this.h = 4.0f*h/3.0f/height;
        this.value=value;
    }


    /**
     * Resolves the five uniforms that onInitialized writes.
     */
    @Override
    public void onInit() {
        super.onInit();
        x1Location = GLES20.glGetUniformLocation(getProgram(), "x1");
        y1Location = GLES20.glGetUniformLocation(getProgram(), "y1");
        wLocation = GLES20.glGetUniformLocation(getProgram(), "w");
        hLocation = GLES20.glGetUniformLocation(getProgram(), "h");
        valueLocation = GLES20.glGetUniformLocation(getProgram(), "value");

    }

    /**
     * Uploads the constructor's values in one pass.
     */
    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloat(x1Location, this.x1);
        setFloat(y1Location, this.y1);
        setFloat(wLocation, this.w);
        setFloat(hLocation, this.h);
        setFloat(valueLocation, this.value);
    }
}
