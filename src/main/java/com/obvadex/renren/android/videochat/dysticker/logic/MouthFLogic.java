/*
 * Positions the mouth sticker on the last KSYImageAddMaskFilter in the list. Its angle, anchor and
 * size come from facePts, read as x and y pairs. The sticker shows only when the phone direction
 * is 0, a face rect is given and the resource has frames; otherwise the filter is closed. Each
 * shown frame advances the resource, then the code sets the angle, anchor point and hat rect in
 * normalized crop coordinates.
 */
package com.obvadex.renren.android.videochat.dysticker.logic;

import android.graphics.PointF;
import android.util.Log;

import com.obvadex.library.ksyfilter.KSYImageAddMaskFilter;
import com.meltavex.filter.gpuimage.util.DyStickerFrameDecoder;

/**
 * 嘴巴 F
 */
public class MouthFLogic extends KSYDyStickerLogic {

    public MouthFLogic(DyStickerFrameDecoder decoder) {
        super(decoder);
    }

    @Override
    protected void processStickerRes(int[] faceRect, int facePts[], int resFrameIdx, boolean resetVideo, boolean isFlipVertical, int rotation, int phoneRotationDirection) {
        KSYImageAddMaskFilter filter = null;
        for (int i = mFilters.size() - 1; i >= 0; i--) {
            if (mFilters.get(i) instanceof KSYImageAddMaskFilter) {
                filter = (KSYImageAddMaskFilter) mFilters.get(i);
                break;
            }
        }

        if (filter == null)
            return;

        // Any nonzero direction hides the sticker and skips the rest, including advancing the
        // resource frame.
        if (phoneRotationDirection != 0) {
            filter.setIsOpen(0);
            return;
        }

        if (mTexFrameWidth == 0 || mTexFrameHeight == 0) {
            mTexFrameWidth = filter.getTexWidth();
            mTexFrameHeight = filter.getTexHeight();
        }
        if (mTexFrameWidth == 0 || mTexFrameHeight == 0)
            return;

        if (faceRect != null && mDyStickerDecoder.getResTotalFrameNum() > 0) {
            filter.setIsOpen(1);
            // Same rewind rule as the background: multiples of the frame count or a reset restart
            // the resource stream.
            if (resFrameIdx % mDyStickerDecoder.getResTotalFrameNum() == 0 || resetVideo)
                mDyStickerDecoder.resetResFrame(resFrameIdx % mDyStickerDecoder.getResTotalFrameNum());
            long timePre = System.currentTimeMillis();
            updateResFrame(filter);
            Log.i(KSYDyStickerLogic.TAG, " updateFrame cost = " + (System.currentTimeMillis() - timePre));


            // Each slope is dy/dx of one landmark pair; the three are averaged and passed as
            // theta, negated at rotation 270 to match the mirrored x.
            float slopes[] = {
                    (float) (facePts[41] - facePts[29]) / (float) (facePts[40] - facePts[28]),
                    (float) (facePts[49] - facePts[45]) / (float) (facePts[48] - facePts[44]),
                    (float) (facePts[19] - facePts[13]) / (float) (facePts[18] - facePts[12])
            };
            float slope = (slopes[0] + slopes[1] + slopes[2]) / 3;
            if (rotation == 270) {
                filter.setTheta(-slope);
            } else {
                filter.setTheta(slope);
            }

            // Anchor is the midpoint of points (44,45) and (48,49), moved by the crop offset and
            // divided by the crop size; y is flipped so 0 is the bottom. With x values 300 and
            // 340, offset 0 and crop width 720: 320 / 720 ≈ 0.444.
            nosePts[0] = (float) ((facePts[48] + facePts[44]) / 2 - getXOffset(rotation)) / getCropWidth(rotation);
            nosePts[1] = 1 - ((float) ((facePts[49] + facePts[45]) / 2 - getYOffset(rotation)) / getCropHeight(rotation));
            rectifyNosePts(rotation);
            filter.setNosePts(nosePts);

            PointF refPts[] = mDyStickerDecoder.getRefPointsArray();
            // Width scales the sticker so the gap between its two reference points matches the
            // normalized landmark gap: that gap over the reference distance, times the resource
            // width.
            noseRect[2] = (float) Math.sqrt(
                    ((float) (facePts[49] - facePts[45]) * (float) (facePts[49] - facePts[45]) / getCropHeight(rotation) / getCropHeight(rotation) +
                            (float) (facePts[48] - facePts[44]) * (float) (facePts[48] - facePts[44]) / getCropWidth(rotation) / getCropWidth(rotation))) /
                    (float) Math.sqrt((refPts[0].x - refPts[1].x) * (refPts[0].x - refPts[1].x) + (refPts[0].y - refPts[1].y) * (refPts[0].y - refPts[1].y)) * mDyStickerDecoder.getResWidth();
            // Keeps the bitmap's aspect, corrected by the crop aspect because x and y are
            // normalized by different lengths.
            noseRect[3] = noseRect[2] * filter.getBitmapHeight() / filter.getBitmapWidth() * getCropWidth(rotation) / getCropHeight(rotation);
            // Shifts the rect so the midpoint of the reference points lands on the anchor; y is
            // counted from the resource's bottom, hence resHeight minus the mid y.
            noseRect[0] = nosePts[0] - noseRect[2] * ((refPts[0].x + refPts[1].x) / 2) / mDyStickerDecoder.getResWidth();
            noseRect[1] = nosePts[1] - noseRect[3] * (mDyStickerDecoder.getResHeight() - (refPts[0].y + refPts[1].y) / 2) / mDyStickerDecoder.getResHeight();
            //  { x, y, w, h }
            filter.setHatRect(noseRect);
        } else {
            filter.setIsOpen(0);
        }
    }
}
