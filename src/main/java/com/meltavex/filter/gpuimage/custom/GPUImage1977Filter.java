/*
 * Applies a fixed colour look in one shader pass over three textures: the input image, a
 * per-channel remapping table, and a second table indexed by distance from the image centre.
 * getTextureIds builds the three texture ids from the input id and two drawable resources,
 * decoding each bitmap once and reusing it while it is not recycled. onDraw binds those ids to
 * texture units 0, 1 and 2 and draws the quad. onDraw draws nothing until onInit has looked up the
 * sampler locations it needs.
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

public class GPUImage1977Filter extends GPUImageFilterOld {

    /**
     * The shader first replaces red, green and blue with values read from inputImageTexture2, each
     * channel from its own row. It then maps the texture coordinate to -1..1 and takes d, the
     * squared distance from the centre: 0 at the middle, 1 at an edge midpoint, 2 at a corner.
     * Each channel is looked up again in inputImageTexture3 at (d, channel value), and alpha is
     * forced to 1.
     */
    public static final String F1997_FRAGMENT_SHADER = "" //
            + "precision lowp float;" //
            + "varying highp vec2 textureCoordinate;" //
            + "uniform sampler2D inputImageTexture;" //
            + "uniform sampler2D inputImageTexture2;" //
            + "uniform sampler2D inputImageTexture3;" //
            + "void main()" //
            + "{" //
            + "\tvec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;" //
            + "\ttexel = vec3(" //
            + "\ttexture2D(inputImageTexture2, vec2(texel.r, .16666)).r," //
            + "\ttexture2D(inputImageTexture2, vec2(texel.g, .5)).g," //
            + "\ttexture2D(inputImageTexture2, vec2(texel.b, .83333)).b);" //
            + "\tvec2 tc = (2.0 * textureCoordinate) - 1.0;" //
            + "\tfloat d = dot(tc, tc);" //
            + "\tvec2 lookup = vec2(d, texel.r);" //
            + "\ttexel.r = texture2D(inputImageTexture3, lookup).r;" //
            + "\tlookup.y = texel.g;" //
            + "\ttexel.g = texture2D(inputImageTexture3, lookup).g;" //
            + "\tlookup.y = texel.b;" //
            + "\ttexel.b\t= texture2D(inputImageTexture3, lookup).b;" //
            + "\tgl_FragColor = vec4(texel, 1.0);" //
            + "}";

    private Bitmap bitmap;
    private Bitmap bitmap2;

    private int mInputImageTexture2Loc;
    private int mInputImageTexture3Loc;

    /**
     * Set only by onInit. While it is false, onDraw still runs queued tasks but returns before
     * drawing.
     */
    private boolean mIsInitialized;

    public GPUImage1977Filter() {
        super(F1997_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        // These lookups read mGLProgId, so they must come after super.onInit.
        mInputImageTexture2Loc = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture2");
        mInputImageTexture3Loc = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture3");
        mIsInitialized = true;
    }

    @Override
    public void onDraw(int[] textureid, FloatBuffer cube, FloatBuffer textureBuffer) {
        GLES20.glUseProgram(mGLProgId);
        runPendingOnDrawTasks();
        if (!mIsInitialized) {
        	return;
        }
        
        cube.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cube);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);

        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        
        // An id of -1 skips binding that unit, leaving whatever texture was last bound there.
        if (textureid[0] != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureid[0]);
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }
        if (textureid[1] != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureid[1]);
            GLES20.glUniform1i(mInputImageTexture2Loc, 1);
        }
        if (textureid[2] != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureid[2]);
            GLES20.glUniform1i(mInputImageTexture3Loc, 2);
        }
        
        // The four vertices from cube and textureBuffer, drawn as a triangle strip, cover the
        // quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public int[] getTextureIds(int tex1, Context context) {
        // 3 input textures
        int[] texture = new int[3];
        GLES20.glGenTextures(2, texture, 0);
        GLES20.glDeleteTextures(2, texture, 0);
        texture[0] = tex1;
        // Bitmaps are cached in fields and decoded again only when missing or recycled, so
        // repeated calls reuse them.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.f1977map);
        }
        texture[1] = -1;
        // The table bitmap is uploaded through OpenGlUtils.loadTexture, and the returned id fills
        // the slot bound to unit 1; unit 2 is filled the same way below.
        texture[1] = OpenGlUtils.loadTexture(bitmap, texture[1], true);
        if (bitmap2 == null || bitmap2.isRecycled()) {
            bitmap2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.f1977blowout);
        }
        texture[2] = -1;
        texture[2] = OpenGlUtils.loadTexture(bitmap2, texture[2], true);
        return texture;
    }
}
