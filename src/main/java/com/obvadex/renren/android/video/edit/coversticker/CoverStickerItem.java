/*
 * One row of the sticker list: with a sticker it is a selectable entry, while title and color
 * alone make a group header.
 */
package com.obvadex.renren.android.video.edit.coversticker;

public class CoverStickerItem {

    CoverSticker mCoverSticker;
    int mBgResId;
    String mTitle;
    int mGroupColor;
    boolean mSelected;

    public CoverStickerItem(String title, int groupColor, CoverSticker coverSticker, int bgResId) {
        mTitle = title;
        mCoverSticker = coverSticker;
        mBgResId = bgResId;
        mGroupColor = groupColor;
        // A non-null title is also stored as the sticker's ID info, so coverSticker must not be
        // null when a title is given.
        if (title != null) {
            mCoverSticker.setInfoStr(CoverSticker.INFO_KEY_ID, title);
        }
    }

    /**
     * Leaves mCoverSticker null, which the adapter treats as a group header.
     */
    public CoverStickerItem(String title, int groupColor) {
        mTitle = title;
        mGroupColor = groupColor;
    }

}
