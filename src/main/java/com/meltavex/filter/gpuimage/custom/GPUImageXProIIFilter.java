/*
 * Grades an input texture in a GLES 2.0 fragment shader. It first darkens or tints each channel
 * through a radial map in inputImageTexture3, keyed by squared distance from the centre, and then
 * remaps each channel through a curve map in inputImageTexture2. getTextureIds returns the
 * caller's texture plus uploads of two cached drawable bitmaps, in the slot order onDraw binds to
 * units 0–2. onInit must run before onDraw, which otherwise draws nothing.
 */
package com.meltavex.filter.gpuimage.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.meltavex.filter.gpuimage.GPUImageFilterOld;
import com.meltavex.filter.gpuimage.OpenGlUtils;
import com.meltavex.filter.gpuimage.R;

import java.nio.FloatBuffer;

public class GPUImageXProIIFilter extends GPUImageFilterOld {
	
	/**
	 * This is the reverse stage order from a curve-then-radial pass: here the curve reads values
	 * that were already changed by the radial map, so swapping the stages changes the output. For
	 * example, coordinate (0, 0) gives tc (−1, −1) and d = 2, while (0.5, 0.5) gives d = 0. The
	 * curve rows at 0.16666, 0.5 and 0.83333 select red, green and blue.
	 */
	public static final String XPROII_FRAGMENT_SHADER =
		    "precision lowp float;" +
		    "varying highp vec2 textureCoordinate;" +
		    "uniform sampler2D inputImageTexture;" +
		    "uniform sampler2D inputImageTexture2; " +
		    "uniform sampler2D inputImageTexture3;" +
		    "void main(){" +	
		    "\tvec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;" +	
		    "\tvec2 tc = (2.0 * textureCoordinate) - 1.0;" +
		    "\tfloat d = dot(tc, tc);" +
		    "\tvec2 lookup = vec2(d, texel.r);" +
		    "\ttexel.r = texture2D(inputImageTexture3, lookup).r;" +
		    "\tlookup.y = texel.g;" +
		    "\ttexel.g = texture2D(inputImageTexture3, lookup).g;" +
		    "\tlookup.y = texel.b;" +
		    "\ttexel.b\t= texture2D(inputImageTexture3, lookup).b;" +
		    "\tvec2 red = vec2(texel.r, 0.16666);" +
		    "\tvec2 green = vec2(texel.g, 0.5);" +
		    "\tvec2 blue = vec2(texel.b, .83333);" +
		    "\ttexel.r = texture2D(inputImageTexture2, red).r;" +
		    "\ttexel.g = texture2D(inputImageTexture2, green).g;" +
		    "\ttexel.b = texture2D(inputImageTexture2, blue).b;" +
		    "\tgl_FragColor = vec4(texel, 1.0);" +		     
		    "}";
	
	private Bitmap bitmap;
	private Bitmap bitmap2;
	private int mInputImageTexture2Loc;
	private int mInputImageTexture3Loc;
	/**
	 * Becomes true only in onInit, and gates all drawing in onDraw.
	 */
	private boolean mIsInitialized;
	public GPUImageXProIIFilter() {
		 super(XPROII_FRAGMENT_SHADER);
	}
    @Override
    public void onInit() {
    	super.onInit();
    	mInputImageTexture2Loc = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture2");
    	mInputImageTexture3Loc = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture3");
    	mIsInitialized = true;
    }
    @Override
    public void onDraw(int[] textureId, FloatBuffer gLCubeBuffer, FloatBuffer gLTextureBuffer) {
        GLES20.glUseProgram(mGLProgId);
        // Pending tasks run after glUseProgram, so any uniforms they set target this program.
        runPendingOnDrawTasks();
        if (!mIsInitialized) {
            return;
        }

        // Both buffers are rewound because GLES20 reads a Buffer from its current position; each
        // vertex is two floats with stride 0.
        gLCubeBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, gLCubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        gLTextureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, gLTextureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        // A slot holding -1 is not bound. Each unit number given to glActiveTexture must match the
        // integer passed to glUniform1i for its sampler.
        if (textureId[0] != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0]);
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }
        if (textureId[1] != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[1]);
            GLES20.glUniform1i(mInputImageTexture2Loc, 1);
        }
        // Unit 2 is the radial map the shader samples first.
        if (textureId[2] != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[2]);
            GLES20.glUniform1i(mInputImageTexture3Loc, 2);
        }
        // Four vertices as a triangle strip draw the full quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        // Only the last active unit is unbound here.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
	@Override
	public int[] getTextureIds(int textureId,Context context) {
		// Slot n is bound to unit n in onDraw: 1 holds xpromap for inputImageTexture2 and 2 holds
		// vignettemap for inputImageTexture3.
		int[] textureIds = new int[3];
		GLES20.glGenTextures(3, textureIds, 0);
		GLES20.glDeleteTextures(3, textureIds, 0);
		
        textureIds[0]= textureId;

        // The cached bitmap is reused unless it is null or recycled, and it is uploaded again on
        // every call.
        if(bitmap == null || bitmap.isRecycled()){
        	bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.xpromap);
        }
			// The slot holds whatever loadTexture returns when given -1 as the existing id.
			textureIds[1] = -1;
        	textureIds[1] = OpenGlUtils.loadTexture(bitmap,textureIds[1], true);
        	
        if(bitmap2 == null || bitmap2.isRecycled()){
        	bitmap2 = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.vignettemap);
        }
        	textureIds[2] = -1;
    		textureIds[2] = OpenGlUtils.loadTexture(bitmap2,textureIds[2], true);
		return textureIds;
	}

	
	
	
}
