/*
 * Turns server JSON into like model objects. It builds package lists into LikePkg objects with
 * likes sorted by type, and each like's content string into a list of painted eggs sorted by num.
 * It also builds activity and prize lists into ActivityLikePkg objects, and a bare picture list
 * into common likes. Content strings may come wrapped in extra text, so everything outside the
 * first '[' and last ']' is cut off before parsing. updatePaintEggContent works the other way,
 * writing a downloaded egg's local path back into the matching JSON entry of like.content.
 */
package com.obvadex.renren.android.like.type;

import android.text.TextUtils;

import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LikeParser {
    public static final String TAG = "LikeParser";

    /**
     * Null or empty content gives an empty list.
     */
    public List<Like.PaintedEgg> parsePaintedEggs(String content) {
        ArrayList arrayList = new ArrayList();
        if (!TextUtils.isEmpty(content)) {
            // Keeps only the text between the first '[' and the last ']': 'x[a,b]y' becomes 'a,b'.
            // Content already stripped by parseLikes passes through unchanged unless it still
            // holds brackets.
            if (content.contains("[") && content.contains("]")) {
                content = content.substring(content.indexOf("[") + 1, content.lastIndexOf("]"));
            }
            JsonArray eggArray = JsonArray.parseArray(content);
            if (eggArray != null && eggArray.size() > 0) {
                for (int i = 0; i < eggArray.size(); i++) {
                    JsonObject jsonObject = (JsonObject) eggArray.get(i);
                    Like.PaintedEgg paintedEgg = new Like.PaintedEgg();
                    // num arrives as a string and is parsed, so non-numeric text throws
                    // NumberFormatException out of the whole parse.
                    paintedEgg.num = Integer.valueOf(jsonObject.getString("num")).intValue();
                    paintedEgg.netUrl = jsonObject.getString("str");
                    paintedEgg.localUrl = jsonObject.getString("local_path");
                    arrayList.add(paintedEgg);
                }
                // Sorted by num, which the binarySearch in updatePaintEggContent requires.
                Collections.sort(arrayList);
            }
        }
        return arrayList;
    }

    /**
     * Entries that parseLikePkg rejects are skipped, so the result can be shorter than the server
     * list or empty.
     */
    public List<LikePkg> parseLikePkgList(JsonObject jsonObject) {
        LikePkg parseLikePkg;
        ArrayList arrayList = new ArrayList();
        JsonArray jsonArray = jsonObject.getJsonArray("list");
        if (jsonArray != null && jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject pkgObject = (JsonObject) jsonArray.get(i);
                if ((parseLikePkg = parseLikePkg(pkgObject)) != null) {
                    arrayList.add(parseLikePkg);
                }
            }
        }
        return arrayList;
    }

    public LikePkg parseLikePkg(JsonObject jsonObject) {
        JsonObject pkgObject = jsonObject.getJsonObject("package");
        JsonArray jsonArray = jsonObject.getJsonArray("pictureList");
        // The entry must contain a package object, since it is read without a null check.
        // Limited-time packages and packages with no pictures yield null, and parseLikePkgList
        // drops them.
        if (pkgObject.getBool("isLimitTime") || jsonArray == null || jsonArray.size() == 0) {
            return null;
        }
        LikePkg likePkg = new LikePkg();
        likePkg.id = (int) pkgObject.getNum("id");
        likePkg.name = pkgObject.getString("name");
        likePkg.thumbUrl = pkgObject.getString("thumbUrl");
        likePkg.bannerUrl = pkgObject.getString("bannerUrl");
        likePkg.author = pkgObject.getString("author");
        likePkg.description = pkgObject.getString("description");
        likePkg.ration = (int) pkgObject.getNum("ratio");
        likePkg.isShowInBanner = pkgObject.getBool("isShowInBanner");
        likePkg.onLine = pkgObject.getBool("isOnline");
        likePkg.vipOnly = pkgObject.getBool("isVipOnly");
        likePkg.vipLevel = (int) pkgObject.getNum("vipLevel");
        likePkg.limitCount = pkgObject.getBool("isLimitCount");
        // The key is read as LimitCount with a capital L, unlike the other keys.
        likePkg.limitCountTotal = (int) pkgObject.getNum("LimitCount");
        // Remaining uses are the total minus consumedCount: LimitCount 10 and consumedCount 3 give
        // 7.
        likePkg.limitCountLeft = (int) (likePkg.limitCountTotal - pkgObject.getNum("consumedCount"));
        likePkg.likes.addAll(parseLikes(jsonArray, likePkg.id));
        return likePkg;
    }

    /**
     * pkgId is copied into every like. The result is sorted by type.
     */
    public List<Like> parseLikes(JsonArray jsonArray, int pkgId) {
        ArrayList arrayList = new ArrayList();
        if (jsonArray != null && jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject jsonObject = (JsonObject) jsonArray.get(i);
                Like like = new Like();
                like.type = (int) jsonObject.getNum("type");
                // Every like in the list takes the id of the package being parsed.
                like.pkgId = pkgId;
                like.picNetUrl = jsonObject.getString("picUrl");
                String content = jsonObject.getString("content");
                if (!TextUtils.isEmpty(content)) {
                    // The stored content is the stripped array body, not the raw server text.
                    if (content.contains("[") && content.contains("]")) {
                        content = content.substring(content.indexOf("[") + 1, content.lastIndexOf("]"));
                    }
                    like.content = content;
                }
                // Null or empty content yields an empty egg list, never null.
                like.eggs = parsePaintedEggs(like.content);
                arrayList.add(like);
            }
        }
        // Ordered by type through Like.compareTo.
        Collections.sort(arrayList);
        return arrayList;
    }

    public void updatePaintEggContent(Like like, Like.PaintedEgg paintedEgg) {
        // The egg must already be among like.eggs, found by num and netUrl through binary search
        // over the num-sorted list; otherwise nothing changes.
        if (like == null || TextUtils.isEmpty(like.content) || paintedEgg == null || TextUtils.isEmpty(paintedEgg.localUrl) || Collections.binarySearch(like.eggs, paintedEgg) < 0) {
            return;
        }
        if (like.content.contains("[") && like.content.contains("]")) {
            like.content = like.content.substring(like.content.indexOf("[") + 1, like.content.lastIndexOf("]"));
        }
        Methods.logInfo(TAG, "like.content before update:" + like.content);
        JsonArray eggArray = JsonArray.parseArray(like.content);
        if (eggArray == null || eggArray.size() == 0) {
            return;
        }
        for (int i = 0; i < eggArray.size(); i++) {
            JsonObject jsonObject = (JsonObject) eggArray.get(i);
            // Both keys must match exactly: the num text must equal the decimal form of
            // paintedEgg.num, so "07" does not match 7. Only the first matching entry is updated
            // before the array is re-serialized into like.content.
            if (jsonObject.getString("num").equals(String.valueOf(paintedEgg.num)) && jsonObject.getString("str").equals(paintedEgg.netUrl)) {
                jsonObject.put("local_path", paintedEgg.localUrl);
                like.content = eggArray.toJsonString();
                Methods.logInfo(TAG, "like.content after update:" + like.content);
                return;
            }
        }
    }

    /**
     * Fills only picture, type, id, name, description and the time window; hasShowTip and the
     * prize fields keep their defaults. A missing list gives an empty result.
     */
    public static List<ActivityLikePkg> parseActivityLike(JsonObject jsonObject) {
        ActivityLikePkg activityLikePkg;
        ArrayList arrayList = new ArrayList();
        JsonObject[] jsonObjects = JsonParser.getJsonObjects(jsonObject, "list");
        if (jsonObjects != null) {
            for (int i = 0; i < jsonObjects.length; i++) {
                activityLikePkg = new ActivityLikePkg();
                activityLikePkg.picNetUrl = jsonObjects[i].getString("picUrl");
                activityLikePkg.type = (int) jsonObjects[i].getNum("type");
                activityLikePkg.id = (int) jsonObjects[i].getNum("id");
                activityLikePkg.name = jsonObjects[i].getString("name");
                activityLikePkg.description = jsonObjects[i].getString("description");
                activityLikePkg.startTime = jsonObjects[i].getNum("startTime");
                activityLikePkg.endTime = jsonObjects[i].getNum("endTime");
                arrayList.add(activityLikePkg);
            }
        }
        return arrayList;
    }

    /**
     * Reads a different field set from the activity list: prize, count and update-time fields are
     * set, while name, description and type stay at their defaults.
     */
    public static List<ActivityLikePkg> parsePrizeEasterEggsList(JsonObject jsonObject) {
        ArrayList arrayList = new ArrayList();
        JsonObject[] jsonObjects = JsonParser.getJsonObjects(jsonObject, "prizeEasterEggsList");
        if (jsonObjects != null) {
            for (int i = 0; i < jsonObjects.length; i++) {
                ActivityLikePkg activityLikePkg = new ActivityLikePkg();
                activityLikePkg.picNetUrl = jsonObjects[i].getString("picUrl");
                activityLikePkg.id = (int) jsonObjects[i].getNum("id");
                activityLikePkg.startTime = jsonObjects[i].getNum("startTime");
                activityLikePkg.endTime = jsonObjects[i].getNum("endTime");
                activityLikePkg.num = (int) jsonObjects[i].getNum("num");
                activityLikePkg.updateTime = jsonObjects[i].getNum("updateTime");
                activityLikePkg.prizeType = (int) jsonObjects[i].getNum("prizeType");
                activityLikePkg.prizeName = jsonObjects[i].getString("prizeName");
                activityLikePkg.prizeRate = jsonObjects[i].getString("prizeRate");
                activityLikePkg.prizeId = (int) jsonObjects[i].getNum("prizeId");
                arrayList.add(activityLikePkg);
            }
        }
        return arrayList;
    }

    /**
     * Common likes get only type and picture URL: pkgId stays 0, content stays null, eggs stay
     * empty, and the list keeps server order without sorting.
     */
    public List<Like> parseCommonLikes(JsonObject jsonObject) {
        ArrayList arrayList = new ArrayList();
        JsonArray jsonArray = jsonObject.getJsonArray("pictureList");
        if (jsonArray != null && jsonArray.size() != 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject likeObject = (JsonObject) jsonArray.get(i);
                Like like = new Like();
                like.type = (int) likeObject.getNum("type");
                like.picNetUrl = likeObject.getString("picUrl");
                arrayList.add(like);
            }
        }
        return arrayList;
    }
}
