/*
 * Keeps the app-wide emoticon state in static fields and moves it between the server, the emoticon
 * database and the UI. requestEmonticons fetches the emoticon list. On first run, or when a day
 * has passed, it wipes the database and re-inserts every entry with an image download; otherwise
 * dbCompare reconciles the list against beans already in emotionsMap. updateEmotion stores each
 * downloaded image in its bean and the database, and getEmotionBitmap and getEmotion turn those
 * bytes into a scaled, cached bitmap or span. The saveNearestEmotion and getNearest methods keep a
 * most-recent-first list in SharedPreferences, while an LRU holds GIF decoders and a short list
 * tracks GIF runnables so they can be removed from the application handler.
 */
package com.obvadex.renren.android.emotion.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;

import androidx.collection.LruCache;

import com.obvadex.base.utils.L;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.common.utils.GsonUtils;
import com.obvadex.renren.android.emotion.bean.EmotionBean;
import com.obvadex.renren.android.net.EmotionApiManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.setting.utils.SettingManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.utils.VerticalImageSpan;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.GIFDecode;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionsTools {
    /**
     * Holds at most 125 decoders. LruCache's default per-entry size is 1, so the limit is an entry
     * count, and the least recently used decoder is dropped first.
     */
    public static LruCache<String, GIFDecode> emotionMap = new LruCache<>(
            125);
    /**
     * Maps emoticon text to its bean. It is read by every lookup here and by dbCompare as the
     * stored set; this class only reads it and mutates beans already in it.
     */
    public static HashMap<String, EmotionBean> emotionsMap = new HashMap<>();
    /**
     * Capped at 10 entries by addEmotionRunable.
     */
    public static List<Runnable> gifEmotionRunables = new ArrayList<>();
    /**
     * Scaled bitmaps by name, filled by getEmotionBitmap with no size limit; clearData does not
     * touch it.
     */
    public static Map<String, Bitmap> emotionTable = new HashMap<String, Bitmap>();
    /**
     * Target height in dp; getEmotionBitmap multiplies it by the screen density to get pixels.
     */
    public static int EMOTION_HEIGHT_AND_WIDTH_AFTER_ZOOMING = 17;

    public static void clearData() {
        emotionMap.evictAll();
    }

    /**
     * Returns the cached decoder for key, or else decodes data and caches the result. When the key
     * is not cached and data is null, it returns null. A cached entry wins even if different data
     * is passed for the same key.
     */
    public static GIFDecode loadGIFDecode(String key, byte[] data) {
        GIFDecode decode = emotionMap.get(key);
        L.i("yj", "emotionMap size is:" + emotionMap.size());
        if (decode == null) {

            //增加null数据的判断
            if (data != null) {
                L.i("yj", "Emotion" + key + "did not exist in emotionMap");
                decode = new GIFDecode();
                InputStream is = new ByteArrayInputStream(data);
                decode.read(is);
                Methods.closeQuietly(is);
                L.i("yj", "emotionMap.put" + key + decode);
                emotionMap.put(key, decode);
            }
        }

        return decode;
    }

    /**
     * 下载表情接口
     *
     * @param context
     */
    public static void requestEmonticons(Context context) {
        // Expects a JSON object with base_url and emoticon_list. A non-JSON result, a non-object
        // value or an empty list ends the handler with no change.
        EmotionApiManager.getEmotions(new HttpResultListener<List<EmotionBean>>() {
            @Override
            public void onComplete(String result, CommonHttpResult<List<EmotionBean>> httpResult) {
                if (!GsonUtils.getInstance().isJson(result)) {
                    return;
                }
                JsonValue jsonValue = JsonParser.parse(result);
                if (jsonValue instanceof JsonObject) {
                    JsonObject map = (JsonObject) jsonValue;
                    String baseurl = map.getString("base_url");
                    JsonArray js = map.getJsonArray("emoticon_list");
                    if (js == null || js.size() == 0) {
                        return;
                    }
                    L.e("EmotionDb", "downlodeEmonticons js size:" + js.size());
                    JsonObject[] statusMap = new JsonObject[js.size()];
                    js.copyInto(statusMap);
                    if (js.size() > 0) {
                        //获取上次下载时间
                        boolean isDownloadEmotion = isPassTime();
                        // When a refresh is due, the database is cleared and the time stamped
                        // before the loop, so every entry below is inserted fresh and its image
                        // requested. Otherwise entries are only collected for dbCompare.
                        if (isDownloadEmotion) {
                            //清空数据库
                            EmotionDbUtils.getInstance().clearEmotionDb();
                            //更新时间
                            SettingManager.getInstance().setEmotionDownloadTime();
                        }
                        List<EmotionBean> newEmotions = new ArrayList<>();
                        for (int i = 0; i < js.size(); i++) {

                            EmotionBean emotionBean = new EmotionBean();
                            // The item's icon path is concatenated directly onto base_url, with no
                            // separator added.
                            emotionBean.icon = baseurl + statusMap[i].getString("icon");
                            // 是否显示
                            emotionBean.show = (int) statusMap[i].getNum("show");
                            emotionBean.emotion = statusMap[i].getString("emotion");
                            // position is 1-based in list order.
                            emotionBean.position = i + 1;
                            //保存到数据库中
                            if (isDownloadEmotion) {
                                EmotionDbUtils.getInstance().insertEmotion(emotionBean);
                                //下载图片
                                updateEmotion(emotionBean);
                            } else {
                                newEmotions.add(emotionBean);
                            }
                        }
                        if (!isDownloadEmotion) {
                            dbCompare(newEmotions);
                        }
                    }
                }
            }
        });
    }

    /**
     * @return 判断时间是否是一天
     */
    private static boolean isPassTime() {
        // Times are compared in seconds (current millis / 1000), and a stored 0 means never
        // downloaded, which forces a refresh. E.g. a stamp of 1,000 with now at 87,400 gives
        // 86,400 >= 86400, so it returns true.
        long lastTime = SettingManager.getInstance().getEmotionDownloadTime();
        if (lastTime == 0) {
            return true;
        }
        long curTime = System.currentTimeMillis() / 1000;
        return curTime - lastTime >= 86400;
    }


    /**
     * 新横表情下载
     * 将新表情和数据库匹配,数据库不存在该数据,则插入到数据库中,已经存在,则判断是否需要更新
     * 暂定判断,emotion仅仅是照片变化,则直接重新下载一次图片,如果position和show状态变化,则不需要下载直接更新数据
     */
    public static void dbCompare(List<EmotionBean> newDownLoadEmotion) {
        //emotionsMap中有数据
        EmotionDbUtils.getInstance().getAllEmotion();
        // Unknown codes are downloaded and reach the database only once their image arrives. Known
        // codes are compared with the stored bean through toString.
        for (int i = 0; i < newDownLoadEmotion.size(); i++) {
            EmotionBean newEmotion = newDownLoadEmotion.get(i);
            if (emotionsMap.containsKey(newEmotion.emotion)) {
                EmotionBean dbEmotion = emotionsMap.get(newEmotion.emotion);
                // A stored bean lacking image bytes gets its image re-requested regardless of
                // other differences.
                if (dbEmotion.emotionImg == null) {
                    updateEmotion(dbEmotion);
                }
                if (!dbEmotion.toString().equals(newEmotion.toString())) {
                    // A changed icon is downloaded under the new bean, whose insert on success
                    // writes the new fields. Only when the icon matches are show and position
                    // copied onto the stored bean and written back, without a download.
                    if (!TextUtils.equals(dbEmotion.icon, newEmotion.icon)) {
                        updateEmotion(newEmotion);
                    } else {
                        if ((dbEmotion.show != newEmotion.show) || (dbEmotion.position != newEmotion.position)) {
                            dbEmotion.show = newEmotion.show;
                            dbEmotion.position = newEmotion.position;
                            EmotionDbUtils.getInstance().insertEmotion(dbEmotion);
                        }
                    }
                }
            } else {
                updateEmotion(newEmotion);
                L.e("EmotionDb", "dbCompare dbEmotion==null insert");
            }
        }
    }

    /**
     * 下载图片
     */
    private static void updateEmotion(EmotionBean bean) {
        if (bean == null) {
            return;
        }
        // On a successful response with an img byte array, the bytes go onto the same bean object
        // and it is inserted into the database. A response without bytes leaves both unchanged,
        // and a bean already in emotionsMap receives its image in place.
        INetResponse response = new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue response) {
                JsonObject map = (JsonObject) response;
                if (Methods.noError(req, map)) {
                    byte[] imgData = map.getBytes("img");
                    if (imgData != null) {
                        bean.emotionImg = imgData;
                        //更新数据库数据
                        EmotionDbUtils.getInstance().insertEmotion(bean);
                    }
                }
            }
        };
        // Requests by emotion text and icon URL; the response handler above completes the update.
        ServiceProvider.downloadEmonticons(bean.emotion, bean.icon, response);
    }

    /**
     * 清空表情
     */
    public static void clearEmotionRunable() {
        // Removes each tracked runnable from the application handler, skipping this when the
        // handler is null, and then forgets them all.
        for (Runnable runnable : gifEmotionRunables) {
            if (runnable != null && RenrenApplication.getApplicationHandler() != null) {
                RenrenApplication.getApplicationHandler().removeCallbacks(runnable);
            }
        }
        gifEmotionRunables.clear();
    }

    /**
     * 添加到列表
     */
    public static void addEmotionRunable(Runnable runnable) {
        if (runnable != null) {
            // Drops the oldest entry once 10 are held; e.g. the 11th add evicts index 0 and the
            // list stays at 10.
            if (gifEmotionRunables.size() > 9) {
                gifEmotionRunables.remove(0);
            }
            gifEmotionRunables.add(runnable);
        }
    }


    public static void saveNearestEmotion(Context context, String groupString) {
        // Default cap is 27 recent emoticons.
        saveNearestEmotion(context, groupString, 27);
    }

    /**
     * 保存最近使用表情
     * 暂定,最多保存为27个
     *
     * @param str
     */
    public static void saveNearestEmotion(Context context, String str, int count) {
        // Lazily matches from an opening parenthesis to the first closing one; e.g. "hi (a)(b)"
        // yields "(a)" then "(b)".
        String regex = "(\\(.*?)\\)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        //已经保存的最近使用表情
        ArrayList<String> nearestList = getNearestEmotion(context);
        while (matcher.find()) {
            String group = matcher.group();
            //判断是否有该表情
            if (emotionsMap.containsKey(group)) {
                // Each known match moves to the front, so later matches in str end up ahead of
                // earlier ones; in the example above, "(b)" then "(a)" lead the list. Unknown
                // codes are ignored.
                if (nearestList.contains(group)) {
                    nearestList.remove(group);
                }
                nearestList.add(0, matcher.group());
            }
        }
        //超出数量时移除最早使用的表情
        while (count < nearestList.size()) {
            nearestList.remove(nearestList.size() - 1);
        }
        //保存到Preference中
        SharedPreferences sp = context.getSharedPreferences("Emotion", Context.MODE_PRIVATE);
        StringBuffer buffer = new StringBuffer();
        // Puts a ':' before every item but the first; e.g. ["(b)","(a)"] is stored as "(b):(a)".
        boolean isFirst = false;
        for (String string : nearestList) {
            if (isFirst) {
                buffer.append(":");
            }
            isFirst = true;
            buffer.append(string);
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("nearest", buffer.toString());
        // commit writes synchronously before returning.
        editor.commit();
    }

    /**
     * 获取最近使用表情
     */
    private static ArrayList<String> getNearestEmotion(Context context) {
        // Splits the stored string on every ':', keeping the most-recent-first order; a missing or
        // empty value gives an empty list.
        ArrayList<String> emotionList = new ArrayList<>();
        SharedPreferences sp = context.getSharedPreferences("Emotion", Context.MODE_PRIVATE);
        String text = sp.getString("nearest", "");
        if (!TextUtils.isEmpty(text)) {
            String[] emotions = text.split(":");
            emotionList.addAll(Arrays.asList(emotions));
        }
        return emotionList;
    }

    /**
     * 返回存储的最近使用表情
     *
     * @param context
     * @return
     */
    public static ArrayList<EmotionBean> getNearestEmotionList(Context context) {
        // Codes no longer in emotionsMap are skipped, so the result can be shorter than the stored
        // list; order is preserved.
        ArrayList<String> nearestList = getNearestEmotion(context);
        ArrayList<EmotionBean> emotionBeansList = new ArrayList<>();
        for (String s : nearestList) {
            if (emotionsMap.containsKey(s)) {
                emotionBeansList.add(emotionsMap.get(s));
            }
        }
        return emotionBeansList;
    }

    /**
     * 返回存储的最近使用的分页表情
     *
     * @param context
     * @return
     */
    public static List<List<EmotionBean>> getNearestEmotionPageList(Context context) {
        ArrayList<String> nearestList = getNearestEmotion(context);
        ArrayList<EmotionBean> emotionBeansList = new ArrayList<>();
        for (String s : nearestList) {
            if (emotionsMap.containsKey(s)) {
                emotionBeansList.add(emotionsMap.get(s));
            }
        }
        // Wraps all recent beans in a single page.
        List<List<EmotionBean>> allPage = new ArrayList<>();
        allPage.add(emotionBeansList);
        return allPage;
    }

    /**
     * 获取表情ImageSpan
     */
    public static ImageSpan getEmotion(String name) {
        // Returns null when no bitmap can be produced; otherwise the span's bounds are the scaled
        // bitmap's size.
        Bitmap bitmap = getEmotionBitmap(name);
        if (bitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            return new VerticalImageSpan(drawable);
        }
        return null;
    }


    /**
     * 获取表情bitmap
     */
    public static Bitmap getEmotionBitmap(String name) {
        Bitmap bitmap = null;
        //先从缓存取
        if (emotionTable.containsKey(name)) {
            bitmap = emotionTable.get(name);
        } else {
            EmotionBean bean = emotionsMap.get(name);
            if (bean != null) {
                if (bean.emotionImg != null && bean.emotionImg.length > 0) {
                    try {
                        // decodeByteArray returns null for bytes it cannot decode, and a null
                        // result skips the scaling.
                        bitmap = BitmapFactory.decodeByteArray(bean.emotionImg, 0, bean.emotionImg.length);
                    } catch (Exception e) {
                        L.e("getEmotionBitmap", "decodeByteArray Exception" + e.getMessage());
                    }
                    if (bitmap != null) {
                        //压缩为17dp高
                        float scale = (EMOTION_HEIGHT_AND_WIDTH_AFTER_ZOOMING * Variables.density) / bitmap.getHeight();
                        if (scale == 0) {
                            DisplayMetrics dm = RenrenApplication.getContext().getResources().getDisplayMetrics();
                            scale = (EMOTION_HEIGHT_AND_WIDTH_AFTER_ZOOMING * dm.density) / bitmap.getHeight();
                        }
                        Matrix matrix = new Matrix();
                        matrix.postScale(scale, scale);
                        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                                true);
                        // createBitmap can return the source itself when nothing changes (e.g.
                        // scale 1.0), so the original is recycled only when a distinct copy was
                        // made.
                        if (bitmap != resizeBitmap && resizeBitmap != null) {
                            bitmap.recycle();
                            bitmap = resizeBitmap;
                        }
                        //将压缩图片存在map中
                        emotionTable.put(name, bitmap);
                    }
                }
            }
        }
        return bitmap;
    }
}
