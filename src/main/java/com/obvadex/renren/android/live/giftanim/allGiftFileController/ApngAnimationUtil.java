/*
 * Parses gift animation URLs from JSON and derives one download status for a gift from the
 * download engine's cache and in-flight state.
 */
package com.obvadex.renren.android.live.giftanim.allGiftFileController;

import android.text.TextUtils;

import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;

import java.util.ArrayList;

/**
 * 工具类，解析礼物动画地址并查询文件下载状态
 */
public class ApngAnimationUtil {

    /**
     * Action string for the status broadcasts that ApngAnimDownloadEngineer sends.
     */
    public static String UPDATE_GIFT_FILE_STATUS = "com.meltavex.android.live.update.gift.file.status";

    /**
     *  tag未下载
     *  tag下载中
     *  tag已下载
     */
    public static final int GIFT_UN_DOWNLOADED = 0;
    public static final int GIFT_DOWNLOADING = 1;
    public static final int GIFT_DOWNLOADED  = 2;

    /**
     * Reads the "newAndroid" array of objects and keeps each "url" containing "http". Empty input,
     * a missing array or null elements give an empty or shorter list.
     */
    public static ArrayList<String> parseAPngAnimations(String jsonString) {

        ArrayList<String> results = new ArrayList<String>();

        if (TextUtils.isEmpty(jsonString)) {
            return results;
        }
        JsonObject jsonObject = (JsonObject) JsonParser.parse(jsonString);
        if (jsonObject != null) {
            JsonArray jsonArray = jsonObject.getJsonArray("newAndroid");
            if (jsonArray != null && jsonArray.size() >= 1) {
                for (int i = 0, size = jsonArray.size(); i < size; i++) {
                    JsonObject json = (JsonObject) jsonArray.get(i);
                    if (json != null) {
                        String url = json.getString("url");
                        String count = json.getString("count");
                        if (!TextUtils.isEmpty(count)) {
                            // The parsed value is discarded, and a non-numeric count throws
                            // NumberFormatException out of this method.
                            Integer.parseInt(count);
                        }

                        if (!TextUtils.isEmpty(url) && url.contains("http")) {
                            results.add(url);
                        }
                    }
                }
            }
        }
        return results;
    }

    /**
     * GIFT_DOWNLOADED only when every URL has a local file, so an empty list counts as downloaded
     * and a null list as not downloaded.
     */
    public static int getFileStatus(ArrayList<String> originList) {
        if (originList == null) {
            return GIFT_UN_DOWNLOADED;
        }
        // 全部文件都在本地才算已下载
        int result = GIFT_DOWNLOADED;
        for (String name : originList) {
            if (TextUtils.isEmpty(ApngAnimDownloadEngineer.getInstance().getLocalPath(name))) {
                result = GIFT_UN_DOWNLOADED;
                break;
            }
        }
        // 0 is GIFT_UN_DOWNLOADED, and any URL still in flight upgrades the status to
        // GIFT_DOWNLOADING.
        if (result == 0) {
            for (String name : originList) {
                if (ApngAnimDownloadEngineer.getInstance().isInDownloadingList(name)) {
                    result = GIFT_DOWNLOADING;
                    break;
                }
            }
        }
        return result;
    }

}
