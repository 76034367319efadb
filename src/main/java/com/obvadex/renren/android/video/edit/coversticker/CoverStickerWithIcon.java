/*
 * Builds a cover sticker view with an icon image and an editable content field. It uses the image
 * and background resource ids given to the constructor, and it stores the field in
 * mEditTextContent so the parent can read its text.
 */
package com.obvadex.renren.android.video.edit.coversticker;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.obvadex.renren.android.R;

public class CoverStickerWithIcon extends CoverStickerWithEditText {
    int mIconResId, mContentBgResId;

    /**
     * Both arguments are drawable resource ids, not color values.
     */
    public CoverStickerWithIcon(int iconResId, int contentBgResId) {
        this.mContentBgResId = contentBgResId;
        this.mIconResId = iconResId;
    }

    @Override
    protected View constructStickerView(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.cover_sticker_with_icon, null);

        ImageView imageViewIcon = (ImageView) view.findViewById(R.id.cover_sticker_with_icon_headIco);
        imageViewIcon.setImageResource(mIconResId);

        mEditTextContent = (EditText) view.findViewById(R.id.cover_sticker_content);
        mEditTextContent.setBackgroundResource(mContentBgResId);
        return view;
    }

}
