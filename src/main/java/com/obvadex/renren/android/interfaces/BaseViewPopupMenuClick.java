/*
 * Supplies an empty dismiss so implementers only need to write clickItemMenu.
 */
package com.obvadex.renren.android.interfaces;

public abstract class BaseViewPopupMenuClick implements ViewPopupMenuClick {

    @Override
    public void dismiss() {
    }

}
