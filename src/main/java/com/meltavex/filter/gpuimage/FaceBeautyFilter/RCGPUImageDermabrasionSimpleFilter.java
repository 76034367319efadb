/*
 * Builds a 3x3 edge-preserving blur shader that weights each tap by its colour closeness to the
 * centre pixel. The tolerance is looked up from a one-row second texture indexed by the pixel's
 * brightest channel. Every pixel is then mixed with its original colour by the value uniform, with
 * no mask. The offset and value uniforms are located in onInit and uploaded in onInitialized
 * through setupFilterForSize.
 */
package com.meltavex.filter.gpuimage.FaceBeautyFilter;

import android.opengl.GLES20;

import com.meltavex.filter.gpuimage.GPUImageFilterNewBlend;
import com.meltavex.filter.gpuimage.GPUImageTwoInputFilter;

import java.util.Locale;

public class RCGPUImageDermabrasionSimpleFilter extends GPUImageTwoInputFilter {
	/**
	 * Prefix ending inside main; the tap code and final blend are appended by initFragmentString.
	 */
	private static final String fragmentShaderForSurfaceblur = ""
	+ " varying highp vec2 textureCoordinate;\n"
	+ " \n"
	+ " uniform sampler2D inputImageTexture;\n"
	+ " uniform sampler2D inputImageTexture2;\n"
	+ " uniform highp float value;\n"
	+ " uniform highp float texelWidthOffset;\n"
	+ " uniform highp float texelHeightOffset;\n"
	+ "     \n"
	+ "     void main()\n"
	+ "     {\n"
	+ "     mediump vec4 sum = vec4(0.0);\n"
	+ "     lowp vec4 nowdata=texture2D(inputImageTexture, textureCoordinate);\n"
	+ "     lowp vec4 datatmp;\n"
	+ "     mediump vec4 weight = vec4(1.0);\n"
	+ "     mediump vec4 k;\n"
	+ "     sum += nowdata;\n"
	+ "     mediump float tdm=max(max(nowdata.r,nowdata.g),nowdata.b);\n"
	+ "     mediump vec4 paraArray =  texture2D(inputImageTexture2, vec2(tdm, 0.5));\n"
	+ "     paraArray = paraArray/8.0;\n";
    	
	private float heightOffset;
    private int heightOffsetLocation;
    private float widthOffset;
    private int widthOffsetLocation;
    private GPUImageFilterNewBlend mFilterSecond = null;
    private int iWidth;
    private int iHeight;
    private float value;
    private int valueLocation;

    /**
     * Default blend value 0.5 gives an even mix of blurred and original colour.
     */
    public RCGPUImageDermabrasionSimpleFilter(int blurSize, float pixelSize, int width, int height) {
        super(initFragmentString(blurSize,pixelSize));
        this.iWidth = width;
        this.iHeight = height;
        this.value = 0.5f;
    }
    
    public RCGPUImageDermabrasionSimpleFilter(int blurSize, float pixelSize, int width, int height, float val) {
        super(initFragmentString(blurSize,pixelSize));
        this.iWidth = width;
        this.iHeight = height;
        this.value = val;
    }
    
    private static String initFragmentString(int blurSize, float pixelSize)
    {
    	int realradius = Math.min(Math.max(blurSize/4, 1),blurSize);
    	realradius = Math.min(realradius, 2);
    	// the computed radius is overridden: a fixed 3x3 kernel with spacing 12 is used
    	realradius = 1;
    	// With radius 1 and ratio 12, taps sit at -12, 0 and +12 texels on each axis, giving 9
    	// samples plus the centre pixel already summed with weight 1.
    	float ratio = 12*1.0f/realradius;
    	StringBuilder desc = new StringBuilder("");
    	desc.append(fragmentShaderForSurfaceblur);
    	// Each unrolled tap adds k times its colour to sum and k to weight, with k shrinking to 0
    	// as the colour difference reaches 2.5 times the tolerance.
    	for (int imageX = -realradius; imageX <= realradius; imageX++){
			 for (int imageY = -realradius; imageY <= realradius; imageY++){
			   	 // GLSL needs '.' as decimal separator regardless of device locale
			   	 desc.append(String.format(Locale.US, "    datatmp = texture2D(inputImageTexture, textureCoordinate-vec2(%.2f*texelWidthOffset,%.2f*texelHeightOffset));\n    k = clamp(vec4(1.0) - abs(datatmp-nowdata)/(2.5*paraArray.g),0.0,1.0);\n    weight += k;\n    sum += k*datatmp;\n",imageX*ratio,imageY*ratio));										       
			 }
		}									
		// Unlike the three-input variant, every pixel gets the blend and alpha is forced to 1.0.
		desc.append("sum = clamp(sum/(weight+0.000001),0.0,1.0);\n       sum.rgb = mix(sum.rgb,nowdata.rgb,value);\n;           gl_FragColor=vec4(sum.rgb,1.0);\n     }\n");
		return desc.toString();
    }


    @Override
    public void onInit() {
        // Uniform lookups need the program the superclass creates here.
        super.onInit();
        valueLocation = GLES20.glGetUniformLocation(getProgram(), "value");
        widthOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidthOffset");
        heightOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeightOffset");
    }
    
    @Override
    public void onInitialized() {
        super.onInitialized();
        setupFilterForSize();
        setFloat(valueLocation,this.value);
    }
    
    /**
     * Offsets are reciprocal pixel sizes, so a height of 1280 gives 1/1280 per texel step.
     */
    public void setupFilterForSize() {
        widthOffset = 1.0f /(float) iWidth;
        heightOffset = 1.0f /(float) iHeight;
        setFloat(widthOffsetLocation, widthOffset);
        setFloat(heightOffsetLocation, heightOffset);
    }
    
}
