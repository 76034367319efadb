/*
 * Places an animated sticker anchored at landmark 11 on each video frame. processStickerRes
 * selects the last KSYImageAddMaskFilter in the inherited mFilters, advances the decoder's
 * resource frame, and sets tilt, anchor and rectangle on that filter. Size compares the gap
 * between the means of landmarks 14–17 and 18–21 with the gap between reference points 0 and 1.
 * Placement aligns reference point 2 with the anchor, so the resource needs at least three
 * reference points.
 */
package com.obvadex.renren.android.videochat.dysticker.logic;

import android.graphics.PointF;
import android.util.Log;

import com.obvadex.library.ksyfilter.KSYImageAddMaskFilter;
import com.meltavex.filter.gpuimage.util.DyStickerFrameDecoder;

public class FaceNoseALogic extends KSYDyStickerLogic {

    public FaceNoseALogic(DyStickerFrameDecoder dyStickerFrameDecoder) {
        super(dyStickerFrameDecoder);
    }

    @Override
    protected void processStickerRes(int[] facePoints, int[] srcPoints, int frameIndex,
                                     boolean isLastFrame, boolean flipHold, int orien, int buffer) {
        Log.d("KSYDyStickerLogic", "reset filter param begin");
        KSYImageAddMaskFilter imageAddMaskFilter = null;
        // Backward scan: the last mask filter in mFilters is the one driven; with none the method
        // returns.
        for (int i = mFilters.size() - 1; i >= 0; i--) {
            if (mFilters.get(i) instanceof KSYImageAddMaskFilter) {
                imageAddMaskFilter = (KSYImageAddMaskFilter) mFilters.get(i);
                break;
            }
        }
        if (imageAddMaskFilter == null) {
            return;
        }
        Log.d("KSYDyStickerLogic", "get filter");
        if (buffer != 0) {
            imageAddMaskFilter.setIsOpen(0);
            Log.d("KSYDyStickerLogic", "phoneDirection == 0");
        } else {
            // Texture size is copied from the filter only while the cached value is zero; a zero
            // result ends the call early.
            if (mTexFrameWidth == 0 || mTexFrameHeight == 0) {
                mTexFrameWidth = imageAddMaskFilter.getTexWidth();
                mTexFrameHeight = imageAddMaskFilter.getTexHeight();
            }
            if (mTexFrameWidth == 0 || mTexFrameHeight == 0) {
                return;
            }
            // Missing face points or an empty resource pass 0 to setIsOpen and skip the rest.
            if (facePoints == null || mDyStickerDecoder.getResTotalFrameNum() <= 0) {
                imageAddMaskFilter.setIsOpen(0);
            } else {
                Log.d("KSYDyStickerLogic", "start set params");
                imageAddMaskFilter.setIsOpen(1);
                // frameIndex 30 with 12 resource frames gives 30 % 12 = 6, so only isLastFrame
                // would trigger a reset, to 6.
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
                // Average of three dy/dx slopes for landmark pairs 14–20, 22–24 and 6–9, negated
                // for orien 270.
                if (orien == 270) {
                    imageAddMaskFilter.setTheta(-(k1 + k2 + k3) / 3);
                } else {
                    imageAddMaskFilter.setTheta((k1 + k2 + k3) / 3);
                }
                //位置
                float x1 = (srcPoints[14 * 2] + srcPoints[15 * 2] + srcPoints[16 * 2] + srcPoints[17 * 2]) / 4.f;
                float y1 = (srcPoints[14 * 2 + 1] + srcPoints[15 * 2 + 1] + srcPoints[16 * 2 + 1] + srcPoints[17 * 2 + 1]) / 4.f;
                float x2 = (srcPoints[18 * 2] + srcPoints[19 * 2] + srcPoints[20 * 2] + srcPoints[21 * 2]) / 4.f;
                float y2 = (srcPoints[18 * 2 + 1] + srcPoints[19 * 2 + 1] + srcPoints[20 * 2 + 1] + srcPoints[21 * 2 + 1]) / 4.f;
                // Landmark 11 normalised to the crop, with y measured from the bottom via 1 minus
                // the ratio.
                nosePts[0] = (float) (srcPoints[11 * 2] - getXOffset(orien)) / getCropWidth(orien);
                nosePts[1] = 1.f - (float) (srcPoints[11 * 2 + 1] - getYOffset(orien)) / getCropHeight(orien);
                rectifyNosePts(orien);
                imageAddMaskFilter.setNosePts(nosePts);
                //尺寸
                PointF[] ptRef = mDyStickerDecoder.getRefPointsArray();
                // A normalised gap of 0.25 between the two means, a reference gap of 50 px and a
                // 200 px wide resource give a width of 1.0 crop width.
                noseRect[2] = (float) Math.sqrt(((y1 - y2) * (y1 - y2)) / getCropHeight(orien) / getCropHeight(orien) + ((x1 - x2) * (x1 - x2)) / getCropWidth(orien) / getCropWidth(orien)) / (float) Math.sqrt((ptRef[0].x - ptRef[1].x) * (ptRef[0].x - ptRef[1].x) + (ptRef[0].y - ptRef[1].y) * (ptRef[0].y - ptRef[1].y)) * mDyStickerDecoder.getResWidth();
                noseRect[3] = noseRect[2] * imageAddMaskFilter.getBitmapHeight() / imageAddMaskFilter.getBitmapWidth() * getCropWidth(orien) / getCropHeight(orien);
                // Puts reference point 2 onto the anchor; the bottom edge uses its distance from
                // the resource's bottom because y is flipped.
                noseRect[0] = nosePts[0] - noseRect[2] * ptRef[2].x / mDyStickerDecoder.getResWidth();
                noseRect[1] = nosePts[1] - noseRect[3] * (mDyStickerDecoder.getResHeight() - ptRef[2].y) / mDyStickerDecoder.getResHeight();
                imageAddMaskFilter.setHatRect(noseRect);
            }
        }
    }

}
