/*
 * Builds ad request payloads and signed request URLs for server commands, and routes a failure
 * message to whichever ad listener the caller holds. getParams produces a map whose imp and device
 * values are JSON text written by hand through map2json2. getNewParams builds one JSON text with
 * imp, device and app objects through org.json, typing numbers as numbers. The two builders share
 * ObvaDexGlobal's isFirst flag: whichever first runs with an ad object sends open_type 0 and
 * clears it, so later requests send 1. The HTTP callbacks and excute have empty bodies here for
 * subclasses to fill.
 */
package com.obvadex.core.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.obvadex.b.AppInfo;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.main.ObvaDexAdNative;
import com.obvadex.b.main.info.ObvaDexAD;
import com.obvadex.interfaces.IhttpCallBack;
import com.obvadex.model.ObvaDexGlobal;
import com.obvadex.sdkutils.DNLogUtil;
import com.obvadex.sdkutils.MD5;
import com.obvadex.sdkutils.PhoneInfoUtils_a;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ObvaDexBaseServer extends ObvaDexBaseCommend implements IhttpCallBack {

    private static final String TAG = "HHBaseServer";

    /**
     * HTTP results are ignored here unless a subclass overrides these callbacks.
     */
    @Override
    public void onError(String reason, int code, int flag, Object[] objs) {


    }

    @Override
    public void onSuccess(String data, int code, Object[] objs) {


    }

    @Override
    public void excute(String key, Object value) {


    }


    /**
     * 简单的map转化为Json
     * key全部为String,value全部为String而map转json
     */
    public String map2json2(Map<String, String> map) {
        // Writes flat JSON by hand in HashMap iteration order; keys and values are inserted as
        // they are, with no character escaping.
        StringBuilder json = new StringBuilder();
        json.append("{");
        // A null or empty map gives "{}".
        if (map != null && map.size() > 0) {
            for (Object key : map.keySet()) {
                json.append("\"" + key + "\"");
                json.append(":");
                // A null value makes toString throw, so every entry needs a non-null value.
                String value = map.get(key).toString();
                // Values starting with "{" are treated as already-built JSON and embedded raw,
                // which is how nested maps like geo become objects; all others are quoted, e.g. w
                // to "320" gives "w":"320".
                if (TextUtils.isEmpty(value) || (!value.startsWith("{"))) {
                    json.append("\"" + map.get(key) + "\"");
                } else {
                    json.append(map.get(key));
                }
                // Each entry ends with a comma, and after the loop the last comma is overwritten
                // with the closing brace, e.g. {"w":"320","h":"50"}.
                json.append(",");
            }
            //结尾字符换成}
            json.setCharAt(json.length() - 1, '}');
        } else {
            json.append("}");
        }
        return json.toString();
    }


    /**
     * 简单的map转化为Json
     * key全部为String,value全部为Object而map转json
     */
    public String map2json3(Map<String, Object> map) {
        StringBuilder json = new StringBuilder();
        json.append("{");
        if (map != null && map.size() > 0) {
            for (Object key : map.keySet()) {
                // The action key is handled apart from the rest: its value is never quoted.
                if (key.equals("action")) {
                    json.append("\"" + key + "\"");
                    json.append(":");
                    String value = map.get(key).toString();
                    if (TextUtils.isEmpty(value) || (!value.startsWith("{"))) {
                        // Both branches append the raw value, so action 3 gives "action":3
                        // whatever the value looks like.
                        json.append(map.get(key));
                    } else {
                        json.append(map.get(key));
                    }

                } else {
                    json.append("\"" + key + "\"");
                    json.append(":");
                    String value = map.get(key).toString();
                    // Every other key follows the map2json2 rule: quoted unless the value starts
                    // with "{".
                    if (TextUtils.isEmpty(value) || (!value.startsWith("{"))) {
                        json.append("\"" + map.get(key) + "\"");
                    } else {
                        json.append(map.get(key));
                    }

                }
                json.append(",");
            }
            //结尾字符换成}
            json.setCharAt(json.length() - 1, '}');
        } else {
            json.append("}");
        }
        return json.toString();
    }


    /**
     * 拼接带签名的url
     */
    public String getUrl(String url, String appId, String serect_key) {
        // The token is the MD5 of the seconds followed by the secret, e.g. seconds 100 and secret
        // "k" hash "100k"; the server can only check it against the same signTime sent in the
        // query.
        long sec = System.currentTimeMillis() / 1000;
        String token = MD5.getMD5((sec + serect_key).getBytes());
        ObvaDexLogUtil.e(TAG, "getUrl: geturl:" + url + "?authKey=" + appId + "&signTime=" + sec + "&token=" + token);

        return url + "?authKey=" + appId + "&signTime=" + sec + "&token=" + token;
    }

    /**
     * request参数
     */
    public Map<String, String> getParams(Context context, int w, int h, ObvaDexAD obvaDexAD) {
        Map<String, String> datas = new HashMap<>();
        Map<String, String> imp_data = new HashMap<>();
        // With no ad object this is an open-type request and isFirst is left untouched.
        if (obvaDexAD == null) {
            imp_data.put("ad_type", "open");

        } else {
            // Only the first call with an ad object in the process sends open_type 0; clearing the
            // flag here also affects getNewParams.
            if (ObvaDexGlobal.getInstance().isFirst) {
                ObvaDexGlobal.getInstance().isFirst = false;
                imp_data.put("open_type", 0 + "");
            } else {
                imp_data.put("open_type", 1 + "");
            }
        }
        // A zero size is left out of imp, while the device block below falls back to the screen
        // size.
        if (w != 0) {
            imp_data.put("w", w + "");
        }
        if (h != 0) {
            imp_data.put("h", h + "");
        }
        // A null id concatenated with "" gives "null", never an empty string, so only the null
        // test keeps it out.
        if (obvaDexAD != null && !TextUtils.isEmpty(obvaDexAD.getPositionid() + "")
                && obvaDexAD.getPositionid() != null) {
            imp_data.put("position", obvaDexAD.getPositionid() + "");
        }

        if (!TextUtils.isEmpty(PhoneInfoUtils_a.getAppName(context))) {
            imp_data.put("app_name", PhoneInfoUtils_a.getAppName(context));
        }

        // Concatenating with "" turns a null channel into the text "null" rather than dropping the
        // key.
        imp_data.put("promotion_channel", PhoneInfoUtils_a.getChannelFromApk(context) +
                "");
        // imp is stored as JSON text, not as a nested map, so the caller receives strings only.
        datas.put("imp", map2json2(imp_data));

        Map<String, String> device_data = new HashMap<>();
        device_data.put("os", 2 + "");
        device_data.put("imei", PhoneInfoUtils_a.getIMEI(context));
        device_data.put("dpid", PhoneInfoUtils_a.getAndroidID(context) +
                "");
        device_data.put("mac", PhoneInfoUtils_a.getMac(context).replace
                (":", "") + "");
        device_data.put("ua", PhoneInfoUtils_a.getUserAgent(context) + "");
        Map<String, String> geo_data = new HashMap<>();
        geo_data.put("lat", "q");
        geo_data.put("lon", "q");
        geo_data.put("type", PhoneInfoUtils_a.getProvider(context) +
                "");
        geo_data.put("country", PhoneInfoUtils_a.getCountryId(context) +
                "");
        geo_data.put("region", "a");
        geo_data.put("city", "a");
        geo_data.put("zip", PhoneInfoUtils_a.getPostalCode(context) +
                "");
        // The geo text starts with "{", so map2json2 embeds it as a nested object inside device.
        device_data.put("geo", map2json2(geo_data));
        device_data.put("ip", PhoneInfoUtils_a.getLocalIpAddress(context)
                + "");
        device_data.put("devicetype", PhoneInfoUtils_a
                .getIsTabletDevice(context) + "");
        device_data.put("model", PhoneInfoUtils_a.getPhoneModel(context) + "");
        device_data.put("osv", PhoneInfoUtils_a.getRelease() + "");
        device_data.put("net", PhoneInfoUtils_a.getNetType2(context) +
                "");
        device_data.put("carrier", PhoneInfoUtils_a.getProvidersNameA
                (context) + "");
        device_data.put("language", PhoneInfoUtils_a.getLang());
        // The requested size wins; a zero falls back to the screen size, so w and h are always
        // present in device.
        if (w != 0) {
            device_data.put("w", w + "");
        } else {
            device_data.put("w", PhoneInfoUtils_a.getScreenWidth(context)
                    + "");
        }
        if (h != 0) {
            device_data.put("h", h + "");
        } else {
            device_data.put("h", PhoneInfoUtils_a.getScreenHeight(context)
                    + "");
        }
        device_data.put("screenw", PhoneInfoUtils_a.getScreenWidth(context)
                + "");
        device_data.put("screenh", PhoneInfoUtils_a.getScreenHeight(context)
                + "");
        device_data.put("ppi", PhoneInfoUtils_a.getPPI(context));
        device_data.put("orientation", PhoneInfoUtils_a.getOriatation(context)
                + "");
        // 应用名称
        device_data.put("appName", PhoneInfoUtils_a.getAppName(context));

        // Putting net again replaces the value stored from getNetType2 above, so the request
        // carries the subtype value.
        device_data.put("net", PhoneInfoUtils_a.getSubtype(context));
        device_data.put("operator", PhoneInfoUtils_a.getProvidersName
                (context));
        // 应用UUID
        device_data.put("suuid", PhoneInfoUtils_a.getMyUUID(context) + "");
        // 应用版本
        device_data.put("appv", PhoneInfoUtils_a.getVersion(context));
        device_data.put("dn_ad_sdkver", AppInfo.getInstance().getSdkVer(context));
        device_data.put("appv2", PhoneInfoUtils_a.getVersionCode(context));
        device_data.put("make", Build.BRAND);
        // The returned map always holds exactly two keys, imp and device.
        datas.put("device", map2json2(device_data));
        return datas;
    }

    /**
     * request参数（插件 002 的调用形式）：广告类型、宽高、应用 id、广告位 id 与应用名放进 imp，设备信息同上。
     */
    public Map<String, String> getParams(Context context, String adType, int w, int h, String appId, String positionId, String appName) {
        // Starting from the base form with a null ad leaves isFirst untouched and reuses its
        // device block; the imp built there is replaced whole below.
        Map<String, String> datas = getParams(context, w, h, null);
        Map<String, String> imp_data = new HashMap<>();
        imp_data.put("ad_type", adType);
        if (w != 0) {
            imp_data.put("w", w + "");
        }
        if (h != 0) {
            imp_data.put("h", h + "");
        }
        if (!TextUtils.isEmpty(appId)) {
            imp_data.put("appid", appId);
        }
        if (!TextUtils.isEmpty(positionId)) {
            imp_data.put("position", positionId);
        }
        if (!TextUtils.isEmpty(appName)) {
            imp_data.put("app_name", appName);
        }
        imp_data.put("promotion_channel", PhoneInfoUtils_a.getChannelFromApk(context) + "");
        // This imp has no open_type, unlike the form called with an ad object.
        datas.put("imp", map2json2(imp_data));
        return datas;
    }

    /**
     * request参数
     */
    public String getNewParams(Context context, int w, int h, ObvaDexAD obvaDexAD) {
        // obvaDexAD must be non-null. Any exception here returns an empty string. This includes a
        // NullPointerException, or a NumberFormatException from parsing the tablet flag, the
        // operator or the PPI.
        try {

            JSONObject datas = new JSONObject();
            //imp字段
            JSONObject imp_data = new JSONObject();
            // As with position below, a null id yields "null" after concatenation, so it is the
            // null test that excludes it.
            if (!TextUtils.isEmpty(obvaDexAD.getAppid() + "") && (obvaDexAD.getAppid()) != null) {
                imp_data.put("appid", obvaDexAD.getAppid() + "");
            }
            if (!TextUtils.isEmpty(obvaDexAD.getPositionid() + "") && obvaDexAD.getPositionid() != null) {
                imp_data.put("position", obvaDexAD.getPositionid());
            }
            if (w != 0) {
                imp_data.put("w", w);
            }
            if (h != 0) {
                imp_data.put("h", h);
            }

            // ads_count, w and h go in as numbers here, where getParams wrote them as text.
            imp_data.put("ads_count", obvaDexAD.getCount());
            // Shares the isFirst flag with getParams, so the two builders together send open_type
            // 0 only once.
            if (ObvaDexGlobal.getInstance().isFirst) {
                ObvaDexGlobal.getInstance().isFirst = false;
                imp_data.put("open_type", 0);
            } else {
                imp_data.put("open_type", 1);
            }

            datas.put("imp", imp_data);

            JSONObject device_data = new JSONObject();
            device_data.put("os", 2);
            device_data.put("imei", PhoneInfoUtils_a.getIMEI(context));
            device_data.put("imsi", PhoneInfoUtils_a.getIMSI(context));
            device_data.put("dpid", PhoneInfoUtils_a.getAndroidID(context) + "");
            device_data.put("androidid", PhoneInfoUtils_a.getAndroidID(context) + "");
            device_data.put("mac", PhoneInfoUtils_a.getMac(context).replace
                    (":", "") + "");
            device_data.put("ua", PhoneInfoUtils_a.getUserAgent(context) + "");
            device_data.put("ip", PhoneInfoUtils_a.getLocalIpAddress(context)
                    + "");
            // The tablet flag and, further down, the operator and the PPI are parsed to numbers;
            // any text that does not parse sends the whole method to the catch.
            device_data.put("devicetype", Integer.parseInt(PhoneInfoUtils_a
                    .getIsTabletDevice(context)));
            device_data.put("model", PhoneInfoUtils_a.getPhoneModel(context) + "");
            device_data.put("osv", PhoneInfoUtils_a.getRelease() + "");
            // The connection type is sent under two keys, and net is replaced further down by the
            // subtype value.
            device_data.put("connectiontype", PhoneInfoUtils_a.getNetType2(context));
            device_data.put("net", PhoneInfoUtils_a.getNetType2(context) +
                    "");
            device_data.put("language", PhoneInfoUtils_a.getLang());
            if (w != 0) {
                device_data.put("w", w);
            } else {
                device_data.put("w", PhoneInfoUtils_a.getScreenWidth(context));
            }
            if (h != 0) {
                device_data.put("h", h);
            } else {
                device_data.put("h", PhoneInfoUtils_a.getScreenHeight(context));
            }
            device_data.put("screenw", PhoneInfoUtils_a.getScreenWidth(context));
            device_data.put("screenh", PhoneInfoUtils_a.getScreenHeight(context));
            // ppi is parsed to a double; pxratio is passed on as the density value.
            device_data.put("ppi", Double.parseDouble(PhoneInfoUtils_a.getPPI(context)));
            device_data.put("pxratio", PhoneInfoUtils_a.getDensity(context));
            // 应用名称
            device_data.put("appName", PhoneInfoUtils_a.getAppName(context));

            device_data.put("net", PhoneInfoUtils_a.getSubtype(context));
            // The operator name must be numeric text for Integer.parseInt to succeed.
            device_data.put("operator", Integer.parseInt(PhoneInfoUtils_a.getProvidersName
                    (context)));
            // 应用UUID
            device_data.put("suuid", PhoneInfoUtils_a.getMyUUID(context) + "");
            // 应用版本
            device_data.put("appv", PhoneInfoUtils_a.getVersion(context));
            device_data.put("dn_ad_sdkver", AppInfo.getInstance().getSdkVer(context));
            device_data.put("appv2", PhoneInfoUtils_a.getVersionCode(context));
            device_data.put("make", Build.BRAND);
            datas.put("device", device_data);
            //app字段
            JSONObject app_data = new JSONObject();
            app_data.put("name", PhoneInfoUtils_a.getAppName(context));
            app_data.put("bundle", PhoneInfoUtils_a.getPackage(context));
            app_data.put("ver", PhoneInfoUtils_a.getVersionCode(context));
            // The app block always sends an empty promotion_channel; the device and imp values
            // come from PhoneInfoUtils_a.
            app_data.put("promotion_channel", "");
            datas.put("app", app_data);
            // The result holds three objects: imp, device and app.
            return datas.toString();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                return "";
            } catch (Exception io) {
                io.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 将JSONArray转化为List
     */
    public List<String> toList(JSONArray jsonArray) {
        // A null or empty array gives an empty list, never null.
        List<String> list = new ArrayList<String>();
        try {
            if (jsonArray != null) {
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getString converts any element to text, so numbers come back as strings.
                        list.add(jsonArray.getString(i));
                    }
                }
            }
        } catch (Exception e) {
            // Items added before a failure stay in the returned list.
            e.printStackTrace();
        }
        return list;


    }

    /**
     * Only logs the Gson JSON form of the object; nothing is returned or sent.
     */
    public void beanToJson(Object obj) {
        Gson gson = new Gson();

        String jsonStr = gson.toJson(obj);
        DNLogUtil.e(TAG, "ObvaDexBeanInfo beanToJson: jsonStr:" + jsonStr);

    }

    /**
     * The first matching listener type wins. A reward video listener gets code 0; any other object
     * gets no error callback.
     */
    public void onErrorCallBack(Object obvaDexAdListener, String message) {
        // A null listener matches none of these tests, so nothing is called.
        if (obvaDexAdListener instanceof ObvaDexAdNative.SplashListener) {
            ObvaDexAdNative.SplashListener myself = (ObvaDexAdNative.SplashListener) obvaDexAdListener;
            myself.onNoAD(message);
        } else if (obvaDexAdListener instanceof ObvaDexAdNative.ObvaDexNativesListener) {
            ObvaDexAdNative.ObvaDexNativesListener myself = (ObvaDexAdNative.ObvaDexNativesListener) obvaDexAdListener;
            myself.OnFailed(message);
        } else if (obvaDexAdListener instanceof ObvaDexAdNative.ObvadexInterstitialADListener) {
            ObvaDexAdNative.ObvadexInterstitialADListener myself = (ObvaDexAdNative.ObvadexInterstitialADListener) obvaDexAdListener;
            myself.onAdError(message);
        } else if (obvaDexAdListener instanceof ObvaDexAdNative.ObvaDexBannerADListener) {
            ((ObvaDexAdNative.ObvaDexBannerADListener) obvaDexAdListener).onAdError(message);
        } else if (obvaDexAdListener instanceof ObvaDexAdNative.ObvaDexTemplateListener) {
            ((ObvaDexAdNative.ObvaDexTemplateListener) obvaDexAdListener).onAdError(message);
        } else if (obvaDexAdListener instanceof ObvaDexAdNative.RewardVideoAdListener) {
            ((ObvaDexAdNative.RewardVideoAdListener) obvaDexAdListener).onError(0, message);
        }
    }
}
