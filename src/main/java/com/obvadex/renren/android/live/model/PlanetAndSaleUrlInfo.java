/*
 * Holds a user's salesman and planet-nobility decoration data. The two-argument parsePlanetUrl
 * unwraps "nobilityAndSaleResponse" and passes it to the one-argument form, which fills fields
 * from "salesmanInfo" and "planetNobilityUserInfo". Afterwards it logs the source object under the
 * given method label when the salesman logo, salesman description or planet logo is still empty.
 * copy moves a separately parsed instance's fields across, and reset clears the string and
 * animation fields.
 */
package com.obvadex.renren.android.live.model;

import android.text.TextUtils;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.live.giftanim.GiftAnimItem;
import com.obvadex.renren.utils.json.JsonObject;

public class PlanetAndSaleUrlInfo {

    public String saleManLogoUrl;
    public String dynamicPngUrl;
    /**
     * Holds at most one item, created only when dynamicPngUrl is non-empty; otherwise the previous
     * array is kept.
     */
    public GiftAnimItem[] planetApngAnimItems;
    public String saleManDesUrl;
    public String planetLogo;
    public int planetType;
    public int saleManType;
    public String backgroundColor;

    public String planetNobilityName;
    public int planetLevel;


    private static final String TAG = "PlanetAndSaleUrlInfo";

    /**
     * Fields whose keys are absent keep their previous values, so reparsing into a reused instance
     * can mix old and new data.
     */
    public void parsePlanetUrl(JsonObject object) {
        if (object.containsKey("salesmanInfo")) {
            JsonObject userInfo = object.getJsonObject("salesmanInfo");
            if(userInfo != null) {
                saleManType = (int)userInfo.getNum("type");
                saleManLogoUrl = userInfo.getString("logoUrl");
                saleManDesUrl = userInfo.getString("descriptionUrl");
            }
        }

        if (object.containsKey("planetNobilityUserInfo")){
            JsonObject userInfo = object.getJsonObject("planetNobilityUserInfo");
            if(userInfo != null) {
                planetType = (int) userInfo.getNum("type");
                planetLogo = userInfo.getString("logo");
                dynamicPngUrl = userInfo.getString("dynamicPngUrl");
                backgroundColor = userInfo.getString("backgroundColor");
                planetNobilityName = userInfo.getString("planetNobilityName");
                planetLevel = (int) userInfo.getNum("level");
                if (!TextUtils.isEmpty(dynamicPngUrl)) {
                    planetApngAnimItems = new GiftAnimItem[1];
                    planetApngAnimItems[0] = new GiftAnimItem();
                    planetApngAnimItems[0].giftType = 256;
                    planetApngAnimItems[0].actUrl = dynamicPngUrl;
                }
            }
        }
    }

    public void parsePlanetUrl(JsonObject object, String methodName) {

        if (object.containsKey("nobilityAndSaleResponse")){
            JsonObject response = object.getJsonObject("nobilityAndSaleResponse");
            // A null or empty response returns early and skips the empty-field log below.
            if (null == response || response.size() <= 0) {
                return;
            }
            parsePlanetUrl(response);
        }
        // Also runs when the wrapper key is absent, so it reports any field still empty from
        // earlier state.
        if (TextUtils.isEmpty(saleManLogoUrl)
                || TextUtils.isEmpty(saleManDesUrl)
                || TextUtils.isEmpty(planetLogo)) {
            Log.i(TAG,"出错了 " + methodName);
            Log.i(TAG, object.toString());
        }
    }

    /**
     * The animation array is shared by reference, not duplicated, so both instances point at the
     * same items.
     */
    public void copy(PlanetAndSaleUrlInfo info) {
        saleManLogoUrl = info.saleManLogoUrl;
        saleManDesUrl = info.saleManDesUrl;
        planetLogo = info.planetLogo;
        planetType = info.planetType;
        saleManType = info.saleManType;
        backgroundColor = info.backgroundColor;
        dynamicPngUrl = info.dynamicPngUrl;
        planetApngAnimItems = info.planetApngAnimItems;
        planetNobilityName = info.planetNobilityName;
        planetLevel = info.planetLevel;
    }

    /**
     * planetType, saleManType, planetNobilityName and planetLevel are left as they were.
     */
    public void reset() {
        saleManLogoUrl = null;
        saleManDesUrl = null;
        planetLogo = null;
        backgroundColor = null;
        dynamicPngUrl = null;
        planetApngAnimItems = null;
    }
}
