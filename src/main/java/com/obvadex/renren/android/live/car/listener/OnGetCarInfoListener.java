/*
 * Callback for a single-car request: onSuccess gets the parsed car and onError gets the raw server
 * reply.
 */
package com.obvadex.renren.android.live.car.listener;

import com.obvadex.renren.android.live.car.info.LiveCarInfo;
import com.obvadex.renren.utils.json.JsonObject;

public interface OnGetCarInfoListener {
    void onSuccess(LiveCarInfo info);

    void onError(JsonObject jsonObject);
}
