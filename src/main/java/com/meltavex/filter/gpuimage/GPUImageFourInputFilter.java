/*
 * Adds a fourth input to the three-input filter: a bitmap that is queued for upload and bound on
 * texture unit 5, after the inputs of the parent chain. Every override runs its super version
 * first, so set-up, release and binding follow input order. onInit finds the locations for input 4
 * and queues a kept bitmap again. onDestroy deletes the texture and resets the id, so a later
 * upload can take place. The five-input filter extends this one in the same way.
 */
package com.meltavex.filter.gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;

/**
 * A filter with 4 inputs: the image plus 3 bitmaps, bound as inputImageTexture2 ..
 * inputImageTexture4 on texture units 3 .. 5.
 */
public class GPUImageFourInputFilter extends GPUImageThreeInputFilter {
    /**
     * Four-input vertex shader for the one-argument constructor; subclasses pass their own shader
     * through the two-argument one.
     */
    private static final String VERTEX_SHADER = vertexShaderForInputs(4);

    public int filterTextureCoordinateAttribute4;
    public int filterInputTextureUniform4;
    /**
     * NO_TEXTURE until the queued upload succeeds; onDestroy sets it back to that value.
     */
    public int filterSourceTexture4 = OpenGlUtils.NO_TEXTURE;
    protected ByteBuffer mTexture4CoordinatesBuffer;
    private Bitmap mBitmap4;

    public GPUImageFourInputFilter(String fragmentShader) {
        this(VERTEX_SHADER, fragmentShader);
    }

    public GPUImageFourInputFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        // Input 4's own coordinate buffer, made after the parent constructor has made its own.
        mTexture4CoordinatesBuffer = coordinatesBuffer();
    }

    @Override
    public void onInit() {
        super.onInit();
        filterTextureCoordinateAttribute4 = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate4");
        filterInputTextureUniform4 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture4");
        GLES20.glEnableVertexAttribArray(filterTextureCoordinateAttribute4);
        // Queues a kept, unrecycled bitmap again, so the texture comes back after onDestroy has
        // deleted it.
        if (mBitmap4 != null && !mBitmap4.isRecycled()) {
            setInputBitmap4(mBitmap4);
        }
    }

    /**
     * Sets the bitmaps of inputs 2 .. 4 in order; each is uploaded at the next draw.
     */
    public void setBitmap(final Bitmap bitmap2, final Bitmap bitmap3, final Bitmap bitmap4) {
        // Inputs 2 and 3 go to the parent; only input 4 is handled here.
        super.setBitmap(bitmap2, bitmap3);
        setInputBitmap4(bitmap4);
    }

    private void setInputBitmap4(final Bitmap bitmap) {
        // Null leaves the earlier bitmap and texture as they are.
        if (bitmap == null) {
            return;
        }
        mBitmap4 = bitmap;
        runOnDraw(new Runnable() {
            public void run() {
                // The Runnable uploads the bitmap given to this call. It does so only when no
                // texture is held and that bitmap has not been recycled by draw time; a later
                // bitmap does not replace a texture that is already loaded.
                if (filterSourceTexture4 == OpenGlUtils.NO_TEXTURE && !bitmap.isRecycled()) {
                    // Unit 5, the same unit that onDrawArraysPre passes for this input.
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
                    filterSourceTexture4 = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, false);
                }
            }
        });
    }

    @Override
    public void recycleBitmap() {
        super.recycleBitmap();
        if (mBitmap4 != null && !mBitmap4.isRecycled()) {
            mBitmap4.recycle();
            // Nulled so that onInit does not queue it again.
            mBitmap4 = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (filterSourceTexture4 != OpenGlUtils.NO_TEXTURE) {
            // The id is reset so that a queued upload can create a new texture later.
            GLES20.glDeleteTextures(1, new int[]{filterSourceTexture4}, 0);
            filterSourceTexture4 = OpenGlUtils.NO_TEXTURE;
        }
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        // Bound after super.onDrawArraysPre has bound inputs 2 and 3, using this input's own
        // coordinate buffer.
        bindInput(filterTextureCoordinateAttribute4, filterSourceTexture4, filterInputTextureUniform4, 5,
                mTexture4CoordinatesBuffer);
    }
}
