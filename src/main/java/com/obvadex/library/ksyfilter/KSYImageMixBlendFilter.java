/*
 * Wraps any two-input fragment shader that declares a float uniform named mixturePercent, which
 * defaults to 0.5. The value is sent once the program is built and again on each setMix.
 */
package com.obvadex.library.ksyfilter;

import android.opengl.GLES20;

import com.ksyun.media.streamer.util.gles.GLRender;

public class KSYImageMixBlendFilter extends KSYImageTwoInputFilter {
    private int mMixLocation;
    private float mMix;

    public KSYImageMixBlendFilter(GLRender glRender, String fragmentShader) {
        this(glRender, fragmentShader, 0.5f);
    }

    public KSYImageMixBlendFilter(GLRender glRender, String fragmentShader, float mix) {
        super(glRender, fragmentShader);
        mMix = mix;
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        mMixLocation = GLES20.glGetUniformLocation(getProgram(), "mixturePercent");
        setMix(mMix);
    }

    /**
     * Stores the value so onInitialized can resend it after the program is rebuilt.
     */
    public void setMix(float mix) {
        mMix = mix;
        setFloat(mMixLocation, mMix);
    }
}
