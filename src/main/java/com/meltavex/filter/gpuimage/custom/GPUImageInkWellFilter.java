/*
 * Turns the source image grey and recolours it through a lookup map. getTextureIds pairs the
 * caller's source texture with a map texture decoded from a drawable, and onDraw binds them to
 * units 0 and 1 before drawing one quad. onInit must run before onDraw draws anything, because it
 * looks up the map sampler's location and sets the initialized flag. The map texture is created on
 * the first call and reused afterwards.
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

/**
 * 包含2个输入的filter 这个就是黑白效果
 */
public class GPUImageInkWellFilter extends GPUImageFilterOld {

	/**
	 * Luminance uses the weights 0.3, 0.6 and 0.1, which sum to 1.0, so the grey value stays in
	 * 0–1. Pure red (1,0,0) gives 0.3, which reads the map's red channel at (0.3, .16666) and
	 * copies it to all three output channels.
	 */
	public static final String INKWELL_FRAGMENT_SHADER = "precision lowp float;" + "varying highp vec2 textureCoordinate;"
			+ "uniform sampler2D inputImageTexture;" + "uniform sampler2D inputImageTexture2;" + "void main()" + "{"
			+ "vec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;"
			+ "texel = vec3(dot(vec3(0.3, 0.6, 0.1), texel));" + "texel = vec3(texture2D(inputImageTexture2, vec2(texel.r, .16666)).r);"
			+ "gl_FragColor = vec4(texel, 1.0);" + "}";
	private int mInputImageTexture2Loc;
	private boolean mIsInitialized;
	private Bitmap bitmap;
	/**
	 * -1 means no map texture exists yet. Once it is set, the same id is returned in slot 1 on
	 * every call.
	 */
	private int mMapTexture = -1;

	public GPUImageInkWellFilter() {
		super(INKWELL_FRAGMENT_SHADER);
	}

	@Override
	public void onInit() {
		super.onInit();
		mInputImageTexture2Loc = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture2");
		mIsInitialized = true;
	}

	// 传入纹理信息
	@Override
	public void onDraw(final int[] textureIds, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
		// 工作上下文和ProgID
		GLES20.glUseProgram(mGLProgId);
		// Pending tasks run even when the filter is not initialized, before the early return.
		runPendingOnDrawTasks(); // 在filter draw之前需要做什么事情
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

		/* 设置纹理 */
		// 原始输入图片
		if (textureIds[0] != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
			GLES20.glUniform1i(mGLUniformTexture, 0);
		}
		// 映射图片
		if (textureIds[1] != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[1]);
			GLES20.glUniform1i(mInputImageTexture2Loc, 1);
		}
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(mGLAttribPosition);
		GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	}

	/**
	 * 这个可以说一下,获取到texture数组其中有多少个texture是通过shader中定义的uniform的地方返回的
	 * 要不然怎么取得呢
	 * 因为只有两个,一个是原始的RGB,一个就是自己添加的图片
	 */
	@Override
	public int[] getTextureIds(int SourceTexture, Context context) {

		// 设置有多少图片
		int picNum = 2;

		int[] textures = new int[picNum];
		GLES20.glGenTextures(picNum, textures, 0);
		GLES20.glDeleteTextures(picNum, textures, 0);

		textures[0] = SourceTexture; // 0为原始的输入图片

		// The map texture is reused across calls; the map is decoded only while no map texture
		// exists and the bitmap is null or recycled.
		if (mMapTexture == -1 && (bitmap == null || bitmap.isRecycled())) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.inkwellmap9);
		}

		textures[1] = -1; // 1映射的图片
		// The upload happens only while no map texture is stored, so later calls return the same
		// id without touching the bitmap.
		if (mMapTexture == -1) {
			mMapTexture = OpenGlUtils.loadTexture(bitmap, textures[1], true);
		}
		textures[1] = mMapTexture;
		return textures;
	}

}
