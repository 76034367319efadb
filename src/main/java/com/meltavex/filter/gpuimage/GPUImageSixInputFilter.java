/*
 * Extends the five-input filter with a sixth texture, bound on texture unit 7 with its own
 * coordinate buffer. A bitmap passed to setBitmap is stored and its upload is queued with
 * runOnDraw, so the texture is created at the next draw. onInit queues a stored bitmap again so a
 * re-created program gets the texture back. onDestroy deletes the texture and resets it to
 * NO_TEXTURE, which allows a later upload. recycleBitmap frees only the CPU-side bitmap.
 */
package com.meltavex.filter.gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;

/**
 * A filter with 6 inputs: the image plus 5 bitmaps, bound as inputImageTexture2 ..
 * inputImageTexture6 on texture units 3 .. 7.
 */
public class GPUImageSixInputFilter extends GPUImageFiveInputFilter {
    private static final String VERTEX_SHADER = vertexShaderForInputs(6);

    public int filterTextureCoordinateAttribute6;
    public int filterInputTextureUniform6;
    public int filterSourceTexture6 = OpenGlUtils.NO_TEXTURE;
    protected ByteBuffer mTexture6CoordinatesBuffer;
    private Bitmap mBitmap6;

    public GPUImageSixInputFilter(String fragmentShader) {
        this(VERTEX_SHADER, fragmentShader);
    }

    public GPUImageSixInputFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        mTexture6CoordinatesBuffer = coordinatesBuffer();
    }

    @Override
    public void onInit() {
        super.onInit();
        filterTextureCoordinateAttribute6 = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate6");
        filterInputTextureUniform6 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture6");
        GLES20.glEnableVertexAttribArray(filterTextureCoordinateAttribute6);
        // A bitmap kept from before a destroy is queued again; the NO_TEXTURE check at draw time
        // keeps it from loading twice.
        if (mBitmap6 != null && !mBitmap6.isRecycled()) {
            setInputBitmap6(mBitmap6);
        }
    }

    /**
     * Sets the bitmaps of inputs 2 .. 6 in order; each is uploaded at the next draw.
     */
    public void setBitmap(final Bitmap bitmap2, final Bitmap bitmap3, final Bitmap bitmap4, final Bitmap bitmap5, final Bitmap bitmap6) {
        super.setBitmap(bitmap2, bitmap3, bitmap4, bitmap5);
        setInputBitmap6(bitmap6);
    }

    private void setInputBitmap6(final Bitmap bitmap) {
        // A null bitmap is ignored and leaves any earlier one in place.
        if (bitmap == null) {
            return;
        }
        mBitmap6 = bitmap;
        runOnDraw(new Runnable() {
            public void run() {
                // Uploads only while no texture exists. A bitmap set after one is already uploaded
                // is stored but not shown until onDestroy clears the texture. A bitmap recycled
                // before the draw is skipped.
                if (filterSourceTexture6 == OpenGlUtils.NO_TEXTURE && !bitmap.isRecycled()) {
                    // Unit 7 is made active for the upload to match the unit passed to bindInput
                    // in onDrawArraysPre.
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE7);
                    filterSourceTexture6 = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, false);
                }
            }
        });
    }

    @Override
    public void recycleBitmap() {
        super.recycleBitmap();
        if (mBitmap6 != null && !mBitmap6.isRecycled()) {
            mBitmap6.recycle();
            mBitmap6 = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (filterSourceTexture6 != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{filterSourceTexture6}, 0);
            filterSourceTexture6 = OpenGlUtils.NO_TEXTURE;
        }
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        // The super call binds inputs 2 to 5 first; input 6 follows on unit 7.
        bindInput(filterTextureCoordinateAttribute6, filterSourceTexture6, filterInputTextureUniform6, 7,
                mTexture6CoordinatesBuffer);
    }
}
