/*
 * Wraps a fixed six-sampler fragment shader in a filter by passing it to the six-input base class
 * constructor. The class adds no state or drawing code, so texture binding and drawing come from
 * GPUImageSixInputFilter.
 */
package com.meltavex.filter.gpuimage.custom;

import com.meltavex.filter.gpuimage.GPUImageSixInputFilter;

/**
 * 包含6个输入的filter
 * 输入：imageSrc,filterSrc×5
 */
public class GPUImageHefeFilter extends GPUImageSixInputFilter {

	/**
	 * The input colour is multiplied by the second texture, and each channel is remapped through
	 * the third texture's rows at .16666, .5 and .83333, which are the centres of three equal
	 * horizontal bands. Output channels are read from the fifth texture, using the sixth texture's
	 * colour as x and the remapped channel as y, and alpha is forced to 1.0.
	 */
	public static final String HEFE_FRAGMENT_SHADER = "precision lowp float;\n"
			+ "varying highp vec2 textureCoordinate;\n"
			+ "uniform sampler2D inputImageTexture;\n"
			+ "uniform sampler2D inputImageTexture2;\n"
			+ "uniform sampler2D inputImageTexture3;\n"
			+ "uniform sampler2D inputImageTexture4;\n"
			+ "uniform sampler2D inputImageTexture5;\n"
			+ "uniform sampler2D inputImageTexture6;\n"
			+ "void main()\n"
			+ "{\t\tvec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;\n"
			+ "\tvec3 edge = texture2D(inputImageTexture2, textureCoordinate).rgb;\n"
			+ "\ttexel = texel * edge;\n"
			+ "\ttexel = vec3("
			+ "\t\ttexture2D(inputImageTexture3, vec2(texel.r, .16666)).r,"
			+ "\t\ttexture2D(inputImageTexture3, vec2(texel.g, .5)).g,"
			+ "\t\ttexture2D(inputImageTexture3, vec2(texel.b, .83333)).b);\n"
			+ "\tvec3 luma = vec3(.30, .59, .11);\n"
			+ "\tvec3 gradSample = texture2D(inputImageTexture4, vec2(dot(luma, texel), .5)).rgb;\n"
			+ "\tvec3 final = vec3(\t\ttexture2D(inputImageTexture5, vec2(gradSample.r, texel.r)).r,\t\ttexture2D(inputImageTexture5, vec2(gradSample.g, texel.g)).g,\t\ttexture2D(inputImageTexture5, vec2(gradSample.b, texel.b)).b\t);\n"
			+ "\tvec3 metal = texture2D(inputImageTexture6, textureCoordinate).rgb;\n" + "\tvec3 metaled = vec3("
			+ "\t\ttexture2D(inputImageTexture5, vec2(metal.r, texel.r)).r,"
			+ "\t\ttexture2D(inputImageTexture5, vec2(metal.g, texel.g)).g,"
			+ "\t\ttexture2D(inputImageTexture5, vec2(metal.b, texel.b)).b\t);\n"
			+ "\tgl_FragColor = vec4(metaled, 1.0);\n" + "}\n";

	public GPUImageHefeFilter() {
		super(HEFE_FRAGMENT_SHADER);
	}

}
