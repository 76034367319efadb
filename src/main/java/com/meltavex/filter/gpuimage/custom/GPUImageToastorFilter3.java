/*
 * Renders a colour-graded copy of an input texture with a GLES 2.0 fragment shader that remaps
 * each channel of the source pixel through a lookup image. getTextureIds builds a six-entry id
 * array. Slot 0 holds the caller's texture, and slots 1–5 hold textures uploaded from five
 * drawable bitmaps that are cached in fields. onInit must run first to resolve the extra sampler
 * locations and set the ready flag. onDraw then binds array slot n to texture unit n and its
 * matching sampler, and draws a four-vertex strip.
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

public class GPUImageToastorFilter3 extends GPUImageFilterOld {
	/**
	 * For each fragment, the source red, green and blue values become the x coordinates of three
	 * lookups into inputImageTexture6, at heights 0.16666, 0.5 and 0.83333, the centres of three
	 * equal horizontal bands. Each lookup keeps only its own channel. For example, a source red of
	 * 0.25 reads the map at (0.25, 0.16666) and keeps that pixel's red. Alpha is forced to 1.0.
	 */
	public static final String TOASTOR_FRAGMENT_SHADER =
		    "precision lowp float;\n"+
		    "varying mediump vec2 textureCoordinate;"+
		    "uniform sampler2D inputImageTexture;"+
		    "uniform sampler2D inputImageTexture2; "+
		    "uniform sampler2D inputImageTexture3; "+
		    "uniform sampler2D inputImageTexture4; "+
		    "uniform sampler2D inputImageTexture5; "+
		    "uniform sampler2D inputImageTexture6; "+
		    "void main(){"+
		    "\tlowp vec3 texel;"+
		    "texel = texture2D(inputImageTexture, textureCoordinate).xyz;"+
		    "\tmediump vec2 lookup;"+
		    "\tvec2 blue;"+
		    "\tvec2 green;"+
		    "\tvec2 red;"+
		    "\tred.x = texel.x;"+
		    "\tgreen.x = texel.y;"+
		    "\tblue.x = texel.z;"+
		    "\tred.y = 0.16666;"+
		    "\tgreen.y = 0.5;"+
		    "\tblue.y = 0.83333;"+
		    "\ttexel.x = texture2D (inputImageTexture6, red).x;"+
		    "\ttexel.y = texture2D (inputImageTexture6, green).y;"+
		    "\ttexel.z = texture2D (inputImageTexture6, blue).z;"+
		    "\tlowp vec4 tmpvar_8;"+
		    "\ttmpvar_8.w = 1.0;"+
		    "\ttmpvar_8.xyz = texel;"+
		    "\tgl_FragColor = tmpvar_8;"+
		    "}";
	
	/**
	 * Decoded drawables are kept between calls to getTextureIds and decoded again only when null
	 * or recycled, so repeated calls skip the decode but still upload.
	 */
	private Bitmap bitmap;
	private Bitmap bitmap2;
	private Bitmap bitmap3;
	private Bitmap bitmap4;
	private Bitmap bitmap5;
	private int mInputImageTexture2Loc;
	private int mInputImageTexture3Loc;
	private int mInputImageTexture4Loc;
	private int mInputImageTexture5Loc;
	private int mInputImageTexture6Loc;
	/**
	 * Set only at the end of onInit; until then onDraw runs pending tasks and returns without
	 * drawing.
	 */
	private boolean mIsInitialized;
	public GPUImageToastorFilter3() {
		super(TOASTOR_FRAGMENT_SHADER);
	}
    @Override
    public void onInit() {
    	super.onInit();
    	mInputImageTexture2Loc = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture2");
    	mInputImageTexture3Loc = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture3");
    	mInputImageTexture4Loc = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture4");
    	mInputImageTexture5Loc = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture5");
    	mInputImageTexture6Loc = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture6");
    	mIsInitialized = true;
    }
    @Override
    public void onDraw(int[] textureId, FloatBuffer gLCubeBuffer, FloatBuffer gLTextureBuffer) {
        GLES20.glUseProgram(mGLProgId);
        // Pending tasks run after glUseProgram, so any uniform calls they make land on this
        // filter's program.
        runPendingOnDrawTasks();
        if (!mIsInitialized) {
            return;
        }

        // Android's GLES20 reads an attribute Buffer from its current position, so both buffers
        // are rewound first; each vertex is two tightly packed floats.
        gLCubeBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, gLCubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        gLTextureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, gLTextureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        // A value of -1 marks an absent texture, which leaves that unit untouched. The unit chosen
        // in glActiveTexture and the number given to glUniform1i must match for the sampler to
        // read it.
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
        if (textureId[2] != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[2]);
            GLES20.glUniform1i(mInputImageTexture3Loc, 2);
        }
        if (textureId[3] != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[3]);
            GLES20.glUniform1i(mInputImageTexture4Loc, 3);
        }
        if (textureId[4] != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[4]);
            GLES20.glUniform1i(mInputImageTexture5Loc, 4);
        }
        // Slot 5 goes to unit 5 and inputImageTexture6, the map the shader's per-channel lookups
        // read; that slot is filled from toastercolorshift.
        if (textureId[5] != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[5]);
            GLES20.glUniform1i(mInputImageTexture6Loc, 5);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        // This unbinds only the active unit, which is the last one selected above (unit 5 when
        // every slot is present).
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
	@Override
	public int[] getTextureIds(int textureId,Context context) {
		// Index n is the texture for unit n in onDraw, so the length and order here must match the
		// binding code there.
		int[] textureIds = new int[6];
		GLES20.glGenTextures(6, textureIds, 0);
		GLES20.glDeleteTextures(6, textureIds, 0);
		
        // Slot 0 is the caller's input texture, passed through without any upload.
        textureIds[0]= textureId;

        if(bitmap == null || bitmap.isRecycled()){
        	bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.toastermetal);
        }
			// The slot ends up holding whatever loadTexture returns when given -1 as the existing
			// id.
			textureIds[1] = -1;
        	textureIds[1] = OpenGlUtils.loadTexture(bitmap,textureIds[1], true);
        	
        if(bitmap2 == null || bitmap2.isRecycled()){
        	bitmap2 = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.toastersoftlight);
        }
        	textureIds[2] = -1;
    		textureIds[2] = OpenGlUtils.loadTexture(bitmap2,textureIds[2], true);
    		
        if(bitmap3 == null || bitmap3.isRecycled()){
        	bitmap3 = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.toastercurves);
        }
        	textureIds[3] = -1;
    		textureIds[3] = OpenGlUtils.loadTexture(bitmap3,textureIds[3], true);
    		
        if(bitmap4 == null || bitmap4.isRecycled()){
        	bitmap4 = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.toasteroverlaymapwarm);
        }
        	textureIds[4] = -1;
    		textureIds[4] = OpenGlUtils.loadTexture(bitmap4,textureIds[4], true);
    		
        if(bitmap5 == null || bitmap5.isRecycled()){
        	bitmap5 = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.toastercolorshift);
        }
        	textureIds[5] = -1;
    		textureIds[5] = OpenGlUtils.loadTexture(bitmap5,textureIds[5], true);
		return textureIds;
	}
}
