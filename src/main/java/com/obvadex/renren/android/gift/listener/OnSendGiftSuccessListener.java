/*
 * Callback reporting whether sending a LiveGift worked; the returned JsonObject is passed only on
 * success.
 */
package com.obvadex.renren.android.gift.listener;

import com.obvadex.renren.android.live.model.LiveGift;
import com.obvadex.renren.utils.json.JsonObject;

public interface OnSendGiftSuccessListener {
    void onSuccess(LiveGift liveGift, JsonObject jsonObject);

    void onFailure(LiveGift liveGift);
}
