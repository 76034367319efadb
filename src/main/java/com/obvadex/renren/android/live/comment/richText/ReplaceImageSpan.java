/*
 * Vertically aligned image span that carries a string tag, so ReplaceImageSpanHelper can find a
 * placeholder span and swap in a loaded one.
 */
package com.obvadex.renren.android.live.comment.richText;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.obvadex.renren.android.utils.VerticalImageSpan;

public class ReplaceImageSpan extends VerticalImageSpan {

    private String mTag;

    public ReplaceImageSpan(Drawable d) {
        super(d, ALIGN_BASELINE);
    }

    public ReplaceImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, ALIGN_BASELINE);
    }

    public ReplaceImageSpan( Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
    }

    public ReplaceImageSpan(Bitmap b) {
        super(b);
    }

    /**
     * Returns this, so a tag can be attached right where the span is created.
     */
    public ReplaceImageSpan setTag(String tag) {
        this.mTag = tag;
        return this;
    }

    public boolean isTagEqual(String tag) {
        boolean result = false;
        // A span with a null or empty tag never matches any key.
        if (!TextUtils.isEmpty(this.mTag)) {
            result = this.mTag.equals(tag);
        }
        return result;
    }

}
