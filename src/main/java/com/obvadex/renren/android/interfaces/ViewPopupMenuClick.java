/*
 * Callback pair for a popup menu: one call per chosen item with its id and text, and one on
 * dismissal.
 */
package com.obvadex.renren.android.interfaces;

public interface ViewPopupMenuClick {

    void clickItemMenu(int id, String text);

    void dismiss();

}
