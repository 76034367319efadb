/*
 * Extends PhotoEditable with the view that receives smear strokes.
 */
package com.obvadex.renren.android.publisher.photo;

import android.view.View;

public interface PhotoSmearEditable extends PhotoEditable {

    /**
     * @return 涂鸦触摸区域
     */
    View getSmearTouchView();
}
