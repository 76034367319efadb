// Part of the legacy method API replacement (LegacyApiServer): what the photo and video editors read from the
// operators' servers, computed from an in-memory store.
//  - GET <renren.setting.FILTER_LIST_URL>/renren_filters.json and renren_filters_d.json (the debug build's list;
//    the same store here), read by lib/camera CameraNetWorkUtils.getFilters (OkHttpUtils, rspcode 1000, parsed into
//    FilterListBean): {"rspcode", "errormsg", "filters": [{name, desc, icon, param, intensity, maxIntensity}]}: the
//    picture filters the program holds (publisher/photo/PhotoFilter: the RRFilter type as param, "" for the
//    unfiltered first entry; its name; the RRFilter type as desc; the program's filter picture in res as icon).
//  - the stickers (chart.*) that the operators publish (publishCategory, publishSticker), read by StampPaser:
//    chart.getCategoryList: {"count", "chart_categoryInfo_list": [{id, category_name}], "on_mytab": false};
//    chart.getList (page, page_size): {"count", "photo_chart_list": the stickers in publishing order};
//    chart.getNewList (page, page_size, type) and chart.getNewChartList (page, page_size): the stickers newest
//    first (is_new_chart: published in the last 7 days);
//    chart.getListByCategory (category_id, page, page_size): {"chart_group_extInfo_list": one group per category
//    ({count, group_info {id, category_id, group_name, author, introduce, tiny_url}, photo_chart_list, has_more})};
//    chart.getListByGroup (group_id: a category, offset, limit): that group ({count, group_info, photo_chart_list,
//    has_more}; no group_info for no category of the store);
//    chart.getInvalidList (ids, comma-separated): {"invalid_ids": those that are no sticker of the store}.
//    A sticker: {id, chart_name, create_time (ms), tiny_url, main_url, large_url, tiny_url_high (its picture),
//    main_width, main_height, large_width, large_height, horizontal, vertical (its centre in % of the photo, 50:
//    centred), scale (its size in % of the photo: 30), state 0,
//    group_id (its category), is_new_chart, owner_name, head_url, with_birthday false}; a words sticker
//    (publishWordsSticker) also with_diy true and text_info_list [{word_horizontal, word_vertical (the words box's
//    margins in the picture's pixels), font_size (px), default_words, word_color ("#RRGGBB")}].
//  - GET <renren.setting.FONT_URL>/preview/fontN.jpg and /download/fontN.ttf|otf: the words stickers' fonts
//    (publisher/photo/DiyStampFont, N its fontId) that the operator keeps (keepFont), 404 for one not kept.
// One store per SafeServer (of()).
package com.obvadex.stub.api;

import com.obvadex.stub.safe.SafeServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class PhotoEditApi {

    private static final Map<SafeServer, PhotoEditApi> APIS = new WeakHashMap<>();

    /** The picture filters the program holds (publisher/photo/PhotoFilter): RRFilter type, name. */
    private static final String[][] FILTERS = {{"NORMAL", "原图"}, {"MUMU", "穆穆"}, {"LIUSANGEN_JIAJIA", "刘三根"},
            {"MATUANZHANG", "麻团张"}, {"QIUJIANIING", "无良球"}, {"KAICHENG", "青寂"}, {"R402", "绿野仙踪"},
            {"R102", "ELEGANT"}, {"R302", "森山"}, {"R001", "SPRING"}, {"R303", "MAYDAY"}, {"SHARPEN", "LOMO"},
            {"L100", "深邃"}, {"P100", "清凉"}, {"FACE", "美颜"}, {"CITYLIGHT", "TWILIGHT"}, {"C001", "GALAXY"},
            {"C002", "DAWN"}, {"C003", "LAUREL"}, {"C004", "SUNSET"}, {"C005", "CANDLE"}, {"C006", "AURORA"},
            {"MOJITO", "莫吉托"}, {"AMARO", "BLUES"}, {"HEFE", "电影感"}, {"LARK", "淡雅"}, {"BLACKWHITESTYLE", "MOON"},
            {"RISE", "文艺"}, {"A100", "BRIGHT"}, {"MAYPAIR", "街头"}, {"JUNO", "SUNRISE"}, {"XPROII", "胶片"},
            {"YEARS", "复古"}, {"WALDEN", "KYOTO"}};

    /** The program's filter picture in its res. */
    private static final String FILTER_ICON = "android.resource://com.obvadex.renren.android/drawable/icon_filter_default";

    private static final long NEW_FOR_MS = 7L * 24 * 3600 * 1000;

    /** Sticker categories: {id, category_name}. */
    private final List<JSONObject> categories = new ArrayList<>();
    /** Stickers in publishing order: {id, category, name, url, time}. */
    private final List<JSONObject> stickers = new ArrayList<>();
    private long nextId = 1;
    /** The fonts kept, by their path (/preview/fontN.jpg, /download/fontN.ext). */
    private final Map<String, byte[]> fonts = new HashMap<>();

    private PhotoEditApi() {
    }

    public static synchronized PhotoEditApi of(SafeServer safe) {
        return APIS.computeIfAbsent(safe, s -> new PhotoEditApi());
    }

    /** A sticker category; its id. */
    public synchronized long publishCategory(String name) throws JSONException {
        long id = nextId++;
        categories.add(new JSONObject().put("id", id).put("category_name", name));
        return id;
    }

    /** A sticker of the category, its picture at url, drawn at 30% of the photo, centred; its id. */
    public synchronized long publishSticker(long categoryId, String name, String url) throws JSONException {
        long id = nextId++;
        stickers.add(new JSONObject().put("id", id).put("category", categoryId).put("name", name).put("url", url)
                .put("time", System.currentTimeMillis()).put("scale", 30).put("horizontal", 50).put("vertical", 50));
        return id;
    }

    /**
     * A words sticker: as publishSticker, with a words box margin (x, y) px inside its picture, the words' size (px),
     * default words and colour (#RRGGBB); its id.
     */
    public synchronized long publishWordsSticker(long categoryId, String name, String url, int x, int y, int fontSize,
                                                 String words, String color) throws JSONException {
        long id = publishSticker(categoryId, name, url);
        stickers.get(stickers.size() - 1).put("words", new JSONObject().put("word_horizontal", x)
                .put("word_vertical", y).put("font_size", fontSize).put("default_words", words).put("word_color", color));
        return id;
    }

    /** The font of DiyStampFont's fontId n: its file (ext: ttf or otf) and its preview picture (a jpg). */
    public synchronized void keepFont(int n, String ext, byte[] font, byte[] preview) {
        fonts.put("/download/font" + n + "." + ext, font);
        fonts.put("/preview/font" + n + ".jpg", preview);
    }

    /** A kept font file or preview by its path; null: none. */
    synchronized byte[] font(String path) {
        return fonts.get(path);
    }

    /** The filter list file's answer. */
    synchronized JSONObject filterList() throws JSONException {
        JSONArray filters = new JSONArray();
        for (String[] f : FILTERS) {
            filters.put(new JSONObject().put("name", f[1]).put("desc", f[0]).put("icon", FILTER_ICON)
                    .put("param", "NORMAL".equals(f[0]) ? "" : f[0]).put("intensity", 1.0).put("maxIntensity", 1.0));
        }
        return new JSONObject().put("rspcode", 1000).put("errormsg", "").put("filters", filters);
    }

    void installMethods(Map<String, LegacyApiServer.Method> methods) {
        methods.put("chart.getCategoryList", c -> {
            synchronized (this) {
                return new JSONObject().put("count", categories.size())
                        .put("chart_categoryInfo_list", new JSONArray(categories)).put("on_mytab", false);
            }
        });
        methods.put("chart.getList", c -> page(c, stickers(false, -1)));
        methods.put("chart.getNewList", c -> page(c, stickers(true, -1)));
        methods.put("chart.getNewChartList", c -> page(c, stickers(true, -1)));
        methods.put("chart.getListByCategory", this::byCategory);
        methods.put("chart.getListByGroup", c -> group(slice(stickers(false, c.num("group_id", 0)),
                Math.max(0, c.num("offset", 0)), Math.max(1, c.num("limit", 20))), c.num("group_id", 0)));
        methods.put("chart.getInvalidList", this::invalid);
    }

    private synchronized JSONObject byCategory(LegacyApiServer.Call c) throws JSONException {
        JSONArray groups = new JSONArray();
        long only = c.num("category_id", 0);
        JSONObject group = group(page(c, stickers(false, only)), only);
        if (group.has("group_info")) {
            groups.put(group);
        }
        return new JSONObject().put("chart_group_extInfo_list", groups);
    }

    /** stickersPage with its group's (the category id's) group_info, when the store holds that category. */
    private synchronized JSONObject group(JSONObject stickersPage, long id) throws JSONException {
        for (JSONObject category : categories) {
            if (category.getLong("id") == id) {
                stickersPage.put("group_info", new JSONObject().put("id", id).put("category_id", id)
                        .put("group_name", category.getString("category_name")).put("author", "").put("introduce", "")
                        .put("tiny_url", ""));
            }
        }
        return stickersPage;
    }

    /** {"invalid_ids"}: those of the ids sent (comma-separated) that are no sticker of the store, comma-separated. */
    private synchronized JSONObject invalid(LegacyApiServer.Call c) throws JSONException {
        StringBuilder invalid = new StringBuilder();
        for (String id : c.p.getOrDefault("ids", "").split(",")) {
            boolean held = false;
            for (JSONObject s : stickers) {
                held |= id.trim().equals(String.valueOf(s.getLong("id")));
            }
            if (!held && !id.trim().isEmpty()) {
                invalid.append(invalid.length() > 0 ? "," : "").append(id.trim());
            }
        }
        return new JSONObject().put("invalid_ids", invalid.toString());
    }

    /** The stickers (of one category; -1: all), in publishing order or newest first, as the client reads them. */
    private synchronized List<JSONObject> stickers(boolean newestFirst, long category) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JSONObject s : stickers) {
            if (category == -1 || s.getLong("category") == category) {
                String url = s.getString("url");
                JSONObject chart = new JSONObject().put("id", s.getLong("id")).put("chart_name", s.getString("name"))
                        .put("create_time", s.getLong("time")).put("tiny_url", url).put("main_url", url)
                        .put("large_url", url).put("tiny_url_high", url).put("main_width", 200).put("main_height", 200)
                        .put("large_width", 200).put("large_height", 200).put("horizontal", s.getInt("horizontal"))
                        .put("vertical", s.getInt("vertical")).put("scale", s.getInt("scale")).put("state", 0)
                        .put("group_id", s.getLong("category"))
                        .put("is_new_chart", now - s.getLong("time") < NEW_FOR_MS).put("owner_name", "")
                        .put("head_url", "").put("with_birthday", false);
                if (s.has("words")) {
                    chart.put("with_diy", true).put("text_info_list", new JSONArray().put(s.getJSONObject("words")));
                }
                list.add(newestFirst ? 0 : list.size(), chart);
            }
        }
        return list;
    }

    /** The page (page from 1, page_size) of list: {"count": all, "photo_chart_list", "has_more"}. */
    private static JSONObject page(LegacyApiServer.Call c, List<JSONObject> list) throws JSONException {
        long size = Math.max(1, c.num("page_size", 20));
        return slice(list, (Math.max(1, c.num("page", 1)) - 1) * size, size);
    }

    /** size items of list from from on: {"count": all, "photo_chart_list", "has_more"}. */
    private static JSONObject slice(List<JSONObject> list, long from, long size) throws JSONException {
        JSONArray items = new JSONArray();
        for (long i = from; i < list.size() && i < from + size; i++) {
            items.put(list.get((int) i));
        }
        return new JSONObject().put("count", list.size()).put("photo_chart_list", items)
                .put("has_more", from + size < list.size());
    }
}
