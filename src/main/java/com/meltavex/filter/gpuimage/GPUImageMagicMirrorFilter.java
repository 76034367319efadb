/*
 * Distorts the image by shifting each texture coordinate by a sine of a piecewise remapped copy of
 * that coordinate.
 */
package com.meltavex.filter.gpuimage;

public class GPUImageMagicMirrorFilter extends GPUImageFilterNewBlend
{
	  /**
	   * Each axis is first eased with smoothstep, then remapped: 2t below 0.125, (t−0.5)/1.5+0.5
	   * up to 0.875, and (t−0.875)*2+0.75 above, with the pieces joining at 0.25 and 0.75. The
	   * sine of that value times 2π, divided by 14, is added to the original coordinate, so shifts
	   * stay within 1/14. At 0.5 the remap gives 0.5 and sin(π) = 0, so the centre stays in place.
	   */
	  public static final String MAGIC_FRAGMENT_SHADER = ""
			  + "varying highp vec2 textureCoordinate;\n"
			 + " uniform sampler2D inputImageTexture;\n" +
			 " highp float pi=3.141592653;\n"+
			  " void main()\n" +
			  " {\n" +
			  "     highp vec2 textureCoordinatetmp = smoothstep(0.1,0.9,textureCoordinate);\n" +
			  "     lowp vec2 tmp1=step(vec2(0.125),textureCoordinatetmp);\n"+
			  "     lowp vec2 tmp2=step(vec2(0.875),textureCoordinatetmp);\n"+
			  "     lowp vec2 tmp3=step(vec2(1.0),textureCoordinatetmp);\n"+
			  "     highp vec2 coordinate = sin(((1.0-tmp1)*textureCoordinatetmp*2.0+(tmp1*(1.0-tmp2))*((textureCoordinatetmp-0.5)/1.5+0.5)+tmp2*((textureCoordinatetmp-0.875)*2.0+0.75))*pi*2.0)/14.0+textureCoordinate;\n" +
			  "     mediump vec4 textureColor = texture2D(inputImageTexture,coordinate);\n" +
			  "     gl_FragColor = textureColor;\n" +
			  " }"; 
			  

	  
	  public GPUImageMagicMirrorFilter()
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
				  "}", MAGIC_FRAGMENT_SHADER);
	  }
}
