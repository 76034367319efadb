package com.obvadex.library.ksyfilter;

import android.opengl.GLES20;

import com.ksyun.media.streamer.filter.imgtex.ImgTexFilter;
import com.ksyun.media.streamer.util.gles.GLRender;

/**
 * A one-input KSY texture filter given by its fragment shader (which reads the frame as sTexture
 * at vTextureCoord), with setters for its uniforms. A value set before the program exists is not
 * sent; subclasses send their values again in onInitialized.
 */
public class RRKSYImageFilter extends ImgTexFilter {

    public RRKSYImageFilter(GLRender glRender, String fragmentShader) {
        super(glRender, DEFAULT_VERTEX_SHADER, fragmentShader);
    }

    private boolean ready(int location) {
        if (getProgram() == 0 || location < 0) {
            return false;
        }
        GLES20.glUseProgram(getProgram());
        return true;
    }

    protected void setInteger(int location, int value) {
        if (ready(location)) {
            GLES20.glUniform1i(location, value);
        }
    }

    protected void setFloat(int location, float value) {
        if (ready(location)) {
            GLES20.glUniform1f(location, value);
        }
    }

    protected void setFloatVec2(int location, float[] value) {
        if (ready(location)) {
            GLES20.glUniform2fv(location, 1, value, 0);
        }
    }

    protected void setFloatVec4(int location, float[] value) {
        if (ready(location)) {
            GLES20.glUniform4fv(location, 1, value, 0);
        }
    }
}
