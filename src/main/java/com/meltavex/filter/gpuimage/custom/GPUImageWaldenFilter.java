/*
 * Grades an input texture in two shader stages: a per-channel curve lookup into
 * inputImageTexture2, then a radial lookup into inputImageTexture3 keyed by squared distance from
 * the image centre. getTextureIds returns three ids: the caller's texture, then uploads of two
 * drawable bitmaps that are cached in fields. onDraw binds slot n to unit n and its sampler, and
 * it draws nothing until onInit has resolved the sampler locations and set the ready flag.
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

public class GPUImageWaldenFilter extends GPUImageFilterOld {
	/**
	 * The curve runs first, and its output becomes the y of the radial lookup. The x of that
	 * lookup is d, the squared distance from the centre. The coordinate (0.75, 0.5) maps to tc
	 * (0.5, 0), giving d = 0.25. The centre gives 0, an edge midpoint gives 1, and a corner gives
	 * 2.
	 */
	public static final String WALDEN_FRAGMENT_SHADER =
	    "precision lowp float;" +
	    "varying highp vec2 textureCoordinate;" +
	    "uniform sampler2D inputImageTexture;" +
	    "uniform sampler2D inputImageTexture2;" +
	    "uniform sampler2D inputImageTexture3;" +
	    "void main(){" +	
	    "\tvec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;" +	
	    "\ttexel = vec3(" +
	    "\t\ttexture2D(inputImageTexture2, vec2(texel.r, .16666)).r," +
	    "\t\ttexture2D(inputImageTexture2, vec2(texel.g, .5)).g," +
	    "\t\ttexture2D(inputImageTexture2, vec2(texel.b, .83333)).b);" +
	    "\tvec2 tc = (2.0 * textureCoordinate) - 1.0;" +
	    "\tfloat d = dot(tc, tc);" +
	    "\tvec2 lookup = vec2(d, texel.r);" +
	    "\ttexel.r = texture2D(inputImageTexture3, lookup).r;" +
	    "\tlookup.y = texel.g;" +
	    "\ttexel.g = texture2D(inputImageTexture3, lookup).g;" +
	    "\tlookup.y = texel.b;" +
	    "\ttexel.b\t= texture2D(inputImageTexture3, lookup).b;" +
	    "\tgl_FragColor = vec4(texel, 1.0);" +
	    "}";
	
	private Bitmap bitmap;
	private Bitmap bitmap2;
	private int mInputImageTexture2Loc;
	private int mInputImageTexture3Loc;
	/**
	 * Set only at the end of onInit; onDraw returns early while it is false.
	 */
	private boolean mIsInitialized;
	public GPUImageWaldenFilter() {
		 super(WALDEN_FRAGMENT_SHADER);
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
        // Pending tasks run with this program current, so any uniform calls they make apply to it.
        runPendingOnDrawTasks();
        if (!mIsInitialized) {
            return;
        }

        // Android's GLES20 reads attribute Buffers from their current position, so both buffers
        // are rewound before being passed as two-float vertices.
        gLCubeBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, gLCubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        gLTextureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, gLTextureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        // A value of -1 skips that unit. The unit index in glActiveTexture must equal the value
        // passed to glUniform1i for the sampler to see the texture.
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
        // Unit 2 feeds inputImageTexture3, the radial map.
        if (textureId[2] != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[2]);
            GLES20.glUniform1i(mInputImageTexture3Loc, 2);
        }
        
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        // This clears the binding on the last active unit only, which is unit 2 when all three
        // slots are present.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
	@Override
	public int[] getTextureIds(int textureId,Context context) {
		// The index order must mirror onDraw: 0 is the source, 1 is the curve map for
		// inputImageTexture2, and 2 is the radial map for inputImageTexture3.
		int[] textureIds = new int[3];
		GLES20.glGenTextures(3, textureIds, 0);
		GLES20.glDeleteTextures(3, textureIds, 0);
		
        textureIds[0]= textureId;

        // The bitmap is decoded only when not yet cached or already recycled, but every call
        // uploads it again through loadTexture with -1 as the existing id.
        if(bitmap == null || bitmap.isRecycled()){
        	bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.waldenmap9);
        }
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
