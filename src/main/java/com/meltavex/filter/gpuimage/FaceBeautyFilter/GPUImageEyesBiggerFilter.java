/*
 * Warps the areas around two eye points by remapping texture coordinates on the GPU, with the
 * second and third input textures used as curve lookups. A constructor turns pixel positions into
 * texture coordinates and picks a radius. onInit then finds the uniform locations, and
 * onInitialized writes the stored floats to them. The values are fixed once the filter is built.
 */
package com.meltavex.filter.gpuimage.FaceBeautyFilter;

import android.opengl.GLES20;

import com.meltavex.filter.gpuimage.GPUImageThreeInputFilter;

public class GPUImageEyesBiggerFilter extends GPUImageThreeInputFilter {
    /**
     * Within distance r of either center, eye one wins if both apply. x and y are remapped
     * separately. Below the center, the offset over [center-r, center] is scaled to 0..1 and
     * looked up in inputImageTexture3. Above it, the offset over [center, center+r] goes to
     * inputImageTexture2. value is the lookup row, and red times r, shifted back, is where the
     * image is sampled. For r 0.1, x 0.3 and a pixel at 0.25, tmpx is 0.5 and xdst is red*0.1+0.2.
     * Other pixels pass through, and alpha is always 1.
     */
    public static final String EYESBIGGER_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + " varying highp vec2 textureCoordinate2;\n"
            + " varying highp vec2 textureCoordinate3;\n"
            + " \n"
            + " uniform sampler2D inputImageTexture;\n"
            + " uniform sampler2D inputImageTexture2;\n"
            + " uniform sampler2D inputImageTexture3;\n"
            + " uniform highp float x1;\n"
            + " uniform highp float x2;\n"
            + " uniform highp float y1;\n"
            + " uniform highp float y2;\n"
            + " uniform highp float value;\n"
            + " uniform highp float r;\n"
            + " \n"
            + " void main()\n"
            + " {\n"
            + "     highp vec4 textureColor;\n"
            + "     highp float lin1;\n"
            + "     highp float lin2;\n"
            + "     lin1=distance(textureCoordinate,vec2(x1,y1));\n"
            + "     lin2=distance(textureCoordinate,vec2(x2,y2));\n"
            + "     highp float x;\n"
            + "     highp float y;\n"
            + "     highp float xdst;\n"
            + "     highp float ydst;\n"
            + "\n"
            + "     if (lin1<r||lin2<r)\n"
            + "     {\n"
            + "         if (lin1<r)\n"
            + "         {\n"
            + "             x=x1;\n"
            + "             y=y1;\n"
            + "         }\n"
            + "         else if(lin2<r)\n"
            + "         {\n"
            + "             x=x2;\n"
            + "             y=y2;\n"
            + "         }\n"
            + "         \n"
            + "         highp vec4 textureColorx;\n"
            + "         if(textureCoordinate.x<x)\n"
            + "         {\n"
            + "             highp float tmpx=(textureCoordinate.x - x+r)/r;\n"
            + "             textureColorx = texture2D(inputImageTexture3, vec2(tmpx,value));\n"
            + "             xdst=textureColorx.r*r+x-r;\n"
            + "         }\n"
            + "         else\n"
            + "         {\n"
            + "             highp float tmpx=(textureCoordinate.x - x)/r;\n"
            + "             textureColorx = texture2D(inputImageTexture2, vec2(tmpx,value));\n"
            + "             xdst=textureColorx.r*r+x;\n"
            + "         }\n"
            + "         \n"
            + "         highp vec4 textureColory;\n"
            + "         if(textureCoordinate.y<y)\n"
            + "         {\n"
            + "             highp float tmpy=(textureCoordinate.y - y+r)/r;\n"
            + "             textureColory = texture2D(inputImageTexture3, vec2(tmpy,value));\n"
            + "             ydst=textureColory.r*r+y-r;\n"
            + "         }\n"
            + "         else\n"
            + "         {\n"
            + "             highp float tmpy=(textureCoordinate.y - y)/r;\n"
            + "             textureColory = texture2D(inputImageTexture2, vec2(tmpy,value));\n"
            + "             ydst=textureColory.r*r+y;\n"
            + "         }\n"
            + "         textureColor=texture2D(inputImageTexture, vec2(xdst,ydst));\n"
            + "     }\n" + "     else\n" + "     {\n"
            + "         textureColor=texture2D(inputImageTexture, textureCoordinate);\n"
            + "     }\n" + "     \n"
            + "     gl_FragColor = vec4(textureColor.rgb,1.0);\n" + " }";

    /**
     * Uniform locations filled in by onInit; they hold 0 until then.
     */
    private int x1Location;
    private int y1Location;
    private int valueLocation;
    private int rLocation;
    private int x2Location;
    private int y2Location;
    /**
     * Normalized eye centers, lookup row and radius, set once by a constructor and uploaded in
     * onInitialized.
     */
    private float x1;
    private float y1;
    private float x2;
    private float y2;
    private float value;
    private float r;

    /**
     * Eyes at (300,400) and (500,400) in a 1000 by 1000 image give centers 0.3 and 0.5 at y 0.4,
     * and r 0.1. Coinciding eyes give r 0, so the shader's lin<r test never holds and the image
     * passes through unchanged.
     */
    public GPUImageEyesBiggerFilter(float width, float height, float x1, float y1, float x2, float y2, float value){
        super(EYESBIGGER_FRAGMENT_SHADER);
        this.x1 = x1/width;
        this.y1 = y1/height;
        this.x2 = x2/width;
        this.y2 = y2/height;
        this.value = value;
        // radius is half the distance between the normalized eye centers
        this.r = (float)(Math.sqrt((this.x1-this.x2)*(this.x1-this.x2)+(this.y1-this.y2)*(this.y1-this.y2))*0.5);
    }

    /**
     * Same normalization, but r is used as given, so it must already be on the 0..1 texture scale
     * the centers end up on.
     */
    public GPUImageEyesBiggerFilter(float width, float height, float x1, float y1, float x2, float y2, float value, float r){
        super(EYESBIGGER_FRAGMENT_SHADER);
        this.x1 = x1/width;
        this.y1 = y1/height;
        this.x2 = x2/width;
        this.y2 = y2/height;
        this.value = value;
        this.r = r;
    }


    /**
     * Each uniform is looked up by name in the program from getProgram(); a name the linked shader
     * lacks yields -1.
     */
    @Override
    public void onInit() {
        super.onInit();
        x1Location = GLES20.glGetUniformLocation(getProgram(), "x1");
        x2Location = GLES20.glGetUniformLocation(getProgram(), "x2");
        y1Location = GLES20.glGetUniformLocation(getProgram(), "y1");
        y2Location = GLES20.glGetUniformLocation(getProgram(), "y2");
        valueLocation = GLES20.glGetUniformLocation(getProgram(), "value");
        rLocation = GLES20.glGetUniformLocation(getProgram(), "r");
    }

    /**
     * Pushes the stored floats through setFloat; no method changes them later, so new eye
     * positions need a new filter.
     */
    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloat(x1Location, this.x1);
        setFloat(x2Location, this.x2);
        setFloat(y1Location, this.y1);
        setFloat(y2Location, this.y2);
        setFloat(valueLocation, this.value);
        setFloat(rLocation, this.r);
    }

}
