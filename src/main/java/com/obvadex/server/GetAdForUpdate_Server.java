/*
 * Builds a signed ad request for one of four ad types from a positional argument array, posts it,
 * and turns the JSON reply into an AdFromInfo that is forwarded through ObvaDexDispatcher. The
 * same objs array goes to sendPost and comes back in onSuccess or onError, so indexes 1, 3, 4 and
 * 5 carry the ad type, the two id parts and the listener across the round trip. The context field
 * is set in excute and read by both callbacks for BI uploads, so excute has to run before a reply
 * arrives. Rejected replies, parse failures and transport errors each report radfe and notify
 * whichever listener sits in objs.
 */
package com.obvadex.server;

import android.content.Context;

import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.SDKCache;
import com.obvadex.b.main.ObvaDexInformationListener;
import com.obvadex.b.main.SplashListener;
import com.obvadex.core.adapter.ObvaDexBaseServer;
import com.obvadex.infos.AdFromInfo;
import com.obvadex.infos.ExternalApiInfo;
import com.obvadex.interfaces.IhttpCallBack;
import com.obvadex.model.ObvaDexGlobal;
import com.obvadex.model.ErrorCode;
import com.obvadex.sdkutils.AppHttpClient;
import com.obvadex.sdkutils.JsonParseHelper;
import com.obvadex.sdkutils.MD5;
import com.obvadex.sdkutils.PhoneInfoUtils_a;

import org.json.JSONObject;

/**
 * Requests an ad for the given type and parses the reply into AdFromInfo, which is handed to
 * ObvaDexTransfer_Server. It reports radfac on request, radfs on success and radfe on failure.
 */
public class GetAdForUpdate_Server extends ObvaDexBaseServer implements IhttpCallBack {
    private static final String TAG = "GetAdForUpdate_Server";
    /**
     * Set only by excute; onSuccess and onError reuse it for UpLoadBI, so a callback arriving with
     * no prior excute reports with a null context.
     */
    private Context context;
    /**
     * Read from objs[5]; it falls back to an empty string when that slot is missing or is not a
     * String.
     */
    String codeid;
    @Override
    public void excute(String eventType, Object vo) {
        try {
            Object[] objs = (Object[]) vo;
            context = (Context) objs[0];
            // Epoch seconds; the same value is sent as signTime and hashed into the token, so both
            // describe one moment.
            long run_time = System.currentTimeMillis() / 1000;
            String tokenKey = "YOUR_AUTH_KEY";
            String secret = "YOUR_SECRET";
            // The token is the MD5 of the seconds value with the secret appended, for example
            // 1700000000 followed by the secret string.
            String str = run_time + secret;
            String tokenMD5 = MD5.getMD5(str.getBytes());
            String adType = objs[1].toString();
            // The inner try stops a short array or a non-String at index 5 from aborting the whole
            // request; either failure leaves codeid as "".
            try {
                codeid = (String) objs[5];
            }catch (Exception e){
              e.printStackTrace();
                codeid = "";
            }
            // Any adType other than the four handled below leaves signParams empty, and the POST
            // is still sent with that empty body.
            String signParams="";
            if (adType.equals("channel")) {

                signParams = map2json2(
                        getParams(context, adType, 720, 1030,  objs[3].toString(), objs[4].toString(), PhoneInfoUtils_a.getAppName(context)));
                ObvaDexLogUtil.e(TAG, "excute: signParams:" + signParams);
            }else if(adType.equals("video")){
                // Only the video path sets the global codeid, to objs[3] + "+" + objs[4], so "a"
                // and "b" give "a+b". The radfac report below sends this global value, which for
                // other types is whatever it held before.
                ObvaDexGlobal.getInstance().codeid =objs[3].toString() + "+" + objs[4].toString();
                signParams = map2json2(
                        getParams(context, "", 720, 1030,  objs[3].toString(), objs[4].toString(), PhoneInfoUtils_a.getAppName(context)));
                ObvaDexLogUtil.e(TAG, "excute: signParams:" + signParams);

            } else if (adType.equals("open")) {
               // For open requests, one specific app name sends both ids empty; every other app
               // sends codeid from objs[5] as the second id.
               if (PhoneInfoUtils_a.getAppName(context).equals("引力资讯")){
                   signParams = map2json2(getParams(context, adType, 720, 1030, "", "",PhoneInfoUtils_a.getAppName(context))).toString();
               }else {
                   signParams = map2json2(getParams(context, adType, 720, 1030, "", codeid,PhoneInfoUtils_a.getAppName(context))).toString();
               }

            } else if (adType.equals("content_detail")) {
                signParams = map2json2(getParams(context, adType, 720, 1030, objs[3].toString(), objs[4].toString(), PhoneInfoUtils_a.getAppName(context)));

            }
            ObvaDexLogUtil.e(TAG, "signParams" + signParams);
            // The app name picks the endpoint, getAdURL or getxingyouURL. Both get the same
            // authKey, signTime and token query.
            if (PhoneInfoUtils_a.getAppName(context).equals("引力资讯")) {
                String urlx = ObvaDexGlobal.getInstance().BaseUrl + ObvaDexGlobal.getInstance().getAdURL + "?authKey=" + tokenKey + "&signTime=" + run_time + "&token=" + tokenMD5;
                // objs is handed to the client as the callback payload, so onSuccess and onError
                // see the original request arguments.
                AppHttpClient.sendPost(ObvaDexGlobal.getInstance().BaseUrl + ObvaDexGlobal.getInstance().getAdURL+"?authKey="+tokenKey+"&signTime="+run_time+"&token="+tokenMD5,
                        signParams,"" +PhoneInfoUtils_a.getUserAgent(context), this, objs);
            } else {
                String urlx = ObvaDexGlobal.getInstance().BaseUrl + ObvaDexGlobal.getInstance().getxingyouURL + "?authKey=" + tokenKey + "&signTime=" + run_time + "&token=" + tokenMD5;
                AppHttpClient.sendPost(ObvaDexGlobal.getInstance().BaseUrl + ObvaDexGlobal.getInstance().getxingyouURL+"?authKey="+tokenKey+"&signTime="+run_time+"&token="+tokenMD5,
                        signParams, ""+PhoneInfoUtils_a.getUserAgent(context), this, objs);
            }
            // radfac is reported as soon as sendPost returns, not when the reply arrives.
            UpLoadBI(context, "radfac", ObvaDexGlobal.getInstance().codeid, null, "", "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSuccess(String content, int time,  Object[] objs) {
        ObvaDexLogUtil.e(TAG, "onSuccess:content: "+content);
        try {
            String adType = objs[1].toString();
            JSONObject json = new JSONObject(content);
            // A result of 1 is success. Any other value is treated as a rejection whose reason is
            // read from msg.reason.
            if (json.getInt("result") == 1) {
                JSONObject msg = json.getJSONObject("msg");
                AdFromInfo adFromInfo = new AdFromInfo();
                String codeid = "";
                // This local codeid is "open" for splash requests and otherwise the same id1+id2
                // pair that the video path builds.
                if (adType.equals("open")) {
                    codeid = "open";
                } else {
                    codeid = objs[3].toString() + "+" + objs[4].toString();
                }
                adFromInfo.setCodeid(codeid);
                // A missing reqid becomes an empty eventid rather than null, and
                // ObvaDexUpLoadBI_Server drops empty action values.
                if (msg.has("reqid")) {
                    ObvaDexLogUtil.d(">>>>>>>>>>>>");
                    adFromInfo.setEventid(msg.getString("reqid"));
                }else {
                    ObvaDexLogUtil.d(">>>>>>>>>> is not eventid");
                    adFromInfo.setEventid("");
                }
                if (msg.has("aid"))
                    adFromInfo.setAid(msg.getInt("aid"));
                if (msg.has("mid")) {
                    adFromInfo.setMid(msg.getString("mid"));
                }
                if (msg.has("w"))
                    adFromInfo.setW(msg.getString("w"));
                if (msg.has("h"))
                    adFromInfo.setH(msg.getString("h"));
                if (msg.has("title")) {
                    adFromInfo.setTitle(msg.getString("title") + "");
                }
                if (msg.has("information"))
                    adFromInfo.setInformation(msg.getString("information"));
                if (msg.has("m_play"))
                    adFromInfo.setM_play(msg.getString("m_play"));
                if (msg.has("wn_url"))
                    adFromInfo.setWn_url(msg.getString("wn_url"));
                if (msg.has("click_url"))
                    adFromInfo.setClick_url(msg.getString("click_url"));
                if (msg.has("positionId"))
                    adFromInfo.setPositionId(msg.getInt("positionId"));
                if (msg.has("ad_master"))
                    adFromInfo.setAd_master(msg.getInt("ad_master"));
                // When the reply has no ad_from, neither the cache nor the server sets it, and the
                // ad_from 7 check below sees AdFromInfo's own value.
                if (msg.has("ad_from")) {
                    ObvaDexLogUtil.d(">>>>>>>>>>>>getadtype:" + SDKCache.getInstance().getValue("setAdType"));
                    // a cached ad type overrides the server's ad_from
                    if (!SDKCache.getInstance().getValue("setAdType").equals("")) {
                        // A non-numeric cached value makes parseInt throw, which lands in the
                        // catch and is reported as a JSON format error.
                        adFromInfo.setAd_from(Integer.parseInt(SDKCache.getInstance().getValue("setAdType")));
                    } else {
                        adFromInfo.setAd_from(msg.getInt("ad_from"));
                    }
                }
                if (msg.has("jump_type"))
                    adFromInfo.setJump_type(msg.getInt("jump_type"));
                if (msg.has("spread_name")) {
                    adFromInfo.setSpread_name(msg.getString("spread_name"));
                }
                if (msg.has("description")) {
                    adFromInfo.setDescription(msg.getString("description"));
                }
                if (msg.has("response_url")) {
                    adFromInfo.setResponse_url(msg.getString("response_url"));
                }
                if (msg.has("pic")) {
                    // An empty-string pic is skipped. Any other value must be a JSON array, or
                    // getJSONArray throws into the catch.
                    if(!msg.getString("pic").equals(""))
                    adFromInfo.setPic(JsonParseHelper.toList(msg.getJSONArray("pic")));
                }
                if (msg.has("url")) {
                    adFromInfo.setUrl(msg.getString("url"));
                }
                if (msg.has("monitor_wn_url")) {
                    adFromInfo.setMonitor_wn_url(msg.getString("monitor_wn_url"));
                }
                if (msg.has("monitor_cl_url")) {
                    adFromInfo.setMonitor_cl_url(msg.getString("monitor_cl_url"));
                }
                // ad_from 7 requires an externalApiInfo object. Its title replaces the title, and
                // it is dispatched as a third element.
                if (adFromInfo.getAd_from() == 7) {
                    // A missing externalApiInfo object throws a JSONException, which is handled by
                    // the catch below.
                    ExternalApiInfo externalApiInfo = JsonParseHelper.strtoJson(msg.getJSONObject("externalApiInfo"));
                    adFromInfo.setTitle(externalApiInfo.getTitle());
                    // objss[0] is the whole original request array, so ObvaDexTransfer_Server
                    // still has the ids and the listener.
                    Object[] objss = new Object[3];
                    objss[0] = objs;
                    objss[1] = adFromInfo;
                    objss[2] = externalApiInfo;
                    ObvaDexDispatcher.dispatcher(ObvaDexTransfer_Server.class, objss);

                } else {
                    Object[] objss = new Object[2];
                    objss[0] = objs;
                    objss[1] = adFromInfo;
                    ObvaDexDispatcher.dispatcher(ObvaDexTransfer_Server.class, objss);
                }
                ObvaDexLogUtil.e(TAG, "onSuccess: adFromInfo:"+adFromInfo.getAd_from());
                // radfs is reported after dispatch, with the request's adType as the adtype field.
                UpLoadBI(context, "radfs", adType, adFromInfo, "", "", "");
            } else {
                JSONObject msg = json.getJSONObject("msg");
                // A rejection reply still needs msg.reason; without it the exception goes to the
                // catch path instead.
                String errormsg = msg.getString("reason");

                UpLoadBI(context, "radfe", adType, null, ErrorCode.error_9003, errormsg, "");

                // The listener slot depends on array length: 5 or 6 entries means a SplashListener
                // at objs[4], and 7 or 8 means a ObvaDexInformationListener at objs[5].
                if (objs.length == 5 || objs.length == 6) {
                    if (objs[4] instanceof SplashListener)
                        ((SplashListener) objs[4]).onNoAD("获得广告来源失败");
                } else if (objs.length == 7 || objs.length == 8) {
                    if (objs[5] instanceof ObvaDexInformationListener)
                        ((ObvaDexInformationListener) objs[5]).OnFailed(errormsg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This catch handles malformed JSON and also any exception thrown during dispatch. A
            // SplashListener at index 4 is checked first, whatever the array length; otherwise
            // lengths 6 to 8 try index 5.
            String adtype = objs[1].toString();
            UpLoadBI(context, "radfe", adtype, null, "110", "服务端返回的广告JSON格式错误", "");
            if (objs[4] instanceof SplashListener) {
                ((SplashListener) objs[4]).onNoAD("获得广告来源失败");
            } else if (objs.length == 7 || objs.length == 6 || objs.length == 8) {
                if (objs[5] instanceof ObvaDexInformationListener)
                    ((ObvaDexInformationListener) objs[5]).OnFailed("服务端返回的广告JSON格式错误");
            }
        }

    }

    @Override
    public void onError(String errInfo, int errrorCode, int time, Object[] objs) {
        ObvaDexLogUtil.d(">>>>>>>>>>>>请求广告失败");

        try {
            String adtype = objs[1].toString();
            // The error code joins the HTTP code with "_110", so 404 becomes "404_110".
            // ObvaDexUpLoadBI_Server sends any code containing "110" to the alarm endpoint.
            UpLoadBI(context, "radfe", adtype, null, errrorCode + "_110", errInfo, "");
            if (objs[4] instanceof SplashListener) {
                ((SplashListener) objs[4]).onNoAD("获得广告来源失败");
            } else if (objs.length == 7 || objs.length == 6 || objs.length == 8) {
                if (objs[5] instanceof ObvaDexInformationListener)
                    ((ObvaDexInformationListener) objs[5]).OnFailed("获得广告来源失败");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
