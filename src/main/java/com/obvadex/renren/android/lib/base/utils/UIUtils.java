/*
 * Shows or hides the soft keyboard for an EditText through the system InputMethodManager, and does
 * nothing when that service is not returned.
 */
package com.obvadex.renren.android.lib.base.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * description : 软键盘的打开与关闭
 */
public class UIUtils {

    /**
     * 让输入框获得焦点并弹出软键盘
     */
    public static void openKeybord(EditText editText, Context context) {
        // Focus is requested first because showSoftInput acts on the view that has input focus.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 收起输入框的软键盘
     */
    public static void closeKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The token comes from the field's window, so the field has to be attached for the
            // hide to apply.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
