/*
 * Runs the older filter path with four samplers: the image on unit 0 and three map images decoded
 * from resources on units 1 to 3. getTextureIds builds the id array, image first, and onDraw binds
 * each entry that is not NO_TEXTURE to its unit and sampler before drawing the quad. In the shader
 * each channel of the image takes its value from the third sampler at (second-sampler channel,
 * image channel), then each result is looked up in one row of the fourth sampler.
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
 * Amaro: each channel mapped through the overlay map by the blackboard texture, then through the
 * per-channel curves of the Amaro map.
 */
public class GPUImageAmaroFilter extends GPUImageFilterOld {
    /**
     * The row coordinates .16666, .5 and .83333 are the centres of the top, middle and bottom
     * thirds of the last map, one third per channel.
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
            + "    vec4 texel = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    vec3 bbTexel = texture2D(inputImageTexture2, textureCoordinate).rgb;\n"
            + "    texel.r = texture2D(inputImageTexture3, vec2(bbTexel.r, texel.r)).r;\n"
            + "    texel.g = texture2D(inputImageTexture3, vec2(bbTexel.g, texel.g)).g;\n"
            + "    texel.b = texture2D(inputImageTexture3, vec2(bbTexel.b, texel.b)).b;\n"
            + "    vec4 mapped;\n"
            + "    mapped.r = texture2D(inputImageTexture4, vec2(texel.r, .16666)).r;\n"
            + "    mapped.g = texture2D(inputImageTexture4, vec2(texel.g, .5)).g;\n"
            + "    mapped.b = texture2D(inputImageTexture4, vec2(texel.b, .83333)).b;\n"
            + "    mapped.a = 1.0;\n"
            + "    gl_FragColor = mapped;\n"
            + "}\n";

    /**
     * Order matters: entry i becomes sampler inputImageTexture(i + 2) on texture unit i + 1.
     */
    private static final int[] MAPS = new int[]{R.drawable.blackboard256, R.drawable.overlaymap, R.drawable.amaromap9};

    private final Bitmap[] mBitmaps = new Bitmap[MAPS.length];
    private final int[] mInputLocations = new int[MAPS.length];

    public GPUImageAmaroFilter() {
        super(FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        for (int i = 0; i < MAPS.length; i++) {
            // Sampler names 2, 3 and 4 match the shader's extra inputs.
            mInputLocations[i] = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture" + (i + 2));
        }
    }

    @Override
    public void onDraw(int[] textureIds, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GLES20.glUseProgram(mGLProgId);
        // Queued tasks run after glUseProgram so any uniforms they set land on this program; an
        // uninitialised filter still runs them but draws nothing.
        runPendingOnDrawTasks();
        if (!isInitialized()) {
            return;
        }
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        if (textureIds[0] != OpenGlUtils.NO_TEXTURE) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }
        // A shorter id array binds only the maps it has; entries equal to NO_TEXTURE leave their
        // unit as it was.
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
        // Unbinds only on the texture unit that was active last.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * The image texture, then one texture per map of this filter (decoded once, uploaded and
     * recycled).
     */
    @Override
    public int[] getTextureIds(int textureId, Context context) {
        int[] textures = new int[MAPS.length + 1];
        textures[0] = textureId;
        for (int i = 0; i < MAPS.length; i++) {
            // The upload below recycles the bitmap, so each later call finds it recycled, decodes
            // it again and creates a new texture.
            if (mBitmaps[i] == null || mBitmaps[i].isRecycled()) {
                mBitmaps[i] = BitmapFactory.decodeResource(context.getResources(), MAPS[i]);
            }
            textures[i + 1] = OpenGlUtils.loadTexture(mBitmaps[i], OpenGlUtils.NO_TEXTURE, true);
        }
        return textures;
    }
}
