/*
 * Applies a per-channel tone curve with a two-texture shader: the input image goes on unit 0 and a
 * lookup image loaded from nashvillemap9.png goes on unit 1. getTextureIds builds the id pair that
 * onDraw later binds. onInit must run first, because it finds the lookup sampler's location and is
 * the only place that sets the flag onDraw needs. Output alpha is always 1.
 */
package com.meltavex.filter.gpuimage.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.meltavex.filter.gpuimage.GPUImageFilterOld;
import com.meltavex.filter.gpuimage.OpenGlUtils;
import com.meltavex.filter.gpuimage.util.ImageLoader;

import java.nio.FloatBuffer;

public class GPUImageNashvilleFilter extends GPUImageFilterOld {

	/**
	 * Each channel is looked up on its own row of the map, with the channel value as x: red at y
	 * 0.16666, green at 0.5 and blue at 0.83333.
	 */
	public static final String NASHVILLE_FRAGMENT_SHADER = "precision lowp float;"
			+ "varying highp vec2 textureCoordinate;"
			+ "uniform sampler2D inputImageTexture;"
			+ "uniform sampler2D inputImageTexture2;"
			+ "void main()"
			+ "{ \tvec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;"
			+ "\ttexel = vec3("
			+ "\t\ttexture2D(inputImageTexture2, vec2(texel.r, .16666)).r,"
			+ "\t\ttexture2D(inputImageTexture2, vec2(texel.g, .5)).g,"
			+ "\t\ttexture2D(inputImageTexture2, vec2(texel.b, .83333)).b);"
			+ "\tgl_FragColor = vec4(texel, 1.0);" + "}";

	private int mInputImageTexture2Loc;
	/**
	 * Set only by onInit; while it is false, onDraw returns before drawing anything.
	 */
	private boolean mIsInitialized;
	/**
	 * The decoded lookup image, kept between calls and loaded again only when it is null or
	 * recycled.
	 */
	private Bitmap bitmap;

	public GPUImageNashvilleFilter() {
		super(NASHVILLE_FRAGMENT_SHADER);
	}

	@Override
	public void onInit() {
		super.onInit();
		this.mInputImageTexture2Loc = GLES20.glGetUniformLocation(this.mGLProgId, "inputImageTexture2");
		this.mIsInitialized = true;
	}

	@Override
	public void onDraw(final int[] textureId, FloatBuffer gLCubeBuffer, FloatBuffer gLTextureBuffer) {
		GLES20.glUseProgram(this.mGLProgId);

		// Queued tasks run before the initialized check, so they still run on calls where nothing
		// is drawn.
		runPendingOnDrawTasks();

		if (!this.mIsInitialized) {
			return;
		}
		gLCubeBuffer.position(0);
		GLES20.glVertexAttribPointer(this.mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, gLCubeBuffer);
		GLES20.glEnableVertexAttribArray(this.mGLAttribPosition);
		gLTextureBuffer.position(0);
		GLES20.glVertexAttribPointer(this.mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, gLTextureBuffer);
		GLES20.glEnableVertexAttribArray(this.mGLAttribTextureCoordinate);
		// An id of -1 skips that unit, so its binding and sampler uniform stay as they were before
		// the call.
		if (textureId[0] != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0]);
			GLES20.glUniform1i(this.mGLUniformTexture, 0);
		}
		if (textureId[1] != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[1]);
			GLES20.glUniform1i(this.mInputImageTexture2Loc, 1);
		}
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(this.mGLAttribPosition);
		GLES20.glDisableVertexAttribArray(this.mGLAttribTextureCoordinate);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	}

	@Override
	public int[] getTextureIds(final int oriTextureId, final Context context) {
		int[] textures = new int[2];
		// Two names are generated and deleted at once, and both slots are then overwritten, so
		// neither generated name is returned.
		GLES20.glGenTextures(2, textures, 0);
		GLES20.glDeleteTextures(2, textures, 0);
		textures[0] = oriTextureId;

		if (this.bitmap == null || this.bitmap.isRecycled()) {
			this.bitmap = ImageLoader.load(context, "nashvillemap9.png");
		}
		textures[1] = -1;
		// -1 is passed in as the prior id, and it is replaced by the id that loadTexture returns.
		textures[1] = OpenGlUtils.loadTexture(this.bitmap, textures[1], true);
		return textures;
	}

}
