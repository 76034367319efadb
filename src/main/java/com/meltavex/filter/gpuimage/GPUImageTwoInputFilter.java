package com.meltavex.filter.gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * A filter with a second input: a bitmap (setBitmap), RGBA pixels (setBitmap3) or the output of
 * an earlier filter of the group (setFilterSecond). The second input is bound on texture unit 3
 * as inputImageTexture2.
 */
public class GPUImageTwoInputFilter extends GPUImageFilterNewBlend {
    /** Texture coordinates of an upright quad, shared by every extra input. */
    protected static final float[] TEXTURE_NO_ROTATION = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    private static final String VERTEX_SHADER = vertexShaderForInputs(2);

    public int filterSecondTextureCoordinateAttribute;
    public int filterInputTextureUniform2;
    public int filterSourceTexture2 = OpenGlUtils.NO_TEXTURE;
    protected ByteBuffer mTexture2CoordinatesBuffer;
    private Bitmap mBitmap;
    private int mBitmapWidth;
    private int mBitmapHeight;
    protected GPUImageFilterNewBlend mFilterSecond = null;

    public GPUImageTwoInputFilter(String fragmentShader) {
        this(VERTEX_SHADER, fragmentShader);
    }

    public GPUImageTwoInputFilter(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
        mTexture2CoordinatesBuffer = coordinatesBuffer();
    }

    /**
     * A vertex shader passing the quad's texture coordinate on as textureCoordinate and as
     * textureCoordinate2 .. textureCoordinateN for the extra inputs.
     */
    protected static String vertexShaderForInputs(int inputs) {
        StringBuilder sb = new StringBuilder();
        sb.append("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n");
        for (int i = 2; i <= inputs; i++) {
            sb.append("attribute vec4 inputTextureCoordinate").append(i).append(";\n");
        }
        sb.append("\nvarying vec2 textureCoordinate;\n");
        for (int i = 2; i <= inputs; i++) {
            sb.append("varying vec2 textureCoordinate").append(i).append(";\n");
        }
        sb.append("\nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n");
        for (int i = 2; i <= inputs; i++) {
            sb.append("    textureCoordinate").append(i).append(" = inputTextureCoordinate").append(i).append(".xy;\n");
        }
        sb.append("}");
        return sb.toString();
    }

    protected static ByteBuffer coordinatesBuffer() {
        ByteBuffer bBuffer = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder());
        FloatBuffer fBuffer = bBuffer.asFloatBuffer();
        fBuffer.put(TEXTURE_NO_ROTATION);
        fBuffer.flip();
        return bBuffer;
    }

    @Override
    public void onInit() {
        super.onInit();
        filterSecondTextureCoordinateAttribute = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        filterInputTextureUniform2 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        GLES20.glEnableVertexAttribArray(filterSecondTextureCoordinateAttribute);
        if (mBitmap != null && !mBitmap.isRecycled()) {
            setBitmap(mBitmap);
        }
    }

    /**
     * The output of filterSecond becomes the second input on every draw; filterSecond must run
     * earlier in the same group.
     */
    public void setFilterSecond(GPUImageFilterNewBlend filterSecond) {
        mFilterSecond = filterSecond;
    }

    /**
     * Uploads the bitmap as the second input at the next draw; a null bitmap is ignored. Only the
     * first bitmap is uploaded while its texture lives.
     */
    public void setBitmap(final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        mBitmap = bitmap;
        mBitmapWidth = bitmap.getWidth();
        mBitmapHeight = bitmap.getHeight();
        runOnDraw(new Runnable() {
            public void run() {
                if (filterSourceTexture2 == OpenGlUtils.NO_TEXTURE) {
                    if (bitmap.isRecycled()) {
                        return;
                    }
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                    filterSourceTexture2 = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, false);
                }
            }
        });
    }

    /**
     * Sets the second input from RGBA pixels of the given size (a sticker frame); each call
     * replaces the pixels of the texture at the next draw.
     */
    public void setBitmap3(final IntBuffer data, final int width, final int height) {
        if (data == null) {
            return;
        }
        final boolean sizeChanged = width != mBitmapWidth || height != mBitmapHeight;
        mBitmapWidth = width;
        mBitmapHeight = height;
        runOnDraw(new Runnable() {
            public void run() {
                if (sizeChanged && filterSourceTexture2 != OpenGlUtils.NO_TEXTURE) {
                    GLES20.glDeleteTextures(1, new int[]{filterSourceTexture2}, 0);
                    filterSourceTexture2 = OpenGlUtils.NO_TEXTURE;
                }
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                data.position(0);
                filterSourceTexture2 = OpenGlUtils.loadTexture(data, width, height, filterSourceTexture2);
            }
        });
    }

    /** Width of the second input as last set, 0 before any. */
    public int getBitmapWidth() {
        return mBitmapWidth;
    }

    /** Height of the second input as last set, 0 before any. */
    public int getBitmapHeight() {
        return mBitmapHeight;
    }

    public void recycleBitmap() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (filterSourceTexture2 != OpenGlUtils.NO_TEXTURE && mFilterSecond == null) {
            GLES20.glDeleteTextures(1, new int[]{filterSourceTexture2}, 0);
        }
        filterSourceTexture2 = OpenGlUtils.NO_TEXTURE;
    }

    @Override
    protected void onDrawArraysPre() {
        if (mFilterSecond != null) {
            filterSourceTexture2 = mFilterSecond.getTextureId();
        }
        bindInput(filterSecondTextureCoordinateAttribute, filterSourceTexture2, filterInputTextureUniform2, 3,
                mTexture2CoordinatesBuffer);
    }

    /** Binds one extra input on the given texture unit with its coordinates. */
    protected void bindInput(int attribute, int texture, int uniform, int unit, ByteBuffer coordinates) {
        GLES20.glEnableVertexAttribArray(attribute);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(uniform, unit);
        coordinates.position(0);
        GLES20.glVertexAttribPointer(attribute, 2, GLES20.GL_FLOAT, false, 0, coordinates);
    }
}
