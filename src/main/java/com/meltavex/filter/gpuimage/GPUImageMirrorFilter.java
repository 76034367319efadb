/*
 * Mirrors one half of the image onto the other by folding texture coordinates about 0.5. An
 * integer flag chosen at construction picks the axis and which half is copied.
 */
package com.meltavex.filter.gpuimage;

import android.opengl.GLES20;

public class GPUImageMirrorFilter extends GPUImageFilterNewBlend
{
	  /**
	   * Flag 0 shows the x>0.5 half on both sides and flag 2 the x≤0.5 half. Flag 1 reflects the
	   * y≤0.5 half into y>0.5, and flag 3 does the reverse. Any other value leaves coordinates
	   * unchanged. For example, with flag 0, x = 0.2 samples at 0.8.
	   */
	  public static final String MIRROR_FRAGMENT_SHADER = ""
			  + " varying highp vec2 textureCoordinate;\n"
			 + " uniform sampler2D inputImageTexture;\n" +
			 " uniform int flag;\n" +
			  " \n" +
			  " void main()\n" +
			  " {\n" +
			  "     highp vec2 vectmp;\n" +  
			  "     \tvectmp.x = textureCoordinate.x;\n"+
			  "     \tvectmp.y = textureCoordinate.y;\n"+
			  "\t  if(flag == 0)\n"+
			  "\t  {\n"+//x以中线为对称轴
			  "\t  if(vectmp.x>0.5)\n"+
			  "\t\tvectmp.x = vectmp.x;\n"+
			  "\t  else \n"+
			  "\t\tvectmp.x = 1.0 - vectmp.x;\n"+
			  "     vectmp.y = vectmp.y;\n"+
			  " }\n"+
			  "if(flag == 1)\n"+
			  "{\n"+
			  "\t  if(vectmp.y>0.5)\n"+//y以中线为对称轴
			  "\t\tvectmp.y = 1.0 - vectmp.y;\n"+
			  "\t  else \n"+
			  "\t\tvectmp.y = vectmp.y;\n"+
			  "     vectmp.x = vectmp.x;\n"+
			  "}\n"+
			  "if(flag == 2)\n"+
			  "{\n"+
			  "\t  if(vectmp.x>0.5)\n"+
			  "\t\tvectmp.x = 1.0 - vectmp.x;\n"+
			  "\t  else \n"+
			  "\t\tvectmp.x = vectmp.x;\n"+
			  "     vectmp.y = vectmp.y;\n"+
			  "}\n"+
			  "if(flag == 3)\n"+
			  "{\n"+
			  "\t  if(vectmp.y>0.5)\n"+
			  "\t\tvectmp.y = vectmp.y;\n"+
			  "\t  else \n"+
			  "\t\tvectmp.y = 1.0 - vectmp.y;\n"+
			  "     vectmp.x = vectmp.x;\n"+
			  "}\n"+
			  "     lowp vec4 textureColor = texture2D(inputImageTexture, vectmp);\n" +
			  "     gl_FragColor = textureColor;\n" +
			  " }"; 
	  private int flagLocation;
	  /**
	   * Sent to the shader only in onInitialized, so it takes effect from the value given to the
	   * constructor.
	   */
	  private int flag;
	  public GPUImageMirrorFilter()
	  {
		  // The default is flag 0, the x fold that copies the x>0.5 half.
		  this(0);
	  }
	  public GPUImageMirrorFilter(int setflag)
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
				  "}", MIRROR_FRAGMENT_SHADER);
		  flag = setflag;
	  }
	  @Override
	  public void onInit() {
	    super.onInit();
	    // Looked up after super.onInit() because it needs the program from getProgram().
	    flagLocation = GLES20.glGetUniformLocation(getProgram(), "flag");
	  }
	  @Override
	  public void onInitialized() {
	    super.onInitialized();
	    setInteger(flagLocation, flag);
	  }
}
