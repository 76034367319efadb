/*
 * Holds a user's two live VIP logo URLs. The one-argument parseVipUrl overwrites both from
 * "newLogo" and "newLogoWithMargin". The two-argument form does the same, then logs the source
 * object under the method label if either URL is empty. copy transfers both values from another
 * instance, and reset sets them to null.
 */
package com.obvadex.renren.android.live.model;

import android.text.TextUtils;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.utils.json.JsonObject;

public class VipUrlInfo {

    public String liveVipNewLogo;
    public String liveVipNewLogoWithMargin;
    private static final String TAG = "VipUrlInfo";

    public void parseVipUrl(JsonObject object) {
        liveVipNewLogo = object.getString("newLogo");
        liveVipNewLogoWithMargin = object.getString("newLogoWithMargin");
    }

    /**
     * The label is used only in the log message, to tell callers apart.
     */
    public void parseVipUrl(JsonObject object, String methodName) {
        parseVipUrl(object);
        if (TextUtils.isEmpty(liveVipNewLogo)
                || TextUtils.isEmpty(liveVipNewLogoWithMargin)) {
            Log.i(TAG,"出错了 " + methodName);
            Log.i(TAG, object.toString());
        }
    }

    public void copy(VipUrlInfo info) {
        liveVipNewLogo = info.liveVipNewLogo;
        liveVipNewLogoWithMargin = info.liveVipNewLogoWithMargin;
    }

    public void reset() {
        liveVipNewLogo = null;
        liveVipNewLogoWithMargin = null;
    }
}
