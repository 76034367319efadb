/*
 * Callbacks through which a wish list reply or failure is handed back.
 */
package com.obvadex.renren.android.live.operateActivity.christmas.model;

import com.obvadex.renren.utils.json.JsonObject;

public interface DiyWishDataInterface {

    void getDataSuccess(JsonObject jsonObject);
    void getDataFail();

}
