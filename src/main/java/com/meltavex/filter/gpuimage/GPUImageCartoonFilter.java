/*
 * Builds a fragment shader that convolves each pixel horizontally and vertically with the five
 * taps in a. It adds the scaled absolute responses, zeroes channels below threshold and outputs
 * one minus the clamped sum as gray, so flat areas come out white and strong edges dark. The texel
 * offsets derive from the size passed to the constructor. They, threshold and amounts are uploaded
 * in onInitialized after onInit finds their uniforms.
 */
package com.meltavex.filter.gpuimage;

import android.opengl.GLES20;

import java.util.Locale;

public class GPUImageCartoonFilter extends GPUImageFilterNewBlend {
    private int widthOffsetLocation, heightOffsetLocation;
    private float widthOffset, heightOffset;
    private float threshold = 0.001f, amounts = 10f;
    private int iWidth;
    private int iHeight;
    private int thresholdLocation;
    private int amountsLocation;

    public GPUImageCartoonFilter(int iWidth, int iHeight) {
        super(initFragmentString());
        this.iWidth = iWidth;
        this.iHeight = iHeight;
        // With threshold 0, no channel is ever zeroed, because sumX is a sum of absolute values
        // and so never below 0.
        this.threshold = 0.000000f;
        this.amounts = 10.000000f;
    }

    public GPUImageCartoonFilter(int iWidth, int iHeight, float threshold, float amounts) {
        super(initFragmentString());
        this.iWidth = iWidth;
        this.iHeight = iHeight;
        this.threshold = threshold;
        this.amounts = amounts;
    }
    
    private static String initFragmentString()
    {
        String result;
        // Taps for offsets -2..2. Since the shader subtracts i*offset, i=-2 samples two texels
        // ahead with weight -1 and i=2 two texels behind with weight +1, giving a difference
        // across the pixel with a zero-weighted center.
        double[] a= new double[]{-1,-1,0,1,1};

        //卷积1  
        result =  " varying highp vec2 textureCoordinate;\n"
                + " \n"
                + " uniform sampler2D inputImageTexture;\n"
                + " uniform mediump float texelWidthOffset;\n"
                + " uniform mediump float texelHeightOffset;\n"
                + " uniform mediump float threshold;\n"
                + " uniform mediump float amounts;\n"
                + " const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n"
                + "     \n"
                + "     void main()\n"
                + "     {\n"
                + "     mediump vec4 sumX = vec4(0.0);\n"
                + "     mediump vec4 dataX;\n"
                + "     mediump vec4 temp = vec4(0.0);\n"
                + "     mediump float step = 2.0;\n"
                    ; 
        for (int i =-2;i<=2;i++)
        {
        	// Locale.US keeps a period as the decimal separator, which GLSL needs. %.2f writes the
        	// offset as, for example, -2.00, and %f writes the weight as -1.000000.
        	result = result + String.format(Locale.US,
                                      "    dataX = texture2D(inputImageTexture, textureCoordinate-vec2(%.2f*texelWidthOffset,0.0));\n"
                                    + "    temp += dataX*(%f);\n"
              , 1.f*i
              , a[i+2]
            );
        }		
        //卷积2  
        result += "sumX += abs(temp*amounts);\n";
        result += "temp = vec4(0.0);\n";
        for (int i =-2;i<=2;i++){	
            result += String.format(Locale.US,
                               "    dataX = texture2D(inputImageTexture, textureCoordinate-vec2(0.0,%.2f*texelHeightOffset));\n"
                            +  "    temp += dataX*(%f);\n"
              , 1.f*i
              , a[i+2]
          );
        }

      //combination 
        result += "sumX += abs(temp*amounts);\n";
        result += "if(sumX.r<threshold) sumX.r = 0.0;\n";
        result += "if(sumX.g<threshold) sumX.g = 0.0;\n";
        result += "if(sumX.b<threshold) sumX.b = 0.0;\n";
        // A step from 0 to 1 across the kernel gives |temp|=2, and times amounts 10 that is 20.
        // Then 20/8 clamps to 1, so the pixel becomes 0 (black), while a flat area sums to 0 and
        // stays 1 (white).
        result += "    sumX = 1.0-clamp(sumX/8.0,0.0,1.0);\n";
        // The weights add up to 1.0, so an already gray result keeps its level.
        result += "    sumX.rgb = vec3(dot(sumX.rgb, luminanceWeighting));\n";	
        result += "   gl_FragColor=vec4(sumX.rgb,1.0);}\n";

        return result;
    }

    @Override
    public void onInit()
    {
        super.onInit();

        widthOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidthOffset");
        heightOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeightOffset");
        thresholdLocation = GLES20.glGetUniformLocation(getProgram(), "threshold");
        amountsLocation = GLES20.glGetUniformLocation(getProgram(), "amounts");
    }

    @Override
    public void onInitialized()
    {
        super.onInitialized();
        setupFilterForSize();
        setThreshold(threshold);
        setAmounts(amounts);
    }

    public void setupFilterForSize()
    {
        // One texel in texture-coordinate units: for example, width 720 gives about 0.00139. A
        // size of 0 gives Infinity, since float division does not throw.
        widthOffset = 1.0f / iWidth;
        heightOffset = 1.0f / iHeight;

        setFloat(widthOffsetLocation, widthOffset);
        setFloat(heightOffsetLocation, heightOffset);

    }

    /**
     * The field is kept so that onInitialized re-uploads the latest threshold.
     */
    public void setThreshold(float f_threshold)
    {
        threshold = f_threshold;
        setFloat(thresholdLocation, threshold);
    }

    /**
     * Scales each directional response before the sum is divided by 8 and clamped.
     */
    public void setAmounts(float f_amounts)
    {
        amounts = f_amounts;
        setFloat(amountsLocation, amounts);
    }
}
