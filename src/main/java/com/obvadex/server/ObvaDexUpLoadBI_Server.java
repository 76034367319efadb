/*
 * Uploads one BI event. excute unpacks a ten-slot argument array, builds shared device and app
 * fields plus a one-element action list through getParams, broadcasts the action name and error
 * message, then posts the JSON to an alarm or a behavior endpoint. The JSON body travels as the
 * callback payload. When the post fails, onError saves it to a file under pathBI named by its MD5
 * and also stores it in SDKCache.
 */
package com.obvadex.server;

import android.content.Context;
import android.content.Intent;

import com.obvadex.b.AppInfo;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.b.SDKCache;
import com.obvadex.core.adapter.ObvaDexBaseServer;
import com.obvadex.infos.AdFromInfo;
import com.obvadex.interfaces.IhttpCallBack;
import com.obvadex.model.ObvaDexGlobal;
import com.obvadex.morethreads.tool.MD5Util;
import com.obvadex.sdkutils.AppHttpClient;
import com.obvadex.sdkutils.PhoneInfoUtils_a;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ObvaDexUpLoadBI_Server extends ObvaDexBaseServer implements IhttpCallBack {
    private static final String TAG = "ObvaDexUpLoadBI_Server";

    @Override
    public void excute(String eventType, Object vo) {
        super.excute(eventType, vo);
        try {
            // Fixed layout: 0 context, 1 action name, 2 ad type, 3 AdFromInfo or null, then
            // eventid, clickp, interval, desc, errorcode and errormsg. A shorter array throws, and
            // the catch drops the event with no broadcast or upload.
            Object[] objs = (Object[]) vo;
            Context context = (Context) objs[0];
            String actionName = (String) objs[1];
            String adtype = (String) objs[2];
            AdFromInfo adFromInfo = (AdFromInfo) objs[3];
            String eventid = (String) objs[4];
            String clickp = (String) objs[5];
            String interval = (String) objs[6];
            String desc = (String) objs[7];
            String errorcode = (String) objs[8];
            String errormsg = (String) objs[9];
            Map<String, Object> DatA = getParams(context, actionName, adtype, adFromInfo, eventid, clickp, interval, desc, errorcode, errormsg);
            String signParams = map2json3(DatA);

            // The status broadcast is sent before the upload, so receivers get it even if the post
            // later fails.
            Intent sentIntent = new Intent("obvadexStatus");
            sentIntent.putExtra("status", actionName);
            sentIntent.putExtra("msg", errormsg);
            context.sendBroadcast(sentIntent);

            // This one-element payload carries the JSON body back to onSuccess or onError.
            Object[] objms = new Object[1];
            objms[0] = signParams;
            // The match is a substring test, so "404_110" and "9110" both go to the alarm
            // endpoint. A null errorcode throws into the catch after the broadcast has already
            // gone out.
            if (errorcode.contains("911") || errorcode.contains("110")) {
                ObvaDexLogUtil.d(">>>>>>>>>>>>>code:" + errorcode);
                ObvaDexLogUtil.e(TAG, "excute: signParams：" + signParams);
                AppHttpClient.sendPost(ObvaDexGlobal.getInstance().uploadBI_alarm_info + "",
                        signParams + "", "", this, objms);
            } else {
                ObvaDexLogUtil.e(TAG, "excute: signParams：" + signParams);
                AppHttpClient.sendPost(ObvaDexGlobal.getInstance().uploadBI_behavior,
                        signParams + "", "", this, objms);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * datas is created inside the try, so an exception partway through returns a partly filled map
     * instead of throwing.
     */
    public Map<String, Object> getParams(Context context, String actionName, String adtype, AdFromInfo adFromInfo, String eventid, String clickp, String interval, String descaaa, String errorcode, String errormsg) {
        Map<String, Object> datas = null;
        try {
            datas = new HashMap<String, Object>();
            datas.put("appkey", AppInfo.getInstance().getAppKey());
            datas.put("apiv", "1.0.0");
            datas.put("sdkv", AppInfo.getInstance().getSdkVer(context));
            datas.put("dexsdkv", PhoneInfoUtils_a.getdexSDK());
            datas.put("channel", PhoneInfoUtils_a.getVersionChannel(context));
            datas.put("os", "2");
            datas.put("osv", AppInfo.getInstance().getOsVer(context));
            datas.put("appv", PhoneInfoUtils_a.getAppVersion(context));
            datas.put("token", "YOUR_TOKEN");
            datas.put("suuid", AppInfo.getInstance().getMyUUID(context));//设备唯一识别号
            ObvaDexLogUtil.e(TAG, "getParams: suuid:" + AppInfo.getInstance().getMyUUID(context));
            // Colons are stripped from the MAC, so "aa:bb:cc" is sent as "aabbcc".
            datas.put("mac", "" + AppInfo.getInstance().getMac(context).replace(":", ""));
            datas.put("ip", AppInfo.getInstance().getLocalIpAddress(context));
            datas.put("devid", AppInfo.getInstance().getDevice(context));
            datas.put("lang", PhoneInfoUtils_a.getLang());
            datas.put("nettype", AppInfo.getInstance().getSubtype(context));//网络环境
            datas.put("operator", AppInfo.getInstance().getProvidersName(context));
            datas.put("screensize", AppInfo.getInstance().getPower(context));//分辨率
            // An empty adtype omits the field. A null adtype throws, and the partial map is
            // returned.
            if (!adtype.equals("")) {
                datas.put("adtype", adtype);//广告请求类型
            }

            Map<String, String> mapAction = new HashMap<String, String>();
            mapAction.put("actname", actionName);//事件名称
            // This is a millisecond timestamp, unlike the seconds-based signTime used by the ad
            // request.
            mapAction.put("time", "" + System.currentTimeMillis());//当前设备时间戳,毫秒
            // Ad fields are added only when an AdFromInfo is given; the radfac and radfe reports
            // pass null.
            if (adFromInfo != null) {
                mapAction.put("aid", "" + adFromInfo.getAid());//广告id
                mapAction.put("adfrom", "" + adFromInfo.getAd_from());
                mapAction.put("adtitle", adFromInfo.getTitle());//广告标题
                mapAction.put("addesc", "" + adFromInfo.getSpread_name());//广告描述
                mapAction.put("advismats", "");
                mapAction.put("slotid", adFromInfo.getSlotid());//广告位id
                mapAction.put("adurl", adFromInfo.getUrl());
                mapAction.put("inType", "" + adFromInfo.getAd_master());
                mapAction.put("package", adFromInfo.getPackages());
                mapAction.put("codeid", adFromInfo.getCodeid());
                mapAction.put("eventid", adFromInfo.getEventid());
            }
            mapAction.put("clickp", clickp);//连续点击数
            mapAction.put("interval", interval);//点击之间的时间间隔
            mapAction.put("errorcode", errorcode);//错误代码
            mapAction.put("errormsg", errormsg);//错误信息

            // drop null and empty values from the action map
            List<String> list = new ArrayList<String>();
            // Keys are collected first and removed after the loop, because removing inside an
            // entrySet iteration of a HashMap throws ConcurrentModificationException.
            for (Map.Entry<String, String> entry : mapAction.entrySet()) {
                if (mapAction.get(entry.getKey()) != null) {
                    if ("".equals(mapAction.get(entry.getKey()))) {
                        list.add(entry.getKey());
                    }
                } else {
                    list.add(entry.getKey());
                }
            }
            for (int i = 0; i < list.size(); i++)
                mapAction.remove(list.get(i));
            // The action map is turned into a JSON string on its own and wrapped in a one-element
            // list, so "action" holds a list of one string.
            String actionStr = map2json2(mapAction);
            ArrayList<Object> arrayList = new ArrayList<Object>();
            arrayList.add(actionStr);
            datas.put("action", arrayList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return datas;
    }

    @Override
    public void onSuccess(String content, int time, Object[] objs) {
        super.onSuccess(content, time, objs);
        ObvaDexLogUtil.e(TAG, "onSuccess: content:" + content);
        String signParams = (String) objs[0];
        ObvaDexLogUtil.d(">>>>>>>>>>onSuccesssignParams:" + signParams);


    }

    @Override
    public void onError(String errInfo, int errrorCode, int time, Object[] objs) {
        super.onError(errInfo, errrorCode, time, objs);
        try {
            String signParams = (String) objs[0];
            // pathBI is used as a string prefix with the file name appended directly, so it needs
            // a trailing separator for the file to land inside the directory.
            File file = new File(ObvaDexGlobal.getInstance().pathBI);
            if (file.isDirectory()) {
                // Naming the file by the body's MD5 means identical bodies map to one file; the
                // exists check skips rewriting it.
                String fileName = MD5Util.getFileMD5(signParams.getBytes());
                File filea = new File(ObvaDexGlobal.getInstance().pathBI + fileName);
                if (!filea.exists()) {
                    try {
                        filea.createNewFile();
                        InputStream is = new ByteArrayInputStream(signParams.getBytes());

                        FileOutputStream fos = new FileOutputStream(filea);
                        try {
                            byte[] temp = new byte[1024];
                            int i = 0;
                            // The body is copied in 1024-byte chunks; read returns -1 at the end,
                            // which ends the loop.
                            while ((i = is.read(temp)) > 0) {
                                fos.write(temp, 0, i);
                            }
                        } finally {
                            // The finally block closes the output stream even when a write throws.
                            fos.close();
                        }
                        is.close();
                        ObvaDexLogUtil.e(TAG, "onerror: signParams：未上传BI事件已写入文件");
                        ObvaDexLogUtil.d(">>>>>>>未上传BI事件已写入文件");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // When the directory is missing, this call only creates it; the failed event is
                // kept only in SDKCache below.
                file.mkdirs();
            }
            // The cache key is the body itself, so a repeated identical event overwrites the same
            // entry.
            SDKCache.getInstance().setValue(signParams, signParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
