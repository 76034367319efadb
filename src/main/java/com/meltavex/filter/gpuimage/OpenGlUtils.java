/*
 * Static helpers around GLES 2.0: both loadTexture forms either create and fill a new texture or
 * overwrite the pixels of an existing one, chosen by the NO_TEXTURE sentinel, and loadProgram
 * compiles two shaders through loadShader and links them. Both texture forms bind on whichever
 * texture unit is active, so callers pick the unit first, as setBitmap does with unit 3. Failures
 * come back as program id 0 plus a debug log, not as exceptions.
 */
package com.meltavex.filter.gpuimage;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.nio.IntBuffer;

/**
 * Texture upload and shader program helpers for the filter classes.
 */
public class OpenGlUtils {
    /**
     * Sentinel for no texture yet; passing it to loadTexture asks for a new texture.
     */
    public static final int NO_TEXTURE = -1;

    /**
     * Uploads the bitmap into usedTexId, or into a new texture when usedTexId is NO_TEXTURE, and
     * returns the texture id. With recycle the bitmap is recycled after the upload.
     */
    public static int loadTexture(final Bitmap img, final int usedTexId, final boolean recycle) {
        // A missing or recycled bitmap uploads nothing and hands back usedTexId, so NO_TEXTURE
        // stays NO_TEXTURE.
        if (img == null || img.isRecycled()) {
            return usedTexId;
        }
        int textures[] = new int[1];
        if (usedTexId == NO_TEXTURE) {
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            setTextureParameters();
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, img, 0);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, usedTexId);
            // Overwrites from the origin without reallocating, so the bitmap must fit inside the
            // existing texture.
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, img);
            textures[0] = usedTexId;
        }
        // Recycling happens on both paths, so with recycle true the caller's bitmap is unusable
        // after this call.
        if (recycle) {
            img.recycle();
        }
        return textures[0];
    }

    public static int loadTexture(final Bitmap img, final int usedTexId) {
        return loadTexture(img, usedTexId, false);
    }

    /**
     * Uploads RGBA pixels of the given size into usedTexId, or into a new texture when usedTexId
     * is NO_TEXTURE.
     */
    public static int loadTexture(final IntBuffer data, final int width, final int height, final int usedTexId) {
        // No null check here; data must hold width * height pixels, each int read as four bytes R,
        // G, B, A in memory order.
        int textures[] = new int[1];
        if (usedTexId == NO_TEXTURE) {
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            setTextureParameters();
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height,
                    0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, data);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, usedTexId);
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width,
                    height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, data);
            textures[0] = usedTexId;
        }
        return textures[0];
    }

    private static void setTextureParameters() {
        // Linear filtering without mipmaps and edge clamping, which GLES 2.0 also requires for
        // textures whose sides are not powers of two.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    public static int loadShader(final String strSource, final int iType) {
        int[] compiled = new int[1];
        int iShader = GLES20.glCreateShader(iType);
        GLES20.glShaderSource(iShader, strSource);
        GLES20.glCompileShader(iShader);
        GLES20.glGetShaderiv(iShader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // On failure the info log goes to the debug log and 0 is returned.
        if (compiled[0] == 0) {
            Log.d("Load Shader Failed", "Compilation\n" + GLES20.glGetShaderInfoLog(iShader));
            return 0;
        }
        return iShader;
    }

    /**
     * Compiles and links the two shaders; returns 0 when either fails.
     */
    public static int loadProgram(final String strVSource, final String strFSource) {
        int iVShader = loadShader(strVSource, GLES20.GL_VERTEX_SHADER);
        if (iVShader == 0) {
            Log.d("Load Program", "Vertex Shader Failed");
            return 0;
        }
        int iFShader = loadShader(strFSource, GLES20.GL_FRAGMENT_SHADER);
        if (iFShader == 0) {
            Log.d("Load Program", "Fragment Shader Failed");
            return 0;
        }
        int iProgId = GLES20.glCreateProgram();
        GLES20.glAttachShader(iProgId, iVShader);
        GLES20.glAttachShader(iProgId, iFShader);
        GLES20.glLinkProgram(iProgId);
        int[] link = new int[1];
        GLES20.glGetProgramiv(iProgId, GLES20.GL_LINK_STATUS, link, 0);
        if (link[0] <= 0) {
            Log.d("Load Program", "Linking Failed");
            return 0;
        }
        // The program keeps the attached shaders, so deleting them here only marks them to be
        // freed with the program.
        GLES20.glDeleteShader(iVShader);
        GLES20.glDeleteShader(iFShader);
        return iProgId;
    }
}
