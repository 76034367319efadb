/*
 * Applies a per-channel tone curve with a four-texture shader whose vertex stage passes position
 * and texture coordinate straight through. getTextureIds pairs the input image with three bitmaps
 * decoded from drawable resources. onDraw binds the four ids to texture units 0 to 3 in array
 * order. onInit must run before any drawing, and it also uploads the stored rise value.
 */
package com.meltavex.filter.gpuimage.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.meltavex.filter.gpuimage.GPUImageFilterOld;
import com.meltavex.filter.gpuimage.GPUImageRendererOld;
import com.meltavex.filter.gpuimage.OpenGlUtils;
import com.meltavex.filter.gpuimage.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GPUImageRiseFilter2 extends GPUImageFilterOld {
	/**
	 * Each output channel is read from inputImageTexture4 (unit 3) on its own row, with the source
	 * channel as x: red at y 0.16666, green at 0.5 and blue at 0.8333. Alpha is set to 1.
	 */
	public static final String RISE_FRAGMENT_SHADER = "precision lowp float;\n"
			+ "\n"
			+ "varying highp vec2 textureCoordinate;\n"
			+ " \n"
			+ " uniform sampler2D inputImageTexture;\n"
			+ " uniform sampler2D inputImageTexture2;\n"
			+ " uniform sampler2D inputImageTexture3;\n"
			+ " uniform sampler2D inputImageTexture4;\n"
			+ " \n"
			+ " void main()\n"
			+ " {\n"
			+ "     vec4 texel = texture2D(inputImageTexture, textureCoordinate);\n"
			+ "     vec4 mapped;\n"
			+ "     mapped.r = texture2D(inputImageTexture4, vec2(texel.r,0.16666)).r;\n"
			+ "     mapped.g = texture2D(inputImageTexture4, vec2(texel.g, 0.5)).g;\n"
			+ "     mapped.b = texture2D(inputImageTexture4, vec2(texel.b, 0.8333)).b;\n"
			+ "     mapped.a = 1.0;\n"
			+ "     \n"
			+ "     gl_FragColor = mapped;\n" + " }";

	private FloatBuffer mGLTextureBuffer;
	private FloatBuffer mGLCubeBuffer;

	private int mGLUniformTexture2;
	private int mGLUniformTexture3;
	private int mGLUniformTexture4;
	/**
	 * Set by onInit; until then, draws are skipped and setRise only stores the value.
	 */
	private boolean mIsInitialized = false;
	/**
	 * Defaults to 1.2 when the no-argument constructor is used.
	 */
	private float mRise;
	private int mRiseLocation;
	private Bitmap bitmap;
	private Bitmap bitmap2;
	private Bitmap bitmap3;

	public GPUImageRiseFilter2(float rise) {
		super("attribute vec4 position;\n"
				+ "attribute vec4 inputTextureCoordinate;\n"
				+ " \n"
				+ "varying vec2 textureCoordinate;\n"
				+ " \n"
				+ "void main()\n"
				+ "{\n"
				+ "    gl_Position = position;\n"
				+ "    textureCoordinate = inputTextureCoordinate.xy;\n"
				+ "}", RISE_FRAGMENT_SHADER);
		// A direct buffer in native byte order takes 4 bytes per float, so a CUBE of 8 floats
		// would need 32 bytes. position(0) after the put rewinds the buffer so reads start at the
		// first value.
		mGLCubeBuffer = ByteBuffer.allocateDirect(
				GPUImageRendererOld.CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		mGLCubeBuffer.put(GPUImageRendererOld.CUBE).position(0);
		this.mRise = rise;
	}

	public GPUImageRiseFilter2() {
		this(1.2f);
	}

	@Override
	public void onInit() {
		super.onInit();
		this.mGLUniformTexture2 = GLES20
				.glGetUniformLocation(this.mGLProgId, "inputImageTexture2");
		this.mGLUniformTexture3 = GLES20
				.glGetUniformLocation(this.mGLProgId, "inputImageTexture3");
		this.mGLUniformTexture4 = GLES20
				.glGetUniformLocation(this.mGLProgId, "inputImageTexture4");
		this.mRiseLocation = GLES20.glGetUniformLocation(this.mGLProgId,
				"rise");
		this.mIsInitialized = true;
		// Uploads any value given to the constructor, or to setRise before the program existed.
		setRise(this.mRise);
	}

	@Override
	public void onDraw(final int[] textureId, FloatBuffer gLCubeBuffer,
			FloatBuffer gLTextureBuffer) {
		GLES20.glUseProgram(this.mGLProgId);

		runPendingOnDrawTasks();

		if (!this.mIsInitialized) {
			return;
		}
		gLCubeBuffer.position(0);
		GLES20.glVertexAttribPointer(this.mGLAttribPosition, 2, GLES20.GL_FLOAT,
				false, 0, gLCubeBuffer);
		GLES20.glEnableVertexAttribArray(this.mGLAttribPosition);
		gLTextureBuffer.position(0);
		GLES20.glVertexAttribPointer(this.mGLAttribTextureCoordinate, 2,
				GLES20.GL_FLOAT, false, 0, gLTextureBuffer);
		GLES20.glEnableVertexAttribArray(this.mGLAttribTextureCoordinate);
		// Array index n goes to texture unit n; an id of -1 leaves that unit's binding and sampler
		// uniform untouched.
		if (textureId[0] != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[0]);
			GLES20.glUniform1i(this.mGLUniformTexture, 0);
		}
		if (textureId[1] != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[1]);
			GLES20.glUniform1i(this.mGLUniformTexture2, 1);
		}
		if (textureId[2] != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[2]);
			GLES20.glUniform1i(this.mGLUniformTexture3, 2);
		}
		if (textureId[3] != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId[3]);
			GLES20.glUniform1i(this.mGLUniformTexture4, 3);
		}

		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(this.mGLAttribPosition);
		GLES20.glDisableVertexAttribArray(this.mGLAttribTextureCoordinate);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	}

	public void setRise(float rise) {
		this.mRise = rise;
		// mRiseLocation is assigned only in onInit, so before that the value is just stored, and
		// onInit uploads it later.
		if (this.mIsInitialized) {
			setFloat(this.mRiseLocation, this.mRise);
		}
	}

	@Override
	public int[] getTextureIds(final int oriTextureId, final Context context) {
		int[] textures = new int[4];
		// Four names are generated and deleted at once, and all four slots are then overwritten,
		// so none of these names is returned.
		GLES20.glGenTextures(4, textures, 0);
		GLES20.glDeleteTextures(4, textures, 0);
		textures[0] = oriTextureId;

		// Each bitmap is decoded once and cached, then decoded again only when it is null or
		// recycled. A texture is still uploaded from it on every call.
		if (this.bitmap == null || this.bitmap.isRecycled()) {
			this.bitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.blackboard256);
		}
		textures[1] = -1;
		// -1 is passed in as the prior id and replaced by the id that loadTexture returns; slots 2
		// and 3 follow the same pattern.
		textures[1] = OpenGlUtils.loadTexture(this.bitmap, textures[1], true);

		if (this.bitmap2 == null || this.bitmap2.isRecycled()) {
			this.bitmap2 = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.overlaymap);
		}
		textures[2] = -1;
		textures[2] = OpenGlUtils.loadTexture(this.bitmap2, textures[2], true);

		if (this.bitmap3 == null || this.bitmap3.isRecycled()) {
			this.bitmap3 = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.risemap9);
		}
		textures[3] = -1;
		textures[3] = OpenGlUtils.loadTexture(this.bitmap3, textures[3], true);
		return textures;
	}

}
