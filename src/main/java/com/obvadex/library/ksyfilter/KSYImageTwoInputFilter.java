package com.obvadex.library.ksyfilter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.ksyun.media.streamer.util.gles.GLRender;

import java.nio.IntBuffer;

/**
 * A KSY texture filter with a second input: a bitmap (a lookup table, mask or overlay) read by
 * the fragment shader as inputImageTexture2 (texture unit 3).
 */
public class KSYImageTwoInputFilter extends RRKSYImageFilter {
    private static final int TEXTURE_UNIT = 3;

    private int mTexture2Location = -1;
    private int mTexture2Id;
    private Bitmap mBitmap;
    private IntBuffer mPixels;
    private int mInputWidth;
    private int mInputHeight;

    public KSYImageTwoInputFilter(GLRender glRender, String fragmentShader) {
        super(glRender, fragmentShader);
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        mTexture2Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        uploadBitmap();
    }

    /**
     * The second input; it is put into a texture as soon as the program exists.
     */
    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null && bitmap.isRecycled()) {
            return;
        }
        mBitmap = bitmap;
        mPixels = null;
        uploadBitmap();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /** The second input given as a bitmap (same as setBitmap). */
    public void setBitmap1(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    /** The second input given as RGBA pixels, width x height. */
    public void setBitmap3(IntBuffer pixels, int width, int height) {
        mBitmap = null;
        mPixels = pixels;
        mInputWidth = width;
        mInputHeight = height;
        uploadBitmap();
    }

    /** Width of the second input, in pixels (0 before one is set). */
    public int getBitmapWidth() {
        return mBitmap != null ? mBitmap.getWidth() : mInputWidth;
    }

    /** Height of the second input, in pixels (0 before one is set). */
    public int getBitmapHeight() {
        return mBitmap != null ? mBitmap.getHeight() : mInputHeight;
    }

    private void uploadBitmap() {
        boolean hasPixels = mBitmap == null && mPixels != null && mInputWidth > 0 && mInputHeight > 0;
        if (getProgram() == 0 || (!hasPixels && (mBitmap == null || mBitmap.isRecycled()))) {
            return;
        }
        GLES20.glUseProgram(getProgram());
        if (mTexture2Id == 0) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            mTexture2Id = ids[0];
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + TEXTURE_UNIT);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture2Id);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        if (hasPixels) {
            mPixels.position(0);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mInputWidth, mInputHeight, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mPixels);
        } else {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mBitmap, 0);
        }
        if (mTexture2Location >= 0) {
            GLES20.glUniform1i(mTexture2Location, TEXTURE_UNIT);
        }
    }

    @Override
    public void release() {
        if (mTexture2Id != 0) {
            GLES20.glDeleteTextures(1, new int[]{mTexture2Id}, 0);
            mTexture2Id = 0;
        }
        super.release();
    }
}
