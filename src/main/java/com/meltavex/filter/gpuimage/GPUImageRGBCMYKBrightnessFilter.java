/*
 * Adjusts an image's brightness per hue band on the GPU. The fragment shader gives each pixel a
 * hue and sorts it into a red, yellow, green, cyan, blue or magenta band. It shifts the pixel's
 * channels by that band's value, mixes the two neighbouring values in the gaps between bands, then
 * applies one whole-image brightness and clamps the result. The constructor stores seven percent
 * values divided by 100. onInit looks up the uniform locations, and onInitialized then passes each
 * stored value through its setter, which records it and hands it to setFloat.
 */
package com.meltavex.filter.gpuimage;

import android.opengl.GLES20;

/**
 * Hands the vertex and fragment shader sources to GPUImageFilterNewBlend through super and uses
 * the getProgram and setFloat calls it inherits.
 */
public class GPUImageRGBCMYKBrightnessFilter extends GPUImageFilterNewBlend {
	/**
	 * The shader first computes an HSV-style hue in degrees from the sampled rgb. Gray pixels get
	 * 0; otherwise the hue depends on which channel is largest, and the +360 term puts
	 * red-dominant pixels with g<b in 300..360, so hue stays in [0,360). Pure bands are 30 degrees
	 * wide around 0, 60, 120, 180, 240 and 300. In the 30-degree gaps between them, weight Bili
	 * falls from 1 to 0 and mixes the two neighbours' values, e.g. hue 30 gives Bili 0.5 and
	 * red*0.5+yellow*0.5. Alpha is always written as 1.0.
	 */
	public static final String RGBCMYKBRIGHTNESS_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"+
		" uniform sampler2D inputImageTexture;\n"+
		"\n"+
		" uniform highp float allImgBrightness;\n"+
		" uniform highp float redBrightness;\n"+
		" uniform highp float greenBrightness;\n"+
		" uniform highp float blueBrightness;\n"+
		" \n"+
		" uniform highp float cyanBrightness;\n"+
		" uniform highp float magentaBrightness;\n"+
		" uniform highp float yellowBrightness;\n"+
		" \n"+
		" \n"+
		" void main()\n"+
		" {\n"+
		"     lowp vec4 textureColorsrc = texture2D(inputImageTexture, textureCoordinate);\n"+
		"     \n"+
		"     highp float r = textureColorsrc.r;\n"+
		"     highp float g = textureColorsrc.g;\n"+
		"     highp float b = textureColorsrc.b;\n"+
		"     \n" +
		"     highp float maxValue = max(r, max(g, b));\n"+
		"     highp float minValue = min(r, min(g, b));\n"+
		"     \n"+
		"     highp vec3 color; "+
		"    highp float hue = 0.0;\n"+
		"     if (maxValue == minValue)\n"+
		"     {\n"+
		"         hue = 0.0;\n"+
		"     }\n"+
		"     else if (maxValue == r && g >= b)\n"+
		"     {\n"+
		"         hue = 60.0 * (g - b) / (maxValue - minValue);\n"+
		"     }\n"+
			"     else if (maxValue == r && g < b)\n"+
			"     {\n"+
			"         hue = 60.0 * (g - b) / (maxValue - minValue) + 360.0;\n"+
			"     }\n"+
		"     else if (maxValue == g)\n"+
		"     {\n"+
		"         hue = 60.0 * (b - r) / (maxValue - minValue) + 120.0;\n"+
		"     }\n"+
		"     else if (maxValue == b)\n"+
		"     {\n"+
		"         hue = 60.0 * (r - g) / (maxValue - minValue) + 240.0;\n"+
		"     }\n"+
		"     highp vec4 textureColor;\n"+
		"     textureColor=textureColorsrc;\n"+
		"     highp vec3 textureColorTmp;\n"+
		"     textureColorTmp=textureColor.rgb;\n"+
		"     highp vec3 textureColorTmp2;\n"+
		"     textureColorTmp2=textureColor.rgb;\n"+
		"     \n"+
		"     highp float Bili;\n"+
		"     highp float BiliRes;\n"+
		"     if ((hue > 345.0 && hue <= 360.0) || (hue >= 0.0 && hue <= 15.0))\n"+
		"     {\n"+
		"         if(redBrightness>0.0)\n"+
		"         {\n"+
		"            textureColor.rgb=textureColor.rgb+(vec3(maxValue)-textureColor.rgb)*redBrightness;\n"+
		"         }\n"+
		"         else if(redBrightness<0.0)\n"+
		"         {\n"+
		"            textureColor.rgb=textureColor.rgb+(textureColor.rgb-vec3(minValue))*redBrightness;\n"+
		"         }\n"+
		"\n"+
		"     }\n"+
		"     else if (hue > 15.0 && hue <= 45.0)\n"+
		"     {\n"+
		"         Bili=1.0-(hue-15.0)/30.0;\n"+
		"         \n"+
		"         BiliRes=redBrightness*Bili+yellowBrightness*(1.0-Bili);\n"+
		"         if(Bili>(1.0-Bili))\n"+
		"         {\n"+
		"             if(BiliRes>0.0)\n"+
		"             {\n"+
		"                 textureColorTmp.rgb=textureColor.rgb+(vec3(maxValue)-textureColor.rgb)*(BiliRes);\n"+
		"             }\n"+
		"             else if(BiliRes<0.0)\n"+
		"             {\n"+
		"                 textureColorTmp.rgb=textureColor.rgb+(textureColor.rgb-vec3(minValue))*(BiliRes);\n"+
		"             }\n"+
		"         }\n"+
		"         else\n"+
		"         {\n"+
		"             if(BiliRes>0.0)\n"+
		"             {\n"+
		"                 textureColorTmp.rgb=textureColor.rgb+(vec3(maxValue)-textureColor.rgb)*(BiliRes);\n"+
		"             }\n"+
		"             else if(BiliRes<0.0)\n"+
		"             {\n"+
		"                 textureColorTmp.rgb=textureColor.rgb+(textureColor.rgb-vec3(minValue))*(BiliRes);\n"+
		"             }\n"+
		"         }\n"+
		"         \n"+
		"        \n"+
		"         textureColor.rgb=textureColorTmp.rgb;\n"+
		"     }\n"+
		"     else if (hue > 45.0 && hue <= 75.0)\n"+
		"     {\n"+
		"         if(yellowBrightness>0.0)\n"+
		"         {\n"+
		"             textureColor.rgb=textureColor.rgb+(vec3(maxValue)-textureColor.rgb)*yellowBrightness;\n"+
		"         }\n"+
		"         else if(yellowBrightness<0.0)\n"+
		"         {\n"+
		"             textureColor.rgb=textureColor.rgb+(textureColor.rgb-vec3(minValue))*yellowBrightness;\n"+
		"         }\n"+
		"     }\n"+
		"     else if (hue > 75.0 && hue <= 105.0)\n"+
		"     {\n"+
		"         Bili=1.0-(hue-75.0)/30.0;\n"+
		"         BiliRes=yellowBrightness*Bili+greenBrightness*(1.0-Bili);\n"+
		"         if(Bili>(1.0-Bili))\n"+
		"         {\n"+
		"             if(BiliRes>0.0)\n"+
		"             {\n"+
		"                 textureColorTmp.rgb=textureColor.rgb+(vec3(maxValue)-textureColor.rgb)*(BiliRes);\n"+
		"             }\n"+
		"             else if(BiliRes<0.0)\n"+
		"             {\n"+
		"                 textureColorTmp.rgb=textureColor.rgb+(textureColor.rgb-vec3(minValue))*(BiliRes);\n"+
		"             }\n"+
		"         }\n"+
		"         else\n"+
		"         {\n"+
		"             if(BiliRes>0.0)\n"+
		"             {\n"+
		"                 textureColorTmp.rgb=textureColor.rgb+(vec3(maxValue)-textureColor.rgb)*(BiliRes);\n"+
		"             }\n"+
		"             else if(BiliRes<0.0)\n"+
		"             {\n"+
		"                 textureColorTmp.rgb=textureColor.rgb+(textureColor.rgb-vec3(minValue))*(BiliRes);\n"+
		"             }\n"+
		"         }\n"+
		"         \n"+
		"         textureColor.rgb=textureColorTmp.rgb;\n"+
		"     }\n"+
		"     else if (hue > 105.0 && hue <= 135.0)\n"+
		"     {\n"+
		"         if(greenBrightness>0.0)\n"+
		"         {\n"+
		"             textureColor.rgb=textureColor.rgb+(vec3(maxValue)-textureColor.rgb)*greenBrightness;\n"+
		"         }\n"+
		"         else if(greenBrightness<0.0)\n"+
		"         {\n"+
		"             textureColor.rgb=textureColor.rgb+(textureColor.rgb-vec3(minValue))*greenBrightness;\n"+
		"         }\n"+
		"     }\n"+
		"     else if (hue > 135.0 && hue <= 165.0)\n"+
		"     {\n"+
		"         \n"+
		"         Bili=1.0-(hue-135.0)/30.0;\n"+
		"         BiliRes=greenBrightness*Bili+cyanBrightness*(1.0-Bili);\n"+
		"         if(Bili>(1.0-Bili))\n"+
		"         {\n"+
		"             if(BiliRes>0.0)\n"+
		"             {\n"+
		"                 textureColorTmp.rgb=textureColor.rgb+(vec3(maxValue)-textureColor.rgb)*BiliRes;\n"+
		"             }\n"+
		"             else if(BiliRes<0.0)\n"+
		"             {\n"+
		"                 textureColorTmp.rgb=textureColor.rgb+(textureColor.rgb-vec3(minValue))*BiliRes;\n"+
		"             }\n"+
		"         }\n"+
		"        else\n"+
		"        {\n"+
		"            if(BiliRes>0.0)\n"+
		"            {\n"+
		"                textureColorTmp.rgb=textureColor.rgb+(vec3(maxValue)-textureColor.rgb)*BiliRes;\n"+
		"            }\n"+
		"            else if(BiliRes<0.0)\n"+
		"            {\n"+
		"                textureColorTmp.rgb=textureColor.rgb+(textureColor.rgb-vec3(minValue))*BiliRes;\n"+
		"            }\n"+
		"        }\n"+
		"         \n"+
		"\n"+
		"         textureColor.rgb=textureColorTmp.rgb;\n"+
		"     }\n"+
		"     else if((hue > 165.0 && hue <= 195.0))\n"+
		"     {\n"+
		"         if(cyanBrightness>0.0)\n"+
		"         {\n"+
		"             textureColor.rgb=textureColor.rgb+(vec3(maxValue)-textureColor.rgb)*cyanBrightness;\n"+
		"         }\n"+
		"         else if(cyanBrightness<0.0)\n"+
		"         {\n"+
		"             textureColor.rgb=textureColor.rgb+(textureColor.rgb-vec3(minValue))*cyanBrightness;\n"+
		"         }\n"+
		"     }\n"+
		"     else if (hue > 195.0 && hue <= 225.0)\n"+
		"     {\n"+
		"         Bili=1.0-(hue-195.0)/30.0;\n"+
		"         BiliRes=cyanBrightness*Bili+blueBrightness*(1.0-Bili);\n"+
		"         if(Bili>(1.0-Bili))\n"+
		"         {\n"+
		"             if (BiliRes>0.0)\n"+
		"             {\n"+
		"                 textureColorTmp.rgb = textureColor.rgb+(vec3(maxValue)-textureColor.rgb)*(BiliRes);\n"+
		"             }\n"+
		"             else if(BiliRes<0.0)\n"+
		"             {\n"+
		"                 textureColorTmp.rgb=textureColor.rgb+(textureColor.rgb-vec3(minValue))*(BiliRes);\n"+
		"             }\n"+
		"         }\n"+
		"         else\n"+
		"         {\n"+
		"             if(BiliRes>0.0)\n"+
		"             {\n"+
		"                 textureColorTmp.rgb=textureColor.rgb+(vec3(maxValue)-textureColor.rgb)*(BiliRes);\n"+
		"             }\n"+
		"             else if(BiliRes<0.0)\n"+
		"             {\n"+
		"                 textureColorTmp.rgb=textureColor.rgb+(textureColor.rgb-vec3(minValue))*(BiliRes);\n"+
		"             }\n"+
		"         }\n"+
		"\n"+
		"         textureColor.rgb=textureColorTmp.rgb;\n"+
		"     }\n"+
		"     else if (hue > 225.0 && hue <= 255.0)\n"+
		"     {\n"+
		"         if(blueBrightness>0.0)\n"+
		"         {\n"+
		"             textureColor.rgb=textureColor.rgb+(vec3(maxValue)-textureColor.rgb)*blueBrightness;\n"+
		"         }\n"+
		"         else if(blueBrightness<0.0)\n"+
		"         {\n"+
		"             textureColor.rgb=textureColor.rgb+(textureColor.rgb-vec3(minValue))*blueBrightness;\n"+
		"         }\n"+
		"     }\n"+
		"     else if (hue > 255.0 && hue <= 285.0)\n"+
		"     {\n"+
		"         Bili=1.0-(hue-255.0)/30.0;\n"+
		"         BiliRes=blueBrightness*Bili+magentaBrightness*(1.0-Bili);\n"+
		"         if(Bili>(1.0-Bili))\n"+
		"         {\n"+
		"             if(BiliRes>0.0)\n"+
		"             {\n"+
		"                 textureColorTmp.rgb=textureColor.rgb+(vec3(maxValue)-textureColor.rgb)*(BiliRes);\n"+
		"             }\n"+
		"             else if(BiliRes<0.0)\n"+
		"             {\n"+
		"                 textureColorTmp.rgb=textureColor.rgb+(textureColor.rgb-vec3(minValue))*(BiliRes);\n"+
		"             }\n"+
		"         }\n"+
		"         else\n"+
		"         {\n"+
		"             if(BiliRes>0.0)\n"+
		"             {\n"+
		"                 textureColorTmp.rgb=textureColor.rgb+(vec3(maxValue)-textureColor.rgb)*(BiliRes);\n"+
		"             }\n"+
		"             else if(BiliRes<0.0)\n"+
		"             {\n"+
		"                 textureColorTmp.rgb=textureColor.rgb+(textureColor.rgb-vec3(minValue))*(BiliRes);\n"+
		"             }\n"+
		"         }\n"+
		"         \n"+
		"         textureColor.rgb=textureColorTmp.rgb;\n"+
		"     }\n"+
		"     else if (hue > 285.0 && hue <= 315.0)\n"+
		"     {\n"+
		"         if(magentaBrightness>0.0)\n"+
		"         {\n"+
		"             textureColor.rgb=textureColor.rgb+(vec3(maxValue)-textureColor.rgb)*magentaBrightness;\n"+
		"         }\n"+
		"         else if(magentaBrightness<0.0)\n"+
		"         {\n"+
		"             textureColor.rgb=textureColor.rgb+(textureColor.rgb-vec3(minValue))*magentaBrightness;\n"+
		"         }\n"+
		"     }\n"+
		"     else if (hue > 315.0 && hue <= 345.0)\n"+
		"     {\n"+
		"         Bili=1.0-(hue-315.0)/30.0;\n"+
		"         BiliRes=magentaBrightness*Bili+redBrightness*(1.0-Bili);\n"+
		"         if(Bili>(1.0-Bili))\n"+
		"         {\n"+
		"             if(BiliRes>0.0)\n"+
		"             {\n"+
		"                 textureColorTmp.rgb=textureColor.rgb+(vec3(maxValue)-textureColor.rgb)*(BiliRes);\n"+
		"             }\n"+
		"             else if(BiliRes<0.0)\n"+
		"             {\n"+
		"                 textureColorTmp.rgb=textureColor.rgb+(textureColor.rgb-vec3(minValue))*(BiliRes);\n"+
		"             }\n"+
		"         }\n"+
		"         else\n"+
		"         {\n"+
		"             if(BiliRes>0.0)\n"+
		"             {\n"+
		"                 textureColorTmp.rgb=textureColor.rgb+(vec3(maxValue)-textureColor.rgb)*(BiliRes);\n"+
		"             }\n"+
		"             else if(BiliRes<0.0)\n"+
		"             {\n"+
		"                 textureColorTmp.rgb=textureColor.rgb+(textureColor.rgb-vec3(minValue))*(BiliRes);\n"+
		"             }\n"+
		"         }\n"+
		"         \n"+
		"         textureColor.rgb=textureColorTmp.rgb;\n"+
		"     }\n"+
		"     if (allImgBrightness>0.0)\n"+
		"     {\n"+
		"         textureColor.rgb = vec3(textureColor.rgb+(vec3(1.0)-textureColor.rgb)*allImgBrightness);\n"+
		"     }\n"+
		"     else if (allImgBrightness<0.0)\n"+
		"     {\n"+
		"         textureColor.rgb = vec3(textureColor.rgb+textureColor.rgb*allImgBrightness);\n"+
		"     }\n"+
		"     \n"+
		"     gl_FragColor = vec4(clamp( textureColor.rgb,vec3(0.0),vec3(1.0)),1.0);\n"+
		" }\n";
	/**
	 * Uniform handles that onInit looks up by name. Each pairs with the same-coloured value field
	 * below and with the identically named uniform in the fragment shader.
	 */
	private int allImgBrightnessLocation;
	private int mRedBrightnessUniformLocation;
	private int mGreenBrightnessUniformLocation;
	private int mBlueBrightnessUniformLocation;
	private int mCyanBrightnessUniformLocation;
	private int mMagentaBrightnessUniformLocation;
	private int mYellowBrightnessUniformLocation;
    /**
     * Last value given per colour, as a fraction. onInitialized sends these again, so a value
     * stored before it runs still reaches the shader.
     */
    private float mRedBrightnessUniform;
    private float mGreenBrightnessUniform;
    private float mBlueBrightnessUniform;
    private float mCyanBrightnessUniform;
    private float mMagentaBrightnessUniform;
    private float mYellowBrightnessUniform;
    /**
     * Whole-image brightness as a fraction, applied in the shader after the per-hue step.
     */
    private float allImgBrightness;
    
    /**
     * With all seven values zero, every shader branch guarded by >0 or <0 is skipped, so the
     * output equals the input apart from alpha being forced to 1.
     */
    public GPUImageRGBCMYKBrightnessFilter() {
    	this(0.0f,0.0f,0.0f,0.0f,0.0f,0.0f, 0.0f);
    }

    /**
     * Arguments are percents in this order: whole-image first, yellow last. The vertex shader
     * passes position through unchanged and hands inputTextureCoordinate.xy to the fragment shader
     * as textureCoordinate.
     */
    public GPUImageRGBCMYKBrightnessFilter(float allImagBrightness,float redBrightness,float greenBrightness,float blueBrightness,float cyanBrightness,float magentaBrightness,float yellowBrightness) {
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = position;\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", RGBCMYKBRIGHTNESS_FRAGMENT_SHADER);
        // Division by 100 happens only here; e.g. redBrightness 50 is stored as 0.5. The setters
        // below take values already scaled, so callers pass 0.5 rather than 50 to them.
        mRedBrightnessUniform = redBrightness/100;
        mGreenBrightnessUniform = greenBrightness/100;
        mBlueBrightnessUniform = blueBrightness/100;
        mCyanBrightnessUniform = cyanBrightness/100;
        mMagentaBrightnessUniform = magentaBrightness/100;
        mYellowBrightnessUniform = yellowBrightness/100;
        this.allImgBrightness = allImagBrightness/100;
    }
    
    @Override
    public void onInit() {
        super.onInit();
        // The lookups need the program that super.onInit prepares, so they must follow that call.
        // Each name matches a uniform declared in the fragment shader.
        allImgBrightnessLocation = GLES20.glGetUniformLocation(getProgram(), "allImgBrightness");
        mRedBrightnessUniformLocation = GLES20.glGetUniformLocation(getProgram(), "redBrightness");
        mGreenBrightnessUniformLocation = GLES20.glGetUniformLocation(getProgram(), "greenBrightness");
        mBlueBrightnessUniformLocation = GLES20.glGetUniformLocation(getProgram(), "blueBrightness");
        mCyanBrightnessUniformLocation = GLES20.glGetUniformLocation(getProgram(), "cyanBrightness");
        mMagentaBrightnessUniformLocation = GLES20.glGetUniformLocation(getProgram(), "magentaBrightness");
        mYellowBrightnessUniformLocation = GLES20.glGetUniformLocation(getProgram(), "yellowBrightness");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Pushes the values held in the fields, whether from the constructor or from earlier
        // setter calls, to the locations found in onInit, after the base class has done its own
        // setup.
        setAllImgBrightness(allImgBrightness);
        setRedBrightness(mRedBrightnessUniform);
        setGreenBrightness(mGreenBrightnessUniform);
        setBlueBrightness(mBlueBrightnessUniform);
        setCyanBrightness(mCyanBrightnessUniform);
        setMagentaBrightness(mMagentaBrightnessUniform);
        setYellowBrightness(mYellowBrightnessUniform);
    }

    /**
     * A positive value k moves each channel toward the pixel's largest channel by fraction k, so
     * pure red (1,0,0) with 0.5 becomes (1,0.5,0.5). A negative k moves each channel toward the
     * smallest channel, so (1,0,0) with -0.5 becomes (0.5,0,0). Gray pixels land in the red band
     * with max equal to min, so neither direction changes them. Red also feeds the 315..345 and
     * 15..45 gaps.
     */
    public void setRedBrightness(float redBrightness) {
        mRedBrightnessUniform = redBrightness;
        setFloat(mRedBrightnessUniformLocation, mRedBrightnessUniform);
    }


    
    /**
     * Green owns hues 105..135. Its value also mixes into the 75..105 gap with yellow and the
     * 135..165 gap with cyan. At hue 90, Bili is 1-(90-75)/30 = 0.5, so the shift uses equal parts
     * of yellow and green.
     */
    public void setGreenBrightness(float greenBrightness) {
        mGreenBrightnessUniform = greenBrightness;
        setFloat(mGreenBrightnessUniformLocation, mGreenBrightnessUniform);
    }


    
    /**
     * Blue owns hues 225..255 and mixes with cyan in 195..225 and with magenta in 255..285. At hue
     * 200, Bili is 1-5/30, about 0.833, so the shift is about 0.833*cyan + 0.167*blue.
     */
    public void setBlueBrightness(float blueBrightness) {
        mBlueBrightnessUniform = blueBrightness;
        setFloat(mBlueBrightnessUniformLocation, mBlueBrightnessUniform);
    }


    
    /**
     * Cyan owns hues 165..195 and mixes with green in 135..165 and with blue in 195..225. At hue
     * 160, Bili is 1-25/30, about 0.167, so cyan supplies about 0.833 of the shift.
     */
    public void setCyanBrightness(float cyanBrightness) {
        mCyanBrightnessUniform = cyanBrightness;
        setFloat(mCyanBrightnessUniformLocation, mCyanBrightnessUniform);
    }


    
    /**
     * Magenta owns hues 285..315 and mixes with blue in 255..285 and with red in 315..345. With
     * magenta 0.6 and red 0 at hue 330, Bili is 0.5, so the pixel is shifted by 0.3.
     */
    public void setMagentaBrightness(float magentaBrightness) {
        mMagentaBrightnessUniform = magentaBrightness;
        setFloat(mMagentaBrightnessUniformLocation, mMagentaBrightnessUniform);
    }


    /**
     * Yellow owns hues 45..75 and mixes with red in 15..45 and with green in 75..105. At hue 20,
     * Bili is about 0.833, so red 0.3 with yellow 0 gives a shift of 0.25.
     */
    public void setYellowBrightness(float yellowBrightness) {
        mYellowBrightnessUniform = yellowBrightness;
        setFloat(mYellowBrightnessUniformLocation, mYellowBrightnessUniform);
    }
    
    /**
     * Applied after the per-hue step and independent of the pixel's max and min. A positive b
     * moves every channel toward 1, so 0.4 with b=0.5 becomes 0.7. A negative b scales every
     * channel toward 0, so 0.4 with -0.5 becomes 0.2. The final clamp keeps channels within 0..1,
     * so values below -1 end at 0.
     */
    public void setAllImgBrightness(float brightness) {
        allImgBrightness = brightness;
        setFloat(allImgBrightnessLocation, allImgBrightness);
    }

}
