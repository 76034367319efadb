/*
 * Extends the two-input filter with a third texture, bound on texture unit 4 with its own
 * coordinate buffer. Bitmaps are stored and uploaded at the next draw through runOnDraw. onInit
 * queues a stored bitmap again and onDestroy deletes the texture. Subclasses may also write
 * filterSourceTexture3 directly, as the mask blend filter does before each draw.
 */
package com.meltavex.filter.gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;

/**
 * A filter with 3 inputs: the image plus 2 bitmaps, bound as inputImageTexture2 ..
 * inputImageTexture3 on texture units 3 .. 4.
 */
public class GPUImageThreeInputFilter extends GPUImageTwoInputFilter {
    private static final String VERTEX_SHADER = vertexShaderForInputs(3);

    public int filterTextureCoordinateAttribute3;
    public int filterInputTextureUniform3;
    public int filterSourceTexture3 = OpenGlUtils.NO_TEXTURE;
    protected ByteBuffer mTexture3CoordinatesBuffer;
    private Bitmap mBitmap3;

    public GPUImageThreeInputFilter(String fragmentShader) {
        this(VERTEX_SHADER, fragmentShader);
    }

    public GPUImageThreeInputFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        mTexture3CoordinatesBuffer = coordinatesBuffer();
    }

    @Override
    public void onInit() {
        super.onInit();
        filterTextureCoordinateAttribute3 = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate3");
        filterInputTextureUniform3 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture3");
        GLES20.glEnableVertexAttribArray(filterTextureCoordinateAttribute3);
        // A bitmap kept from before a destroy is queued again so the new program gets the texture
        // back.
        if (mBitmap3 != null && !mBitmap3.isRecycled()) {
            setInputBitmap3(mBitmap3);
        }
    }

    /**
     * Sets the bitmaps of inputs 2 .. 3 in order; each is uploaded at the next draw.
     */
    public void setBitmap(final Bitmap bitmap2, final Bitmap bitmap3) {
        // bitmap2 goes to the two-input base. A null bitmap3 leaves the third input as it was.
        super.setBitmap(bitmap2);
        setInputBitmap3(bitmap3);
    }

    /** Sets the bitmap of the third input only. */
    public void setThirdBitmap(final Bitmap bitmap) {
        setInputBitmap3(bitmap);
    }

    private void setInputBitmap3(final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        mBitmap3 = bitmap;
        runOnDraw(new Runnable() {
            public void run() {
                // Uploads only while no texture exists; a later bitmap waits until onDestroy
                // resets the texture. A bitmap recycled before the draw is skipped.
                if (filterSourceTexture3 == OpenGlUtils.NO_TEXTURE && !bitmap.isRecycled()) {
                    // Unit 4 matches the unit passed to bindInput in onDrawArraysPre.
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
                    filterSourceTexture3 = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, false);
                }
            }
        });
    }

    @Override
    public void recycleBitmap() {
        super.recycleBitmap();
        // Only the bitmap is freed; an uploaded texture stays until onDestroy.
        if (mBitmap3 != null && !mBitmap3.isRecycled()) {
            mBitmap3.recycle();
            mBitmap3 = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (filterSourceTexture3 != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{filterSourceTexture3}, 0);
            filterSourceTexture3 = OpenGlUtils.NO_TEXTURE;
        }
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        bindInput(filterTextureCoordinateAttribute3, filterSourceTexture3, filterInputTextureUniform3, 4,
                mTexture3CoordinatesBuffer);
    }
}
