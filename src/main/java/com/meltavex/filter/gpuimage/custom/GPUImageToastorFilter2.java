/*
 * Draws the second half of the Toaster look with two resource maps: a warm overlay keyed by
 * distance from the centre, then colour-shift curves. getTextureIds lays out the ids as photo,
 * overlay, colour shift, and onDraw binds them to units 0, 1 and 2 in that order. onInit must run
 * first so that the two sampler locations are known. The same index i links MAPS, mBitmaps and
 * mInputLocations.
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
 * Toaster, second part: the warm overlay by the distance from the centre, then the colour shift
 * curves.
 */
public class GPUImageToastorFilter2 extends GPUImageFilterOld {
    /**
     * The squared distance d is 0 at the centre and 2 at a corner, and it picks the overlay's x
     * while the channel picks y. The colour shift rows .16666, .5 and .83333 centre three bands.
     * Alpha is 1.
     */
    public static final String FRAGMENT_SHADER = ""
            + "precision lowp float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform sampler2D inputImageTexture3;\n"
            + "void main()\n"
            + "{\n"
            + "    vec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;\n"
            + "    vec2 tc = (2.0 * textureCoordinate) - 1.0;\n"
            + "    float d = dot(tc, tc);\n"
            + "    texel.r = texture2D(inputImageTexture2, vec2(d, texel.r)).r;\n"
            + "    texel.g = texture2D(inputImageTexture2, vec2(d, texel.g)).g;\n"
            + "    texel.b = texture2D(inputImageTexture2, vec2(d, texel.b)).b;\n"
            + "    texel.r = texture2D(inputImageTexture3, vec2(texel.r, .16666)).r;\n"
            + "    texel.g = texture2D(inputImageTexture3, vec2(texel.g, .5)).g;\n"
            + "    texel.b = texture2D(inputImageTexture3, vec2(texel.b, .83333)).b;\n"
            + "    gl_FragColor = vec4(texel, 1.0);\n"
            + "}\n";

    /**
     * The warm overlay goes to inputImageTexture2 on unit 1, and the colour shift to
     * inputImageTexture3 on unit 2.
     */
    private static final int[] MAPS = new int[]{R.drawable.toasteroverlaymapwarm, R.drawable.toastercolorshift};

    /**
     * Cached decodes, replaced when null or recycled.
     */
    private final Bitmap[] mBitmaps = new Bitmap[MAPS.length];
    /**
     * Filled by onInit in MAPS order.
     */
    private final int[] mInputLocations = new int[MAPS.length];

    public GPUImageToastorFilter2() {
        super(FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        for (int i = 0; i < MAPS.length; i++) {
            // i = 0 gives "inputImageTexture2" and i = 1 gives "inputImageTexture3".
            mInputLocations[i] = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture" + (i + 2));
        }
    }

    @Override
    public void onDraw(int[] textureIds, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // The program is made current before pending tasks, so their uniform writes apply here.
        GLES20.glUseProgram(mGLProgId);
        runPendingOnDrawTasks();
        // Returns without drawing until initialised.
        if (!isInitialized()) {
            return;
        }
        // Both buffers are rewound because the pointer starts at the current position.
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        // Slots holding NO_TEXTURE are skipped, and the unit keeps its earlier texture.
        if (textureIds[0] != OpenGlUtils.NO_TEXTURE) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }
        // Stops at the shorter of the map count and the supplied ids after slot 0.
        for (int i = 0; i < MAPS.length && i + 1 < textureIds.length; i++) {
            if (textureIds[i + 1] != OpenGlUtils.NO_TEXTURE) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1 + i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i + 1]);
                GLES20.glUniform1i(mInputLocations[i], i + 1);
            }
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        // Unbinds the 2D texture only on the unit made active last.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * The image texture, then one texture per map of this filter (decoded once, uploaded and
     * recycled).
     */
    @Override
    public int[] getTextureIds(int textureId, Context context) {
        // Three slots: the photo, then overlay and colour shift.
        int[] textures = new int[MAPS.length + 1];
        textures[0] = textureId;
        for (int i = 0; i < MAPS.length; i++) {
            if (mBitmaps[i] == null || mBitmaps[i].isRecycled()) {
                mBitmaps[i] = BitmapFactory.decodeResource(context.getResources(), MAPS[i]);
            }
            // Each call requests an upload with NO_TEXTURE instead of passing an earlier id.
            textures[i + 1] = OpenGlUtils.loadTexture(mBitmaps[i], OpenGlUtils.NO_TEXTURE, true);
        }
        return textures;
    }
}
