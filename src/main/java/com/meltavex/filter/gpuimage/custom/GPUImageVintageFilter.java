/*
 * Shifts the colours of an input texture using its own pass-through vertex shader and a fragment
 * shader that offsets, scales and re-offsets each channel on a 0–255 scale, then clamps the
 * result. onInit runs the base setup, looks up five uniform names and pushes fixed float values to
 * them.
 */
package com.meltavex.filter.gpuimage.custom;

import android.opengl.GLES20;

import com.meltavex.filter.gpuimage.GPUImageFilterOld;

public class GPUImageVintageFilter extends GPUImageFilterOld{
	private final static String TAG = "GPUImageVintageFilmBeauty";
	/**
	 * Here is a worked example for mid-grey 0.5, which is 127.5. Red gives (127.5−65)×1.125+90 =
	 * 160.3, about 0.629 on output. Green gives (127.5−98)×1.125+80 = 113.2. Blue gives
	 * (127.5−88)×0.563+90 = 112.2. Black red gives 16.9, while white red gives 303.75, which is
	 * clamped to 255. Alpha is always 1.0.
	 */
	public static final String VINTAGE_FRAGMENT_SHADER =
	   	"precision highp float; \n" +
	   	"varying vec2 textureCoordinate; \n" +
	   	"uniform sampler2D inputImageTexture; \n" +

	   	"uniform float BrightnessFactor; \n" +
	   	"uniform float ContrastFactor; \n" +

	   	"uniform float bfi; \n" +
	   	"uniform float cf; \n" +
	
	  "void main()        \n" +
	  "{  \n" +
	  "  vec4  imageColor = texture2D(inputImageTexture, textureCoordinate);  \n" +
	  "  float r,g,b; \n" +
	  "  r = imageColor.r*255.0; \n" +
	  "  g = imageColor.g*255.0;  \n" +
	  "  b = imageColor.b*255.0;  \n" +	
	  "  float ri, gi, bi;  \n" +
	  "  int cfi;  \n" +
	  "  cfi =int((cf * 32768.0) + 1.0);  \n" +
	  "  ri = r - 65.0; \n" +
	  "  gi = g - 98.0; \n" +
	  "  bi = b - 88.0; \n" +
	  "  ri = ri * 1.125; \n" +
	  "  gi = gi * 1.125; \n" +
	  "  bi = bi * 0.563; \n" +
	  "  ri = ri + 90.0; \n" +
	  "  gi = gi + 80.0; \n" +
	  "  bi = bi + 90.0; \n" +
	  "  r = ri > 255.0? 255.0 : (ri < 0.0 ? 0.0 : ri); \n" +
	  "  g = gi > 255.0 ? 255.0 : (gi < 0.0 ? 0.0 : gi); \n" +
	  "  b = bi > 255.0 ? 255.0 : (bi < 0.0 ? 0.0 : bi);\n" +
	  " gl_FragColor =vec4(r/255.0,g/255.0,b/255.0,1.0); \n" +
	  "} \n";
	/**
	 * Copies the vertex position unchanged and forwards the xy of the texture coordinate to the
	 * fragment stage.
	 */
	public static final String VINTAGE_VERTEX_SHADER = 
			    	 "attribute vec4 position; \n" +
			      	"attribute vec4 inputTextureCoordinate; \n" +		    	
			       	"varying vec2 textureCoordinate; \n" +		       	
			    	"void main()   \n" +
			    	"{ \n" +			    	
			    	"gl_Position = position; \n" +
			        "textureCoordinate = inputTextureCoordinate.xy;\n" +
			         "}";
	   private int  mBrightnessFactorLocation;
	   private int  mContrastFactorLocation;
	   
	   private int  mbfiLocation;
	   private int  mcfLocation;
	   private int  mcfiLocation;
		
		public GPUImageVintageFilter(){	
			super(VINTAGE_VERTEX_SHADER,VINTAGE_FRAGMENT_SHADER);		
			
		}
		
	    @Override
	    public void onInit() {
	        super.onInit();
	        
	        mBrightnessFactorLocation = GLES20.glGetUniformLocation(mGLProgId, "BrightnessFactor");
	        mContrastFactorLocation = GLES20.glGetUniformLocation(mGLProgId, "ContrastFactor");
	        mbfiLocation = GLES20.glGetUniformLocation(mGLProgId, "bfi");
	        mcfLocation = GLES20.glGetUniformLocation(mGLProgId, "cf");	    
	        mcfiLocation = GLES20.glGetUniformLocation(mGLProgId, "cfi");	
	       
	        // These values are written once during init, after the program exists, and nothing
	        // else in this class changes them.
	        setFloat(mBrightnessFactorLocation, 0.05f);
	        setFloat(mContrastFactorLocation, 0.5f);
	        setFloat(mbfiLocation, 127.5f);
	        setFloat(mcfLocation, 2.25f);
	        setFloat(mcfiLocation, 73729.0f);
	        
	    }		
}
