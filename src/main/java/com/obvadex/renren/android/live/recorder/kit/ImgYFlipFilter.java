/*
 * Image texture filter whose constructor fetches one texture-coordinate buffer from
 * TexTransformUtil.getVFlipTexCoordsBuf, and whose getTexCoords returns that same buffer on every
 * call.
 */
package com.obvadex.renren.android.live.recorder.kit;

import com.ksyun.media.streamer.filter.imgtex.ImgTexFilter;
import com.ksyun.media.streamer.util.gles.GLRender;
import com.ksyun.media.streamer.util.gles.TexTransformUtil;

import java.nio.FloatBuffer;

public class ImgYFlipFilter extends ImgTexFilter {
    private FloatBuffer mTexCoordsBuf;

    public ImgYFlipFilter(GLRender glRender) {
        super(glRender);
        mTexCoordsBuf = TexTransformUtil.getVFlipTexCoordsBuf();
    }

    @Override
    public FloatBuffer getTexCoords() {
        return mTexCoordsBuf;
    }
}
