/*
 * Shifts the hue of each pixel by an amount chosen from its colour band, plus an optional offset
 * for the whole image. The shader converts the texel to HSV, finds which of six 30-degree bands
 * centred on red, yellow, green, cyan, blue and magenta holds the hue, blends the two neighbouring
 * offsets linearly across the 30-degree gaps between bands, then converts back with alpha forced
 * to 1. The Java side keeps seven offsets in fields: the constructor sets them, onInit finds their
 * uniform locations, onInitialized uploads them, and each setter updates one field and uploads it.
 */
package com.meltavex.filter.gpuimage;

import android.opengl.GLES20;

public class GPUImageRGBCMYKHueVer2Filter extends GPUImageFilterNewBlend
{
	/**
	 * Offsets are in degrees, since hue is taken as hsv.r times 360. Example: hue 30 lies in the
	 * red-to-yellow gap, Bili = 1 - 15/30 = 0.5, so with redH 20 and yellowH 0 addH is 10 and the
	 * hue becomes 40. Only hues of 360 or more are wrapped by mod; a negative result is still
	 * brought into range by fract in hsv_to_rgb, e.g. -36 gives -0.1, fract 0.9, or 324 degrees.
	 * Grey pixels get hue 0 from rgb_to_hsv but saturation 0, so any offset leaves them unchanged.
	 */
	public static final String RGBCMYKHUE_FRAGMENT_SHADER = "precision highp float;\n" + " varying highp vec2 textureCoordinate;\n" +
	" uniform sampler2D inputImageTexture;\n" +
	" \n" +
    " uniform  float allImgH;\n" +
	" uniform  float redH;\n" +
	" uniform  float greenH;\n" +
	" uniform  float blueH;\n" +
	" \n" +
	" uniform  float cyanH;\n" +
	" uniform  float magentaH;\n" +
	" uniform  float yellowH;\n" +
	" \n" +

        " vec3 rgb_to_hsv(vec3 c) {\n" +
        "     vec4 K = vec4(0.0, -1.0 / 3.0, 2.0 / 3.0, -1.0);\n" +
        "     vec4 p = c.g < c.b ? vec4(c.bg, K.wz) : vec4(c.gb, K.xy);\n" +
        "     vec4 q = c.r < p.x ? vec4(p.xyw, c.r) : vec4(c.r, p.yzx);\n" +
        "     \n" +
        "     float d = q.x - min(q.w, q.y);\n" +
        "     float e = 1.0e-10;\n" +
        "     return vec3(abs(q.z + (q.w - q.y) / (6.0 * d + e)), d / (q.x + e), q.x);\n" +
        " }\n" +
        " \n" +
        " vec3 hsv_to_rgb(vec3 c) {\n" +
        "     vec4 K = vec4(1.0, 2.0 / 3.0, 1.0 / 3.0, 3.0);\n" +
        "     vec3 p = abs(fract(c.xxx + K.xyz) * 6.0 - K.www);\n" +
        "     return c.z * mix(K.xxx, clamp(p - K.xxx, 0.0, 1.0), c.y);\n" +
        " }\n" +
        " \n" +

	" void main()\n" +
	" {\n" +
	"     highp vec4 textureColorsrc = texture2D(inputImageTexture, textureCoordinate);\n" +
    "\n" +
     "      vec3 hsv = rgb_to_hsv(textureColorsrc.rgb);\n" +
	"     vec3 rgbtmp;\n" +
	"     \n" +
	"     //convert to hue\n" +
	"     highp float hue;\n" +
	"     hue = hsv.r*360.0;\n" +
	"     \n" +
	"     highp float addH;\n" +
	"     addH=0.0;\n" +
    "\n" +
	"     highp float Bili;\n" +
	"     highp float BiliRes;\n" +
	"     if ((hue > 345.0 && hue <= 360.0) || (hue >= 0.0 && hue <= 15.0))\n" +
	"     {\n" +
	"         addH=redH;\n" +
	"     }\n" +
	"     else if (hue > 15.0 && hue <= 45.0)\n" +
	"     {\n" +
	"         Bili=1.0-(hue-15.0)/30.0;\n" +
	"         addH=redH*Bili+yellowH*(1.0-Bili);\n" +
	"     }\n" +
	"     else if (hue > 45.0 && hue <= 75.0)\n" +
	"     {\n" +
	"         addH=yellowH;\n" +
	"     }\n" +
	"     else if (hue > 75.0 && hue <= 105.0)\n" +
	"     {\n" +
	"         Bili=1.0-(hue-75.0)/30.0;\n" +
	"         addH=yellowH*Bili+greenH*(1.0-Bili);\n" +
	"     }\n" +
	"     else if (hue > 105.0 && hue <= 135.0)\n" +
	"     {\n" +
	"         addH=greenH;\n" +
	"     }\n" +
	"     else if (hue > 135.0 && hue <= 165.0)\n" +
	"     {\n" +
	"         \n" +
	"         Bili=1.0-(hue-135.0)/30.0;\n" +
	"         addH=greenH*Bili+cyanH*(1.0-Bili);\n" +
	"     }\n" +
	"     else if((hue > 165.0 && hue <= 195.0))\n" +
	"     {\n" +
	"         addH=cyanH;\n" +
	"     }\n" +
	"     else if (hue > 195.0 && hue <= 225.0)\n" +
	"     {\n" +
	"         Bili=1.0-(hue-195.0)/30.0;\n" +
	"         addH=cyanH*Bili+blueH*(1.0-Bili);\n" +
	"     }\n" +
	"     else if (hue > 225.0 && hue <= 255.0)\n" +
	"     {\n" +
	"         addH=blueH;\n" +
	"     }\n" +
	"     else if (hue > 255.0 && hue <= 285.0)\n" +
	"     {\n" +
	"         Bili=1.0-(hue-255.0)/30.0;\n" +
	"         addH=blueH*Bili+magentaH*(1.0-Bili);\n" +
	"     }\n" +
	"     else if (hue > 285.0 && hue <= 315.0)\n" +
	"     {\n" +
	"         addH=magentaH;\n" +
	"     }\n" +
	"     else if (hue > 315.0 && hue <= 345.0)\n" +
	"     {\n" +
	"         Bili=1.0-(hue-315.0)/30.0;\n" +
	"         addH=magentaH*Bili+redH*(1.0-Bili);\n" +
	"     }\n" +
	"     if (allImgH!=0.0)\n" +
	"     {\n" +
	"         addH=addH+allImgH;\n" +
	"     }\n" +
	"     \n" +
	"     hue=hue+addH;\n" +
	"     if(hue>=360.0)\n" +
	"     {\n" +
	"         hue=mod(hue,360.0);\n" +
	"     }\n" +
	"      vec3 hsvtmp;\n" +
	"     hsvtmp.r=hue/360.0;\n" +
    "     hsvtmp.g=hsv.g;\n" +
    "     hsvtmp.b=hsv.b;\n" +
    "\n" +
    "     rgbtmp=hsv_to_rgb(hsvtmp);\n" +
    "\n" +
	"     gl_FragColor = vec4(clamp(rgbtmp,0.0,1.0),1.0);\n" +
	" }\n";
	
	/**
	 * Each offset is kept in a field next to its uniform location so onInitialized can upload
	 * values given to the constructor.
	 */
	private int allImgHLocation;
	private float allImgH;
	
	private int mRedHueUniformLocation;
	private float mRedHueUniform;
	
	private int mGreenHueUniformLocation;
	private float mGreenHueUniform;
	
	private int mBlueHueUniformLocation;
	private float mBlueHueUniform;
	
    private int mCyanHueUniformLocation;
	private float mCyanHueUniform;
	
    private int mMagentaHueUniformLocation;
	private float mMagentaHueUniform;
	
    private int mYellowHueUniformLocation;
	private float mYellowHueUniform;

	public GPUImageRGBCMYKHueVer2Filter()
	{
        // With all offsets zero every hue stays where it was, so the filter only round-trips
        // colour through HSV and drops alpha.
        this(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
	}
	public GPUImageRGBCMYKHueVer2Filter(float allHue,float redHue, float greenHue, float blueHue,
			float cyanHue,float megentaHue, float yellowHue) 
	{
		// The vertex shader passes each position and its texture coordinate through unchanged.
		super("attribute vec4 position;\n" +
				"attribute vec4 inputTextureCoordinate;\n" +
				" \n" +
				"varying vec2 textureCoordinate;\n" +
				" \n" +
				"void main()\n" +
				"{\n" +
				"    gl_Position = position;\n" +
				"    textureCoordinate = inputTextureCoordinate.xy;\n" +
				"}", RGBCMYKHUE_FRAGMENT_SHADER);
        allImgH=allHue;
		mRedHueUniform = redHue;
		mGreenHueUniform = greenHue;
		mBlueHueUniform = blueHue;
		mCyanHueUniform = cyanHue;
		mMagentaHueUniform = megentaHue;
		mYellowHueUniform = yellowHue;
	}

	public void onInit() {
		super.onInit();
		// Each name must match a uniform in RGBCMYKHUE_FRAGMENT_SHADER; an unknown name returns
		// -1, uploads to it are ignored, and that offset stays 0 in the shader.
		allImgHLocation=GLES20.glGetUniformLocation(getProgram(), "allImgH");
		mRedHueUniformLocation = GLES20.glGetUniformLocation(getProgram(), "redH");
		mGreenHueUniformLocation = GLES20.glGetUniformLocation(getProgram(), "greenH");
		mBlueHueUniformLocation = GLES20.glGetUniformLocation(getProgram(), "blueH");
		mCyanHueUniformLocation = GLES20.glGetUniformLocation(getProgram(), "cyanH");
		mMagentaHueUniformLocation = GLES20.glGetUniformLocation(getProgram(), "magentaH");
		mYellowHueUniformLocation = GLES20.glGetUniformLocation(getProgram(), "yellowH");
	}

	public void onInitialized() {
		super.onInitialized();
		// Pushes the offsets held in the fields, which is how constructor arguments reach the
		// shader.
		setFloat(allImgHLocation,allImgH);
		setFloat(mRedHueUniformLocation, mRedHueUniform);
		setFloat(mGreenHueUniformLocation, mGreenHueUniform);
		setFloat(mBlueHueUniformLocation, mBlueHueUniform);
		setFloat(mCyanHueUniformLocation, mCyanHueUniform);
		setFloat(mMagentaHueUniformLocation, mMagentaHueUniform);
		setFloat(mYellowHueUniformLocation, mYellowHueUniform);
	}
	/**
	 * Each setter stores the new offset in degrees and uploads it at once; keeping the field means
	 * a later onInitialized re-sends the latest value rather than the constructor's.
	 */
	public void setAllImgH(float hue)
	{
       allImgH=hue;
	   setFloat(allImgHLocation,allImgH);
	}
	public void setRedHue(float hue) 
	{
		mRedHueUniform = hue;
		setFloat(mRedHueUniformLocation, mRedHueUniform);
	}
	public void setGreenHue(float hue) {
		mGreenHueUniform = hue;
		setFloat(mGreenHueUniformLocation, mGreenHueUniform);
	}
	public void setBlueHue(float hue) {
		mBlueHueUniform = hue;
		setFloat(mBlueHueUniformLocation, mBlueHueUniform);
	}
	public void setCyanHue(float hue) {
		mCyanHueUniform = hue;
		setFloat(mCyanHueUniformLocation, mCyanHueUniform);
	}
	public void setMagentaHue(float hue) {
		mMagentaHueUniform = hue;
		setFloat(mMagentaHueUniformLocation, mMagentaHueUniform);
	}
	public void setYellowHue(float hue) {
		mYellowHueUniform = hue;
		setFloat(mYellowHueUniformLocation, mYellowHueUniform);
	}
}
