/*
 * Helpers that read cell-network data from Android's telephony API. getLac returns a neighbouring
 * cell's location area code, or 0 when Methods.fitApiLevel(5) is false. getCdmaInfo turns the
 * current CDMA cell, together with the device and SIM identifiers, into a JSONObject whose values
 * are all strings. It returns null when the phone is not on a CDMA cell or a put fails.
 */
package com.obvadex.renren.android.lbs;

import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;

import com.obvadex.renren.android.utils.Methods;

import org.json.JSONException;
import org.json.JSONObject;

public class NetUtils{

    /**
     * Matches the platform's Wi-Fi signal-strength-changed broadcast action string.
     */
    public static final String WIFI_CHAANGE_ACTION = "android.net.wifi.RSSI_CHANGED";

    public static final int CELL_NET_TYPE_GSM = 1;
    public static final int CELL_NET_TYPE_CDMA = 2;

    /**
     * 获取lac
     * @param cellInfo
     * @return
     */
    public static final int getLac(NeighboringCellInfo cellInfo) {
        if(Methods.fitApiLevel(5)){
            return cellInfo.getLac();
        }else{
            return 0;
        }
    }

    /**
     * 转成CellInfo的json格式
     * @param tm
     * @return
     */
    public static JSONObject getCdmaInfo(TelephonyManager tm) {
        JSONObject obj = new JSONObject();
        // GSM and other cell types fail this check, and the method returns null rather than an
        // empty object.
        if (tm.getCellLocation() instanceof CdmaCellLocation) {
            CdmaCellLocation lcdma = (CdmaCellLocation) tm.getCellLocation();
            try {
                String deviceid = tm.getDeviceId();
                String subscriberId = tm.getSubscriberId();
                String sim = "";
                // The operator is read only when the SIM is ready. Otherwise "carrier" is stored
                // as an empty string.
                if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    sim = tm.getSimOperator();
                }
                obj.put("imei", deviceid == null ? "" : deviceid);
                obj.put("imsi", subscriberId == null ? "" : subscriberId);
                obj.put("radio_type", "cdma");
                obj.put("carrier", sim == null ? "" : sim);
                obj.put("bid", String.valueOf(lcdma.getBaseStationId()));
                obj.put("sid", String.valueOf(lcdma.getSystemId()));
                obj.put("nid", String.valueOf(lcdma.getNetworkId()));
                // CdmaCellLocation gives positions in quarter arc-seconds, and 4 × 3600 = 14400 of
                // them make one degree. Example: 576000 / 14400 = 40.0 degrees, stored below as
                // 40.0 × 1E6 = 40000000.
                double d1 = lcdma.getBaseStationLatitude() / 14400.0d;
                double d2 = lcdma.getBaseStationLongitude() / 14400.0d;
                // The (long) cast truncates degrees × 1E6 toward zero, which drops fractions finer
                // than one millionth of a degree.
                obj.put("base_station_latitude", String.valueOf((long) (d1 * 1E6)));
                obj.put("base_station_longitude", String.valueOf((long) (d2 * 1E6)));
                obj.put("time", String.valueOf(System.currentTimeMillis()));
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            return obj;
        }
        return null;
    }

}
