/*
 * Builds a one-direction Gaussian blur whose fragment shader is generated with every kernel weight
 * written as a literal, then blends the blurred color back into the original by a mix uniform. The
 * direction is fixed at construction. The texel step comes from the width and height given to the
 * constructor, not from the output size. onInit finds the three uniforms and onInitialized sends
 * their values through setupFilterForSize.
 */
package com.meltavex.filter.gpuimage;

import android.opengl.GLES20;

import java.util.Locale;

public class GPUImageGaussianBlurVer2Filter extends GPUImageFilterNewBlend
{	 
  /**
   * Size used only to derive the texel step, 1/iWidth and 1/iHeight.
   */
  private int iWidth;
  private int iHeight;
  private int mixLocation;
  /**
   * Mix fraction sent to mixturePercent: 0 keeps the original color and 1 gives the full blur.
   */
  private float fMix; 
  private float surfaceblurWidthOffset;
  private float surfaceblurHeightOffset;
  private int surfaceblurWidthOffsetLocation;
  private int surfaceblurHeightOffsetLocation;

  /**
   * Builds 2*radius+1 weights from exp(-i²/2σ²) and divides each by their sum, so the scale factor
   * cancels and the weights add up to 1. For example, radius 1 with sigma 1 gives 0.274, 0.452 and
   * 0.274.
   */
  private static String initFragmentString(int nblurPixelRadius,float nsigma,int direction)
  {
      int pixels = nblurPixelRadius;
      int currentKernalWidth = 2 * pixels + 1;
    	                        
      double[] kernalData = new double[currentKernalWidth];
      double sigma = nsigma;//模糊系数         
      double kernalSum = 0;                      
      double scale  = 1.0/sigma/Math.sqrt(6.2831852);       
      for(int i = -pixels;i<=pixels;i++){
          kernalData[pixels+i] = scale*Math.exp(-i*i/2.0/sigma/sigma);
          kernalSum += kernalData[pixels+i];
      }      
      for(int i = -pixels;i<=pixels;i++) kernalData[pixels+i] /=kernalSum;
                                                                                                                                          
                     
      String fraString = " varying mediump vec2 textureCoordinate;\n" +
                    " \n" +
                    " uniform sampler2D inputImageTexture;\n" +
                    " uniform mediump float texelWidthOffset;\n" +
                    " uniform mediump float texelHeightOffset;\n" +
                    "\n" +
                    " uniform lowp float mixturePercent;\n" +
                    "     \n" +
                    "     void main()\n" +
                    "     {\n" +
                    "     mediump vec4 sumX = vec4(0.0);\n" +
                    "     lowp vec4 nowdata=texture2D(inputImageTexture, textureCoordinate);\n" +
                    "     mediump vec4 dataX;\n";
                                                                                                                                  

      // Each tap reads at textureCoordinate minus i steps, along x when direction is 0 or along y
      // when it is 1. Any other direction emits no taps, leaving sumX at zero. Offsets are printed
      // with two decimals, which is exact for whole i.
      for(int i=-pixels; i <= pixels; i++)
      {      
          if(direction == 0)
          {
            fraString += String.format(Locale.US, "    dataX = texture2D(inputImageTexture, textureCoordinate-vec2(%.2f*texelWidthOffset,0.0));\n" +
                        "    sumX += dataX*%f;\n", i*1.0f,kernalData[pixels+i]);
          }
          else if (direction == 1) {
              fraString += String.format(Locale.US, "    dataX = texture2D(inputImageTexture, textureCoordinate-vec2(0.0,%.2f*texelHeightOffset));\n" +
                          "    sumX += dataX*%f;\n", i*1.0f,kernalData[pixels+i]);
          }
      }
      
      // The blurred rgb is clamped to 0..1 and mixed into the original by mixturePercent
      // (blurColor.a is 1), while the original alpha is kept.
      fraString += "    sumX = clamp(sumX,0.0,1.0);\n"+
      		"\t lowp vec4 blurColor = vec4(sumX.rgb,1.0);\n"+
                      "    gl_FragColor=vec4(mix(nowdata.rgb, blurColor.rgb, blurColor.a * mixturePercent), nowdata.a);" +
                      "}\n";
    
      return fraString;
  }
  
  /**
   * nblurPixelRadius and ns set the kernel and ndirection its axis. n1 and n2 give the size that
   * fixes the step, and n3 the starting mix.
   */
  public GPUImageGaussianBlurVer2Filter(int nblurPixelRadius,float ns,int n1,int n2,int ndirection,float n3)
  {
       super(initFragmentString(nblurPixelRadius,ns,ndirection));
       iWidth = n1;
       iHeight= n2;
       fMix     = n3;
  }
  @Override
  public void onInit()
  {
      super.onInit();
      surfaceblurWidthOffsetLocation = GLES20.glGetUniformLocation(getProgram(),
              "texelWidthOffset");
      surfaceblurHeightOffsetLocation = GLES20.glGetUniformLocation(getProgram(),
              "texelHeightOffset");   
      mixLocation = GLES20.glGetUniformLocation( getProgram(),
              "mixturePercent");
  }
  @Override
  public void onInitialized()
  {
      super.onInitialized();
      setupFilterForSize();
  }  
  /**
   * Writes 1/iWidth, 1/iHeight and the mix to their uniforms; a width of 1000 gives a step of
   * 0.001.
   */
  public void setupFilterForSize()
  {
      surfaceblurWidthOffset  = 1.0f / (iWidth);   
      surfaceblurHeightOffset = 1.0f / (iHeight);         
      setFloat(surfaceblurWidthOffsetLocation, surfaceblurWidthOffset);
      setFloat(surfaceblurHeightOffsetLocation, surfaceblurHeightOffset);
      setFloat(mixLocation, fMix);
  }   
  /**
   * Changes the blend at run time without regenerating the shader.
   */
  public void setMix(float fMix)
  {
	  this.fMix = fMix;
	  setFloat(mixLocation, this.fMix);
  }
}
