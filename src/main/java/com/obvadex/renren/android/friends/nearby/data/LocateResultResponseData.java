/*
 * Parses a location reply into latitude, longitude, address text and accuracy.
 */
package com.obvadex.renren.android.friends.nearby.data;

import com.obvadex.renren.utils.json.JsonObject;

public class LocateResultResponseData {

    public double latitude;//纬度
    public double longitude;//经度
    public String address;//地址描述
    public double accuracy;//gps精确度

    public static LocateResultResponseData newFrom(JsonObject obj) {
        final LocateResultResponseData result = new LocateResultResponseData();
        // All four keys are read without containsKey checks, so an absent key yields whatever the
        // JsonObject getters return for it.
        result.latitude = obj.getNumDouble("latitude");
        result.longitude = obj.getNumDouble("longitude");
        result.address = obj.getString("address");
        result.accuracy = obj.getNumDouble("accuracy");
        return result;
    }
}
