/*
 * Changes colour saturation separately in hue bands tied to red, green and blue, and to cyan,
 * magenta and yellow terms derived in the shader. The six float strengths are stored at
 * construction. Their uniform locations are looked up in onInit, and all six are sent in
 * onInitialized. For each pixel, the fragment shader finds a hue angle and rewrites one or two
 * channels, using either a value mixed with grey or a rebuilt CMY value.
 */
package com.meltavex.filter.gpuimage;

import android.opengl.GLES20;

/**
 * 针对RGB中R,G,B和对应颜色的补色CMY，调整色彩饱和度
 * @param _redSaturation 默认 1.0
 * @param _greenSaturation 默认 1.0
 * @param _blueSaturation 默认 1.0
 * @param _cyanSaturation 默认 1.0
 * @param _magentaSaturation 默认 1.0
 * @param _yellowSaturation 默认 1.0
 */
public class GPUImageRGBCMYKSaturationFilter extends GPUImageFilterNewBlend {

	/**
	 * Luminance is the plain mean of r, g and b. Hue in degrees comes from the max/min channel
	 * formula. A grey pixel (max equal to min) gets hue 0, so it lands in the red band.
	 * magentaOne, cyanOne and yellowOne are 1 minus r, g and b. key is their minimum, and each
	 * term is rescaled by (1 - key). Black (key 1) is forced to zero so nothing divides by zero.
	 * The twelve 30-degree bands cover 0 to 360 without overlap, so exactly one block runs.
	 */
	public static final String RGBCMYKSATURATION_FRAGMENT_SHADER = 
		"varying highp vec2 textureCoordinate;\n" +
		"uniform sampler2D inputImageTexture;\n" +
		"uniform lowp float redSaturation;\n" +
		"uniform lowp float greenSaturation;\n" +
		"uniform lowp float blueSaturation;\n" +
		"uniform lowp float cyanSaturation;\n" +
		"uniform lowp float magentaSaturation;\n" +
		"uniform lowp float yellowSaturation;\n" +
		
		"const mediump vec3 luminanceWeighting = vec3(0.3333, 0.3333, 0.3333);\n" +
		
		"void main()\n" +
		"{\n" +
        "   mediump vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
        "   lowp float luminance = dot(textureColor.rgb, luminanceWeighting);\n" +
        "   mediump float maxValue = max(textureColor.r, max(textureColor.g, textureColor.b));\n" +
        "   mediump float minValue = min(textureColor.r, min(textureColor.g, textureColor.b));\n" +
        "//conver rgb to cmyk\n" +
        "mediump float magentaOne = 1.0 - textureColor.r;\n" +
        "mediump float cyanOne= 1.0 - textureColor.g;\n" +
        "mediump float yellowOne = 1.0 - textureColor.b;\n" +
        "mediump float key = min(cyanOne, min(magentaOne, yellowOne));\n" +
        "mediump float magentaTwo;\n" +
        "mediump float cyanTwo;\n" +
        "mediump float yellowTwo;\n" +
        "if (key == 1.0) {\n" +
        "   magentaTwo = 0.0;\n" +
        "   cyanTwo = 0.0;\n" +
        "  yellowTwo = 0.0;\n" +
        " } else {\n" +
        "   magentaTwo = (magentaOne - key) / (1.0 - key);\n" +
        "    cyanTwo = (cyanOne - key) / (1.0 - key);\n" +
        "   yellowTwo = (yellowOne - key) / (1.0 - key);\n" +
        " }\n" +
       "//saturation\n" +
       "lowp float luminanceCMYK = dot(vec3(magentaTwo,cyanTwo, yellowTwo), luminanceWeighting);\n" +
       "mediump float magentaThree = mix(luminanceCMYK, magentaTwo, magentaSaturation);\n" +
	   "mediump float cyanThree = mix(luminanceCMYK, cyanTwo, cyanSaturation);\n" +
       "mediump float yellowThree = mix(luminanceCMYK, yellowTwo, yellowSaturation);\n" +
        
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
        "   lowp float r = textureColor.r;\n" +
        "   lowp float g = textureColor.g;\n" +
        "   lowp float b = textureColor.b;\n" +
        "   if((hue>=345.0&&hue<=360.0)||(hue>=0.0&&hue<=15.0))\n" +//红色 345-15
        "   {\n" +
        "   \t\tr = mix(luminance, textureColor.r, redSaturation);\n" +
        "   }\n" +
        "   if((hue>15.0&&hue<=45.0))\n" +//橘色 15-45
        "   {\n" +
        "   \t\tr = mix(luminance, textureColor.r, redSaturation);\n" +
        "          b = 1.0 - yellowThree * (1.0 - key) - key;\n" +
        "   }\n" +
        "   if((hue>45.0&&hue<75.0))\n" +//黄色 45-75
        "   {\n" +
        "          b = 1.0 - yellowThree * (1.0 - key) - key;\n" +
        "   }\n" +
        "   if((hue>=75.0&&hue<105.0))\n" +//黄绿色 75-105
        "   {\n" +
        "   \t\tg=mix(luminance, textureColor.g, greenSaturation);\n" +
        "          b = 1.0 - yellowThree * (1.0 - key) - key;\n" +
        "   }\n" +
        "   if((hue>=105.0&&hue<135.0))\n" +//绿色 105-135
        "   {\n" +
        "   \t\tg=mix(luminance, textureColor.g, greenSaturation);\n" +
        "   }\n" +
        "   if((hue>=135.0&&hue<165.0))\n" +//青色 135-165
        "   {\n" +
        "   \t\tg=(mix(luminance, textureColor.g, greenSaturation)+(1.0 - cyanThree* (1.0 - key) - key))/2.0;\n" +
        "   }\n" +
        "   if((hue>=165.0&&hue<195.0))\n" +//青蓝色 165-195
        "   {\n" +
        "   \t\tg=1.0 - cyanThree* (1.0 - key) - key;\n" +
        "   }\n" +
         "   if((hue>=195.0&&hue<225.0))\n" +//蓝色 195-225
        "   {\n" +
        "   \t\tb=mix(luminance, textureColor.b, blueSaturation);\n" +
        "   \t\tg=1.0 - cyanThree* (1.0 - key) - key;\n" +
        "   }\n" +
        "   if((hue>=225.0&&hue<255.0))\n" +//蓝紫色 225-255
        "   {\n" +
        "   \t\tb=mix(luminance, textureColor.b, blueSaturation);\n" +
        "   }\n" +
        "   if((hue>=255.0&&hue<285.0))\n" +//紫色 255-285
        "   {\n" +
        "   \t\tb=mix(luminance, textureColor.b, blueSaturation);\n" +
		"\t\t\tr=1.0 - magentaThree * (1.0 - key) - key;\n" +
        "   }\n" +
        "   if((hue>=285.0&&hue<315.0))\n" +//紫红色 285-315
        "   {\n" +
		"\t\t\tr=1.0 - magentaThree * (1.0 - key) - key;\n" +
        "   }\n" +
        "   if((hue>=315.0&&hue<345.0))\n" +//红紫色 315-345
        "   {\n" +
		"\t\t\tr=((1.0 - magentaThree * (1.0 - key) - key)+mix(luminance, textureColor.r, redSaturation))/2.0;\n" +
        "   }\n" +

        
        "   gl_FragColor = vec4(r, g, b, textureColor.w);\n" +
		"}\n";

	/**
	 * Red strength acts in the red and orange bands and half of red-purple. Green acts in
	 * yellow-green and green and half of cyan. Blue acts in blue, blue-violet and violet. Yellow
	 * rebuilds b in orange, yellow and yellow-green. Cyan rebuilds g in cyan-blue and blue and
	 * half of cyan. Magenta rebuilds r in violet and purple-red and half of red-purple.
	 */
	private float mRedSaturationUniform;
    private float mGreenSaturationUniform;
    private float mBlueSaturationUniform;
    private float mCyanSaturationUniform;
    private float mMagentaSaturationUniform;
    private float mYellowSaturationUniform;
	/**
	 * Filled by onInit; until then these hold Java's default 0.
	 */
	private int mRedSaturationUniformLocation;
	private int mGreenSaturationUniformLocation;
	private int mBlueSaturationUniformLocation;
    private int mCyanSaturationUniformLocation;
    private int mMagentaSaturationUniformLocation;
    private int mYellowSaturationUniformLocation;

	/**
	 * With every strength at 1.0, each rewrite returns the original channel, up to rounding.
	 * mix(a, c, 1.0) is c, and 1 - yellowTwo * (1 - key) - key reduces to 1 - yellowOne, which is
	 * b.
	 */
	public GPUImageRGBCMYKSaturationFilter() {
		this(1.0f,1.0f,1.0f,1.0f,1.0f,1.0f);
	}

	/**
	 * Values are only stored here, because the uniform locations are unknown until onInit runs.
	 */
	public GPUImageRGBCMYKSaturationFilter(float _redSaturation,float _greenSaturation,float _blueSaturation,
                                           float _cyanSaturation,float _magentaSaturation,float _yellowSaturation) {
		super("attribute vec4 position;\n" +
				"attribute vec4 inputTextureCoordinate;\n" +
				" \n" +
				"varying vec2 textureCoordinate;\n" +
				" \n" +
				"void main()\n" +
				"{\n" +
				"    gl_Position = position;\n" +
				"    textureCoordinate = inputTextureCoordinate.xy;\n" +
				"}", RGBCMYKSATURATION_FRAGMENT_SHADER);

		mRedSaturationUniform = _redSaturation;
		mGreenSaturationUniform = _greenSaturation;
		mBlueSaturationUniform = _blueSaturation;
        mCyanSaturationUniform = _cyanSaturation;
        mMagentaSaturationUniform = _magentaSaturation;
        mYellowSaturationUniform = _yellowSaturation;
	}

	@Override
	public void onInit() {
		// The lookups below read mGLProgId, so they follow super.onInit.
		super.onInit();
		mRedSaturationUniformLocation = GLES20.glGetUniformLocation(mGLProgId, "redSaturation");
		mGreenSaturationUniformLocation = GLES20.glGetUniformLocation(mGLProgId, "greenSaturation");
		mBlueSaturationUniformLocation = GLES20.glGetUniformLocation(mGLProgId, "blueSaturation");
        mCyanSaturationUniformLocation = GLES20.glGetUniformLocation(mGLProgId, "cyanSaturation");
        mMagentaSaturationUniformLocation = GLES20.glGetUniformLocation(mGLProgId, "magentaSaturation");
        mYellowSaturationUniformLocation = GLES20.glGetUniformLocation(mGLProgId, "yellowSaturation");
	}

	@Override
	public void onInitialized() {
		super.onInitialized();
		// Re-sends the stored strengths now that the locations exist, so constructor values and
		// values set before initialization take effect.
		setRedSaturation(mRedSaturationUniform);
		setGreenSaturation(mGreenSaturationUniform);
		setBlueSaturation(mBlueSaturationUniform);
        setCyanSaturation(mCyanSaturationUniform);
        setMagentaSaturation(mMagentaSaturationUniform);
        setYellowSaturation(mYellowSaturationUniform);
	}

	/**
	 * The value is kept for onInitialized and handed to setFloat. 0.0 pulls r to the channel mean,
	 * and values above 1.0 push it away. For example, (0.9, 0.3, 0.3) has hue 0 and luminance
	 * about 0.5, so 0.5 gives r about 0.7.
	 */
	public void setRedSaturation(final float red) {
		mRedSaturationUniform = red;
		setFloat(mRedSaturationUniformLocation, mRedSaturationUniform);
	}

	public void setGreenSaturation(final float green) {
		mGreenSaturationUniform = green;
		setFloat(mGreenSaturationUniformLocation, mGreenSaturationUniform);
	}

	public void setBlueSaturation(final float blue) {
		mBlueSaturationUniform = blue;
		setFloat(mBlueSaturationUniformLocation, mBlueSaturationUniform);
	}

    /**
     * Scales the spread of the rescaled 1 - g term around the mean of the three CMY terms, which
     * then rebuilds g.
     */
    public void setCyanSaturation(final float cyan) {
        mCyanSaturationUniform = cyan;
        setFloat(mCyanSaturationUniformLocation, mCyanSaturationUniform);
    }

    /**
     * Scales the spread of the rescaled 1 - r term, which rebuilds r in the violet-to-red-purple
     * bands.
     */
    public void setMagentaSaturation(final float magenta) {
        mMagentaSaturationUniform = magenta;
        setFloat(mMagentaSaturationUniformLocation, mMagentaSaturationUniform);
    }

    /**
     * For example, (1.0, 0.5, 0.0) has hue 30, which is the orange band. There key is 0, yellowTwo
     * is 1 and the CMY mean is about 0.5. A strength of 0 gives yellowThree 0.5 and b 0.5, while
     * 1.0 leaves b at 0.
     */
    public void setYellowSaturation(final float yellow) {
        mYellowSaturationUniform = yellow;
        setFloat(mYellowSaturationUniformLocation, mYellowSaturationUniform);
    }
}
