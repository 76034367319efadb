/*
 * Callback for a full car-list request, receiving the parsed cars on success or the raw server
 * reply on failure.
 */
package com.obvadex.renren.android.live.car.listener;

import com.obvadex.renren.android.live.car.info.LiveCarInfo;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.List;

public interface OnGetCarListListener {
    void onSuccess(List<LiveCarInfo> infoList);

    void onError(JsonObject jsonObject);

}
