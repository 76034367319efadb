/*
 * Draws the first half of the early-bird look with three maps decoded from resources.
 * getTextureIds returns the photo texture followed by one texture per map, and onDraw binds that
 * array to units 0 to 3 in the same order before drawing a full-screen quad. onInit must run
 * before drawing, because it fills the sampler locations that onDraw uses. Index i in MAPS,
 * mBitmaps and mInputLocations pairs map i with sampler inputImageTexture(i + 2) and texture unit
 * i + 1.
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
 * Early bird, first part: curves, a desaturated overlay and the vignette.
 */
public class GPUImageEarlyBirdFilter extends GPUImageFilterOld {
    /**
     * Same curves, grey overlay, matrix and edge fade as the six-input early-bird shader, but it
     * stops before the blowout and colour map; alpha is written as 1.
     */
    public static final String FRAGMENT_SHADER = ""
            + "precision lowp float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform sampler2D inputImageTexture3;\n"
            + "uniform sampler2D inputImageTexture4;\n"
            + "void main()\n"
            + "{\n"
            + "    vec3 texel = texture2D(inputImageTexture, textureCoordinate).rgb;\n"
            + "    const mat3 saturate = mat3(1.210300, -0.089700, -0.091000, -0.176100, 1.123900, -0.177400, -0.034200, -0.034200, 1.265800);\n"
            + "    const vec3 desaturate = vec3(.3, .59, .11);\n"
            + "    vec2 lookup;\n"
            + "    lookup.y = 0.5;\n"
            + "    lookup.x = texel.r;\n"
            + "    texel.r = texture2D(inputImageTexture2, lookup).r;\n"
            + "    lookup.x = texel.g;\n"
            + "    texel.g = texture2D(inputImageTexture2, lookup).g;\n"
            + "    lookup.x = texel.b;\n"
            + "    texel.b = texture2D(inputImageTexture2, lookup).b;\n"
            + "    float desaturatedColor = dot(desaturate, texel);\n"
            + "    lookup.x = desaturatedColor;\n"
            + "    vec3 result;\n"
            + "    result.r = texture2D(inputImageTexture3, lookup).r;\n"
            + "    result.g = texture2D(inputImageTexture3, lookup).g;\n"
            + "    result.b = texture2D(inputImageTexture3, lookup).b;\n"
            + "    texel = saturate * mix(texel, result, .5);\n"
            + "    vec2 tc = (2.0 * textureCoordinate) - 1.0;\n"
            + "    float d = dot(tc, tc);\n"
            + "    vec3 sampled;\n"
            + "    lookup.x = texel.r;\n"
            + "    sampled.r = texture2D(inputImageTexture4, lookup).r;\n"
            + "    lookup.x = texel.g;\n"
            + "    sampled.g = texture2D(inputImageTexture4, lookup).g;\n"
            + "    lookup.x = texel.b;\n"
            + "    sampled.b = texture2D(inputImageTexture4, lookup).b;\n"
            + "    float value = smoothstep(0.0, 1.25, pow(d, 1.35) / 1.65);\n"
            + "    texel = mix(texel, sampled, value);\n"
            + "    gl_FragColor = vec4(texel, 1.0);\n"
            + "}\n";

    /**
     * The order here is the binding order: curves feed inputImageTexture2, the overlay map
     * inputImageTexture3, and the vignette map inputImageTexture4.
     */
    private static final int[] MAPS = new int[]{R.drawable.earlybirdcurves, R.drawable.earlybirdoverlaymap, R.drawable.vignettemap};

    /**
     * Decoded bitmaps are kept between calls, and an entry is decoded again only when it is null
     * or recycled.
     */
    private final Bitmap[] mBitmaps = new Bitmap[MAPS.length];
    /**
     * Sampler uniform location for each map, in MAPS order.
     */
    private final int[] mInputLocations = new int[MAPS.length];

    public GPUImageEarlyBirdFilter() {
        super(FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        for (int i = 0; i < MAPS.length; i++) {
            // For example, i = 2 looks up "inputImageTexture4", the sampler for the vignette map.
            mInputLocations[i] = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture" + (i + 2));
        }
    }

    @Override
    public void onDraw(int[] textureIds, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // The program is put in use before the queued tasks run, so any uniform those tasks set
        // lands in this program.
        GLES20.glUseProgram(mGLProgId);
        runPendingOnDrawTasks();
        // Before initialisation nothing is drawn, though the program stays in use.
        if (!isInitialized()) {
            return;
        }
        // The attribute pointers read from each buffer's current position, so both buffers are
        // rewound; each vertex has two floats.
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        // An id of NO_TEXTURE skips the bind, so the unit keeps whatever texture it had before.
        if (textureIds[0] != OpenGlUtils.NO_TEXTURE) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }
        // A shorter array binds only the maps it holds. Map i goes on unit i + 1, so i = 0 uses
        // GL_TEXTURE1 and sets inputImageTexture2 to 1.
        for (int i = 0; i < MAPS.length && i + 1 < textureIds.length; i++) {
            if (textureIds[i + 1] != OpenGlUtils.NO_TEXTURE) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1 + i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[i + 1]);
                GLES20.glUniform1i(mInputLocations[i], i + 1);
            }
        }
        // Four strip vertices cover the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        // This unbinds only the unit made active last, which is the highest unit bound in the
        // loop.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * The image texture, then one texture per map of this filter (decoded once, uploaded and
     * recycled).
     */
    @Override
    public int[] getTextureIds(int textureId, Context context) {
        // Slot 0 holds the caller's image; slots 1 to 3 follow the MAPS order.
        int[] textures = new int[MAPS.length + 1];
        textures[0] = textureId;
        for (int i = 0; i < MAPS.length; i++) {
            if (mBitmaps[i] == null || mBitmaps[i].isRecycled()) {
                mBitmaps[i] = BitmapFactory.decodeResource(context.getResources(), MAPS[i]);
            }
            // NO_TEXTURE is passed in place of an earlier id, so this call names no texture from a
            // previous call for reuse.
            textures[i + 1] = OpenGlUtils.loadTexture(mBitmaps[i], OpenGlUtils.NO_TEXTURE, true);
        }
        return textures;
    }
}
