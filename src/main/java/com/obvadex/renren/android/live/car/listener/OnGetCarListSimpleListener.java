/*
 * Callback for the short car-list request, receiving strings taken from the reply or the raw reply
 * on failure.
 */
package com.obvadex.renren.android.live.car.listener;

import com.obvadex.renren.utils.json.JsonObject;

import java.util.List;

public interface OnGetCarListSimpleListener {

    void onSuccess(List<String> carList);

    void onError(JsonObject jsonObject);
}
