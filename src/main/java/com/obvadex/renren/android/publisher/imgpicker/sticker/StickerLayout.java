package com.obvadex.renren.android.publisher.imgpicker.sticker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Layer over the edited image that holds the stickers, each added in the centre.
 */
public class StickerLayout extends FrameLayout {

    private final List<Sticker> mStickers = new ArrayList<>();

    public StickerLayout(Context context) {
        super(context);
    }

    public StickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addSticker(Sticker sticker) {
        if (sticker == null) {
            return;
        }
        mStickers.add(sticker);
        addView(sticker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public List<Sticker> getStickers() {
        return mStickers;
    }
}
