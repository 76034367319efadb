/*
 * Builds an edge-preserving blur shader whose neighbour taps are weighted by how close their
 * colour is to the centre pixel. The colour tolerance comes from a one-row third texture, indexed
 * by the pixel's brightest channel. The second texture acts as a mask: where its red channel
 * exceeds 0.5 the blurred colour is mixed with the original by the value uniform, and elsewhere
 * the pixel passes through unchanged. onInit fetches the uniform locations, onInitialized uploads
 * texel offsets and value, and onDrawArraysPre binds the second and third textures before each
 * draw.
 */
package com.meltavex.filter.gpuimage.FaceBeautyFilter;

import android.opengl.GLES20;

import com.meltavex.filter.gpuimage.GPUImageFilterNewBlend;
import com.meltavex.filter.gpuimage.GPUImageThreeInputFilter;

import java.util.Locale;

public class RCGPUImageDermabrasionFilter extends GPUImageThreeInputFilter {
	/**
	 * Shader prefix that stops inside main; initFragmentString appends the unrolled sampling taps
	 * and the closing code. The centre pixel starts both the sum and the weight at 1, and the
	 * tolerance row value is divided by 8 before use.
	 */
	private static final String fragmentShaderForSurfaceblur = ""
	+ " varying highp vec2 textureCoordinate;\n"
	+ " \n"
	+ " uniform sampler2D inputImageTexture;\n"
	+ " uniform sampler2D inputImageTexture2;\n"
	+ " uniform sampler2D inputImageTexture3;\n"
	+ " uniform highp float texelWidthOffset;\n"
	+ " uniform highp float texelHeightOffset;\n"
	+ " uniform highp float value;\n"
	+ "     \n"
	+ "     void main()\n"
	+ "     {\n"
	+ "     mediump vec4 sum = vec4(0.0);\n"
	+ "     lowp vec4 nowdata=texture2D(inputImageTexture, textureCoordinate);\n"
	+ "     lowp vec4 nowdata2=texture2D(inputImageTexture2, textureCoordinate);\n"
	+ "     lowp vec4 datatmp;\n"
	+ "     mediump vec4 weight = vec4(1.0);\n"
	+ "     mediump vec4 k;\n"
	+ "     sum += nowdata;\n"
	+ "     mediump float tdm=max(max(nowdata.r,nowdata.g),nowdata.b);\n"
	+ "     mediump vec4 paraArray =  texture2D(inputImageTexture3, vec2(tdm, 0.5));\n"
	+ "     paraArray = paraArray/8.0;\n";
    	
	private float heightOffset;
    private int heightOffsetLocation;
    private float widthOffset;
    private int widthOffsetLocation;
    /**
     * Image size in pixels; setupFilterForSize turns it into the per-texel step sent to the
     * shader.
     */
    private int iWidth;
    private int iHeight;
    private float value;
    private int valueLocation;

    /**
     * Uses value 1.0, so mix returns the original colour in masked areas.
     */
    public RCGPUImageDermabrasionFilter(int blurSize, float pixelSize, int width, int height) {
        super(initFragmentString(blurSize,pixelSize));
        this.iWidth = width;
        this.iHeight = height;
        this.value = 1.0f;
    }
    
    public RCGPUImageDermabrasionFilter(int blurSize, float pixelSize, int width, int height, float val) {
        super(initFragmentString(blurSize,pixelSize));
        this.iWidth = width;
        this.iHeight = height;
        this.value = val;
    }
    
    private static String initFragmentString(int blurSize, float pixelSize)
    {
    	// For blurSize 4: (4+3)/2 = 3, max with 2 gives 3, min with 4 gives 3, and the next line
    	// caps it at 2. The kernel is therefore at most 5x5.
    	int realradius = Math.min(Math.max((blurSize+3)/2, 2),blurSize);
    	realradius = Math.min(realradius, 2);
    	// Spreads the taps so the outermost one lies blurSize texels away; blurSize 4 gives ratio
    	// 2.0 and offsets -4, -2, 0, 2, 4.
    	float ratio = blurSize*1.0f/realradius;
    	StringBuilder desc = new StringBuilder("");
    	desc.append(fragmentShaderForSurfaceblur);
    	// Each tap adds k times its colour to sum and k to weight. Here k falls linearly from 1 to
    	// 0 as the colour difference grows to 2.5 times the tolerance.
    	for (int imageX = -realradius; imageX <= realradius; imageX++){
			 for (int imageY = -realradius; imageY <= realradius; imageY++){
			   	 // GLSL needs '.' as decimal separator regardless of device locale
			   	 desc.append(String.format(Locale.US, "    datatmp = texture2D(inputImageTexture, textureCoordinate-vec2(%.2f*texelWidthOffset,%.2f*texelHeightOffset));\n    k = clamp(vec4(1.0) - abs(datatmp-nowdata)/(2.5*paraArray.g),0.0,1.0);\n    weight += k;\n    sum += k*datatmp;\n",imageX*ratio,imageY*ratio));										       
			 }
		}									
		// Normalises by the accumulated weight, then uses the mask in the second texture to choose
		// between the blended result and the untouched pixel.
		desc.append("sum = clamp(sum/(weight+0.000001),0.0,1.0);\n     if (nowdata2.r>0.5)\n     {\n       sum.rgb = mix(sum.rgb,nowdata.rgb,value);\n;           gl_FragColor=vec4(sum.rgb,1.0);\n     }\n     else\n     {\n     gl_FragColor=nowdata;\n     }\n     }\n");
		return desc.toString();
    }


    @Override
    public void onInit() {
        // The superclass must build the program first, since the uniform lookups below query
        // getProgram().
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
     * Texel step is the reciprocal of the pixel size; a width of 720 gives 1/720 per texel.
     */
    public void setupFilterForSize() {
        widthOffset = 1.0f /(float) iWidth;
        heightOffset = 1.0f /(float) iHeight;
        setFloat(widthOffsetLocation, widthOffset);
        setFloat(heightOffsetLocation, heightOffset);
    }
    
    private GPUImageFilterNewBlend mFilterSecond = null;
    public void setFilterSecond(GPUImageFilterNewBlend secondFilter)
    {
    	mFilterSecond = secondFilter;
    }
    
    @Override
    protected void onDrawArraysPre() {
    	// The texture id is re-read from the linked filter on every draw, so the mask follows that
    	// filter's current output.
    	if(mFilterSecond!=null) filterSourceTexture2 = mFilterSecond.getTextureId();

        GLES20.glEnableVertexAttribArray(filterSecondTextureCoordinateAttribute);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture2);
        // The sampler index must match the texture unit activated two lines above.
        GLES20.glUniform1i(filterInputTextureUniform2, 3);
        // Rewinds the buffer so the attribute pointer reads from the first coordinate.
        mTexture2CoordinatesBuffer.position(0);
        GLES20.glVertexAttribPointer(filterSecondTextureCoordinateAttribute, 2, GLES20.GL_FLOAT, false, 0,
                mTexture2CoordinatesBuffer);
        
        
        GLES20.glEnableVertexAttribArray(filterTextureCoordinateAttribute3);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture3);
        GLES20.glUniform1i(filterInputTextureUniform3, 4);
        mTexture3CoordinatesBuffer.position(0);
        GLES20.glVertexAttribPointer(filterTextureCoordinateAttribute3, 2, GLES20.GL_FLOAT, false, 0,
                mTexture3CoordinatesBuffer);
    }
}
