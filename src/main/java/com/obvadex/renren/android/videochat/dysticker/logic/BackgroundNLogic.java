/*
 * Sticker logic whose per-frame hook processStickerRes has an empty body, so this override reads
 * none of its arguments and sets nothing on any filter.
 */
package com.obvadex.renren.android.videochat.dysticker.logic;

import com.meltavex.filter.gpuimage.util.DyStickerFrameDecoder;

public class BackgroundNLogic extends KSYDyStickerLogic {


    public BackgroundNLogic(DyStickerFrameDecoder dyStickerFrameDecoder) {
        super(dyStickerFrameDecoder);
    }

    @Override
    protected void processStickerRes(int[] facePoints, int[] srcPoints, int frameIndex,
                                     boolean isLastFrame, boolean flipHold, int orien, int buffer) {

    }


}
