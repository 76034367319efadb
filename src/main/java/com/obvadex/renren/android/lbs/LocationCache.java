/*
 * Persists the last known location in the "MY_PREF" shared preferences as one string,
 * "lat_lon_need2deflect_locateTime", under PREF_KEY. getPreferenceCache parses that string back
 * and marks the result valid only if it is at most LOCATE_TIMEOUT old. savePreferenceCache writes
 * the string. When useCache is false, it also starts a nearby-activity check through
 * PoiCheckManager.
 */
package com.obvadex.renren.android.lbs;

import android.content.Context;
import android.content.SharedPreferences;

public class LocationCache {
    private static final String PREF_KEY = "LatLonTime" ;
    public static final String[] PREF_HOME = {"lbslat","lbslon","lbslocateObj","lbsneed2deflect","needWait","lbsuseCache"};

    public static final int CHECK_CLICK_INTERVAL = 24;
    /**
     * 5 * 60 * 1000 = 300000 milliseconds, that is five minutes, compared against
     * System.currentTimeMillis().
     */
    public static final long LOCATE_TIMEOUT = 5 * 60 * 1000;

    public static final String PREF_OLD_CITY_CODE = "pref_old_city_code";
    public static final String PREF_FIRST_VISIT = "pref_first_visit";
    public static final String PREF_LAST_ENTRY_TIME = "pref_last_entry_time";
    public static final String PREF_LONG_CLICK_DESKTOP_LBS_TIME = "pref_long_click_desktop_lbs_time";

    private static final String PREF_LAST_LOAD_TIME = "pref_last_load_time";

    /**
     * 255000000 marks "no coordinate". savePreferenceCache refuses to store it, and
     * PoiCheckManager won't query with it.
     */
    public long lat = 255000000;
    public long lon = 255000000;
    public int need2deflect = 0;
    public long locateTime = 0;

    public boolean isValid = false;

    @Override
    public String toString(){
        return "lat = " + lat +" lon = " + lon + " need2deflect " + need2deflect+
                "valid " + isValid ;
    }

    public static LocationCache getPreferenceCache(Context context){
        LocationCache cache = new LocationCache();
        // With nothing saved this returns null, and the method returns a cache still holding the
        // default 255000000 coordinates with isValid false.
        String preferenceString = context.getSharedPreferences("MY_PREF", Context.MODE_PRIVATE).getString(PREF_KEY, null);
        cache.isValid = false;
        if(preferenceString != null){
            String[] preValues = preferenceString.split("_");
            // Exactly four "_"-separated parts are required, otherwise the defaults stay. A
            // non-numeric part makes Long.valueOf or Integer.valueOf throw NumberFormatException,
            // and this method does not catch it.
            if(preValues != null && preValues.length == 4){
                cache.lat = Long.valueOf(preValues[0]);
                cache.lon = Long.valueOf(preValues[1]);
                cache.need2deflect = Integer.valueOf(preValues[2]);
                cache.locateTime = Long.valueOf(preValues[3]);
                // Example: saved at 1000000 ms and read at 1250000 ms gives 250000 ≤ 300000, so
                // the cache is valid. Read at 1400000 ms, it stays invalid but keeps the parsed
                // values.
                if(System.currentTimeMillis() - cache.locateTime <= LOCATE_TIMEOUT){
                    cache.isValid = true;
                }
            }
        }
        return cache;
    }

    /**
     * 对{@link LocationCache} 进行缓存
     * @param pCache
     * @param context
     * @param useCache
     */
    public static synchronized void savePreferenceCache(LocationCache pCache , Context context , boolean useCache){
        // Nothing is written when the cache is null or either coordinate is the 255000000 marker,
        // so a stored entry always holds real coordinates.
        if(pCache == null || pCache.lat == 255000000 || pCache.lon == 255000000){
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("MY_PREF",
                Context.MODE_PRIVATE).edit();
        editor.putString(PREF_KEY, new StringBuffer().append(pCache.lat).append("_").append(pCache.lon)
                .append("_").append(pCache.need2deflect).append("_").append(pCache.locateTime).toString());
        // commit() writes synchronously. Combined with the class-level lock, two saves cannot
        // interleave their edits.
        editor.commit();
        if(!useCache){
            // Passes useCache true, and the check's response only saves again when useCache is
            // false, so save and check cannot call each other in a loop.
            PoiCheckManager.doPoiCheck(pCache.lat, pCache.lon, pCache.need2deflect, null, context, true , false);
        }
    }

}
