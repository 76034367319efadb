package com.obvadex.renren.android.newuser.model;

import com.obvadex.renren.android.newuser.listener.OnSignGetGiftListener;
import com.obvadex.renren.net.INetRequest;

/**
 * Returns the request that was started, or null when the stored register days skip it.
 */
public interface ISignGetGiftModel {
    /**
     * sign in the sys and then get new user gift.
     */
    INetRequest signAndGetGift(boolean sign_in_gift_getGift_api, OnSignGetGiftListener onSignGetGiftListener);
}
