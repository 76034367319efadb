/*
 * Callbacks from a dragged view: movement since touch-down, and a short tap.
 */
package com.obvadex.renren.android.image.sticker;

import android.view.View;

public interface OnActionListener {
    void onMove(float dx, float dy);

    void onClick(View v);
}
