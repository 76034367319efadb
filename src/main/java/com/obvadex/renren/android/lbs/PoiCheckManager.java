/*
 * Sends at most one nearby-activity notice count request at a time. doPoiCheck drops calls while a
 * request is in flight, and the PoiCheckResponse callback clears the flag. On a successful reply
 * that was fetched without cache, and with needSaveLatLon set, the callback stores the
 * server-reported coordinates through LocationCache.savePreferenceCache.
 */
package com.obvadex.renren.android.lbs;

import android.content.Context;

import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class PoiCheckManager {
    /**
     * Set only in doPoiCheck and cleared only in PoiCheckResponse.response. While it is true,
     * further checks are ignored.
     */
    public static boolean requestting;
    private static boolean needCheckNotice;

    /**
     * 请求附近活动提醒数，同一时间只发一个请求
     */
    public static synchronized void doPoiCheck(long lat, long lon, int need2deflect, JsonObject json,
                                               Context context, boolean useCache, boolean needSaveLatLon) {
        Methods.logInfo(null, "==checkActivityNotice===" + useCache);
        needCheckNotice = true;
        // PoiCheckResponse is an inner class, so an outer instance is needed to create it.
        PoiCheckManager manager = new PoiCheckManager();
        INetResponse response = manager.new PoiCheckResponse(context, useCache, needSaveLatLon);
        // A request goes out only when none is pending and there are real coordinates or a JSON
        // body. Otherwise the call is dropped, not queued, and the response object is discarded.
        if (!requestting && ((lat != 255000000 && lon != 255000000) || json != null)) {
            requestting = true;
            Methods.logInfo(null, "==check activity notice===" + useCache);
          ServiceProvider.m_getNearbyActivityNoticeCount(json, lon, lat, need2deflect,
                   response, context, useCache, false);
        }
    }

    class PoiCheckResponse implements INetResponse {

        private Context context;
        private boolean useCache;
        private boolean needSaveLatLon;

        public PoiCheckResponse(Context context, boolean useCache, boolean needSaveLatLon) {
            this.context = context;
            this.useCache = useCache;
            this.needSaveLatLon = needSaveLatLon;
            Methods.logInfo(null, "=== new response ==" + useCache);
        }

        @Override
        public void response(INetRequest req, JsonValue jsonValue) {
            if (jsonValue != null && jsonValue instanceof JsonObject) {
                JsonObject result = (JsonObject) jsonValue;
                // Only an error-free JsonObject clears needCheckNotice or saves coordinates. Null,
                // non-object and error replies skip straight to resetting requestting.
                if (Methods.noError(req, result, false)) {
                    result.getNum("count");
                    Methods.logInfo(null, "==============check notice ok=========" + useCache);
                    needCheckNotice = false;
                    if (!useCache && needSaveLatLon) {
                        LocationCache cache = new LocationCache();
                        cache.locateTime = System.currentTimeMillis();
                        // A missing field falls back to 255000000, and savePreferenceCache then
                        // declines to write anything.
                        cache.lat = result.getNum("lat_gps", 255000000);
                        cache.lon = result.getNum("lon_gps", 255000000);
                        cache.need2deflect = (int) result.getNum("need2deflect");
                        // useCache is true here so savePreferenceCache does not start another
                        // doPoiCheck.
                        LocationCache.savePreferenceCache(cache, context, true);
                    }
                }
            }
            // Runs on every reply, whether it succeeded or failed, so the next doPoiCheck call can
            // send again.
            requestting = false;
        }

    }
}
