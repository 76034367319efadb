/*
 * Callback pair reporting whether an edit to a file succeeded or failed.
 */
package com.obvadex.renren.android.image.utils;

public interface OnEditFileListener {
 void onSuccess();
 void onFailure();
}
