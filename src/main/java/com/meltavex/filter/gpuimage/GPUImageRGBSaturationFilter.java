/*
 * Changes the saturation of the red, green and blue channels, each only for pixels whose hue falls
 * in a band around that colour. The constructor stores the strengths, onInit looks up the uniform
 * locations after super.onInit, and onInitialized sends the stored values. After that, each setter
 * updates both its field and its uniform.
 */
package com.meltavex.filter.gpuimage;

import android.opengl.GLES20;

/**
 * 针对R,G,B元素，调整色彩饱和度
 * @param _redSaturation 默认 1.0
 * @param _greenSaturation 默认 1.0
 * @param _blueSaturation 默认 1.0
 */
public class GPUImageRGBSaturationFilter extends GPUImageFilterNewBlend {

	/**
	 * All three luminance constants are equal, so luminanceR, luminanceG and luminanceB are the
	 * same plain channel mean. Hue uses the max/min formula, and grey pixels get hue 0. The bands
	 * are red 315 to 45, green 75 to 165 and blue 195 to 285, with inclusive bounds. Hues from 45
	 * to 75, 165 to 195 and 285 to 315 pass through unchanged, as does any channel outside its
	 * band. For example, (0.2, 0.8, 0.2) has hue 120 and luminance about 0.4, so greenSaturation
	 * 0.5 gives g 0.6.
	 */
	public static final String RGBSATURATION_FRAGMENT_SHADER = 
		"varying highp vec2 textureCoordinate;\n" +
		"uniform sampler2D inputImageTexture;\n" +
		"uniform lowp float redSaturation;\n" +
		"uniform lowp float greenSaturation;\n" +
		"uniform lowp float blueSaturation;\n" +
		"const mediump vec3 luminanceWeightingR = vec3(0.3333, 0.3333, 0.3333);\n" +
		"const mediump vec3 luminanceWeightingG = vec3(0.3333, 0.3333, 0.3333);\n" +
		"const mediump vec3 luminanceWeightingB = vec3(0.3333, 0.3333, 0.3333);\n" +
		
		"void main()\n" +
		"{\n" +
        "   mediump vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
        "   lowp float luminanceR = dot(textureColor.rgb, luminanceWeightingR);\n" +
        "   lowp float luminanceG = dot(textureColor.rgb, luminanceWeightingG);\n" +
        "   lowp float luminanceB = dot(textureColor.rgb, luminanceWeightingB);\n" +
        "   mediump float maxValue =max(textureColor.r, max(textureColor.g, textureColor.b));\n" +
        "   mediump float minValue =min(textureColor.r, min(textureColor.g, textureColor.b));\n" +
        "   mediump float hue = 0.0;\n" +
        "   if(maxValue == minValue)\n" +
        "   {\n" +
        "       hue = 0.0;\n" +
        "   }\n" +
        "   else if(maxValue == textureColor.r&&textureColor.g>=textureColor.b)\n" +
        "   {\n" +
        "       hue = 60.0*(textureColor.g-textureColor.b)/(maxValue-minValue);\n" +
        "   }\n" +
        "   else if(maxValue == textureColor.r&&textureColor.g<textureColor.b)\n" +
        "   {\n" +
        "       hue = 60.0*(textureColor.g-textureColor.b)/(maxValue-minValue)+360.0;\n" +
        "   }\n" +
        "   else if(maxValue == textureColor.g)\n" +
        "   {\n" +
        "       hue = 60.0*(textureColor.b-textureColor.r)/(maxValue-minValue)+120.0;\n" +
        "   }\n" +
        "   else if(maxValue == textureColor.b)\n" +
        "   {\n" +
        "       hue = 60.0*(textureColor.r-textureColor.g)/(maxValue-minValue)+240.0;\n" +
        "   }\n" +
        "   lowp float r=textureColor.r;\n" +
        "   lowp float g =textureColor.g;\n" +
        "   lowp float b = textureColor.b;\n" +
        "   if((hue>=315.0&&hue<=360.0)||(hue>=0.0&&hue<=45.0))\n" +
        "   {\n" +
        "   \t\tr = mix(luminanceR, textureColor.r, redSaturation);\n" +
        "   }\n" +
        "   if((hue>=75.0&&hue<=165.0))\n" +
        "   {\n" +
        "   \t\tg=mix(luminanceG, textureColor.g, greenSaturation);\n" +
        "   }\n" +
        "   if((hue>=195.0&&hue<=285.0))\n" +
        "   {\n" +
        "   \t\tb=mix(luminanceB, textureColor.b, blueSaturation);\n" +
        "   }\n" +

        
        "   gl_FragColor = vec4(r, g, b, textureColor.w);\n" +
		"}\n";

	private float mRedSaturationUniform;
    private float mGreenSaturationUniform;
    private float mBlueSaturationUniform;
	/**
	 * Set by onInit; before that these hold 0.
	 */
	private int mRedSaturationUniformLocation;
	private int mGreenSaturationUniformLocation;
	private int mBlueSaturationUniformLocation;

	/**
	 * At 1.0 mix returns the channel itself, so this default leaves the image unchanged.
	 */
	public GPUImageRGBSaturationFilter() {
		this(1.0f,1.0f,1.0f);
	}

	public GPUImageRGBSaturationFilter(float _redSaturation,float _greenSaturation,float _blueSaturation) {
		super("attribute vec4 position;\n" +
				"attribute vec4 inputTextureCoordinate;\n" +
				" \n" +
				"varying vec2 textureCoordinate;\n" +
				" \n" +
				"void main()\n" +
				"{\n" +
				"    gl_Position = position;\n" +
				"    textureCoordinate = inputTextureCoordinate.xy;\n" +
				"}", RGBSATURATION_FRAGMENT_SHADER);

		// Only stored here; the uniforms are sent in onInitialized, once their locations are
		// known.
		mRedSaturationUniform = _redSaturation;
		mGreenSaturationUniform = _greenSaturation;
		mBlueSaturationUniform = _blueSaturation;
	}

	@Override
	public void onInit() {
		// The lookups read mGLProgId, so they come after super.onInit.
		super.onInit();
		mRedSaturationUniformLocation = GLES20.glGetUniformLocation(mGLProgId, "redSaturation");
		mGreenSaturationUniformLocation = GLES20.glGetUniformLocation(mGLProgId, "greenSaturation");
		mBlueSaturationUniformLocation = GLES20.glGetUniformLocation(mGLProgId, "blueSaturation");
	}

	@Override
	public void onInitialized() {
		super.onInitialized();
		// Pushes values given to the constructor, or to a setter before initialization, now that
		// the locations exist.
		setRedSaturation(mRedSaturationUniform);
		setGreenSaturation(mGreenSaturationUniform);
		setBlueSaturation(mBlueSaturationUniform);
	}

	/**
	 * The value is kept for onInitialized and passed to setFloat. 0.0 moves red-band r to the
	 * channel mean, and values above 1.0 push it away from the mean.
	 */
	public void setRedSaturation(final float red) {
		mRedSaturationUniform = red;
		setFloat(mRedSaturationUniformLocation, mRedSaturationUniform);
	}

	/**
	 * Affects g only for hues from 75 to 165.
	 */
	public void setGreenSaturation(final float green) {
		mGreenSaturationUniform = green;
		setFloat(mGreenSaturationUniformLocation, mGreenSaturationUniform);
	}

	/**
	 * Affects b only for hues from 195 to 285.
	 */
	public void setBlueSaturation(final float blue) {
		mBlueSaturationUniform = blue;
		setFloat(mBlueSaturationUniformLocation, mBlueSaturationUniform);
	}
}
