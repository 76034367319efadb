/*
 * Builds a user summary from a JSON object, copying the id, names, avatar URL and university name,
 * then reading two flags from an optional nested "userRedAndVipInfoResponse" object. A null input
 * returns null rather than an empty instance.
 */
package com.obvadex.renren.android.profile.model;

import com.obvadex.renren.utils.json.JsonObject;

public class CommonPubsMode {
        public long uid;
        public String headUrl;
        public boolean isHotIdentity;
        public String nickName;
        public String univName;
        public String uName;
        public boolean isZhiBo=false;

        public static CommonPubsMode parseData(JsonObject userObject) {
            if (userObject == null) return null;
            CommonPubsMode mode = new CommonPubsMode();
            mode.uid = userObject.getNum("userId");
            mode.nickName = userObject.getString("nickName");
            mode.headUrl = userObject.getString("headUrl");
            mode.uName = userObject.getString("name");
            mode.univName = userObject.getString("univName");
            // Without the nested object, both flags keep their default of false.
            if(userObject.containsKey("userRedAndVipInfoResponse")){
                JsonObject jsonObject = userObject.getJsonObject("userRedAndVipInfoResponse");
                if(jsonObject != null) {
                        // A missing star_icon_flag reads as 0, so only an explicit 1 sets
                        // isHotIdentity.
                        long value = jsonObject.getNum("star_icon_flag", 0L);
                        mode.isHotIdentity = value == 1 ? true : false;

                    // Only a red_host_flag of exactly 6 sets isZhiBo; any other value, such as 1,
                    // leaves it false.
                    long zhiBoIdentity = jsonObject.getNum("red_host_flag");
                    mode.isZhiBo = zhiBoIdentity == 6 ? true : false;
                }
            }
            return mode;
        }


}
