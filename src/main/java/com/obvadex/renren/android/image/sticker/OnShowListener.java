/*
 * Delete-zone callbacks: supply the zone, toggle its highlight, hide it, delete.
 */
package com.obvadex.renren.android.image.sticker;

import android.graphics.RectF;

public interface OnShowListener {

    void onDelete(Object object);

    void shouldShow(boolean del);

    void shouldGone();

    RectF getDelRect();
}
