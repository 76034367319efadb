/*
 * Produces a black-and-white mask: a pixel turns white when its blue channel exceeds both the
 * avgbBrightness uniform and a fixed threshold, and black otherwise. The uniform value is given at
 * construction, stored, and sent once the program is initialized.
 */
package com.meltavex.filter.gpuimage;

import android.opengl.GLES20;

public class GPUImageGetSkyFilter extends GPUImageFilterNewBlend
{
	  /**
	   * Output alpha is 1 in both branches, so the mask is fully opaque. A uniform below the fixed
	   * threshold has no effect, since both tests must pass.
	   */
	  public static final String BRIGHTNESS_FRAGMENT_SHADER = ""
			  + "varying highp vec2 textureCoordinate;\n"
			 + " \n" +
			  " uniform sampler2D inputImageTexture;\n" +
			  " uniform mediump float avgbBrightness;\n" +
			  " \n" +
			  " void main()\n" +
			  " {\n" +
			  "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
			  "     lowp vec4 rgba;\n" +
			  "     \n"+
			  "     if(textureColor.b>avgbBrightness&&textureColor.b>0.470588)\n"+
			  "     {\n"+//整体偏蓝，取靠近uv空间蓝色区域的图像，具体阈值决定
			  "       rgba = vec4(1.0,1.0,1.0,1.0);\n"+
			  "     }\n"+
			  "     else\n"+
			  "     {\n"+
			  "       rgba = vec4(0.0,0.0,0.0,1.0);\n"+
			  "     }\n"+
			  "     gl_FragColor = rgba;\n" +
			  " }"; 
	  private int mAvgBrightnessLocation;
	  private float mAvgBrightness;
	  public GPUImageGetSkyFilter()
	  {
		  this(0.5f);
	  }
	  /**
	   * The default constructor passes 0.5 here.
	   */
	  public GPUImageGetSkyFilter(float avgbBrightness)
	  {
		  super("attribute vec4 position;\n" +
				  "attribute vec4 inputTextureCoordinate;\n" +
				  " \n" +
				  "varying vec2 textureCoordinate;\n" +
				  " \n" +
				  "void main()\n" +
				  "{\n" +
				  "    gl_Position = position;\n" +
				  "    textureCoordinate = inputTextureCoordinate.xy;\n" +
				  "}", BRIGHTNESS_FRAGMENT_SHADER);
	    mAvgBrightness = avgbBrightness;
	  }
	  @Override
	  public void onInit() {
	    super.onInit();
	    mAvgBrightnessLocation = GLES20.glGetUniformLocation(getProgram(), "avgbBrightness");
	  }
	  @Override
	  public void onInitialized() {
	    super.onInitialized();
	    // Sends the stored value once the program exists; setBrightness can change it later.
	    setBrightness(mAvgBrightness);
	  }
	  public void setBrightness(float newValue)
	  {
		mAvgBrightness = newValue;
	    setFloat(mAvgBrightnessLocation, mAvgBrightness);
	  }
}
