/*
 * Remaps each pixel's colour through two lookup textures in a three-input shader: the second input
 * gives one value per image row, and the third is a 2D table indexed by that value and the source
 * channel.
 */
package com.meltavex.filter.gpuimage.custom;

import com.meltavex.filter.gpuimage.GPUImageThreeInputFilter;

public class GPUImageLineMapFilter extends GPUImageThreeInputFilter {

	/**
	 * Each channel reads texture 2 at x 0.5 on the fragment's row, then reads texture 3 at (1
	 * minus that value, source channel), and alpha comes from the source. Example: red 0.25 on a
	 * row whose value is 0.8 reads texture 3 at (0.2, 0.25).
	 */
	public static final String LINE_MAP_FRAGMENT_SHADER = " precision highp float;\n"
			+ " varying vec2 textureCoordinate;\n"
			+ " uniform sampler2D inputImageTexture;\n"
			+ " uniform sampler2D inputImageTexture2;\n"
			+ " uniform sampler2D inputImageTexture3;\n"
			+ " \n"
			+ " void main()\n"
			+ " {\n"
			+ "     highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n"
			+ "     highp vec4 textureColor2;\n"
			+ "     textureColor2 = texture2D(inputImageTexture2, vec2(0.5,textureCoordinate.y));\n"
			+ "     highp vec4 textureColor3;\n"
			+ "     textureColor3.a=textureColor.a;\n"
			+ "     textureColor3.r = texture2D(inputImageTexture3, vec2(1.0-textureColor2.r,textureColor.r)).r;\n"
			+ "     textureColor3.g = texture2D(inputImageTexture3, vec2(1.0-textureColor2.g,textureColor.g)).g;\n"
			+ "     textureColor3.b = texture2D(inputImageTexture3, vec2(1.0-textureColor2.b,textureColor.b)).b;\n"
			+ "     \n" + "     gl_FragColor = textureColor3;\n" + " }\n";

	public GPUImageLineMapFilter() {
		super(LINE_MAP_FRAGMENT_SHADER);
	}
}
