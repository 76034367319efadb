/*
 * Multiplies the first input's color by the second input's alpha, using it as a mask. A mask alpha
 * of 0 gives black, and output alpha is always 0.7.
 */
package com.meltavex.filter.gpuimage;

public class GPUImageMaskFilter extends GPUImageTwoInputFilter {
	public static final String MASK_FRAGMENT_SHADER = ""
			  + "precision lowp float;"
			  + "varying highp vec2 textureCoordinate;"
			  + "uniform sampler2D inputImageTexture;"
			  + "uniform sampler2D inputImageTexture2;"
			  + "void main()"
			  + "{"
			  + "   vec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;"
			  + "   vec3 mask = vec3(texture2D(inputImageTexture2, textureCoordinate).a);"
			  + "   texel = texel * mask;"
			  + "   gl_FragColor = vec4(texel, 0.7);"
			  + "}";
	public GPUImageMaskFilter() {
		super(MASK_FRAGMENT_SHADER);
	}


}
