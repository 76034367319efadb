/*
 * An image span built on VerticalImageSpan that adds a loaded flag and a numeric id. Every
 * constructor only forwards its arguments to the matching superclass constructor.
 */
package com.obvadex.renren.android.live.comment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.obvadex.renren.android.utils.VerticalImageSpan;

import java.util.concurrent.atomic.AtomicBoolean;

public class ReplacedVerticalImageSpan extends VerticalImageSpan {
    /**
     * Held in an AtomicBoolean, so a value set by setLoaded is visible across threads without
     * extra locking; it starts false.
     */
    private AtomicBoolean loaded = new AtomicBoolean(false);
    /**
     * An id assigned by the caller; it is 0 until setId is called.
     */
    private long mId;

    public ReplacedVerticalImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public ReplacedVerticalImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    public ReplacedVerticalImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    public ReplacedVerticalImageSpan(Context context, Bitmap b, int verticalAlignment) {
        super(context, b, verticalAlignment);
    }

    public ReplacedVerticalImageSpan(Context context, Uri uri) {
        super(context, uri);
    }

    public ReplacedVerticalImageSpan(Context context, Uri uri, int verticalAlignment) {
        super(context, uri, verticalAlignment);
    }

    public ReplacedVerticalImageSpan(Bitmap b) {
        super(b);
    }

    public ReplacedVerticalImageSpan(Bitmap b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    public ReplacedVerticalImageSpan(Drawable d) {
        super(d);
    }

    public ReplacedVerticalImageSpan(Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
    }

    public ReplacedVerticalImageSpan(Drawable d, String source) {
        super(d, source);
    }

    public ReplacedVerticalImageSpan(Drawable d, String source, int verticalAlignment) {
        super(d, source, verticalAlignment);
    }

    public void setLoaded(boolean isloaded){
        loaded.set(isloaded);
    }

    public void setId(long id) {
        mId = id;
    }

    public long getId(){
        return  mId;
    }
}
