/*
 * Grades the input image in a five-input shader through three chained lookups: two per-channel
 * curves, then a 2D table that depends on pixel position. The constructor only passes the shader
 * source to the five-input base class.
 */
package com.meltavex.filter.gpuimage.custom;

import com.meltavex.filter.gpuimage.GPUImageFiveInputFilter;

public class GPUImageMayPairFilter extends GPUImageFiveInputFilter {
	/**
	 * Each channel is sent through texture 4 and then texture 5, with the channel value as x on
	 * the row at y 0.5. The result then indexes texture 3 at (the matching channel of texture 2,
	 * the mapped value), where texture 2 is sampled with y flipped as 1 - y. Alpha is forced to 1.
	 * The lines that begin with // are GLSL comments and do not change the output.
	 */
	public static final String MAY_PAIR_FILTER_TYPE = " precision lowp float;\n"
			+ " \n"
			+ " varying highp vec2 textureCoordinate;\n"
			+ " \n"
			+ " uniform sampler2D inputImageTexture;\n"
			+ " uniform sampler2D inputImageTexture2; //ins_MayPair_glowField;\n"
			+ " uniform sampler2D inputImageTexture3; //ins_MayPair_overlayMap100;\n"
			+ " uniform sampler2D inputImageTexture4; //ins_MayPair_colorOverlay\n"
			+ " uniform sampler2D inputImageTexture5; //ins_MayPair_colorGradient\n"
			+ " void main()\n"
			+ " {\n"
			+ "     vec4 texel = texture2D(inputImageTexture, textureCoordinate);\n"
			+ "     vec4 mapped=texel;\n"
			+ "     \n"
			+ "     mapped.r = texture2D(inputImageTexture4, vec2(mapped.r, .5)).r;\n"
			+ "     mapped.g = texture2D(inputImageTexture4, vec2(mapped.g, .5)).g;\n"
			+ "     mapped.b = texture2D(inputImageTexture4, vec2(mapped.b, .5)).b;\n"
			+ "     \n"
			+ "//     vec3 luma = vec3(.30, .59, .11);\n"
			+ "//     texel.rgb = texture2D(inputImageTexture5, vec2(dot(luma, mapped.rgb), .5)).rgb;\n"
			+ "//     //mapped.g = texture2D(inputImageTexture4, vec2(texel.g, .5)).g;\n"
			+ "//     //mapped.b = texture2D(inputImageTexture4, vec2(texel.b, 0.83333)).b;\n"
			+ "//     texel.a = 1.0;\n"
			+ "//     \n"
			+ "//     mapped.r = texture2D(inputImageTexture6, vec2(1.0-texel.r, mapped.r)).r;\n"
			+ "//     mapped.g = texture2D(inputImageTexture6, vec2(1.0-texel.g, mapped.g)).g;\n"
			+ "//     mapped.b = texture2D(inputImageTexture6, vec2(1.0-texel.b, mapped.b)).b;\n"
			+ "//     mapped.a=1.0;\n"
			+ "     \n"
			+ "     mapped.r = texture2D(inputImageTexture5, vec2(mapped.r, .5)).r;\n"
			+ "     mapped.g = texture2D(inputImageTexture5, vec2(mapped.g, .5)).g;\n"
			+ "     mapped.b = texture2D(inputImageTexture5, vec2(mapped.b, .5)).b;\n"
			+ "     \n"
			+ "     \n"
			+ "     vec3 bbTexel = texture2D(inputImageTexture2, vec2(textureCoordinate.x,1.0-textureCoordinate.y)).rgb;\n"
			+ "     \n"
			+ "     mapped.r = texture2D(inputImageTexture3, vec2(bbTexel.r, mapped.r)).r;\n"
			+ "     mapped.g = texture2D(inputImageTexture3, vec2(bbTexel.g, mapped.g)).g;\n"
			+ "     mapped.b = texture2D(inputImageTexture3, vec2(bbTexel.b, mapped.b)).b;\n"
			+ "     mapped.a=1.0;\n"
			+ "\n"

			+ "\n"
			+ "     gl_FragColor = mapped;\n"
			+ " }\n";

	public GPUImageMayPairFilter() {
		super(MAY_PAIR_FILTER_TYPE);
	}
}
