/*
 * Contract for a drawable wrapper that exposes its validity, size, the wrapped Drawable, a uri and
 * a cached flag.
 */
package com.obvadex.renren.android.img.recycling.drawable;

import android.graphics.drawable.Drawable;

public interface IRecyclingDrawable {

    boolean isValid();

    int getSize();

    Drawable getDrawable();

    String getUri();

    void setUri(String uri);

    void setIsCached(boolean isCached);

}
