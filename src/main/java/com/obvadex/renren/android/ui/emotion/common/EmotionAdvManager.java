/*
 * Fetches the emoticon ad list from the server, keeps it in memory and in a private
 * SharedPreferences file, and decides whether an ad tab should appear in the emotion panel.
 * getEmotionAD requests the data. On a successful reply, parseEAData copies each JSON item onto
 * EmotionAdData fields by reflection, and saveADData writes the list back out in the same "count"
 * / "big_Emoticons" shape, so loadEmotionAdData can read it again with the same parser.
 * getCurrentAdEmotion picks the stored entry that is active today. updateEmotionAD checks that
 * entry against the last icon display day and the installed packages, then adds or removes the
 * "adEmotion" tab in EmotionComponent. Every value this class stores lives in one preferences file
 * named after the class.
 */
package com.obvadex.renren.android.ui.emotion.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.data.EmotionAdData;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.setting.APKDownloadManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表情广告工具类，包括：获取EAData ，修改和加载广告表情
 */
public class EmotionAdvManager {
    /**
     * 1000*60*60*24 = 86,400,000 ms, which is one day.
     */
    public final static long GET_EMOTION_AD_INTERVAL = 1000 * 60 * 60 * 24;

    // 表情广告数据对象
    public static EmotionAdData[] emotionAdData;

    // 是否显示表情广告icon
    public static boolean showEmotionAdIcon;
    /**
     * 获取表情广告数据，并记录本次拉取时间
     */
    public static void getEmotionAD(){
       ServiceProvider.getEmotionsAd(new INetResponse() {
           @Override
           public void response(INetRequest iNetRequest, JsonValue jsonValue) {
               if (jsonValue != null && jsonValue instanceof JsonObject) {
                   JsonObject json = (JsonObject) jsonValue;
                   if (Methods.noError(iNetRequest, json)) {
                       // The in-memory array is replaced even when parsing returns null, so a
                       // reply without a big_Emoticons array empties it while the stored copy is
                       // left as it was.
                       emotionAdData = parseEAData(json);
                       if (emotionAdData != null) {
                           // The stored copy is blanked before the new one is written; if
                           // saveADData hits an exception, the empty string stays, and
                           // loadEmotionAdData treats that as no data.
                           clearEAData();
                           saveADData(emotionAdData);
                       }
                   }
               }
           }
       },false,false);
        // The fetch time is written right after the request is issued, outside the callback, so it
        // is recorded whether or not the reply succeeds.
        RenrenApplication.getContext().getSharedPreferences(EmotionAdvManager.class.getSimpleName(), Context.MODE_PRIVATE).edit().putLong("last_get_emotion_ad_time",System.currentTimeMillis()).commit();
    }

    /**
     * 解析表情广告数据
     */
    private static EmotionAdData[] parseEAData(JsonObject json) {

        // Returns null when the array is missing or empty; if a reflection or JSON exception is
        // caught part way, the array is still returned, with the slots from the failing item
        // onward left null.
        EmotionAdData[] temp = null;
        try {
            // The value read here is discarded; the array length alone sizes the result.
            json.getNum("count");
            JsonArray jsonArray = json.getJsonArray("big_Emoticons");
            if (jsonArray == null)
                return temp;
            int size = jsonArray.size();
            if(size== 0)
                return temp;
            temp = new EmotionAdData[size];
            for (int i = 0; i < size; i++) {
                // Each element is turned back into text and parsed with org.json so that opt() can
                // look up values by field name.
                JSONObject jsonObject = new JSONObject(jsonArray.get(i).toJsonString());
                //反射出所有变量
                Field[] list = EmotionAdData.class.getDeclaredFields();
                int len = list.length;
                EmotionAdData data = EmotionAdData.class.newInstance();
                for (int j = 0; j < len; j++) {
                    list[j].setAccessible(true);
                    Object theOpt = jsonObject.opt(list[j].getName());
                    if (theOpt != null) {
                        // String类型的字段统一转成字符串，其余直接赋值
                        if (list[j].getType().equals(String.class)) {
                            // A JSON number 123 read into a String field becomes "123".
                            list[j].set(data, theOpt.toString());
                        }else {
                            // Field.set unwraps boxed values and allows widening, so an Integer
                            // can fill a long field; a value it cannot convert throws
                            // IllegalArgumentException, which this method does not catch.
                            list[j].set(data, theOpt);
                        }
                    }
                }
                temp[i] = data;
            }

        } catch (InstantiationException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalAccessException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return temp;
    }

    // 是否进入时显示广告表情
    public static boolean updateEmotionAD(EmotionAdData currentData, boolean isAtTheStart) {
        // This stays true only if the ad's start day comes after the last icon display day and its
        // emoticon_id is not among the installed package codes.
        boolean isAdEmotion = false;

        if (currentData == null) {
            EmotionComponent.removeAdEmotion();
            return isAdEmotion;
        }

        SharedPreferences sharedPreferences = RenrenApplication.getContext().getSharedPreferences(EmotionAdvManager.class.getSimpleName(), Context.MODE_PRIVATE);
        // 上次显示广告表情icon的时间
        long lastShowIconTime = sharedPreferences.getLong("last_show_emotion_ad_icon_time", -1);
        // 上次显示广告表情icon的日期
        Date lastShowDate = new Date(lastShowIconTime);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        String dateStr = simpleDateFormat.format(lastShowDate);
        // Dates are compared as yyyyMMdd numbers, so a later calendar day always gives a larger
        // number, and start_time is compared in that same form. A missing preference (-1) formats
        // to a day around the epoch, so any real start day passes.
        long lastShowTime = Long.parseLong(dateStr);

        // 开始时间晚于上次显示日期，则显示广告表情icon
        if (currentData.start_time > lastShowTime) {
            // This method only ever sets showEmotionAdIcon to true; it never sets it back to
            // false.
            showEmotionAdIcon = true;
            EmotionComponent.adEmotionItemClicked = false;
            isAdEmotion = true;
        }
        // 根据是否已下载,决定是否显示
        installedBigEmotionList = APKDownloadManager.getInstance().fetchInstallMarketAPKCode();
        // Any installed code equal to the decimal text of emoticon_id cancels the ad, even after
        // the date check passed.
        for (String s : installedBigEmotionList) {
            if (s.equals(String.valueOf(currentData.emoticon_id)))
                isAdEmotion = false;
        }

        if (isAdEmotion) {
            // 添加广告表情
            if (isAtTheStart) {
                // The ad tab is inserted at panel position 1 when isAtTheStart is true, otherwise
                // at position 2.
                EmotionComponent.AddEmotionsDatawithPositon(1,
                        new EmotionComponent.EmotionType("adEmotion", false));
            } else {
                EmotionComponent.AddEmotionsDatawithPositon(2,
                        new EmotionComponent.EmotionType("adEmotion", false));
            }
        } else {
            EmotionComponent.removeAdEmotion();
        }

        return isAdEmotion;
    }

    /**
     * Filled on each updateEmotionAD call and read only within that same call.
     */
    private static List<String> installedBigEmotionList;

    /*****
     * 获取预设的当前广告表情
     *********************/
    public static EmotionAdData getCurrentAdEmotion() {
        // Returns null when nothing is stored or no entry covers today; both range ends are
        // inclusive, so an entry whose start_time and end_time both equal today's number still
        // matches.
        EmotionAdData currentData = null;

        EmotionAdData[] data = loadEmotionAdData();
        if (data == null) {
            return currentData;
        } else {
            int count = data.length;
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            String dateStr = simpleDateFormat.format(date);
            long currentTime = Long.parseLong(dateStr);

            for (int i = 0; i < count; i++) {
                // Logs every stored entry on each call, whether or not it matches.
                Methods.log(null, "adv_dev", "ad-emotion i = " + i + "starttime = " + data[i].start_time + "end_time = " + data[i].end_time + "icon_url = " + data[i].icon_url + "emoticon_url = " + data[i].emoticon_url);
                // 取最后一个当前日期落在开始与结束时间之间的广告表情
                if (currentTime >= data[i].start_time && currentTime <= data[i].end_time) {
                    currentData = data[i];
                }
            }
        }
        return currentData;
    }


    /**
     * Null or empty arrays are not written, so an empty string left by clearEAData stays in place.
     */
    private static void saveADData(EmotionAdData[] emotionAdData) {
        if (emotionAdData == null) {
            return;
        }

        int length = emotionAdData.length;
        if (length == 0) {
            return;
        }

        try {
            JSONObject dataJson = new JSONObject();
            dataJson.put("count", length);
            JSONArray jsonArray = new JSONArray();

            for (int i = 0; i < length; i++) {
                JSONObject itemJson = new JSONObject();
                //反射出所有变量
                Field[] list = EmotionAdData.class.getDeclaredFields();
                int len = list.length;
                EmotionAdData data = emotionAdData[i];
                for (int j = 0; j < len; j++) {
                    list[j].setAccessible(true);
                    // org.json treats a null value in put as removing the key, so a null field is
                    // left out and keeps its default when reloaded.
                    itemJson.put(list[j].getName(), list[j].get(data));
                }
                jsonArray.put(itemJson);
            }

            dataJson.put("big_Emoticons", jsonArray);

            // Stored under a key equal to the class's simple name, in the preferences file of the
            // same name.
            RenrenApplication.getContext().getSharedPreferences(EmotionAdvManager.class.getSimpleName(), Context.MODE_PRIVATE).edit().putString(EmotionAdvManager.class.getSimpleName(), dataJson.toString()).commit();
        } catch (IllegalAccessException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalArgumentException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }


    /**
     * Returns null for a missing value or for the empty string written by clearEAData; otherwise
     * the text goes through the same parser as a network reply.
     */
    private static EmotionAdData[] loadEmotionAdData() {
        String json = RenrenApplication.getContext().getSharedPreferences(EmotionAdvManager.class.getSimpleName(), Context.MODE_PRIVATE).getString(EmotionAdvManager.class.getSimpleName(),
                null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        // A null result from parseObject is also treated as no stored data.
        JsonObject dataJson = JsonObject.parseObject(json);
        if (dataJson != null) {
            return parseEAData(dataJson);
        }
        return null;
    }

    /**
     * Writes an empty string instead of removing the key; loadEmotionAdData's isEmpty check treats
     * both the same way.
     */
    private static void clearEAData() {
        RenrenApplication.getContext().getSharedPreferences(EmotionAdvManager.class.getSimpleName(), Context.MODE_PRIVATE).edit().putString(EmotionAdvManager.class.getSimpleName(), "").commit();
    }

}
