/*
 * Callback fired when a SecretGift is chosen, passing three views and its list position.
 */
package com.obvadex.renren.android.gift.listener;

import android.view.View;

import com.obvadex.renren.android.gift.model.SecretGift;

public interface OnSecretGiftSelectedListener {
    void onSelected(SecretGift item, View view1, View view2, View view3, int position);
}
