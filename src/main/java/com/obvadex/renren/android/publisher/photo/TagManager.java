/*
 * Collects candidate photo tags for a publisher screen from three sources: per-user tag history
 * kept as JSON in SharedPreferences, the friend list read from the local database with a network
 * fallback, and server hot or recommended tags whose response is cached in a file for ten minutes.
 * Every loader appends into shared lists, chiefly allTags, and then hands that list to the
 * registered TagUpdateListener. init must run first because it sets the preferences, the DAO and
 * the per-user keys. clearData empties the lists between sessions. A search result list is built
 * separately by updateResultTags, and removeDoubleTags then strips its duplicates.
 */
package com.obvadex.renren.android.publisher.photo;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.FriendsDAO;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.friends.MyFriendsDataManager;
import com.obvadex.renren.android.network.talk.eventhandler.NoArgDBRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.JasonFileUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.PinyinSearch;
import com.obvadex.renren.utils.PinyinUtils;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The single enum constant is the one shared instance, so every list below persists across screens
 * until clearData empties it.
 */
public enum TagManager {
    INSTANCE;



    /**
     * Type 1 marks a header row with no uid, inserted before the friends block and before the
     * recommended block; real tags use type 0.
     */
    public static final int TAG_TYPE_NORMAL = 0;
    public static final int TAG_TYPE_SEPARATOR = 1;

    /**
     * Chooses both the history key (friend versus hot) and the loading path used by getTagsByKey.
     */
    public static final int TAG_KEY_FRIEND = 0;
    public static final int TAG_KEY_HOT = 1;

    /**
     * Upper bound on entries kept under one history key; at this size updateTagForCurUser drops
     * the last (oldest) entry before inserting a new one at the front.
     */
    private static final int MAX_TAG_CACHE_COUNT = 50;

    /**
     * 10 * 60 * 1000 = 600000 ms, ten minutes; a cached hot-tag response older than this is
     * ignored and fetched again.
     */
    private static final int HOT_TAG_CACHE_TIME_INTERVAL = 10 * 60 * 1000;

    public static final int GET_TAG_REQUEST_CODE = 810;

    /**
     * Assigned in init; methods that read history or the cache timestamp need init to have run
     * first.
     */
    private SharedPreferences sp;

    /**
     * Each key ends with the current user id, so several accounts share one preference file
     * without mixing histories.
     */
    public String tagCacheKey;
    private String tagFriendCacheKey;
    private String hotTagCacheTimeKey;

    /**
     * Combined list shown to the listener: history tags, then a separator, then recommended or
     * friend entries, depending on which loaders ran.
     */
    private ArrayList<UploadPhotoTagItem> allTags = new ArrayList<>();
    //搜索出来的tag
    private ArrayList<UploadPhotoTagItem> resultTags = new ArrayList<>();
    //搜索的重复tag
    private ArrayList<UploadPhotoTagItem> doubleRetTags = new ArrayList<>();

    /**
     * Server-recommended entries only; updateHotTags passes this list to onHotTagsUpdate.
     */
    private ArrayList<UploadPhotoTagItem> hotTags = new ArrayList<>();
    /**
     * The user's own previous tags, taken from local history or from the server's self_tag_list.
     */
    private ArrayList<UploadPhotoTagItem> commonTags = new ArrayList<>();

    /**
     * Friends converted from database rows, with the current user appended last.
     */
    private ArrayList<UploadPhotoTagItem> allFriends = new ArrayList<>();
    //搜索出来的好友
    private ArrayList<UploadPhotoTagItem> friendsResult = new ArrayList<>();

    /**
     * Null-checked before each callback, so loaders can finish after clearRef without notifying
     * anyone.
     */
    private TagUpdateListener mListener;

    private FriendsDAO mFriendDAO;

    /**
     * Value 1 switches hot tags to the logged-out endpoint and to the hot_tag_info_list format.
     */
    public int type;
    /**
     * The three flags are only ever set to true in this class, and clearData leaves them as they
     * are.
     */
    public boolean loadSharePref;
    public boolean loadServerDone;
    public boolean loadDBDone;

    /**
     * If the friends DAO lookup fails, the exception is printed and init still sets up the
     * preferences and keys.
     */
    public void init() {
        try {
            mFriendDAO = (FriendsDAO) DAOFactory.getInstance().getDAO(
                    DAOFactory.DAOTYPE.FRIENDS);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }

        sp = RenrenApplication.getContext().getSharedPreferences("current_user_used_tags",
                Context.MODE_PRIVATE);
        tagCacheKey = "tagCacheKey" + Variables.user_id;
        tagFriendCacheKey = "tagFriendCacheKey" + Variables.user_id;
        hotTagCacheTimeKey = "hotTagCacheTimeKey_" + Variables.user_id;

    }

    /**
     * Loaders append rather than replace, so this must run before loading again or every tag would
     * appear twice. Flags, listener and keys are left untouched.
     */
    public void clearData() {
        if (allTags != null) {
            allTags.clear();
        }
        if (resultTags != null) {
            resultTags.clear();
        }
        if (hotTags != null) {
            hotTags.clear();
        }
        if (doubleRetTags != null) {
            doubleRetTags.clear();
        }
        if (commonTags != null) {
            commonTags.clear();
        }
        if (allFriends != null) {
            allFriends.clear();
        }
        if (friendsResult != null) {
            friendsResult.clear();
        }
    }

    /**
     * For the friend key, saved friend history is used when present and loadServerDone is set
     * without a request; this branch does not notify the listener itself. For the hot key, saved
     * history goes into commonTags and allTags first, then hot tags come from the fresh file cache
     * or, failing that, the network.
     */
    public void getTagsByKey(int tagKey) {
        switch (tagKey) {
            case TAG_KEY_FRIEND:
                List<UploadPhotoTagItem> friendTags = getCurUserUsedTags(tagFriendCacheKey);
                if (friendTags != null && friendTags.size() > 0) {
                    allTags.addAll(friendTags);
                    loadServerDone = true;
                } else {
                    getFriendsTag();
                }
                break;
            case TAG_KEY_HOT:
                List<UploadPhotoTagItem> hotTags2 = getCurUserUsedTags(tagCacheKey);
                // getCurUserUsedTags returns an empty list rather than null, so size() here needs
                // no null check.
                if (hotTags2.size() > 0) {
                    commonTags.addAll(hotTags2);
                    allTags.addAll(hotTags2);
                }
                // The boolean tells parsing to skip the server's self_tag_list when local history
                // already filled commonTags. A timestamp 3 minutes old makes loadHotTagFromCache
                // return true and no request is sent; one 12 minutes old returns false and
                // triggers getRecommendedTagList.
                if (!loadHotTagFromCache(hotTags2.size() > 0)) {
                    getRecommendedTagList(hotTags2.size() > 0);
                }
                break;
        }
    }

    /**
     * Runs inside a DBEvent request. It converts each friend row to a tag item and appends the
     * current user. For the friend key it also adds a separator and all friends to allTags.
     * isRefreshFromNet stops a loop: after a network refresh, an empty database result just shows
     * the current tags instead of fetching again.
     */
    public void getFriendsFromDB(final int tagKey, final boolean isRefreshFromNet) {
        DBEvent.sendDbRequest(new NoArgDBRequest() {
            @Override
            public void dbOperation() {
                // Sort clause passed to the DAO: by nameindex, then by username ascending.
                JsonArray friends = mFriendDAO.getFriends(RenrenApplication.getContext(), "nameindex, username ASC", false);
                if (friends != null) {
                    int count = friends.size();
                    for (int i = 0; i < count; i++) {
                        JsonObject object = (JsonObject) friends.get(i);
                        UploadPhotoTagItem item = new UploadPhotoTagItem();
                        item.name = object.getString("user_name");
                        // The numeric id is stored as a string so it compares with the uid strings
                        // kept in history JSON.
                        item.uid = String.valueOf(object.getNum("user_id"));
                        item.url = object.getString("head_url");
                        item.type = 0;
                        if (!TextUtils.isEmpty(item.name)) {
                            // Pinyin fields are filled only for non-empty names, for use by the
                            // pinyin search.
                            PinyinUtils.setPinyinIntoItem(item, null, null);
                        }
                        allFriends.add(item);
                    }

                    UploadPhotoTagItem ownItem = new UploadPhotoTagItem();
                    ownItem.name = Variables.user_name;
                    ownItem.uid = String.valueOf(Variables.user_id);
                    ownItem.url = Variables.head_url;
                    ownItem.type = 0;
                    if (!TextUtils.isEmpty(ownItem.name)) {
                        PinyinUtils.setPinyinIntoItem(ownItem, null, null);
                    }
                    allFriends.add(ownItem);

                    // For the hot key, friends only fill allFriends for searching and are not
                    // shown in allTags.
                    if (tagKey == TagManager.TAG_KEY_FRIEND) {
                        UploadPhotoTagItem item = new UploadPhotoTagItem();
                        item.name = RenrenApplication.getContext().getString(R.string.vc_0_0_1_relations_friends);
                        item.type = 1;
                        allTags.add(item);
                        allTags.addAll(allFriends);
                    }
                    loadDBDone = true;
                    showTags(allTags);
                } else {
                    if (isRefreshFromNet) {//当前是从网络更新数据，不需要再从网络获取了
                        loadDBDone = true;
                        showTags(allTags);
                    } else {//当前是从数据库查询数据，数据为空则从网络获取
                        // getFriendsFromNet calls back into this method with isRefreshFromNet true
                        // once the list is downloaded.
                        getFriendsFromNet(tagKey);
                    }
                }
            }
        });
    }

    /**
     * The listener receives the live allTags reference, the same object later loaders keep
     * appending to.
     */
    private void showTags(ArrayList<UploadPhotoTagItem> tagItems) {
        if (mListener != null) {
            mListener.onAllTagsUpdtae(tagItems);
        }
    }

    /**
     * On success the database is read again in refresh mode. On error the DB step is marked done
     * and the current tags are shown. The empty callback does nothing, so in that case loadDBDone
     * stays false and no update is sent.
     */
    private void getFriendsFromNet(final int tagKey) {
        MyFriendsDataManager.ILoadFriendListRequest request = new MyFriendsDataManager.ILoadFriendListRequest() {
            @Override
            public void onLoadFriendListSuccess(List<FriendItem> friendItems) {
                getFriendsFromDB(tagKey, true);
            }

            @Override
            public void onLoadFriendListError(JsonObject errorObject) {
                loadDBDone = true;
                showTags(allTags);
            }

            @Override
            public void onLoadFriendListEmpty() {

            }
        };
        MyFriendsDataManager.getInstance().getFriendListFromNet(request, false);
    }

    /**
     * Fetches friend tags from the server. If the database friends are already in allTags, the
     * server tags are inserted at index 0 so they come before the separator; otherwise they are
     * appended. Each tag is then written to friend history, and because every write moves its
     * entry to the front, server order A, B, C is stored as C, B, A.
     */
    private void getFriendsTag() {
        INetResponse iNetResponse = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                if (jsonValue instanceof JsonObject) {
                    JsonObject jsonObject = (JsonObject) jsonValue;
                    if (Methods.noError(iNetRequest, jsonObject, Methods.loadUserData(RenrenApplication.getContext()))) {
                        List<UploadPhotoTagItem> items = parseFriendTag(jsonObject);
                        if (items != null) {
                            if (!loadDBDone){
                                allTags.addAll(items);
                            } else {
                                allTags.addAll(0, items);
                            }
                            for (UploadPhotoTagItem item : items) {
                                updateTagForCurUser(tagFriendCacheKey, item);
                            }
                        }
                    }
                }
                // Reached on error or on a non-object response as well, so the listener is always
                // told that the server step ended.
                loadServerDone = true;
                showTags(allTags);
            }
        };
        ServiceProvider.getUserTagList(iNetResponse, 4, false);
    }

    /**
     * Requests hot tags from the logged-out or the logged-in endpoint according to type. hasCache
     * drops self_tag_list parsing when local history exists. A successful response is saved to the
     * file cache with a timestamp, and loadHotTagFromCache reads both later.
     */
    private void getRecommendedTagList(final boolean hasCache) {
        INetResponse iNetResponse = new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                if (jsonValue instanceof JsonObject) {
                    JsonObject jsonObject = (JsonObject) jsonValue;
                    Methods.logInfo("prize_tags", "data = " + jsonObject.toJsonString());
                    if (Methods.noError(iNetRequest, jsonObject)) {
                        if (type == 1) {
                            parseWithoutLoginHotTag(jsonObject, "hot_tag_info_list");
                        } else {
                            if (hasCache) {
                                parseHotTag(jsonObject, null, "recommended_tag_list");
                            } else {
                                parseHotTag(jsonObject, "self_tag_list", "recommended_tag_list");
                            }
                        }
                        JasonFileUtil.saveJasonIntoCache(JasonFileUtil.JASONCACHETYPE.PHOTO_ADD_HOT_TAG_LIST, String.valueOf(Variables.user_id), jsonObject);
                        // The timestamp is written only after a successful response, so a failed
                        // request leaves any older timestamp in place.
                        sp.edit().putLong(hotTagCacheTimeKey, System.currentTimeMillis()).commit();
                    }
                }
                loadServerDone = true;
                showTags(allTags);
            }
        };
        if (type == 1) {
            ServiceProvider.getTagListWithoutLogin(iNetResponse, false);
        } else {
            ServiceProvider.getRecommendedTagList(iNetResponse, 4, false);
        }
    }

    /**
     * Returns true only when a timestamp exists, is younger than the interval and the cached JSON
     * file loads. It then parses the cache the same way a network response is parsed. A timestamp
     * of 0, meaning none was saved, returns false at once.
     */
    private boolean loadHotTagFromCache(boolean hasCommonTag) {
        long cacheTimeStamp = sp.getLong(hotTagCacheTimeKey, 0);
        Log.d("Wyy_Publisher", "cacheTime = " + cacheTimeStamp + " interval = " + (System.currentTimeMillis() - cacheTimeStamp));
        if (cacheTimeStamp > 0 && (System.currentTimeMillis() - cacheTimeStamp) < HOT_TAG_CACHE_TIME_INTERVAL) {
            JsonObject jsonObject = (JsonObject) JasonFileUtil.getJasonValueFromCache(JasonFileUtil.JASONCACHETYPE.PHOTO_ADD_HOT_TAG_LIST, String.valueOf(Variables.user_id));
            if (jsonObject == null) {
                return false;
            }
            if (type == 1) {
                parseWithoutLoginHotTag(jsonObject, "hot_tag_info_list");
            } else {
                if (hasCommonTag) {
                    parseHotTag(jsonObject, null, "recommended_tag_list");
                } else {
                    parseHotTag(jsonObject, "self_tag_list", "recommended_tag_list");
                }
            }
            loadServerDone = true;
            showTags(allTags);
            return true;
        }
        return false;
    }

    /**
     * Reads history stored as {"tags":[{name,uid,url}]}. A missing string, an unparsable one or a
     * missing array each give an empty list, and loadSharePref becomes true on every return path.
     * with_prize is written by itemToJson but not read back here.
     */
    private List<UploadPhotoTagItem> getCurUserUsedTags(String tagKey) {
        List<UploadPhotoTagItem> usedTags = new ArrayList<>();
        String tagJsonStr = sp.getString(tagKey, "");
        if (tagJsonStr.isEmpty()) {
            loadSharePref = true;
            return usedTags;
        }
        JsonObject jsonObject = JsonObject.parseObject(tagJsonStr);
        if (jsonObject == null) {
            loadSharePref = true;
            return usedTags;
        } else {
            JsonArray jsonArray = jsonObject.getJsonArray("tags");
            if (jsonArray == null) {
                loadSharePref = true;
                return usedTags;
            }
            int size = jsonArray.size();
            for (int i = 0; i < size; i++) {
                JsonObject object = (JsonObject) jsonArray.get(i);
                UploadPhotoTagItem item = new UploadPhotoTagItem();
                item.name = object.getString("name");
                item.uid = object.getString("uid");
                item.url = object.getString("url");
                item.type = 0;
                if (!TextUtils.isEmpty(item.name)) {
                    PinyinUtils.setPinyinIntoItem(item, null, null);
                }
                usedTags.add(item);
            }
            loadSharePref = true;
            return usedTags;
        }
    }

    /**
     * Keeps a most-recent-first history where a tag's identity is its name plus uid. A tag already
     * present moves to index 0. A new tag goes to index 0, and with 50 entries stored, index 49 is
     * dropped first, so the count stays 50. With nothing stored yet, a new object holding just
     * this tag is written.
     */
    public void updateTagForCurUser(String tagKey, UploadPhotoTagItem usedTag) {
        String tagJsonStr = sp.getString(tagKey, "");
        JsonObject jsonObject;
        JsonArray jsonArray;
        if (!TextUtils.isEmpty(tagJsonStr)) {
            jsonObject = JsonObject.parseObject(tagJsonStr);
            jsonArray = jsonObject.getJsonArray("tags");
            if (jsonArray != null && jsonArray.size() > 0) {
                int size = jsonArray.size();
                int index = -1;
                for (int i = 0; i < size; i++) {
                    JsonObject object = (JsonObject) jsonArray.get(i);
                    String name = object.getString("name");
                    String uid = object.getString("uid");
                    if (TextUtils.equals(name, usedTag.name) && TextUtils.equals(uid, usedTag.uid)) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {//当前插入值在原列表中存在，移到最前
                    JsonObject object = (JsonObject) jsonArray.get(index);
                    jsonArray.remove(index);
                    jsonArray.add(object, 0);
                } else {
                    if (jsonArray.size() >= MAX_TAG_CACHE_COUNT) {
                        jsonArray.remove(jsonArray.size() - 1);
                    }
                    JsonObject object = itemToJson(usedTag);
                    jsonArray.add(object, 0);
                }
            }
        } else {
            jsonObject = new JsonObject();
            jsonArray = new JsonArray();
            JsonObject object = itemToJson(usedTag);
            jsonArray.add(object);
        }
        jsonObject.put("tags", jsonArray);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(tagKey, jsonObject.toJsonString());
        // commit writes synchronously, so the next read of this key sees the update.
        editor.commit();
    }

    /**
     * A null uid is stored as "0" so every entry carries a uid string.
     */
    private JsonObject itemToJson(UploadPhotoTagItem item) {
        JsonObject object = new JsonObject();
        object.put("name", item.name);
        object.put("uid", item.uid == null ? "0" : item.uid);
        object.put("url", item.url);
        object.put("with_prize", item.withPrize);
        return object;
    }

    /**
     * Returns an empty list when count is 0 or tag_user_list is missing or empty. The avatar comes
     * from user_urls.main_url when that object exists.
     */
    private List<UploadPhotoTagItem> parseFriendTag(JsonObject jsonObject) {
        List<UploadPhotoTagItem> items = new ArrayList<>();
        long count = jsonObject.getNum("count");
        if (count == 0) {
            return items;
        }
        JsonArray jsonArray = jsonObject.getJsonArray("tag_user_list");
        if (jsonArray == null) {
            return items;
        }
        int size = jsonArray.size();
        if (size <= 0) {
            return items;
        }
        JsonObject[] objects = new JsonObject[size];
        jsonArray.copyInto(objects);
        for (JsonObject object : objects) {
            UploadPhotoTagItem item = new UploadPhotoTagItem();
            long user_id = object.getNum("user_id");
            item.uid = String.valueOf(user_id);
            item.name = object.getString("user_name");
            JsonObject urlObject = object.getJsonObject("user_urls");
            if (urlObject != null) {
                item.url = urlObject.getString("main_url");
            }
            item.type = 0;
            if (!TextUtils.isEmpty(item.name)) {
                PinyinUtils.setPinyinIntoItem(item, null, null);
            }
            items.add(item);
        }
        return items;
    }

    /**
     * A null commonTagKey skips the user's own tags. When they are parsed, they are saved to hot
     * history and added to commonTags and allTags. The separator is added whenever
     * recommendedTagKey is non-empty, even if no recommended entries are parsed, and updateHotTags
     * then notifies the listener.
     */
    private void parseHotTag(JsonObject jsonObject, String commonTagKey, String recommendedTagKey) {
        List<UploadPhotoTagItem> items = new ArrayList<>();
        if (!TextUtils.isEmpty(commonTagKey)) {
            JsonObject object = jsonObject.getJsonObject(commonTagKey);
            parseHotTagArray(object, items);
            if (items != null && items.size() > 0) {
                for (UploadPhotoTagItem item : items) {
                    updateTagForCurUser(tagCacheKey, item);
                }
                commonTags.addAll(items);
                allTags.addAll(items);
                // items is reused for the recommended section, so the self tags are cleared out
                // first.
                items.clear();
            }
        }
        if (!TextUtils.isEmpty(recommendedTagKey)) {
            JsonObject object = jsonObject.getJsonObject(recommendedTagKey);
            parseHotTagArray(object, items);
            UploadPhotoTagItem item = new UploadPhotoTagItem();
            item.name = RenrenApplication.getContext().getString(R.string.tag_separator);
            item.type = 1;
            allTags.add(item);

            hotTags.addAll(items);
            allTags.addAll(items);
            items.clear();
            updateHotTags();
        }
    }

    private void updateHotTags() {
        if (mListener != null) {
            mListener.onHotTagsUpdate(hotTags);
        }
    }

    /**
     * Logged-out variant: reads one top-level array, adds a separator and the hot tags, and saves
     * nothing to history.
     */
    private void parseWithoutLoginHotTag(JsonObject jsonObject, String hotTagKey) {
        List<UploadPhotoTagItem> items = new ArrayList<>();
        if (!TextUtils.isEmpty(hotTagKey)) {
            parseWithoutLoginHotTagArray(jsonObject, hotTagKey, items);
            UploadPhotoTagItem item = new UploadPhotoTagItem();
            item.name = RenrenApplication.getContext().getString(R.string.tag_separator);
            item.type = 1;
            allTags.add(item);

            hotTags.addAll(items);
            allTags.addAll(items);
            items.clear();
            updateHotTags();
        }
    }

    /**
     * Appends into the caller's list and adds nothing if the object is null, count is 0 or less,
     * or tag_user_list is missing or empty.
     */
    private void parseHotTagArray(JsonObject jsonObject, List<UploadPhotoTagItem> result) {
        if (jsonObject == null) {
            return;
        }
        long count = jsonObject.getNum("count");
        if (count <= 0) {
            return;
        }
        JsonArray jsonArray = jsonObject.getJsonArray("tag_user_list");
        if (jsonArray == null) {
            return;
        }
        int size = jsonArray.size();
        if (size <= 0) {
            return;
        }
        JsonObject[] objects = new JsonObject[size];
        jsonArray.copyInto(objects);
        for (JsonObject object : objects) {
            UploadPhotoTagItem item = new UploadPhotoTagItem();
            item.name = object.getString("user_name");
            item.uid = String.valueOf(object.getNum("user_id"));
            item.withPrize = object.getBool("with_prize");
            JsonObject urlObject = object.getJsonObject("user_urls");
            if (urlObject != null) {
                item.url = urlObject.getString("main_url");
            }
            item.type = 0;
            if (!TextUtils.isEmpty(item.name)) {
                PinyinUtils.setPinyinIntoItem(item, null, null);
            }
            result.add(item);
        }
    }


    /**
     * Entries here use "name" rather than "user_name", keep photo_count, and all receive uid "0",
     * so history matching for them rests on the name.
     */
    private void parseWithoutLoginHotTagArray(JsonObject jsonObject, String hotTagKey, List<UploadPhotoTagItem> result) {
        if (jsonObject == null) {
            return;
        }
        long count = jsonObject.getNum("count");
        if (count <= 0) {
            return;
        }
        JsonArray jsonArray = jsonObject.getJsonArray(hotTagKey);
        if (jsonArray == null) {
            return;
        }
        int size = jsonArray.size();
        if (size <= 0) {
            return;
        }
        JsonObject[] objects = new JsonObject[size];
        jsonArray.copyInto(objects);
        for (JsonObject object : objects) {
            UploadPhotoTagItem item = new UploadPhotoTagItem();
            item.name = object.getString("name");
            item.photoCount = object.getNum("photo_count");
            item.uid = "0";
            JsonObject urlObject = object.getJsonObject("user_urls");
            if (urlObject != null) {
                item.url = urlObject.getString("main_url");
            }
            item.type = 0;
            item.withPrize = object.getBool("with_prize");
            if (!TextUtils.isEmpty(item.name)) {
                PinyinUtils.setPinyinIntoItem(item, null, null);
            }
            result.add(item);
        }
    }

    /**
     * Any key other than TAG_KEY_HOT is written to friend history.
     */
    public void updateTagForCursor(int tagKey, UploadPhotoTagItem item) {
        if (tagKey == TagManager.TAG_KEY_HOT) {
            updateTagForCurUser(tagCacheKey, item);
        } else {
            updateTagForCurUser(tagFriendCacheKey, item);
        }
    }

    /**
     * 清空重复tags
     */
    public void clearDoubleRetTag() {
        doubleRetTags.clear();
    }

    /**
     * 更新搜索结果
     */
    public void updateResultTags(String searchIds, ArrayList<UploadPhotoTagItem> allTags, ArrayList<UploadPhotoTagItem> allFriends) {
        // The parameters shadow the fields, so the search runs on whatever lists the caller
        // passes. The cast needs PinyinSearch to return an ArrayList, otherwise a
        // ClassCastException is thrown.
        resultTags = (ArrayList<UploadPhotoTagItem>) PinyinSearch.newMapSearch(searchIds, allTags,  allFriends);
    }

    /**
     * The key is name concatenated with uid, and the first occurrence is kept. For example, with
     * two items named "Tom" with uid "12", "Tom12" is added for the first, add fails for the
     * second, and the second goes into doubleRetTags and is then removed from resultTags.
     */
    public void removeDoubleTags() {
        Set<String> set = new HashSet<>();
        for (UploadPhotoTagItem item : resultTags) {
            if (!set.add(item.name + item.uid)) {
                doubleRetTags.add(item);
            }
        }
        for (UploadPhotoTagItem item : doubleRetTags) {
            resultTags.remove(item);
        }
        set.clear();
    }

    /**
     * Dropping the listener means callbacks from loaders that finish later reach no one.
     */
    public void clearRef() {
        if (mListener != null) {
            mListener = null;
        }
    }

    public void setTagUpdateListener(TagUpdateListener listener) {
        mListener = listener;
    }

    /**
     * onHotTagsUpdate comes from the hot-tag parsers, and onAllTagsUpdtae from showTags, after
     * each source completes.
     */
    public interface TagUpdateListener {
        void onHotTagsUpdate(ArrayList<UploadPhotoTagItem> hotTags);

        void onAllTagsUpdtae(ArrayList<UploadPhotoTagItem> allTags);
    }

    /**
     * Getters return the live lists, so callers see later appends and can change the manager's
     * state through them.
     */
    public ArrayList<UploadPhotoTagItem> getAllTags() {
        return allTags;
    }

    public ArrayList<UploadPhotoTagItem> getHotTags() {
        return hotTags;
    }

    public ArrayList<UploadPhotoTagItem> getCommonTags() {
        return commonTags;
    }

    public ArrayList<UploadPhotoTagItem> getDoubleRetTags() {
        return doubleRetTags;
    }

    public ArrayList<UploadPhotoTagItem> getAllFriends() {
        return allFriends;
    }

    public ArrayList<UploadPhotoTagItem> getFriendsResult() {
        return friendsResult;
    }

    public ArrayList<UploadPhotoTagItem> getResultTags() {
        return resultTags;
    }
}
