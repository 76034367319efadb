/*
 * Creates a platform progress dialog set to indeterminate in both constructors, so it spins
 * instead of showing a value.
 */
package com.obvadex.renren.android.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The turning wait dialog.
 */
public class RotateProgressDialog extends ProgressDialog {

    public RotateProgressDialog(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public RotateProgressDialog(Context context, int theme) {
        super(context, theme);
        setIndeterminate(true);
    }
}
