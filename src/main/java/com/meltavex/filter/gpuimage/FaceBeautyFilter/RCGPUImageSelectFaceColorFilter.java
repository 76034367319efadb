/*
 * Renders a binary mask: white where a pixel is both brighter than a threshold and warm in hue,
 * black elsewhere. The threshold is RCStillImageFilter.graythr divided by 255, concatenated into a
 * static final string. That string is built once, when this class is initialised. Later changes to
 * graythr, such as those made by RCStillImageFilter.initFilter, only reach the shader if they
 * happen before this class is first used.
 */
package com.meltavex.filter.gpuimage.FaceBeautyFilter;

import android.opengl.GLES20;

import com.meltavex.filter.gpuimage.GPUImageFilterNewBlend;

public class RCGPUImageSelectFaceColorFilter extends GPUImageFilterNewBlend {
	/**
	 * Converts RGB to hue in degrees (0 to 360). For r=0.8, g=0.6, b=0.4, red is the maximum with
	 * g >= b, so hue = 60*0.2/0.4 = 30. That is below 75, and maxValue 0.8 exceeds a threshold of
	 * 120/255, so the pixel turns white.
	 */
	public static final String fragmentShaderForSelectFaceColor = ""
	+ " uniform sampler2D inputImageTexture;\n"
	+ "     uniform highp float texelWidthOffset;\n"
	+ "     uniform highp float texelHeightOffset;\n"
	+ "     \n"
	+ "     varying highp vec2 textureCoord;\n"
	+ "     \n"
	+ "     void main()\n"
	+ "     {\n"
	+ "     lowp vec4 nowdata=texture2D(inputImageTexture, textureCoord);"
    + "     mediump float r = nowdata.r;\n"
    + "     mediump float g = nowdata.g;\n"
    + "     mediump float b = nowdata.b;\n"
    + "     mediump float maxValue = max(r, max(g, b));\n"
    + "     mediump float minValue = min(r, min(g, b));\n"
    + "     mediump float hue = 0.0;\n"
    + "     if (maxValue == minValue)\n"
    + "     {\n"
    + "     hue = 0.0;\n"
    + "     }\n"
    + "     else if (maxValue == r && g >= b)\n"
    + "     {\n"
    + "     hue = 60.0 * (g - b) / (maxValue - minValue);\n"
    + "     }\n"
    + "     else if (maxValue == r && g < b)\n"
    + "     {\n"
    + "     hue = 60.0 * (g - b) / (maxValue - minValue) + 360.0;\n"
    + "     }\n"
    + "     else if (maxValue == g)\n"
    + "     {\n"
    + "     hue = 60.0 * (b - r) / (maxValue - minValue) + 120.0;\n"
    + "     }\n"
    + "     else if (maxValue == b)\n"
    + "     {\n"
    + "     hue = 60.0 * (r - g) / (maxValue - minValue) + 240.0;\n"
    + "     }\n"
    + "     if (maxValue>"+RCStillImageFilter.graythr/255.0
    + "&&(hue<75.0||hue>285.0))\n"
    + "     {\n"
    + "     gl_FragColor=vec4(1.0,1.0,1.0,1.0);\n"
    + "     }\n"
    + "     else\n"
    + "     {\n"
    + "     gl_FragColor=vec4(0.0,0.0,0.0,1.0);\n"
    + "     }\n"
    + "     }\n";
    /**
     * Passes position through and copies the texture coordinate's xy into textureCoord.
     */
    public static final String vertexShaderForSelectFaceColor = ""
    + " attribute vec4 position;\n"
	+ "     attribute vec4 inputTextureCoordinate;\n"
	+ "     \n"
	+ "     varying vec2 textureCoord;\n"
	+ "     \n"
	+ "     void main()\n"
	+ "     {\n"
	+ "     gl_Position = position;\n"
	+ "     textureCoord = inputTextureCoordinate.xy;}";
    
	private float heightOffset;
    private int heightOffsetLocation;
    private float widthOffset;
    private int widthOffsetLocation;
    private int iWidth;
    private int iHeight;

    /**
     * Width and height in pixels become the texel offsets uploaded in onInitialized.
     */
    public RCGPUImageSelectFaceColorFilter(int width,int height) {
        super(vertexShaderForSelectFaceColor,fragmentShaderForSelectFaceColor);
        this.iWidth = width;
        this.iHeight = height;
    }

    @Override
    public void onInit() {
        // Uniform locations can only be queried after the superclass has created the program.
        super.onInit();
        widthOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidthOffset");
        heightOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeightOffset");
    }
    
    @Override
    public void onInitialized() {
        super.onInitialized();
        setupFilterForSize();
    }
    
    public void setupFilterForSize() {
        widthOffset = 1.0f /(float) iWidth;
        heightOffset = 1.0f /(float) iHeight;
        setFloat(widthOffsetLocation, widthOffset);
        setFloat(heightOffsetLocation, heightOffset);
    }
}
