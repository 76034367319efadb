/*
 * Chooses the sticker logic class and the filter list for a decoder, both from its mType. Several
 * face-part types share one logic class, and types that have no case get no logic object.
 * buildStickerFilters adds one KSYImageAddMaskFilter for each listed face-part type, then appends
 * a KSYImageAddHatFilter when the decoder has a background. That puts the background filter last,
 * where processStickerBg's backward search finds it.
 */
package com.obvadex.renren.android.videochat.dysticker.logic;

import com.obvadex.library.ksyfilter.KSYImageAddHatFilter;
import com.obvadex.library.ksyfilter.KSYImageAddMaskFilter;
import com.ksyun.media.streamer.filter.imgtex.ImgTexFilter;
import com.ksyun.media.streamer.util.gles.GLRender;
import com.meltavex.filter.gpuimage.util.DyStickerFrameDecoder;

import java.util.LinkedList;
import java.util.List;

public class KSYDyStickerLogicFactory {
    public static KSYDyStickerLogic build(DyStickerFrameDecoder decoder) {
        KSYDyStickerLogic res;
        // Grouped cases share one class, for example EYEBROWS_B, HAIR_H and HEAD_J all use
        // HairHLogic.
        switch (decoder.mType) {
            case EARS_D:
                res = new EarsDLogic(decoder);
                break;
            case EYEBROWS_B:
            case HAIR_H:
            case HEAD_J:
                res = new HairHLogic(decoder);
                break;
            case EYES_C:
            case CHEEK_E:
                res = new EyesCLogic(decoder);
                break;
            case LEFT_CHEEK_L:
            case RIGHT_CHEEK_M:
            case FACE_NOSE_A:
                res = new FaceNoseALogic(decoder);
                break;
            case MOUTH_F:
                res = new MouthFLogic(decoder);
                break;
            case CHIN_G:
            case UNDER_CHIN_K:
                res = new ChinGLogic(decoder);
                break;
            case BACK_GROUND_N:
                res = new BackgroundNLogic(decoder);
                break;
            default:
                // Any other type yields null, which callers must check before using the result.
                res = null;
                break;
        }
        return res;
    }

    public static List<ImgTexFilter> buildStickerFilters(DyStickerFrameDecoder decoder, GLRender glRender) {
        List<ImgTexFilter> res = new LinkedList<>();
        // Every listed case falls through the blank lines to one add, so each face-part type gets
        // exactly one mask filter; BACK_GROUND_N gets none.
        switch (decoder.mType) {
            case EARS_D:
            case EYEBROWS_B:
            case HAIR_H:
            case HEAD_J:

            case EYES_C:
            case CHEEK_E:
                //给道具添加InputFilter
            case LEFT_CHEEK_L:
            case RIGHT_CHEEK_M:
            case FACE_NOSE_A:

            case MOUTH_F:

            case CHIN_G:
            case UNDER_CHIN_K:
                res.add(new KSYImageAddMaskFilter(glRender));
                break;
            default:
                break;
        }
        // Appended after any mask filter, so with a background the list ends with this filter.
        if (decoder.isHasBackground())
            res.add(new KSYImageAddHatFilter(glRender));

        return res;
    }
}
