package com.obvadex.library.ksyfilter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.ksyun.media.streamer.util.gles.GLRender;

/**
 * A KSY texture filter with a second input: a bitmap (a lookup table, mask or overlay) read by
 * the fragment shader as inputImageTexture2 (texture unit 3).
 */
public class KSYImageTwoInputFilter extends RRKSYImageFilter {
    private static final int TEXTURE_UNIT = 3;

    private int mTexture2Location = -1;
    private int mTexture2Id;
    private Bitmap mBitmap;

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
        uploadBitmap();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    private void uploadBitmap() {
        if (getProgram() == 0 || mBitmap == null || mBitmap.isRecycled()) {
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
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mBitmap, 0);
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
