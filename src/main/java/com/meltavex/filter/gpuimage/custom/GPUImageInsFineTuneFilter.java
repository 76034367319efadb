/*
 * Applies a chain of photo adjustments on the GPU in a single fragment shader pass: fade, shadow
 * tint, highlight tint, saturation, contrast, temperature, brightness and vignette, in that order.
 * The Java side keeps one cached value and one uniform handle per adjustment. onInit resolves the
 * handles, onInitialized pushes every cached value into the program, and each setter updates its
 * cache and uploads right away. The cache is what lets values set before initialization take
 * effect once the program exists.
 */
package com.meltavex.filter.gpuimage.custom;

import android.opengl.GLES20;

import com.meltavex.filter.gpuimage.GPUImageFilterNewBlend;

public class GPUImageInsFineTuneFilter extends GPUImageFilterNewBlend {
	/**
	 * Each stage runs only when the absolute value of its uniform exceeds TOOL_ON_EPSILON (0.01),
	 * so a value of 0 skips that stage. The HSV round trip still runs on every pixel. Brightness
	 * bows each channel: mag 0.5 gives power 1.5, so 0.5 maps to about 0.65, while mag -0.5 gives
	 * power about 0.67, so 0.5 maps to about 0.37. Contrast halves its value: contrast 1 gives t =
	 * 2, so luma 0.25 maps to 0.125. Chroma is shifted by +0.5 into the 0..1 range before the
	 * sigmoid and shifted back afterwards.
	 */
	public static final String FINETUNE_FRAGMENT_SHADER = "precision mediump float;\n"
			+ " uniform sampler2D inputImageTexture;\n" + " varying vec2 textureCoordinate;\n"
			+ " const float splines_shadows_offset = 0.250000;\n" + " const float splines_shadowsNeg_offset = 0.750000;\n"
			+ " uniform float brightness;\n" + " uniform float contrast;\n"
			+ " uniform float saturation;\n" + " uniform float temperature;\n"
			+ " uniform float vignette;\n" + " uniform float fade;\n"
			+ " uniform float tintShadowsIntensity;\n" + " uniform float tintHighlightsIntensity;\n"
			+ " uniform vec3 tintShadowsColor;\n" + " uniform vec3 tintHighlightsColor;\n"
			+ "\n"
			+ " // magnitude can be around the range ~ -1.0 -> 1.0\n"
			+ " vec3 bowRgbChannels(vec3 inVal, float mag) {\n" + "\n" + "     vec3 outVal;\n"
			+ "     float power = 1.0 + abs(mag);\n" + "\n" + "     if (mag < 0.0) {\n"
			+ "         power = 1.0 / power;\n" + "     }\n" + "\n"
			+ "     outVal.r = 1.0 - pow((1.0 - inVal.r), power);\n"
			+ "     outVal.g = 1.0 - pow((1.0 - inVal.g), power);\n"
			+ "     outVal.b = 1.0 - pow((1.0 - inVal.b), power);\n" + "\n" + "     return outVal;\n" + "\n" + " }\n"
			+ "\n" + " float powerBow(float inVal, float mag) {\n" + "     float outVal;\n"
			+ "     float power = 1.0 + abs(mag);\n" + "\n" + "     if (mag > 0.0) {\n"
			+ "         power = 1.0 / power;\n" + "     }\n" + "     inVal = 1.0 - inVal;\n"
			+ "     outVal = pow((1.0 - inVal), power);\n" + "\n" + "     return outVal;\n" + " }\n" + "\n"
			+ " vec3 rgb_to_hsv(vec3 c) {\n" + "     vec4 K = vec4(0.0, -1.0 / 3.0, 2.0 / 3.0, -1.0);\n"
			+ "     vec4 p = c.g < c.b ? vec4(c.bg, K.wz) : vec4(c.gb, K.xy);\n"
			+ "     vec4 q = c.r < p.x ? vec4(p.xyw, c.r) : vec4(c.r, p.yzx);\n" + "\n"
			+ "     float d = q.x - min(q.w, q.y);\n" + "     float e = 1.0e-10;\n"
			+ "     return vec3(abs(q.z + (d == 0.0 ? 0.0 : (q.w - q.y) / (6.0 * d + e))), (q.x == 0.0 ? 0.0 : d / (q.x + e)), q.x);\n" + " }\n" + "\n"
			+ " vec3 hsv_to_rgb(vec3 c) {\n" + "     vec4 K = vec4(1.0, 2.0 / 3.0, 1.0 / 3.0, 3.0);\n"
			+ "     vec3 p = abs(fract(c.xxx + K.xyz) * 6.0 - K.www);\n"
			+ "     return c.z * mix(K.xxx, clamp(p - K.xxx, 0.0, 1.0), c.y);\n" + " }\n" + "\n" + " float getLuma(vec3 rgbP) {\n"
			+ "     return  (0.299 * rgbP.r) +\n" + "     (0.587 * rgbP.g) +\n" + "     (0.114 * rgbP.b);\n" + " }\n"
			+ "\n" + " vec3 rgbToYuv(vec3 inP) {\n" + "     vec3 outP;\n" + "     outP.r = getLuma(inP);\n"
			+ "     outP.g = (1.0/1.772)*(inP.b - outP.r);\n" + "     outP.b = (1.0/1.402)*(inP.r - outP.r);\n"
			+ "     return outP;\n" + " }\n" + "\n" + "\n" + " vec3 yuvToRgb(vec3 inP) {\n" + "     float y = inP.r;\n"
			+ "     float u = inP.g;\n" + "     float v = inP.b;\n" + "     vec3 outP;\n"
			+ "     outP.r = 1.402 * v + y;\n" + "     outP.g = (y - (0.299 * 1.402 / 0.587) * v -\n"
			+ "               (0.114 * 1.772 / 0.587) * u);\n" + "     outP.b = 1.772 * u + y;\n" + "     return outP;\n"
			+ " }\n"

			+ "\n" + "\n"
			+ " vec3 adjustTemperature(float tempDelta, vec3 inRgb) {\n"
			+ "     vec3 yuvVec;\n"
			+ "\n"
			+ "     if (tempDelta > 0.0 ) {\n"
			+ "         yuvVec =  vec3(0.1765, -0.1255, 0.0902);\n" + "     } else {\n"
			+ "         yuvVec = -vec3(0.0588,  0.1569, -0.1255);\n"
			+ "     }\n" + "     vec3 yuvColor = rgbToYuv(inRgb);\n" + "\n"
			+ "     float luma = yuvColor.r;\n" + "\n"
			+ "     float curveScale = sin(luma * 3.14159); // a hump\n" + "\n"
			+ "     yuvColor += 0.375 * tempDelta * curveScale * yuvVec;\n" + "     inRgb = yuvToRgb(yuvColor);\n"
			+ "     return inRgb;\n" + " }\n" + "\n"
			+ " float linearRamp(float minVal, float maxVal, float value) {\n"
			+ "     return clamp((value - minVal)/(maxVal - minVal), 0.0, 1.0);\n" + " }\n" + "\n"
			+ " float easeInOutSigmoid(float value, float strength) {\n" + "     float t = 1.0 / (1.0 - strength);\n"
			+ "     if (value > 0.5) {\n" + "         return 1.0 - pow(2.0 - 2.0 * value, t) * 0.5;\n"
			+ "     } else {\n" + "         return pow(2.0 * value, t) * 0.5;\n" + "     }\n" + " }\n" + "\n"
			+ " vec3 softOverlayBlend(vec3 a, float mag) {\n" + "     return pow(a, vec3(1.0 / (1.0 - mag)));\n" + " }\n"
			+ "\n" + "\n" + "\n" + " vec3 fadeRaisedSFunction(vec3 color) {\n"
			+ "     vec3 co1 = vec3(-0.9772);\n" + "     vec3 co2 = vec3(1.708);\n"
			+ "     vec3 co3 = vec3(-0.1603);\n" + "     vec3 co4 = vec3(0.2878);\n" + "\n"
			+ "     vec3 comp1 = co1 * pow(vec3(color), vec3(3.0));\n"
			+ "     vec3 comp2 = co2 * pow(vec3(color), vec3(2.0));\n" + "     vec3 comp3 = co3 * vec3(color);\n"
			+ "     vec3 comp4 = co4;\n" + "\n"
			+ "     vec3 finalComponent = comp1 + comp2 + comp3 + comp4;\n"
			+ "     vec3 difference = finalComponent - color;\n" + "     vec3 scalingValue = vec3(0.9);\n" + "\n"
			+ "     return color + (difference * scalingValue);\n" + " }\n" + "\n"
			+ " vec3 tintRaiseShadowsCurve(vec3 color) {\n" + "     vec3 co1 = vec3(-0.003671);\n"
			+ "     vec3 co2 = vec3(0.3842);\n" + "     vec3 co3 = vec3(0.3764);\n" + "     vec3 co4 = vec3(0.2515);\n"
			+ "\n" + "     vec3 comp1 = co1 * pow(color, vec3(3.0));\n"
			+ "     vec3 comp2 = co2 * pow(color, vec3(2.0));\n" + "     vec3 comp3 = co3 * color;\n"
			+ "     vec3 comp4 = co4;\n" + "\n" + "     return comp1 + comp2 + comp3 + comp4;\n" + " }\n" + "\n"
			+ " vec3 fadeAdjust(vec3 texel, float fadeVal) {\n"
			+ "     vec3 faded = fadeRaisedSFunction(texel);\n"
			+ "     return (texel * (1.0 - fadeVal)) + (faded * fadeVal);\n" + " }\n" + "\n"
			+ " vec3 tintShadows(vec3 texel, vec3 tintColor, float tintAmount) {\n"
			+ "     vec3 raisedShadows = tintRaiseShadowsCurve(texel);\n" + "\n"
			+ "     vec3 tintedShadows = mix(texel, raisedShadows, tintColor);\n"
			+ "     vec3 tintedShadowsWithAmount = mix(texel, tintedShadows, tintAmount);\n" + "\n"
			+ "     return clamp(tintedShadowsWithAmount, 0.0, 1.0);\n" + " }\n" + "\n"
			+ " vec3 tintHighlights(vec3 texel, vec3 tintColor, float tintAmount) {\n"
			+ "     vec3 loweredHighlights = vec3(1.0) - tintRaiseShadowsCurve(vec3(1.0) - texel);\n" + "\n"
			+ "     vec3 tintedHighlights = mix(texel, loweredHighlights, (vec3(1.0) - tintColor));\n"
			+ "     vec3 tintedHighlightsWithAmount = mix(texel, tintedHighlights, tintAmount);\n" + "\n"
			+ "     return clamp(tintedHighlightsWithAmount, 0.0, 1.0);\n" + " }\n"
			+ " void main() {\n"
			+ "     vec4 texel = texture2D(inputImageTexture, textureCoordinate);\n"
			+ "     vec4 inputTexel = texel;\n"
			+ "     const float TOOL_ON_EPSILON = 0.01;\n"

			+ "\n" + "\n" + "     if (abs(fade) > TOOL_ON_EPSILON ) {\n"
			+ "         texel =clamp(texel,0.0,1.0);\n"
			+ "         texel.rgb = fadeAdjust(texel.rgb, fade);\n" + "     }\n" + "\n"
			+ "     if (abs(tintShadowsIntensity) > TOOL_ON_EPSILON) {\n"
			+ "         texel =clamp(texel,0.0,1.0);\n"
			+ "         texel.rgb = tintShadows(texel.rgb, tintShadowsColor, tintShadowsIntensity * 2.0);\n" + "     }\n"
			+ "\n" + "     if (abs(tintHighlightsIntensity) > TOOL_ON_EPSILON) {\n"
			+ "         texel =clamp(texel,0.0,1.0);\n"
			+ "         texel.rgb = tintHighlights(texel.rgb, tintHighlightsColor, tintHighlightsIntensity * 2.0);\n"
			+ "     }\n" + "\n" + "     vec3 hsv = rgb_to_hsv(texel.rgb);\n" + "\n"
			+ "     if (abs(saturation) > TOOL_ON_EPSILON) {\n"
			+ "         float saturationFactor = 1.0 + saturation;\n"
			+ "         hsv.y = hsv.y * saturationFactor;\n" + "         hsv.y = clamp(hsv.y, 0.0, 1.0);\n" + "     }\n"
			+ "\n" + "     texel.rgb = hsv_to_rgb(hsv);\n" + "\n"
			+ "     if (abs(contrast) > TOOL_ON_EPSILON) {\n"
			+ "         float strength = contrast * 0.5; // adjust range to useful values\n" + "\n"
			+ "         texel =clamp(texel,0.0,1.0);\n" + "         vec3 yuv = rgbToYuv(texel.rgb);\n"
			+ "         yuv.x = easeInOutSigmoid(yuv.x, strength);\n"
			+ "         yuv.y = easeInOutSigmoid(yuv.y + 0.5, strength * 0.65) - 0.5;\n"
			+ "         yuv.z = easeInOutSigmoid(yuv.z + 0.5, strength * 0.65) - 0.5;\n"
			+ "         texel.rgb = yuvToRgb(yuv);\n" + "     }\n"
			+ "     \n"
			+ "     if (abs(temperature)>TOOL_ON_EPSILON)\n"
			+ "     {\n"
			+ "         texel.rgb=adjustTemperature(temperature,texel.rgb);\n"
			+ "     }\n"
			+ "     \n"
			+ "     if (abs(brightness)>TOOL_ON_EPSILON)\n"
			+ "     {\n"
			+ "         texel =clamp(texel,0.0,1.0);\n"
			+ "         texel.rgb=bowRgbChannels(texel.rgb,brightness);\n"
			+ "     }\n"
			+ "     \n"
			+ "     if (abs(vignette)>TOOL_ON_EPSILON)\n"
			+ "     {\n"
			+ "         texel =clamp(texel,0.0,1.0);\n"
			+ "         texel.rgb=softOverlayBlend(texel.rgb,vignette);\n"
			+ "     }\n"
			+ "     gl_FragColor=clamp(texel,0.0,1.0);\n"
			+ "    " + "}";

	/**
	 * Uniform handles, each paired with the value field of the same name below. They are filled in
	 * onInit and refer only to the program current at that time.
	 */
	private int mBrightnessLocation;

	private int mContrastLocation;

	private int mSaturationLocation;

	private int mTemperatureLocation;

	private int mVignetteLocation;

	private int mFadeLocation;

	private int mTintShadowsIntensityLocation;

	private int mTintShadowsColorLocation;

	private int mTintHighlightsIntensityLocation;

	private int mTintHighlightsColorLocation;

	/**
	 * Cached values that onInitialized re-uploads. All default to 0, which is below
	 * TOOL_ON_EPSILON, so a fresh filter skips every stage. Only the HSV round trip and the final
	 * clamp still touch the pixel.
	 */
	private float mBrightness = 0.0f;
	private float mContrast = 0.0f;
	private float mSaturation = 0.0f;
	private float mTemperature = 0.0f;
	private float mVignette = 0.0f;
	private float mFade = 0.0f;
	private float mTintShadowsIntensity = 0.0f;
	private float mTintHighlightsIntensity = 0.0f;

	/**
	 * Black defaults behave asymmetrically. In tintShadows a tint color of 0 makes mix return the
	 * original texel, so shadows are unchanged. In tintHighlights the mix weight is 1 - color, so
	 * a black highlight tint fully applies the lowered-highlights curve whenever its intensity is
	 * on.
	 */
	private float mTintShadowsColor[] = { 0.0f, 0.0f, 0.0f };
	private float mTintHighlightsColor[] = { 0.0f, 0.0f, 0.0f };

	/**
	 * The fragment shader source is the only shader given here; everything else about program
	 * setup is handled by the base class.
	 */
	public GPUImageInsFineTuneFilter() {
		super(FINETUNE_FRAGMENT_SHADER);
	}

	/**
	 * The lookups come after super.onInit() because they query getProgram(). Each string must
	 * match a uniform name in FINETUNE_FRAGMENT_SHADER exactly. Otherwise glGetUniformLocation
	 * returns -1 and writes to that handle have no effect on the shader.
	 */
	@Override
	public void onInit() {
		super.onInit();
		mBrightnessLocation = GLES20.glGetUniformLocation(getProgram(), "brightness");
		mContrastLocation = GLES20.glGetUniformLocation(getProgram(), "contrast");
		mSaturationLocation = GLES20.glGetUniformLocation(getProgram(), "saturation");
		mTemperatureLocation = GLES20.glGetUniformLocation(getProgram(), "temperature");
		mVignetteLocation = GLES20.glGetUniformLocation(getProgram(), "vignette");
		mFadeLocation = GLES20.glGetUniformLocation(getProgram(), "fade");
		mTintShadowsIntensityLocation = GLES20.glGetUniformLocation(getProgram(), "tintShadowsIntensity");
		mTintHighlightsIntensityLocation = GLES20.glGetUniformLocation(getProgram(), "tintHighlightsIntensity");
		mTintShadowsColorLocation = GLES20.glGetUniformLocation(getProgram(), "tintShadowsColor");
		mTintHighlightsColorLocation = GLES20.glGetUniformLocation(getProgram(), "tintHighlightsColor");
	}

	/**
	 * Replays every cached value through its setter, so values assigned before the program existed
	 * reach the shader. The upload order does not matter, since each setter writes an independent
	 * uniform.
	 */
	@Override
	public void onInitialized() {
		super.onInitialized();
		setBrightness(mBrightness);
		setContrast(mContrast);
		setSaturation(mSaturation);
		setTemperature(mTemperature);
		setVignette(mVignette);
		setFade(mFade);
		setTintShadowsIntensity(mTintShadowsIntensity);
		setTintHighlightsIntensity(mTintHighlightsIntensity);
		setTintShadowsColor(mTintShadowsColor);
		setTintHighlightsColor(mTintHighlightsColor);
	}

	/**
	 * The shader treats brightness as a bow exponent of 1 + |value|. Positive values lift
	 * midtones, negative values darken them, and 0 and 1 stay fixed, since 1 - pow(1, p) is 0 and
	 * 1 - pow(0, p) is 1.
	 */
	public void setBrightness(float brightness) {
		this.mBrightness = brightness;
		setFloat(mBrightnessLocation, this.mBrightness);
	}

	/**
	 * The shader uses contrast * 0.5 as the sigmoid strength for luma and contrast * 0.325 for the
	 * two chroma channels. Negative values flatten the S-curve toward the midpoint.
	 */
	public void setContrast(float contrast) {
		this.mContrast = contrast;
		setFloat(mContrastLocation, this.mContrast);
	}

	/**
	 * The shader scales HSV saturation by 1 + value and clamps the result to 0..1. So -1 yields
	 * grayscale, and 1 doubles saturation up to the clamp.
	 */
	public void setSaturation(float saturation) {
		this.mSaturation = saturation;
		setFloat(mSaturationLocation, this.mSaturation);
	}

	/**
	 * Positive and negative values pick different YUV shift directions. The shift is scaled by
	 * 0.375 * value * sin(luma * pi), which is zero at luma 0 and 1 and largest at luma 0.5. With
	 * value 1 and luma 0.5, the luma shift is 0.375 * 0.1765, about 0.066.
	 */
	public void setTemperature(float temperature) {
		this.mTemperature = temperature;
		setFloat(mTemperatureLocation, this.mTemperature);
	}

	/**
	 * The shader raises each channel to 1 / (1 - value). With value 0.5 the exponent is 2, so 0.5
	 * becomes 0.25. Negative values give an exponent below 1, which brightens the image.
	 */
	public void setVignette(float vignette) {
		this.mVignette = vignette;
		setFloat(mVignetteLocation, this.mVignette);
	}

	/**
	 * The shader blends the texel linearly toward a fixed cubic curve: value 0 keeps the texel,
	 * and value 1 applies the curve fully. The curve itself moves each channel 90% of the way from
	 * its input to the polynomial.
	 */
	public void setFade(float fade) {
		this.mFade = fade;
		setFloat(mFadeLocation, this.mFade);
	}

	/**
	 * The shader doubles this value before use. An intensity of 0.5 therefore fully mixes in the
	 * tinted shadows, and values above 0.5 push past them before the clamp.
	 */
	public void setTintShadowsIntensity(float tintShadowsIntensity) {
		this.mTintShadowsIntensity = tintShadowsIntensity;
		setFloat(mTintShadowsIntensityLocation, this.mTintShadowsIntensity);
	}

	/**
	 * This value is also doubled in the shader. The highlight curve is the shadow curve mirrored
	 * around 1, applied to 1 - texel.
	 */
	public void setTintHighlightsIntensity(float tintHighlightsIntensity) {
		this.mTintHighlightsIntensity = tintHighlightsIntensity;
		setFloat(mTintHighlightsIntensityLocation, this.mTintHighlightsIntensity);
	}

	/**
	 * The shader reads this as a vec3, so the array is expected to hold three components. The
	 * field keeps the caller's array itself rather than a copy, so later edits to that array are
	 * re-sent by onInitialized.
	 */
	public void setTintShadowsColor(float[] tintShadowsColor) {
		this.mTintShadowsColor = tintShadowsColor;
		setFloatVec3(mTintShadowsColorLocation, this.mTintShadowsColor);
	}

	/**
	 * Each component weights how strongly the lowered-highlights curve applies to that channel, as
	 * 1 - component. A component of 1 leaves the channel untouched, and 0 applies the curve fully.
	 */
	public void setTintHighlightsColor(float[] tintHighlightsColor) {
		this.mTintHighlightsColor = tintHighlightsColor;
		setFloatVec3(mTintHighlightsColorLocation, this.mTintHighlightsColor);
	}
}
