/*
 * Turns stamp data into Stamp objects, either from server JSON or from a string map passed in from
 * an H5 page's JavaScript, and also reads category and group metadata. The JSON path goes from
 * parseCategoryStamps or parseGroupStamps through each entry of "chart_group_extInfo_list", then
 * parseJson, parseJsonArray and parseStampItem, which fills one Stamp and calls parseRandomUrls or
 * parseDiyStamp for flagged stamps. parseGroupStamp pairs a StampGroupInfo with its stamps, and
 * completeGroupInfo copies group-level flags onto a stamp. The H5 path, parseStampFromH5, checks
 * each string with isNumeric or isDouble before parsing and URL-decodes text through toUtf8. The
 * parse methods keep no state between calls, but parseCategoryList writes a value into the shared
 * SettingManager.
 */
package com.obvadex.renren.android.publisher.photo.stamp;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.dao.StampDAO;
import com.obvadex.renren.android.publisher.photo.StampCategoryInfo;
import com.obvadex.renren.android.publisher.photo.StampGroupInfo;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StampPaser {

    /**
     * Set only by the one-argument constructor, so it stays null when the no-argument constructor
     * is used.
     */
    private Context     mContext;
    /**
     * Each parser instance creates its own StampDAO when it is constructed.
     */
    private StampDAO    mStampDAO = new StampDAO();

    public StampPaser(){
    }
    
    public StampPaser(Context context){
        this.mContext = context;
    }

    /**
     * URL-decodes a value as UTF-8, so "a%20b" becomes "a b" and a "+" becomes a space. Null or
     * empty input is returned as it came in. A malformed escape such as a trailing "%" makes
     * URLDecoder throw IllegalArgumentException, which is not caught here.
     */
    private String toUtf8(String str) {
        try {
            if(!TextUtils.isEmpty(str))
                str = URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Only the first element of "text_info_list" is read, and its "content" string is stored whole
     * in randomUrls. A missing or empty array leaves randomUrls at its current value.
     */
    private void parseRandomUrls(Stamp stamp, JsonObject json) {
        JsonArray array = json.getJsonArray("text_info_list");
        if (array != null && array.size() > 0) {
            JsonObject object = (JsonObject) array.get(0);
            String content = object.getString("content");
            stamp.randomUrls = content;
        }
    }

    /**
     * Reads the DIY text layout from the first element of the same "text_info_list" that
     * parseRandomUrls uses. Position and font size are cast to int, so fractional values are cut
     * off.
     */
    private void parseDiyStamp(Stamp stamp, JsonObject json) {
        Log.d("wht", "DIY object is" + json.toJsonString());
        JsonArray array = json.getJsonArray("text_info_list");
        if (array != null && array.size() > 0) {
            JsonObject object = (JsonObject) array.get(0);
            stamp.wordHorizontal = (int) object.getNum("word_horizontal");
            stamp.wordVertical = (int) object.getNum("word_vertical");
            stamp.fontSize = (int) object.getNum("font_size");
            String words = object.getString("default_words");
            // An empty "default_words" keeps whatever defaultWords the Stamp already holds, and
            // editDiyStr below then copies that value.
            if(!TextUtils.isEmpty(words)){
                stamp.defaultWords = words;
            }
            // The editable text always starts as the default words, so the user edits from the
            // server's suggested text.
            stamp.editDiyStr = stamp.defaultWords;
            String wordColor = object.getString("word_color");
            // Only a seven-character value such as "#FF0000" reaches parseColor. "#80FF0000" or
            // "red" is skipped, and a parse failure is caught, so wordColor keeps its earlier
            // value in both cases.
            if(!TextUtils.isEmpty(wordColor) && wordColor.length() == 7){
                try {
                    stamp.wordColor = Color.parseColor(wordColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns a new list every time. It is empty when json is null or has no "photo_chart_list",
     * so callers never receive null.
     */
    public List<Stamp> parseJson(JsonObject json, List<Stamp> stampList) {
        List<Stamp> stamps = new ArrayList<Stamp>();
        if (json != null && json.containsKey("photo_chart_list")) {
            JsonArray arrays = json.getJsonArray("photo_chart_list");
            stamps = parseJsonArray(arrays);
        }
        return stamps;
    }

    /**
     * Builds one Stamp per array element, in array order. Every element is cast to JsonObject, so
     * a non-object element throws ClassCastException. A null or empty array gives an empty list.
     */
    public List<Stamp> parseJsonArray(JsonArray arrays){
        List<Stamp> stampList = new ArrayList<Stamp>();
        Stamp stamp = null;
        if(arrays != null && arrays.size() > 0){
            for (int i = 0, count = arrays.size(); i < count; i++) {
                JsonObject obj = (JsonObject)arrays.get(i);
                Log.d("Wyy_Publisher", "StampPaser parseJson obj = " + obj.toJsonString());
                stamp = parseStampItem(obj);
                stampList.add(stamp);
            }
        }
        return stampList;
    }
    /**
     * 解析单个印章的Json Object。
     * @param object
     * @return
     */
    public Stamp parseStampItem(JsonObject object){
        // Each field is copied only when its key is present, so absent keys leave the Stamp's own
        // defaults. The last three fields near the end are the only ones read without a
        // containsKey check.
        Stamp stamp = new Stamp();
        if (object.containsKey("with_random")) {
            boolean is_random = object.getBool("with_random");
            // JSON booleans are stored as ints, with 1 for true and 0 for false, and later checks
            // compare against 1.
            stamp.with_random = is_random ? 1 : 0;
            if(stamp.with_random == 1){
                parseRandomUrls(stamp, object);
            }
        }
        // 处理id
        if (object.containsKey("id")) {
            // The numeric id is kept as text, so 123 becomes "123". This matches the H5 path,
            // which stores the id string as it arrives.
            long id = object.getNum("id");
            stamp.id = String.valueOf(id);
        }
        // 处理创建时间
        if (object.containsKey("create_time")) {
            long cTime = object.getNum("create_time");
            stamp.createTime = cTime;
        }
        // 处理印章名称
        if (object.containsKey("chart_name")) {
            String cName = object.getString("chart_name");
            stamp.name = cName;
        }
        // 处理印章位置
        if (object.containsKey("horizontal")) {
            double hor = object.getNum("horizontal");
            stamp.horizontal = hor;
        }
        if (object.containsKey("vertical")) {
            double ver = object.getNum("vertical");
            stamp.vertical = ver;
        }
        if(object.containsKey("tiny_url")){
            String tinyUrl = object.getString("tiny_url");
            stamp.tinyUrl = tinyUrl;
        }
        if(object.containsKey("main_url")){
            String mainUrl = object.getString("main_url");
            stamp.mainUrl = mainUrl;
        }
        if(object.containsKey("large_url")){
            String largeUrl = object.getString("large_url");
            stamp.largeUrl = largeUrl;
        }
        if(object.containsKey("tiny_url_high")){
            String tinyUrlHigh = object.getString("tiny_url_high");
            stamp.tinyUrlHigh = tinyUrlHigh;
        }
        if(object.containsKey("main_width")){
            // Sizes arrive as JSON numbers and are cast to int.
            int mainWidth = (int) object.getNum("main_width");
            stamp.mainWidth = mainWidth;
        }
        if(object.containsKey("main_height")){
            int mainHeight = (int) object.getNum("main_height");
            stamp.mainHeight = mainHeight;
        }
        if(object.containsKey("large_width")){
            int largeWidth = (int) object.getNum("large_width");
            stamp.largeWidth = largeWidth;
        }
        if(object.containsKey("large_height")){
            int largeHeight = (int) object.getNum("large_height");
            stamp.largeHeight = largeHeight;
        }
        // 处理印章状态
        if (object.containsKey("state")) {
            int state = (int) object.getNum("state");
            // The server's "state" value is stored in the vip field.
            stamp.vip = state;
        }
        if(object.containsKey("scale")){
            long scale = object.getNum("scale");
            stamp.scale = scale;
        }
        if (object.containsKey("limited_time_begin")) {
            long l = object.getNum("limited_time_begin");
            stamp.limitedTimeBegin = l;
        }
        if (object.containsKey("limited_time_end")) {
            long l = object.getNum("limited_time_end");
            stamp.limitedTimeEnd = l;
        }
        if (object.containsKey("is_limited_time")) {
            int showLimitedFreeTip = (int) object.getNum("is_limited_time");
            stamp.isLimitedTime = showLimitedFreeTip;
        }
        if(object.containsKey("show_url")){
            String showUrl = object.getString("show_url");
            stamp.showUrl = showUrl;
        }
        
        if(object.containsKey("with_prize")){
            boolean with_prize = object.getBool("with_prize");
            stamp.withPrize = with_prize ? 1 : 0;
        }
        
        if(object.containsKey("show_title")){
            String show_title = object.getString("show_title");
            stamp.showTitle = show_title;
        }
        
        if(object.containsKey("show_sumary")){
            String show_sumary = object.getString("show_sumary");
            stamp.showSummary = show_sumary;
        }
        
        if(object.containsKey("group_id")){
            long group_id = object.getNum("group_id");
            stamp.groupId = group_id;
        }
        
        if(object.containsKey("is_new_chart")){
            boolean isnew = object.getBool("is_new_chart");
            stamp.isNewChart = isnew;
        }
        
        if(object.containsKey("with_limit_count")){
            boolean with_limit_count = object.getBool("with_limit_count");
            stamp.with_limit_count = with_limit_count ? 1 : 0;
        }
        
        if(object.containsKey("with_water_mark")){
            boolean with_water_mark = object.getBool("with_water_mark");
            stamp.with_water_mark = with_water_mark ? 1 : 0;
        }
        if(object.containsKey("mark_type")){
            int mark_type = (int) object.getNum("mark_type");
            stamp.mark_type = mark_type;
        }
        if(object.containsKey("limit_count")){
            int limit_count = (int) object.getNum("limit_count");
            stamp.limit_count = limit_count;
        }
        if(object.containsKey("photo_count")){
            int photo_count = (int) object.getNum("photo_count");
            stamp.photo_count = photo_count;
        }
        if(object.containsKey("with_diy")){
            boolean with_diy = object.getBool("with_diy");
            stamp.withDiy = with_diy ? 1 : 0;
        }
        // This runs after the "with_diy" key has been read, so DIY settings are parsed only when
        // that flag ended up as 1.
        if(stamp.withDiy == 1){
            parseDiyStamp(stamp, object);
        }
        // "with_birthday", "owner_name" and "head_url" are read without a containsKey check, so a
        // missing key yields whatever JsonObject returns for an absent key.
        stamp.withBirthday = object.getBool("with_birthday")?1:0;
        stamp.designerName = object.getString("owner_name");
        stamp.designerHeadUrl = (object.getString("head_url"));
        return stamp;
    }

    /**
     * 解析印章分类的json
     * 
     * @return
     */
    public List<StampCategoryInfo> parseCategoryList(JsonObject json) {
        // The json argument is dereferenced right away, so it must not be null. Categories are
        // read only when "count" is above zero.
        List<StampCategoryInfo> infos = new ArrayList<StampCategoryInfo>();
        if (json.getNum("count") > 0) {
            JsonArray array = json.getJsonArray("chart_categoryInfo_list");
            JsonObject[] objs = new JsonObject[array.size()];
            // The array is copied into a plain array first, so the loop can walk typed JsonObject
            // elements.
            array.copyInto(objs);
            for (JsonObject obj : objs) {
                // Each category keeps the server's numeric id and display name, in array order.
                infos.add(new StampCategoryInfo(obj.getNum("id"), obj.getString("category_name")));
            }
        }
        // Besides returning the list, this stores the "on_mytab" flag in the global
        // SettingManager, which affects any later reader of that setting.
        if(json.containsKey("on_mytab")){
            boolean show_mytab = json.getBool("on_mytab");
            SettingManager.getInstance().setStampMyTabFocus(show_mytab);
        }
        return infos;
    }

    /**
     * 解析印章分类json中的印章信息
     * @param json
     * @return
     */
    public List<Stamp> parseCategoryStamps(JsonObject json) {
        // Flattens every group's stamps into one list and drops the group boundaries. A null json
        // gives an empty list.
        List<Stamp> returnStamps = new ArrayList<Stamp>();
        if(json == null)
            return returnStamps;
        JsonArray stampJsonArray = json.getJsonArray("chart_group_extInfo_list");
        if(stampJsonArray != null && stampJsonArray.size() > 0){
            for (int i = 0, count = stampJsonArray.size(); i < count; i++) {
                JsonObject stampJson = (JsonObject) stampJsonArray.get(i);
                // Groups that report a count of 0 are skipped without being parsed.
                if (stampJson.getNum("count") != 0){
                    // Each group object holds its own "photo_chart_list", so parseJson reads the
                    // stamps of this group only.
                    List<Stamp> stamps = parseJson(stampJson, null);
                    if (!Methods.isCollectionEmpty(stamps)){
                        // Only the first stamp of each group gets the group flags.
                        // completeGroupInfo overwrites that stamp's isNewChart, vip and withPrize
                        // with group-level values.
                        completeGroupInfo(stamps.get(0), stampJson);
                    }
                    returnStamps.addAll(stamps);
                }
            }
        }
        
        return returnStamps;
    }
    
    /**
     * 将印章按组解析
     * @param json
     * @return
     */
    public LinkedHashMap<StampGroupInfo, List<Stamp>> parseGroupStamps(JsonObject json){
        // A LinkedHashMap keeps the groups in the server's array order for display. A key equal to
        // an earlier one, under StampGroupInfo's own equality, replaces that earlier list.
        LinkedHashMap<StampGroupInfo, List<Stamp>> map = new LinkedHashMap<StampGroupInfo, List<Stamp>>();
        if(json == null){
            return map;
        }
        JsonArray stampJsonArray = json.getJsonArray("chart_group_extInfo_list");
        if(stampJsonArray != null && stampJsonArray.size() > 0){
            for (int i = 0, count = stampJsonArray.size(); i < count; i++) {
                JsonObject stampJson = (JsonObject) stampJsonArray.get(i);
                // isCheck is false here, so groups without "tiny_url", "author" or "introduce" are
                // still accepted.
                HashMap<StampGroupInfo, List<Stamp>>  tempmap = parseGroupStamp(stampJson, false);
                // parseGroupStamp returns null for groups with no stamps or no group info, and
                // those are skipped.
                if(!Methods.isMapEmpty(tempmap)){
                    map.putAll(tempmap);
                }
            }
        }
        return map;
    }
    
    /**
     * 解析一组印章的json数据
     * @param stampJson
     * @param isCheck 是否检测数据
     * @return 没有印章或没有组信息时返回null。如果isCheck为true，组信息缺少tiny_url、author或introduce字段时也返回null
     */
    public HashMap<StampGroupInfo, List<Stamp>> parseGroupStamp(JsonObject stampJson, boolean isCheck) {
        List<Stamp> returnStamps = new ArrayList<Stamp>();
        // A count of 0 ends parsing early, before any group info is read.
        if (stampJson.getNum("count") == 0)
            return null;
        // The group block may appear under either "group_info" or "chart_group_info", and the
        // first name is tried first.
        JsonObject groupObj = stampJson.getJsonObject("group_info");
        if (groupObj == null) {
            groupObj = stampJson.getJsonObject("chart_group_info");
        }
        if (groupObj == null)
            return null;

        // With isCheck set, all three display fields must be present as keys. Their values are not
        // checked, so an empty "author" still passes.
        if(isCheck &&
                (!groupObj.containsKey("tiny_url") ||!groupObj.containsKey("author") ||
                        !groupObj.containsKey("introduce")
                ))
            return null;
        
        // The returned map always holds exactly one entry: this group and its stamps.
        HashMap<StampGroupInfo, List<Stamp>> map = new HashMap<StampGroupInfo, List<Stamp>>();
        StampGroupInfo groupInfo = new StampGroupInfo();
        groupInfo.groupId = groupObj.getNum("id");
        groupInfo.categoryId = groupObj.getNum("category_id");
        groupInfo.groupName = (groupObj.getString("group_name"));
        groupInfo.author = (groupObj.getString("author"));
        groupInfo.desc = (groupObj.getString("introduce"));
        groupInfo.tinyUrl = (groupObj.getString("tiny_url"));
        // "has_more" sits on the outer group object, not inside the group block.
        boolean hasMore = stampJson.getBool("has_more");
        groupInfo.hasMore = hasMore;
        // The stamps come from the same outer object's "photo_chart_list". If that list is
        // missing, the group maps to an empty list rather than being dropped.
        returnStamps = parseJson(stampJson, null);
        map.put(groupInfo, returnStamps);
        return map;
    }

    /**
     * 解析从H5的Javascript接口获取到的印章数据
     * @param stampInfoMap Javascript接口获取到的印章数据
     * @return 返回解析后的Stamp，如果数据异常，会返回null
     */
    public Stamp parseStampFromH5(HashMap<String,String> stampInfoMap) {

        // Every value in the map is a string, so numbers and flags are checked as text before they
        // are parsed. A null map gives null.
        Stamp stamp = null;

        if(stampInfoMap != null) {
            stamp = new Stamp();
        }
        else {
            return stamp;
        }

        if(stampInfoMap.containsKey("with_random")) {
            String randomStr = stampInfoMap.get("with_random");
            // An empty or non-digit value, such as "-1" or "true", leaves the field at its default
            // instead of failing.
            if(TextUtils.isEmpty(randomStr)||!isNumeric(randomStr)) {
            }
            else {
                stamp.with_random = Integer.parseInt(randomStr);
            }

            if(stamp.with_random == 1) {
                // 随机文字配置未处理
            }
        }

        // The id is required. If it is missing or empty, the whole stamp is thrown away and null
        // is returned, even though with_random was already parsed.
        if(stampInfoMap.containsKey("id")) {
            stamp.id = stampInfoMap.get("id");
            if(TextUtils.isEmpty(stamp.id)) {
                stamp = null;
                return stamp;
            }
        }
        else {
            stamp = null;
            return stamp;
        }

        if(stampInfoMap.containsKey("create_time")){
            String cTimeStr = stampInfoMap.get("create_time");
            if(TextUtils.isEmpty(cTimeStr) || !isNumeric(cTimeStr)){
            }
            else {
                // A digit string longer than the long range can hold, for example 20 digits, makes
                // parseLong throw NumberFormatException, which reaches the caller.
                stamp.createTime = Long.parseLong(cTimeStr);
            }
        }

        // The name, URL and share text fields are URL-decoded before being stored.
        if(stampInfoMap.containsKey("chart_name")) {
            stamp.name = toUtf8(stampInfoMap.get("chart_name"));
        }

        if(stampInfoMap.containsKey("horizontal")) {
            String horStr = stampInfoMap.get("horizontal");
            // Positions use isDouble instead of isNumeric, so decimal values such as "0.35" are
            // accepted here.
            if(TextUtils.isEmpty(horStr)||!isDouble(horStr)) {
            }
            else {
                stamp.horizontal = Double.parseDouble(horStr);
            }
        }

        if(stampInfoMap.containsKey("vertical")) {
            String verStr = stampInfoMap.get("vertical");
            if(TextUtils.isEmpty(verStr)||!isDouble(verStr)) {
            }
            else {
                stamp.vertical = Double.parseDouble(verStr);
            }
        }

        if(stampInfoMap.containsKey("tiny_url")){
            stamp.tinyUrl = toUtf8(stampInfoMap.get("tiny_url"));
        }
        if(stampInfoMap.containsKey("main_url")){
            stamp.mainUrl = toUtf8(stampInfoMap.get("main_url"));
        }
        if(stampInfoMap.containsKey("large_url")){
            stamp.largeUrl = toUtf8(stampInfoMap.get("large_url"));
        }
        if(stampInfoMap.containsKey("tiny_url_high")){
            stamp.tinyUrlHigh = toUtf8(stampInfoMap.get("tiny_url_high"));
        }

        if(stampInfoMap.containsKey("main_width")) {
            String mainWidthStr = stampInfoMap.get("main_width");
            if(TextUtils.isEmpty(mainWidthStr)||!isNumeric(mainWidthStr)) {
            }
            else {
                // isNumeric does not check magnitude. "3000000000" passes it, but Integer.parseInt
                // then throws because the value is above Integer.MAX_VALUE.
                stamp.mainWidth = Integer.parseInt(mainWidthStr);
            }
        }

        if(stampInfoMap.containsKey("main_height")) {
            String mainHeightStr = stampInfoMap.get("main_height");
            if(TextUtils.isEmpty(mainHeightStr)||!isNumeric(mainHeightStr)) {
            }
            else {
                stamp.mainHeight = Integer.parseInt(mainHeightStr);
            }
        }

        if(stampInfoMap.containsKey("large_width")) {
            String largeWidth = stampInfoMap.get("large_width");
            if(TextUtils.isEmpty(largeWidth)||!isNumeric(largeWidth)) {
            }
            else {
                stamp.largeWidth = Integer.parseInt(largeWidth);
            }
        }

        if(stampInfoMap.containsKey("large_height")) {
            String largeHeight = stampInfoMap.get("large_height");
            if(TextUtils.isEmpty(largeHeight)||!isNumeric(largeHeight)) {
            }
            else {
                stamp.largeHeight = Integer.parseInt(largeHeight);
            }
        }

        // 处理印章状态
        if(stampInfoMap.containsKey("state")) {
            // As in the JSON path, "state" is stored in vip.
            String stateStr = stampInfoMap.get("state");
            if(TextUtils.isEmpty(stateStr)||!isNumeric(stateStr)) {
            }
            else {
                stamp.vip = Integer.parseInt(stateStr);
            }
        }

        if(stampInfoMap.containsKey("scale")) {
            String scaleStr = stampInfoMap.get("scale");
            if(TextUtils.isEmpty(scaleStr)||!isNumeric(scaleStr)) {
            }
            else {
                stamp.scale = Long.parseLong(scaleStr);
            }
        }

        if(stampInfoMap.containsKey("limited_time_begin")) {
            String limitedTimeBegin = stampInfoMap.get("limited_time_begin");
            if(TextUtils.isEmpty(limitedTimeBegin)||!isNumeric(limitedTimeBegin)) {
            }
            else {
                stamp.limitedTimeBegin = Long.parseLong(limitedTimeBegin);
            }
        }

        if(stampInfoMap.containsKey("limited_time_end")) {
            String limitedTimeEnd = stampInfoMap.get("limited_time_end");
            if(TextUtils.isEmpty(limitedTimeEnd)||!isNumeric(limitedTimeEnd)) {
            }
            else {
                stamp.limitedTimeEnd = Long.parseLong(limitedTimeEnd);
            }
        }

        if(stampInfoMap.containsKey("is_limited_time")) {
            String isLimitedTime = stampInfoMap.get("is_limited_time");
            if(TextUtils.isEmpty(isLimitedTime)||!isNumeric(isLimitedTime)) {
            }
            else {
                stamp.isLimitedTime = Integer.parseInt(isLimitedTime);
            }
        }

        if(stampInfoMap.containsKey("with_prize")) {
            String withPrize = stampInfoMap.get("with_prize");
            // The test is written positively here, but it accepts the same values as the other
            // fields: non-empty digit strings.
            if(!TextUtils.isEmpty(withPrize) && isNumeric(withPrize)) {
                stamp.withPrize = Integer.parseInt(withPrize);
            }
        }

        if(stampInfoMap.containsKey("show_url")){
            stamp.showUrl = toUtf8(stampInfoMap.get("show_url"));
        }
        if(stampInfoMap.containsKey("show_title")){
            stamp.showTitle = toUtf8(stampInfoMap.get("show_title"));
        }
        if(stampInfoMap.containsKey("show_sumary")){
            stamp.showSummary = toUtf8(stampInfoMap.get("show_sumary"));
        }

        if(stampInfoMap.containsKey("group_id")){
            String groupIdStr = stampInfoMap.get("group_id");
            if(TextUtils.isEmpty(groupIdStr)||!isNumeric(groupIdStr)) {
            }
            else {
                stamp.groupId = Long.parseLong(groupIdStr);
            }
        }

        if(stampInfoMap.containsKey("is_new_chart")){
            String isNewChart = stampInfoMap.get("is_new_chart");
            if(TextUtils.isEmpty(isNewChart)||!isNumeric(isNewChart)) {
            }
            else {
                // Only a value that parses to 1 gives true, so "1" and "01" are true and "2" is
                // false.
                stamp.isNewChart = (Integer.parseInt(isNewChart) == 1) ? true : false;
            }
        }

        if(stampInfoMap.containsKey("with_limit_count")){
            String with_limit_count = stampInfoMap.get("with_limit_count");
            if(TextUtils.isEmpty(with_limit_count)||!isNumeric(with_limit_count)) {
            }
            else {
                // Flags arrive as digit strings such as "1" or "0" and are stored as given. The
                // JSON path instead converts booleans to 1 or 0.
                stamp.with_limit_count = Integer.parseInt(with_limit_count);
            }
        }

        if(stampInfoMap.containsKey("with_water_mark")){
            String with_water_mark = stampInfoMap.get("with_water_mark");
            if(TextUtils.isEmpty(with_water_mark)||!isNumeric(with_water_mark)) {
            }
            else {
                stamp.with_water_mark = Integer.parseInt(with_water_mark);
            }
        }

        if(stampInfoMap.containsKey("mark_type")){
            String mark_type = stampInfoMap.get("mark_type");
            if(TextUtils.isEmpty(mark_type)||!isNumeric(mark_type)) {
            }
            else {
                stamp.mark_type = Integer.parseInt(mark_type);
            }
        }

        if(stampInfoMap.containsKey("limit_count")) {
            String limitCount = stampInfoMap.get("limit_count");
            if(TextUtils.isEmpty(limitCount)||!isNumeric(limitCount)) {
            }
            else {
                stamp.limit_count = Integer.parseInt(limitCount);
            }
        }

        if(stampInfoMap.containsKey("photo_count")){
            String photoCount = stampInfoMap.get("photo_count");
            if(TextUtils.isEmpty(photoCount)||!isNumeric(photoCount)) {
            }
            else {
                stamp.photo_count = Integer.parseInt(photoCount);
            }
        }

        if(stampInfoMap.containsKey("with_diy")){
            String with_diy = stampInfoMap.get("with_diy");
            if(TextUtils.isEmpty(with_diy)||!isNumeric(with_diy)) {
            }
            else {
                // Only the flag is stored from the map. No DIY text layout is read on this path.
                stamp.withDiy = Integer.parseInt(with_diy);
            }
        }

        return stamp;
    }

    /**
     * matches() tests the whole string against "[0-9]*", so "12a" and "-5" fail. An empty string
     * passes, which is why every caller checks isEmpty first. A null argument makes
     * Pattern.matcher throw NullPointerException.
     */
    public boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }
    /**
     * Double.parseDouble accepts signs, exponents such as "1e2", surrounding whitespace, "NaN" and
     * "Infinity", so all of these count as valid. A null argument throws NullPointerException,
     * which this catch does not handle.
     */
    boolean isDouble(String str) {
        try {
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Overwrites three stamp fields from the group block: "has_new" goes to isNewChart, and
     * "has_vip" and "has_reward" go to vip and withPrize as 1 or 0. Only the "group_info" key is
     * checked here, not the "chart_group_info" fallback that parseGroupStamp accepts. Nothing
     * happens when either argument is null.
     */
    public void completeGroupInfo(Stamp stamp, JsonObject json) {
        if (stamp != null && json != null) {
            Log.d("Wyy_Stamp", "completeGroupInfo Stamp name = " + stamp.name + " id = " + stamp.id
                    + " groupId = " + stamp.groupId);
            if (json.containsKey("group_info")) {
                JsonObject groupInfo = json.getJsonObject("group_info");
                Log.d("Wyy_Stamp", "completeGroupInfo groupInfo = " + groupInfo.toJsonString());
                stamp.isNewChart= groupInfo.getBool("has_new");
                stamp.vip = groupInfo.getBool("has_vip")?1:0;
                stamp.withPrize = groupInfo.getBool("has_reward")?1:0;
            }
        }
    }
    
}
