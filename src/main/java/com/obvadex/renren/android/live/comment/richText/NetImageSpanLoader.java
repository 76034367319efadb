/*
 * Base class for loading an image span from the network. start passes the tag to the subclass's
 * beginLoadNetImage. When the subclass reports completion, the new span replaces the first span in
 * the bound TextView whose tag matches, so the placeholder must carry the same tag.
 */
package com.obvadex.renren.android.live.comment.richText;

import android.text.style.ImageSpan;
import android.widget.TextView;

public  abstract class NetImageSpanLoader implements AsyncTaskForNetImageSpanLoadListener  {


    protected TextView textView;
    protected String tag;

    public NetImageSpanLoader(String tag, TextView textView) {
        this.tag = tag;
        this.textView = textView;
    }


    public void start() {
        beginLoadNetImage(tag);
    }

    @Override
    public void loadNetImageComplete(String asyncTaskKey, ImageSpan newImageSpan) {
        replaceImageSpan(asyncTaskKey, textView, newImageSpan);
    }

    @Override
    public void replaceImageSpan(String asyncTaskKey, TextView textView, ImageSpan newImageSpan) {
        // Replaces only the first match.
        ReplaceImageSpanHelper.replace(textView, newImageSpan, asyncTaskKey, true);
    }
}
