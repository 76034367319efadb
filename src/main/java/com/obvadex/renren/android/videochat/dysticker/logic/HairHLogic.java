/*
 * Places an animated sticker anchored midway between landmarks 6 and 9 and sized by their
 * distance, once per video frame. processStickerRes drives the last KSYImageAddMaskFilter in the
 * inherited mFilters. It gates the filter with setIsOpen and advances the decoder's resource
 * frame. It then sets tilt, anchor and rectangle in that order, building the rectangle from
 * nosePts after rectifyNosePts.
 */
package com.obvadex.renren.android.videochat.dysticker.logic;

import android.graphics.PointF;
import android.util.Log;

import com.obvadex.library.ksyfilter.KSYImageAddMaskFilter;
import com.meltavex.filter.gpuimage.util.DyStickerFrameDecoder;

public class HairHLogic extends KSYDyStickerLogic {

    public HairHLogic(DyStickerFrameDecoder dyStickerFrameDecoder) {
        super(dyStickerFrameDecoder);
    }

    @Override
    protected void processStickerRes(int[] facePoints, int[] srcPoints, int frameIndex,
                                     boolean isLastFrame, boolean flipHold, int orien, int buffer) {
        KSYImageAddMaskFilter imageAddMaskFilter = null;
        // Searching from the end picks the last mask filter added.
        for (int i = mFilters.size() - 1; i >= 0; i--) {
            if (mFilters.get(i) instanceof KSYImageAddMaskFilter) {
                imageAddMaskFilter = (KSYImageAddMaskFilter) mFilters.get(i);
                break;
            }
        }
        if (imageAddMaskFilter == null) {
            return;
        }
        // Nonzero buffer: the filter gets setIsOpen(0) and nothing else.
        if (buffer != 0) {
            imageAddMaskFilter.setIsOpen(0);
        } else {
            // Texture size is lazily cached from the filter; if still zero the frame is dropped
            // early.
            if (mTexFrameWidth == 0 || mTexFrameHeight == 0) {
                mTexFrameWidth = imageAddMaskFilter.getTexWidth();
                mTexFrameHeight = imageAddMaskFilter.getTexHeight();
            }
            if (mTexFrameWidth == 0 || mTexFrameHeight == 0) {
                return;
            }
            if (facePoints == null || mDyStickerDecoder.getResTotalFrameNum() <= 0) {
                imageAddMaskFilter.setIsOpen(0);
            } else {
                imageAddMaskFilter.setIsOpen(1);
                // Resets the decoder at each wrap of frameIndex, or on the last frame; with 5
                // resource frames, index 15 resets to 0.
                if (frameIndex % mDyStickerDecoder.getResTotalFrameNum() == 0 || isLastFrame) {
                    mDyStickerDecoder.resetResFrame(frameIndex % mDyStickerDecoder.getResTotalFrameNum());
                }
                long testb = System.currentTimeMillis();
                updateResFrame(imageAddMaskFilter);
                Log.i("KSYDyStickerLogic", " updateFrame cost = " + (System.currentTimeMillis() - testb));
                //角度
                float k1 = ((float) (srcPoints[2 * 20 + 1] - srcPoints[2 * 14 + 1]) / (srcPoints[2 * 20] - srcPoints[2 * 14]));
                float k2 = ((float) (srcPoints[2 * 24 + 1] - srcPoints[2 * 22 + 1]) / (srcPoints[2 * 24] - srcPoints[2 * 22]));
                float k3 = ((float) (srcPoints[2 * 9 + 1] - srcPoints[2 * 6 + 1]) / (srcPoints[2 * 9] - srcPoints[2 * 6]));
                // Slope 6–9 also feeds the tilt here, averaged with 14–20 and 22–24; orien 270
                // flips the sign.
                if (orien == 270) {
                    imageAddMaskFilter.setTheta(-(k1 + k2 + k3) / 3);
                } else {
                    imageAddMaskFilter.setTheta((k1 + k2 + k3) / 3);
                }
                //位置
                nosePts[0] = (float) (((srcPoints[9 * 2] + srcPoints[6 * 2]) / 2) - getXOffset(orien)) / getCropWidth(orien);
                nosePts[1] = 1 - (float) ((srcPoints[9 * 2 + 1] + srcPoints[6 * 2 + 1]) / 2 - getYOffset(orien)) / getCropHeight(orien);
                rectifyNosePts(orien);
                imageAddMaskFilter.setNosePts(nosePts);
                //尺寸
                PointF[] ptRef = mDyStickerDecoder.getRefPointsArray();

                // Normalised landmark 6–9 distance over the reference-point distance, times
                // resource width: 0.1 / 50 * 300 = 0.6.
                noseRect[2] = (float) Math.sqrt(((float) (srcPoints[9 * 2 + 1] - srcPoints[6 * 2 + 1]) *
                        (srcPoints[9 * 2 + 1] - srcPoints[6 * 2 + 1])) / getCropHeight(orien)
                        / getCropHeight(orien) + ((float) (srcPoints[9 * 2] - srcPoints[6 * 2])
                        * (srcPoints[9 * 2] - srcPoints[6 * 2])) / getCropWidth(orien)
                        / getCropWidth(orien)) / (float) Math.sqrt((ptRef[0].x - ptRef[1].x)
                        * (ptRef[0].x - ptRef[1].x) + (ptRef[0].y - ptRef[1].y)
                        * (ptRef[0].y - ptRef[1].y)) * mDyStickerDecoder.getResWidth();
                // Height follows the bitmap aspect ratio, converted from crop widths to crop
                // heights.
                noseRect[3] = noseRect[2] * imageAddMaskFilter.getBitmapHeight()
                        / imageAddMaskFilter.getBitmapWidth() * getCropWidth(orien) / getCropHeight(orien);
                // Aligns the midpoint of reference points 0 and 1 with the anchor; ptRef
                // coordinates are floats, so this halving is not truncated.
                noseRect[0] = nosePts[0] - noseRect[2] * (ptRef[0].x + ptRef[1].x) / 2 / mDyStickerDecoder.getResWidth();
                noseRect[1] = nosePts[1] - noseRect[3] * (mDyStickerDecoder.getResHeight() - (ptRef[0].y + ptRef[1].y) / 2) / mDyStickerDecoder.getResHeight();
                imageAddMaskFilter.setHatRect(noseRect);
            }
        }
    }

}
