/*
 * Receives a finished cover bitmap, which may be null, keyed by its source url.
 */
package com.obvadex.renren.android.shortvideo.pics;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onReady(String url, Bitmap bmp);
}
