/*
 * Builds a cover sticker view with two parts: a title showing the current date as year/month/day
 * on the title background color, and an editable content field on the content background color,
 * which the parent class reads back as the sticker's text.
 */
package com.obvadex.renren.android.video.edit.coversticker;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvadex.renren.android.R;

import java.util.Date;

public class CoverStickerWithDate extends CoverStickerWithEditText {
    int mTitleBgColor;
    int mContentBgColor;

    public CoverStickerWithDate(int titleBgColor, int contentBgColor) {
        this.mTitleBgColor = titleBgColor;
        this.mContentBgColor = contentBgColor;
    }

    @Override
    protected View constructStickerView(LayoutInflater layoutInflater) {
        View view = layoutInflater.inflate(R.layout.cover_sticker_with_date, null);

        TextView textViewTitle = (TextView) view.findViewById(R.id.cover_sticker_with_date_title);
        textViewTitle.setBackgroundColor(mTitleBgColor);
        // The date is read once, when the view is built, so the title keeps that day's date for as
        // long as this view exists.
        textViewTitle.setText(DateFormat.format("yyyy/MM/dd", new Date()));

        // Setting mEditTextContent here lets getInfoStr in the parent return the typed text for
        // type 1.
        mEditTextContent = (EditText) view.findViewById(R.id.cover_sticker_content);
        mEditTextContent.setBackgroundColor(mContentBgColor);
        return view;

    }

}
