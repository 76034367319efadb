/*
 * Place data nested under location_info in a feed model. Its ids and coordinates default to 0 and
 * are omitted when zero, and null names are left out.
 */
package com.obvadex.renren.android.newsfeed.xiang;

public class XiangLocationInfo extends JSONModel {
    @JsonKey("id_by_poi")
    @JsonDefaultValue(0)
    public long mIdByPoi;
    @JsonKey("pid_by_poi")
    public String mPidByPoi;
    @JsonKey("latitude")
    @JsonDefaultValue(0)
    public long mLatitude;
    @JsonKey("longitude")
    @JsonDefaultValue(0)
    public long mLongitude;
    @JsonKey("name_by_poi")
    public String mNameByPoi;

    /**
     * For XiangModel's parsing of stored location_info.
     */
    XiangLocationInfo() {
    }

    /**
     * Stores every value as given, with no range checks.
     */
    public XiangLocationInfo(long idPoi, String pidPoi, long latitude, long longitude, String namePoi) {
        mIdByPoi = idPoi;
        mPidByPoi = pidPoi;
        mLatitude = latitude;
        mLongitude = longitude;
        mNameByPoi = namePoi;
    }
}
