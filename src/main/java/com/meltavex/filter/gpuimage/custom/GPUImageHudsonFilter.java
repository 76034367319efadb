/*
 * Applies a four-texture colour mapping. getTextureIds builds an array whose slot 0 is the
 * caller's source texture and whose slots 1–3 are textures loaded from three bundled images.
 * onDraw binds slot i to texture unit i and the matching sampler, then draws one quad. onInit must
 * run first to look up the extra sampler locations; until then onDraw only binds the program and
 * runs pending tasks before returning. The three image textures are built once and cached, so
 * later calls only swap in the new source texture.
 */
package com.meltavex.filter.gpuimage.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.meltavex.filter.gpuimage.GPUImageFilterOld;
import com.meltavex.filter.gpuimage.OpenGlUtils;
import com.meltavex.filter.gpuimage.util.ImageLoader;

import java.nio.FloatBuffer;

/**
 * 包含4个输入的filter
 * 原理是 获取input本来的texture，然后再根据filter的texture的rgb来确定
 * 每个点的color
 */
public class GPUImageHudsonFilter extends GPUImageFilterOld {

	/**
	 * For each pixel, the background channel gives x and the source channel gives y into the third
	 * texture. That result then gives x in the fourth texture, on the row at .16666, .5 or .83333
	 * for red, green and blue; these are the centres of three equal bands. For example, a source
	 * red of 0.4 with a background red of 0.7 reads texture3 at (0.7, 0.4).
	 */
	public static final String HUDSON_FRAGMENT_SHADER = "precision lowp float;" + "varying highp vec2 textureCoordinate;"
			+ "uniform sampler2D inputImageTexture;" // 原始输入texture
			+ "uniform sampler2D inputImageTexture2;" // texture2
			+ "uniform sampler2D inputImageTexture3;" // texture3
			+ "uniform sampler2D inputImageTexture4;" // texture4
			+ "void main()" + "{"
			+ "\tvec4 texel = texture2D(inputImageTexture, textureCoordinate);" // 原始输入的color
			+ "\tvec3 bbTexel = texture2D(inputImageTexture2, textureCoordinate).rgb;" // 从texture2中获取的数据
			+ "\ttexel.r = texture2D(inputImageTexture3, vec2(bbTexel.r, texel.r)).r;" // 利用从texture2取得数据和原始texture中的数据来混合color
			+ "\ttexel.g = texture2D(inputImageTexture3, vec2(bbTexel.g, texel.g)).g;"
			+ "\ttexel.b = texture2D(inputImageTexture3, vec2(bbTexel.b, texel.b)).b;" + "\tvec4 mapped;"
			+ "\tmapped.r = texture2D(inputImageTexture4, vec2(texel.r, .16666)).r;" + "\tmapped.g = texture2D(inputImageTexture4, vec2(texel.g, .5)).g;"
			+ "\tmapped.b = texture2D(inputImageTexture4, vec2(texel.b, .83333)).b;" + "\tmapped.a = 1.0;" + "\tgl_FragColor = mapped;" + "}";
	private int mInputImageTexture2Loc;
	private int mInputImageTexture3Loc;
	private int mInputImageTexture4Loc;
	private Bitmap backgroundBitmap;
	private Bitmap overlayBitmap;
	private Bitmap hudsonMapBitmap;
	/**
	 * Holds the result of the first getTextureIds call. Its slot 0 keeps the first source texture
	 * and is replaced in the copy returned by each later call.
	 */
	private int[] mHudsonTextures;

	/**
	 * Set only by onInit; onDraw skips drawing while it is false.
	 */
	private boolean mIsInitialized;

	public GPUImageHudsonFilter() {
		super(HUDSON_FRAGMENT_SHADER);
	}

	@Override
	public void onInit() {
		super.onInit();
		mInputImageTexture2Loc = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture2");
		mInputImageTexture3Loc = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture3");
		mInputImageTexture4Loc = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture4");
		mIsInitialized = true;
	}

	@Override
	public void onDraw(final int[] textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
		GLES20.glUseProgram(mGLProgId);
		// Queued tasks run after the program is bound but before the initialized check, so they
		// still execute when drawing is skipped.
		runPendingOnDrawTasks(); // 执行某些任务
		if (!mIsInitialized) {
			return;
		}

		/* set up the vertex */
		cubeBuffer.position(0);
		GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
		GLES20.glEnableVertexAttribArray(mGLAttribPosition);

		/* set up the texture */
		textureBuffer.position(0);
		GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
		GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
		// 设置texture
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

		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(mGLAttribPosition);
		GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
		// This unbinds only the texture on the unit left active by the last bind above.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

	}

	/**
	 * 这个可以说一下,获取到texture数组其中有多少个texture是通过shader中定义的uniform的地方返回的
	 * 要不然怎么取得呢 现在采用这样一种形式来获取texture
	 * 这个filter分为4个输入，外部的输入加上3个内部添加的图片 SourceTexture : 原始的输入图片
	 * SourceTexture(inputImageTexture) , texture2 : 背景图片
	 * (inputImageTexture2) , texture3 : 覆盖图片(inputImageTexture3) , texture4 :
	 * 映射图片(inputImageTexture4)
	 */
	@Override
	public int[] getTextureIds(int SourceTexture, Context context) {
		int hudsonTextureNum = 4;

		// Returns a clone, so a caller changing the returned array cannot alter the cache.
		if (mHudsonTextures != null) {
			int[] cached = mHudsonTextures.clone();
			cached[0] = SourceTexture;
			return cached;
		}

		int[] textures = new int[hudsonTextureNum];
		GLES20.glGenTextures(hudsonTextureNum, textures, 0);
		GLES20.glDeleteTextures(hudsonTextureNum, textures, 0);

		textures[0] = SourceTexture; // 原始的输入图片

		// 设置背景图片
		if (backgroundBitmap == null || backgroundBitmap.isRecycled()) {
			backgroundBitmap = ImageLoader.load(context, "hudsonbackground.png");
		}
		textures[1] = -1;
		textures[1] = OpenGlUtils.loadTexture(backgroundBitmap, textures[1], true);

		// 设置覆盖图片
		if (overlayBitmap == null || overlayBitmap.isRecycled()) {
			overlayBitmap = ImageLoader.load(context, "overlaymap.png");
		}
		textures[2] = -1;
		textures[2] = OpenGlUtils.loadTexture(overlayBitmap, textures[2], true);

		// 设置映射图片
		if (hudsonMapBitmap == null || hudsonMapBitmap.isRecycled()) {
			hudsonMapBitmap = ImageLoader.load(context, "hudsonmap.png");
		}
		textures[3] = -1;
		textures[3] = OpenGlUtils.loadTexture(hudsonMapBitmap, textures[3], true);

		// The cache keeps its own copy, separate from the array returned to this first caller.
		mHudsonTextures = textures.clone();
		return textures;
	}

}
