/*
 * Builds a separable Gaussian blur whose GLSL source is generated at run time from a sample radius
 * and a sigma. Both generators compute the same normalized weights. The vertex shader precomputes
 * up to 15 sampling coordinates as varyings. The fragment shader sums weighted texture reads at
 * those coordinates, and adds reads of its own once more offsets are needed than that cap allows.
 * The same pair of shaders is handed to the superclass for both passes, and the texelWidthOffset
 * and texelHeightOffset uniforms set the step between samples; onInit finds those uniforms and
 * onInitialized gives them their first values.
 */
package com.meltavex.filter.gpuimage;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 
        高斯模糊滤镜，由于高斯模糊为二次处理，因此这里继承GPUImageTwoPassTextureFilter类
 *
 */
public class GPUImageGaussianBlurFiter extends GPUImageTwoPassTextureFilter
{
	/**
	 * Last rounded blur radius applied, in pixels. It starts at 2, matching the default sigma, so
	 * setBlurRadiusInPixels with a value that rounds to 2 changes nothing.
	 */
	private float mBlurRadiusInPixels = 2f;

	/**
	 * Last step values sent to the shaders, kept next to the uniform locations they are written
	 * to.
	 */
	private float mTexelWidthOffset;
	private float mTexelHeightOffset;

	/**
	 * Uniform locations filled in onInit and used by the two setters.
	 */
	private int mtexelWidthOffsetLocation;
	private int mtexelHeightOffsetLocation;

	/**
	 * Default blur is sample radius 4 and sigma 2, which gives two offset pairs and five sampling
	 * coordinates.
	 */
	public GPUImageGaussianBlurFiter()
	{
	  this(4, 2f);
	}

	public GPUImageGaussianBlurFiter(int arrayListLimit, float sigma)
	{
	  // Each generator is called twice with identical arguments, so both passes receive identical
	  // source text.
	  super(  vertexShaderForOptimizedBlurOfRadius(arrayListLimit, sigma), fragmentShaderForOptimizedBlurOfRadius(arrayListLimit, sigma) , 
			  vertexShaderForOptimizedBlurOfRadius(arrayListLimit, sigma), fragmentShaderForOptimizedBlurOfRadius(arrayListLimit, sigma));  
	}

	/**
	 * Returns a vertex shader that writes blurCoordinates[0] as the input coordinate, then for
	 * each offset pair one coordinate at plus and one at minus that offset times singleStepOffset.
	 * Weights for distances 0 to radius are Gaussian values divided by their two-sided sum, so the
	 * full kernel adds up to 1. Example with radius 4 and sigma 2: the weights are 0.204, 0.180,
	 * 0.124, 0.066 and 0.028. Pairs (1,2) and (3,4) then give offsets (0.180*1 + 0.124*2)/0.304 =
	 * 1.41 and about 3.29.
	 */
	private static String vertexShaderForOptimizedBlurOfRadius(int arrayListLimit, float sigma)
	{
		int arrayListLimit1 = arrayListLimit;
		// A radius below 1 yields a plain pass-through vertex shader with no blurCoordinates,
		// matching the pass-through fragment shader built for the same input.
		if (arrayListLimit1 < 1) 
		{
			return "attribute vec4 position;\n" +
					 "attribute vec4 inputTextureCoordinate;\n" +
					 " \n" +
					 "varying vec2 textureCoordinate;\n" +
					 " \n" +
					 "void main()\n" +
					 "{\n" +
					 "    gl_Position = position;\n" +
					 "    textureCoordinate = inputTextureCoordinate.xy;\n" +
					 "}";
        }
		int radius = arrayListLimit1;
       double standardDeviation = sigma;
       ArrayList<Float> weights = new ArrayList<Float>();
       //calculate standard weights
       float floattmp = 0;
       // One weight per distance 0..radius, so the list holds radius + 1 entries. floattmp counts
       // the centre once and every other distance twice, because each is sampled on both sides.
       for (int i = 0;i < radius+1; i++)  {         
           weights.add((float) ((1.0 / Math.sqrt(2.0 * Math.PI * Math.pow(standardDeviation, 2.0)))
                   * Math.exp(-Math.pow(i, 2.0) / (2.0 * Math.pow(standardDeviation, 2.0)))));
           if(i == 0)
               floattmp += weights.get(i);
           else
               floattmp += weights.get(i)*2;
       }
       for (int i = 0;i < radius+1; i++)  {                    
           weights.set(i, weights.get(i)/floattmp);
       }
        // From these weights we calculate the offsets to read interpolated values from
       int offsetCount = Math.min((radius / 2 + (radius)%2), 7);
       // Each offset merges weights percv+1 and percv+2 into one sample placed at their
       // weight-averaged distance, halving the number of reads. At most 7 pairs are emitted here,
       // so an even radius up to 14 is covered fully by varyings.
       ArrayList<Float> offsets = new ArrayList<Float>(); 
       for(int i = 0; i < offsetCount; i++){
           int percv = i*2;
           float mix1 = weights.get(percv+1)*(percv+1);
           float mix2 = weights.get(percv+2)*(percv+2);        
           float mix3 = weights.get(percv+1) + weights.get(percv+2);                
           offsets.add((mix1 + mix2) / mix3);
       }
       //Now, build the shader as a String
       int numOfIndep = (offsetCount*2+1);
       // The %d is filled with offsetCount*2+1, the centre plus both sides of every pair; the
       // fragment shader declares the same array size so the varyings match.
       String shaderString = "" +
		   "attribute vec4 position;\n" +
		   "attribute vec4 inputTextureCoordinate;\n" +
		   "\n" +
		   "uniform float texelWidthOffset;\n" +
		   "uniform float texelHeightOffset;\n" +
		   "\n" +  
		   "varying vec2 blurCoordinates[%d];\n" +
		   "\n" +  
		   "void main()\n" +
		   "{\n" +
		   "gl_Position = position;\n" +
		   "\n" +  
		   "vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\n" ;
	   shaderString = String.format(shaderString, numOfIndep);    
	   //The vertex shader calculates the texture offsets
       String currString = shaderString + "blurCoordinates[0] = inputTextureCoordinate.xy;\n";
       for (int i = 0;i < offsetCount; i++) 
       {            
           // Locale.US keeps a decimal point in the %f literals, since GLSL does not accept a
           // comma as the decimal separator.
           currString += String.format(Locale.US, "blurCoordinates[%d] = inputTextureCoordinate.xy + singleStepOffset * %f;\n" +
                   "blurCoordinates[%d] = inputTextureCoordinate.xy - singleStepOffset * %f;\n",
                   2*i+1,offsets.get(i),2*i+2,offsets.get(i));
       }       
       currString += "}\n";
       weights.clear();
       offsets.clear();
       return currString;
	}
	
	/**
	 * Returns the matching fragment shader. The centre read is weighted by weights[0], and both
	 * reads of an offset pair by the pair's combined weight. For radius 4 and sigma 2 the factors
	 * are 0.204, 0.304, 0.304, 0.094 and 0.094, which sum to 1. The weights are recomputed here
	 * with the same formula as in the vertex generator, so the two must stay in step.
	 */
	private static String fragmentShaderForOptimizedBlurOfRadius(int arrayListLimit, float sigma)
	{
		int arrayListLimit1 = arrayListLimit;
	    // A radius below 1 returns a shader that copies the input texel unchanged.
	    if (arrayListLimit1 < 1) {
	         return "varying highp vec2 textureCoordinate;\n" +
	                 " \n" +
	                 "uniform sampler2D inputImageTexture;\n" +
	                 " \n" +
	                 "void main()\n" +
	                 "{\n" +
	                 "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
	                 "}";
	     }
	     int radius = arrayListLimit1;
	     double standardDeviation = sigma;
	     ArrayList<Float> weights = new ArrayList<Float>();
	     //calculate standard weights
	     float floattmp = 0;
	     for (int i = 0;i < radius+1; i++)  {         
	         weights.add((float) ((1.0 / Math.sqrt(2.0 * Math.PI * Math.pow(standardDeviation, 2.0)))
	                 * Math.exp(-Math.pow(i, 2.0) / (2.0 * Math.pow(standardDeviation, 2.0)))));
	         if(i == 0)
	             floattmp += weights.get(i);
	         else
	             floattmp += weights.get(i)*2;
	     }
	     for (int i = 0;i < radius+1; i++)  {                    
	         weights.set(i, weights.get(i)/floattmp);
	     }    
	      // Number of offsets needed; at most 7 of them are passed in via varyings
	      int numOfOffsets = radius / 2 + (radius)%2;
	      // numOfOffsets is the true pair count, while offsetCount caps the part that arrives
	      // through varyings at 7.
	      int offsetCount = Math.min( numOfOffsets, 7);
	      
	      //Now, build the shader as a String
	      int numOfIndep = (offsetCount*2+1);
	      String shaderString = "" +
	 		   "uniform sampler2D inputImageTexture;\n" +
	 		   "uniform highp float texelWidthOffset;\n" +
	 		   "uniform highp float texelHeightOffset;\n" +
	 		   "\n" +  
	 		   "varying highp vec2 blurCoordinates[%d];\n" +
	 		   "\n" +  
	 		   "void main()\n" +
	 		   "{\n" +
	 		   "lowp vec4 sum = vec4(0.0);\n" ;
	 	  shaderString = String.format(shaderString, numOfIndep);

         //the vertex shader calculates the offset and the fragment shader sums the computation
         String str = shaderString +  String.format(Locale.US, "sum += texture2D(inputImageTexture, blurCoordinates[0]) * %f;\n",weights.get(0));
         // Indices percv+1 and percv+2 are the coordinates the vertex shader wrote for plus and
         // minus the offset of pair i.
         for (int i = 0;i < offsetCount; i++) {
        	 int percv = i*2;
         	str += String.format(Locale.US, "sum += texture2D(inputImageTexture, blurCoordinates[%d]) * %f;\n",
             percv+1,(weights.get(percv+1)+weights.get(percv+2)));
         	str += String.format(Locale.US, "sum += texture2D(inputImageTexture, blurCoordinates[%d]) * %f;\n",
             percv+2,(weights.get(percv+1)+weights.get(percv+2)));        
         }
                      
         // If the number of required samples exceeds the amount we can pass in via varyings, we have to do dependent
         // texture reads in the fragment shader
         if (numOfOffsets > offsetCount) {
         	 // Pairs beyond the seventh are read relative to blurCoordinates[0], with offsets
         	 // computed here by the same averaging. For example, radius 16 gives numOfOffsets 8
         	 // and one extra pair merging weights 15 and 16.
         	 str += "highp vec2 singleStepOffset = vec2(texelWidthOffset, texelHeightOffset);\n";
             for (int i = offsetCount; i < numOfOffsets; i++) {
            	 int percv = i*2;
            	 float mix1 = weights.get(percv+1)*(percv+1);
                 float mix2 = weights.get(percv+2)*(percv+2);        
                 float mix3 = weights.get(percv+1)+weights.get(percv+2);
                 float dtemp = (mix1 + mix2) / mix3;
                 str += String.format(Locale.US, "sum += texture2D(inputImageTexture, blurCoordinates[0] + singleStepOffset * %f) * %f;\n",dtemp,mix3);
                 str += String.format(Locale.US, "sum += texture2D(inputImageTexture, blurCoordinates[0] - singleStepOffset * %f) * %f;\n",dtemp,mix3);
             }
         }
         
         // The weighted sum is written out as is, alpha included, with no clamping.
         str += "gl_FragColor = sum;\n";
         str += "}\n";
         weights.clear();
         return str;
	}

	@Override
	public void onInit()
	{
	  super.onInit();
	  // Locations are looked up after super.onInit() because they need the program returned by
	  // getProgram().
	  mtexelWidthOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "texelWidthOffset");
	  mtexelHeightOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "texelHeightOffset");
	}

	@Override
	public void onInitialized()
	{
	  super.onInitialized();
	  // The initial step is 2 output pixels in each direction; setBlurRadiusInPixels later
	  // replaces it with newValue divided by the output size.
	  setTexelWidthOffset(2.0f / mOutputWidth);
	  setTexelHeightOffset(2.0f / mOutputHeight);
	}

	/**
	 * Stores the step and writes it to the texelWidthOffset uniform through setFloat.
	 */
	public void setTexelWidthOffset(float texelWidthOffset)
	{
	  mTexelWidthOffset = texelWidthOffset;
	  setFloat(mtexelWidthOffsetLocation, mTexelWidthOffset);
	}

	public void setTexelHeightOffset(float texelHeightOffset)
	{
	  mTexelHeightOffset = texelHeightOffset;
	  setFloat(mtexelHeightOffsetLocation, mTexelHeightOffset);
	}

	/**
	 * Rounds newValue and acts only if the result differs from the current radius. The rounded
	 * value becomes the sigma, a sample radius is derived from it, both shader strings are rebuilt
	 * and the step is rescaled.
	 */
	public void setBlurRadiusInPixels(float newValue)
	{
		if (Math.round(newValue) != mBlurRadiusInPixels)
	    {
	      mBlurRadiusInPixels = Math.round(newValue);
	      
	      // The sample radius is floor(sqrt(-2σ² ln(sqrt(2πσ²)/256))). For σ = 2: sqrt(8π) =
	      // 5.013, divided by 256 gives 0.0196, its log is -3.93, and sqrt(31.5) = 5.61 floors to
	      // 5. A rounded value of 0 multiplies 0 by an infinite logarithm, giving NaN, and (int)
	      // of NaN is 0, so the pass-through shaders result.
	      int calculatedSampleRadius = 0;
		  
		  // Radius at which the gaussian weight drops below 1/256
		  calculatedSampleRadius = (int)Math.floor(Math.sqrt(-2.0 * Math.pow(mBlurRadiusInPixels, 2.0) * Math.log( (Math.sqrt(2.0 * Math.PI * Math.pow(mBlurRadiusInPixels, 2.0) ) * 1.0f/256.f)  ) ));
		  
		 // Odd results are raised by one, so 5 becomes 6. The radius is always even and
		 // non-negative, which keeps every pair index percv+2 within the radius + 1 weights;
		 // radius 6 gives three pairs and seven coordinates.
		 calculatedSampleRadius += (calculatedSampleRadius % 2);
	      
	      // Both generators get the same radius and sigma, so their blurCoordinates sizes and
	      // weights agree.
	      setVertexShader(vertexShaderForOptimizedBlurOfRadius(calculatedSampleRadius, mBlurRadiusInPixels));
	      setFragmentShader(fragmentShaderForOptimizedBlurOfRadius(calculatedSampleRadius, mBlurRadiusInPixels));
	      
	      // The step uses the unrounded newValue; for example, 2.6 over a width of 1000 gives
	      // 0.0026.
	      setTexelWidthOffset(newValue / mOutputWidth);
	      setTexelHeightOffset(newValue / mOutputHeight);
	    }
	}
	/**
	 * Overwrites the shader source fields inherited from the superclass.
	 */
	private  void setVertexShader(String strVertex)
	{
		this.mVertexShader = strVertex;
	}
	private  void setFragmentShader(String strShader)
	{
		this.mFragmentShader = strShader;
	}
}
