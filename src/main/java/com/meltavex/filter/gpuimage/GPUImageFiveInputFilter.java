/*
 * Adds a fifth input to the four-input filter: a bitmap that is queued for upload and bound on
 * texture unit 6, after the four inputs of the parent chain. Each override calls its super version
 * first, so the earlier inputs are set up, released or bound before this one. onInit looks up this
 * input's shader locations and queues the upload of a kept bitmap again. onDestroy deletes the
 * texture and resets its id, which lets a later onInit upload it once more.
 */
package com.meltavex.filter.gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;

/**
 * A filter with 5 inputs: the image plus 4 bitmaps, bound as inputImageTexture2 ..
 * inputImageTexture5 on texture units 3 .. 6.
 */
public class GPUImageFiveInputFilter extends GPUImageFourInputFilter {
    /**
     * Vertex shader for five inputs, used only by the one-argument constructor; the two-argument
     * constructor passes its own shader down the chain.
     */
    private static final String VERTEX_SHADER = vertexShaderForInputs(5);

    public int filterTextureCoordinateAttribute5;
    public int filterInputTextureUniform5;
    /**
     * Holds NO_TEXTURE until the queued upload runs, and again after onDestroy; the upload only
     * happens while it holds that value.
     */
    public int filterSourceTexture5 = OpenGlUtils.NO_TEXTURE;
    protected ByteBuffer mTexture5CoordinatesBuffer;
    private Bitmap mBitmap5;

    public GPUImageFiveInputFilter(String fragmentShader) {
        this(VERTEX_SHADER, fragmentShader);
    }

    public GPUImageFiveInputFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        // Input 5 has its own texture coordinate buffer, handed to bindInput in onDrawArraysPre.
        mTexture5CoordinatesBuffer = coordinatesBuffer();
    }

    @Override
    public void onInit() {
        super.onInit();
        // These names must match the attribute and uniform that the shader declares for input 5.
        filterTextureCoordinateAttribute5 = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate5");
        filterInputTextureUniform5 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture5");
        GLES20.glEnableVertexAttribArray(filterTextureCoordinateAttribute5);
        // A bitmap kept from an earlier setBitmap is queued again, so a filter whose texture was
        // deleted by onDestroy gets it back; a recycled bitmap is skipped.
        if (mBitmap5 != null && !mBitmap5.isRecycled()) {
            setInputBitmap5(mBitmap5);
        }
    }

    /**
     * Sets the bitmaps of inputs 2 .. 5 in order; each is uploaded at the next draw.
     */
    public void setBitmap(final Bitmap bitmap2, final Bitmap bitmap3, final Bitmap bitmap4, final Bitmap bitmap5) {
        super.setBitmap(bitmap2, bitmap3, bitmap4);
        setInputBitmap5(bitmap5);
    }

    private void setInputBitmap5(final Bitmap bitmap) {
        // A null bitmap is ignored, leaving any earlier bitmap and texture in place.
        if (bitmap == null) {
            return;
        }
        mBitmap5 = bitmap;
        runOnDraw(new Runnable() {
            public void run() {
                // The Runnable uses the bitmap passed to this call. It uploads only if no texture
                // is held yet and that bitmap is still not recycled at draw time; while a texture
                // is held, a newer bitmap is stored but not uploaded until onDestroy clears the
                // id.
                if (filterSourceTexture5 == OpenGlUtils.NO_TEXTURE && !bitmap.isRecycled()) {
                    // Unit 6 is the unit that onDrawArraysPre passes for this input, one above the
                    // unit of input 4.
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE6);
                    filterSourceTexture5 = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, false);
                }
            }
        });
    }

    @Override
    public void recycleBitmap() {
        super.recycleBitmap();
        if (mBitmap5 != null && !mBitmap5.isRecycled()) {
            mBitmap5.recycle();
            // Cleared so that onInit has nothing left to queue.
            mBitmap5 = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (filterSourceTexture5 != OpenGlUtils.NO_TEXTURE) {
            GLES20.glDeleteTextures(1, new int[]{filterSourceTexture5}, 0);
            filterSourceTexture5 = OpenGlUtils.NO_TEXTURE;
        }
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        // Input 5 on unit 6 with its own coordinate buffer; super.onDrawArraysPre has already
        // bound inputs 2 to 4.
        bindInput(filterTextureCoordinateAttribute5, filterSourceTexture5, filterInputTextureUniform5, 6,
                mTexture5CoordinatesBuffer);
    }
}
