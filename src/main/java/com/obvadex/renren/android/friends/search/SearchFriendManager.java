/*
 * Keeps one shared search state for the friend search screen and serves two kinds of search over
 * it. The local search matches a key against a cached friend list by pinyin and by network text;
 * loadFriendList fills that list on a background thread, from the database first and from the
 * server only if the database gave nothing. The net search starts in searchFromNet, which clears
 * the shared result list and sends requests by mMode. Each request has a response object bound to
 * its key, and a response whose key is no longer mCurrentSearchKey is dropped. Mixed modes first
 * get a location (or reuse a recent one), then batch several category requests, and per-category
 * flags track which replies have arrived. Results go to callers through SearchFriendLoadListener
 * and the getters.
 */
package com.obvadex.renren.android.friends.search;

import android.text.TextUtils;
import android.util.Log;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.FriendsDAO;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.friends.ExpandableFriendsDataHolder;
import com.obvadex.renren.android.friends.FriendFactory;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.lbs.baidu.location.BDMapLocationImpl;
import com.obvadex.renren.android.publisher.bean.PlacePoiBean;
import com.obvadex.renren.android.service.ServiceProvider;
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
import java.util.List;

/**
 * One instance holds every list, flag and coordinate, so all screens that use getInstance share
 * them. The local search and the result getters are synchronized on the instance, and both loaders
 * take the same lock before they fill mLocalFriendSrcList.
 */
public class SearchFriendManager {
    /**
     * Page size for the mixed modes SEARCH_FROM_NET_ALL, SEARCH_FROM_NET_ALL_KIND and
     * SEARCH_FROM_LOCAL_FRIEND: each category then asks for page 1 with 3 items, whatever page the
     * caller passed.
     */
    private final int SEARCH_MINI_PAGE_SIZE = 3;
    /**
     * Page size for single-category modes. The has-more checks in the responses also use it as the
     * step, by comparing the server total with mSizeHasSearched + 20.
     */
    private final int SEARCH_PAGE_SIZE = 20;
    /**
     * 搜索模式
     */
    public interface SearchMode {
        int SEARCH_FROM_LOCAL_FRIEND = 0;
        int SEARCH_FROM_LOCAL_PAGE = 1;
        int SEARCH_FROM_NET_FRIEND = 2;
        int SEARCH_FROM_NET_PAGE = 3;
        int SEARCH_FROM_NET_GROUP = 4;
        int SEARCH_FROM_NET_ALL = 5;
        int SEARCH_FROM_NET_ACCOUNT = 6;
        int SEARCH_FROM_LOCAL_SESSION = 7;
        int SEARCH_FROM_NET_FOCUS_PERSONAL = 8;
        int SEARCH_FROM_NET_FOCUS_ME = 9;
        int SEARCH_FROM_NET_ALL_KIND = 11;
        int SEARCH_FROM_NET_FOCUS_TA = 12;
        int SEARCH_CONTACT = 13;
    }

    /**
     * Returns the single instance created by the holder class below; the JVM builds it the first
     * time the holder is loaded.
     */
    public static SearchFriendManager getInstance() {
        return SearchFriendManagerInstanceHolder.mSearchFriendManagerInstance;
    }


    /**
     * 变量
     */
    private static final long LOCATE_TIME_INTERVAL = 5 * 60 * 1000;//定位时间间隔（单位：毫秒），距离上次定位5分钟以内就认为上次的定位有效，不重新定位
    /**
     * Set by setLocation and by each accepted locate result. The locate steps compare it with
     * LOCATE_TIME_INTERVAL to decide whether the stored coordinates can be reused. It starts at 0,
     * so the first check always locates again.
     */
    private long mLastLocateTime;
    /**
     * Cache of the user's friends used by the local search. setFriendSrcList replaces it; the
     * database and network loaders add to it only while it is empty, so the first source to fill
     * it wins.
     */
    private ArrayList<FriendItem> mLocalFriendSrcList = new ArrayList<FriendItem>();
    /**
     * The search replaces this reference with the list PinyinSearch.newMapSearch returns, so
     * callers must fetch it again through getLocalFriendSearchResult after each search.
     */
    private ArrayList<FriendItem> mLocalFriendSearchResultList = new ArrayList<FriendItem>();
    /**
     * Shared result list for every net search. Single-category responses replace its contents;
     * mixed-mode responses merge into it, friends at the front and other categories appended.
     */
    private ArrayList<FriendItem> mRenrenSearchResultList = new ArrayList<FriendItem>();
    /**
     * Key of the search in flight. Each response object compares its own key with this value and
     * drops the reply if they differ.
     */
    private String mCurrentSearchKey;
    /**
     * Number of items received so far in single-category paging. clearRenrenSearchResult resets it
     * to 0; resetSearchStatus does not.
     */
    private int mSizeHasSearched;
    /**
     * Stored from the count field of the first LBS group page only.
     */
    private int mLBSResultCount;
    /**
     * Has-more value passed to onRenrenSearchSuccess. In mixed mode several responses write it,
     * and each one that lands in the merge branch sets it to false.
     */
    private boolean hasMoreRenrenSearchResult;
    private SearchFriendLoadListener mSearchFriendLoadListener;
    private String mSearchEditTextHint;
    /**
     * 255000000 is the initial value, and clear() restores it. The locate checks treat both
     * coordinates at this value as having no location.
     */
    private double mLatitude = 255000000, mLongitude = 255000000;
    private BDMapLocationImpl mBDMapLocation;
    private ExpandableFriendsDataHolder mAllFriendsDataHolder;
    /**
     * Result of the specific-id request in the mixed batch. The friend response puts it right
     * after the first header item when it is already present.
     */
    private FriendItem specificIdFriendItem = null;
    /**
     * Number of items in the friend block at the front of the mixed results. It is set when that
     * block is built and reset to 0 by each searchFromNet.
     */
    private int mPageResultIndex = 0;

    /**
     * 搜索模式
     */
    private int mMode = SearchMode.SEARCH_FROM_NET_FRIEND;

    public void setBDMapLocation(BDMapLocationImpl location) {
        mBDMapLocation = location;
    }

    /**
     * These flags start true. searchAll and searchAllKind set the ones for their batch to false,
     * and each response sets its own flag back to true once its key matches.
     */
    private boolean isFriendSearchOver = true;//好友的全网搜索是否结束
    private boolean isPageSearchOver = true;//网页的全网搜索是否结束
    private boolean isLBSGroupSearchOver = true;//LBS群组的全网搜索是否结束
    private boolean isSubscribeAccountSearchOver = true;//订阅账号的全网搜索是否结束
    private boolean isAssociationSearchOver = true;//小岛屿的全网搜索是否结束
    private boolean isFocusPersoanlSearchOver = true;//搜索我关注的
    private boolean isFocusMeSearchOver = true;//搜索关注我的
    /**
     * Flag for the specific-id request, handled like the other flags; isAllSearchOver reads it.
     */
    private boolean isSpecied = true;//精确搜索

    /**
     * 公开方法
     */
    public void setSearchHintText(String hintText) {
        mSearchEditTextHint = hintText;
    }

    /**
     * Returns the hint set by setSearchHintText. If none is set (null or empty), it falls back to
     * the app's string resource.
     */
    public String getSearchHintText() {
        if (!TextUtils.isEmpty(mSearchEditTextHint)) {
            Log.d("newsearch", "getSearchHintText return mSearchEditTextHint = " + mSearchEditTextHint);
            return mSearchEditTextHint;
        }
        Log.d("newsearch", "getSearchHintText mSearchEditTextHint is null");
        return RenrenApplication.getContext().getResources().getString(R.string.vc_0_0_1_search_friend_hint);
    }



    /**
     * Also stamps mLastLocateTime, so for the next five minutes the locate steps reuse these
     * coordinates and do not locate again.
     */
    public void setLocation(double latitude, double longtitude) {
        mLatitude = latitude;
        mLongitude = longtitude;
        mLastLocateTime = System.currentTimeMillis();//这次用了定位信息也要记录定位时间
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongtitude() {
        return mLongitude;
    }

    /**
     * 设置好友数据，供getDisMemberItem查询使用
     *
     * @param friendsDataHolder
     */
    public void setAllFriendsDataHolder(ExpandableFriendsDataHolder friendsDataHolder) {
        mAllFriendsDataHolder = friendsDataHolder;
    }

    /**
     * clearData empties both result lists as well as the cache, so stale results never refer to a
     * replaced friend list.
     */
    public void setFriendSrcList(List<FriendItem> friendItems) {
        clearData();
        mLocalFriendSrcList.addAll(friendItems);
    }

    public boolean isLocalFriendSrcListEmpty() {
        return (mLocalFriendSrcList.size() == 0);
    }

    /**
     * A full reset. On top of clearData it drops the hint, the listener and the data holder, and
     * puts both coordinates back to 255000000. mLastLocateTime is left as it is.
     */
    public void clear() {
        clearData();
        mSearchEditTextHint = null;
        mLatitude = 255000000;
        mLongitude = 255000000;
        mSearchFriendLoadListener = null;
        mAllFriendsDataHolder = null;
    }

    /**
     * Empties the three lists only; hint, location, listener, mode and flags are kept.
     */
    public void clearData() {
        mLocalFriendSrcList.clear();
        mLocalFriendSearchResultList.clear();
        mRenrenSearchResultList.clear();
    }

    /**
     * Used before a fresh paged search: zeroing mSizeHasSearched restarts the has-more arithmetic
     * at the first page.
     */
    public synchronized void clearRenrenSearchResult() {
        mSizeHasSearched = 0;
        mRenrenSearchResultList.clear();
    }

    /**
     * Returns true at once if the cache holds friends. Otherwise it starts the async load and
     * returns false, and the caller learns the outcome from onMyFriendLoadSuccess or
     * onMyFriendLoadFailed.
     */
    public boolean isInitSrcList() {
        Log.i("newsearch", "SearchFriendManager.isInitSrcList");
        if (!isLocalFriendSrcListEmpty()) {
            Log.i("newsearch", "SearchFriendManager.isInitSrcList -> Use Cache");
            return true;
        }
        loadFriendList();
        return false;
    }

    public void setSearchMode(int mode) {
        mMode = mode;
    }
    private long searchUid = 0;
    public void setUid(long uid){
        searchUid = uid;
    }

    public int getSearchMode() {
        return mMode;
    }

    public String getCurrentSearchKey() {
        return mCurrentSearchKey;
    }


    /**
     * Runs on a new thread, so both loaders block that thread and not the caller. The server is
     * asked only when the database load left the cache empty, either because the table was empty
     * or because the DAO lookup failed.
     */
    public void loadFriendList() {
        Log.i("newsearch", "SearchFriendManager.loadFriendList");
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadMyFriendFromDB();
                if (isLocalFriendSrcListEmpty()) {
                    loadMyFriendFromNet();
                }
            }
        }).start();
    }

    private void loadMyFriendFromDB() {
        Log.i("newsearch", "SearchFriendManager.loadMyFriendFromDB");
        try {
            // Reads the stored friends ordered by nameindex then username and parses them with the
            // one-argument overload. That overload returns null for an empty table, so the
            // listener is not called in that case.
            List<FriendItem> friendItems = parseJsonArrayToData(((FriendsDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.FRIENDS)).getFriends(
                    RenrenApplication.getContext(), "nameindex, username ASC", false));
            if (friendItems != null) {
                // The lock and the empty check keep this load from adding to a list that
                // setFriendSrcList or the network loader has already filled.
                synchronized (SearchFriendManager.this) {
                    if (mLocalFriendSrcList.isEmpty()) {
                        mLocalFriendSrcList.addAll(friendItems);
                    }
                }
                Log.i("newsearch", "SearchFriendManager.loadMyFriendFromDB -> Success");
                // This callback runs on the loader thread, not on the main thread.
                if (mSearchFriendLoadListener != null) {
                    mSearchFriendLoadListener.onMyFriendLoadSuccess();
                }
            }
        } catch (NotFoundDAOException e) {
            // A missing DAO is only printed. The listener gets no callback and the cache stays
            // empty, so loadFriendList goes on to the server.
            e.printStackTrace();
        }
    }

    private void loadMyFriendFromNet() {
        Log.i("newsearch", "SearchFriendManager.loadMyFriendFromNet");
        // Asks the server for the online friend list. The reply arrives in the callback below; a
        // reply that is not a JsonObject produces no listener callback at all.
        ServiceProvider.getOnlineFriendList(0l, new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                Log.d("newsearch", "SearchFriendManager.loadMyFriendFromNet -> response = " + response.toJsonString());
                if (response instanceof JsonObject) {
                    JsonObject responseJO = (JsonObject) response;
                    if (Methods.noError(request, responseJO)) {
                        final JsonArray jsonFriendList = responseJO.getJsonArray("friend_list");
                        // friendItems is null exactly when friend_list is missing or empty, so
                        // each good reply reports success once: here for a non-empty list, or in
                        // the else branch below for an empty one.
                        List<FriendItem> friendItems = parseJsonArrayToData(jsonFriendList);
                        if (friendItems != null) {
                            synchronized (SearchFriendManager.this) {
                                if (mLocalFriendSrcList.isEmpty()) {
                                    mLocalFriendSrcList.addAll(friendItems);
                                }
                            }
                            if (mSearchFriendLoadListener != null) {
                                mSearchFriendLoadListener.onMyFriendLoadSuccess();
                            }
                        }
                        // Persists the fetched list on another thread: the stored table is cleared
                        // first and then refilled, so it ends up holding this reply only.
                        if (jsonFriendList != null && jsonFriendList.size() > 0) {
                            final List<FriendItem> mListFromNet = friendItems;
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        FriendsDAO dao = (FriendsDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.FRIENDS);
                                        dao.clearFriendsList(RenrenApplication.getContext());
                                        dao.insertFriends(mListFromNet, RenrenApplication.getContext());
                                    } catch (NotFoundDAOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        } else {
                            if (mSearchFriendLoadListener != null) {
                                mSearchFriendLoadListener.onMyFriendLoadSuccess();
                            }
                        }
                    } else {
                        // The server reported an error, as judged by Methods.noError, so the
                        // screen gets the failure callback.
                        if (mSearchFriendLoadListener != null) {
                            mSearchFriendLoadListener.onMyFriendLoadFailed();
                        }
                    }
                }
            }
        }, 1, 7000, false);
    }

    /**
     * 解析好友列表返回的JsonArray
     *
     * @param jsonFriendList
     * @return 解析后的List
     */
    public static List<FriendItem> parseJsonArrayToData(JsonArray jsonFriendList) {
        List<FriendItem> mListFromNet = null;
        if (jsonFriendList != null && jsonFriendList.size() > 0) {
            mListFromNet = new ArrayList<FriendItem>();
            int arrayListSize = jsonFriendList.size();
            for (int i = 0; i < arrayListSize; i++) {
                // Each element is cast to JsonObject, so an element of another JSON type makes the
                // cast fail.
                FriendItem item = FriendFactory.parseFriendItem((JsonObject) jsonFriendList.get(i), 0);
                mListFromNet.add(item);
                PinyinUtils.setPinyinIntoItem(item, item.index, item.namePinyinStr);
                item.mAleph = PinyinUtils.getAleph(item.index);
                // An item whose index gives a non-letter aleph is grouped under '#' with index
                // "~".
                if (!PinyinUtils.isLetter(item.mAleph)) {
                    item.mAleph = '#';
                    item.index = "~";
                }
            }
            // Called once after the whole array is converted, and only when the array was not
            // empty.
            PinyinUtils.clearKu();
        }
        return mListFromNet;
    }

    /**
     * 解析搜索好友返回的JsonArray
     *
     * @param array
     * @return 解析后的List
     */
    public static List<FriendItem> parseJsonArrayToData(JsonArray array, int type) {
        List<FriendItem> result = null;
        if (array != null && array.size() > 0) {
            result = new ArrayList<FriendItem>();
            int arrayListSize = array.size();
            for (int i = 0; i < arrayListSize; i++) {
                FriendItem item = FriendFactory.parseSearchResult((JsonObject) array.get(i), type);
                // 订阅账号(22)只保留子类型为3或1的
                if (type != 22 || item.publicAccountSubType == 3 || item.publicAccountSubType == 1) {
                    result.add(item);
                }
            }
        }
        // Null only for a null or empty array. With type 22, a non-empty array whose items are all
        // filtered out gives an empty list, which is why the accounts response checks with
        // isCollectionEmpty.
        return result;
    }

    /**
     * 搜索本地好友
     * 传入空串或null时清空搜索结果
     *
     * @param key
     */
    public synchronized void searchLocalFriend(CharSequence key) {
        if (!TextUtils.isEmpty(key)) {
            // The return value is cast to ArrayList, so newMapSearch must hand back an ArrayList
            // here. The previous result list is passed in as its third argument.
            mLocalFriendSearchResultList = (ArrayList<FriendItem>) PinyinSearch.newMapSearch(key.toString(), mLocalFriendSrcList, mLocalFriendSearchResultList);
            // After the pinyin matches, friends whose network text contains the key are appended.
            getMyLocalFriendByCityAndSchool(key.toString());
        } else {
            mLocalFriendSearchResultList.clear();
        }
    }

    /**
     * Example: network "CityA,SchoolB" with key "School" is split into "CityA" and "SchoolB"; the
     * second part contains the key, so the friend matches. A network with no comma is matched as a
     * whole.
     */
    private void getMyLocalFriendByCityAndSchool(String key) {//本地搜索通过地域和学校
        for (FriendItem item : mLocalFriendSrcList) {
            if (item.network != null) {
                boolean hasFind = false;
                if (item.network.contains(",")) {
                    String[] networkStr = item.network.split(",");
                    for (int i = 0; i < networkStr.length; i++) {
                        if (networkStr[i].contains(key)) {
                            hasFind = true;
                        }
                    }
                } else {
                    if (item.network.contains(key)) {
                        hasFind = true;
                    }
                }
                // contains relies on FriendItem equality, so a friend already found by pinyin is
                // not added a second time.
                if (hasFind && !mLocalFriendSearchResultList.contains(item)) {
                    mLocalFriendSearchResultList.add(item);
                }
            }
        }
    }

    /**
     * Returns the live field, not a copy; later searches change or replace what callers hold.
     */
    public synchronized List<FriendItem> getLocalFriendSearchResult() {
        return mLocalFriendSearchResultList;
    }

    /**
     * Removes the highlight from the previous result list. It should run before that list is
     * searched again or dropped, because the search replaces the list.
     */
    public synchronized void bleachPreResultList() {//清除上次本地好友搜索结果的高亮
        Log.i("newsearch", "SearchFriendManager bleachPreResultList");
        if (mLocalFriendSearchResultList != null && mLocalFriendSearchResultList.size() > 0) {
            PinyinSearch.bleachList(mLocalFriendSearchResultList);
        }
    }

    /**
     * Entry point for every net search. The page is passed to the category request, except that
     * the focus modes take no page and mixed modes always ask for page 1.
     */
    public synchronized void searchFromNet(CharSequence key, int page) {
        Log.i("newsearch", "SearchFriendManager searchFromNet key = " + key + " page = " + page);
        // An empty key keeps the previous mCurrentSearchKey, so a later page can be fetched by
        // passing null with the next page number.
        if (!TextUtils.isEmpty(key)) {
            mCurrentSearchKey = key.toString();
            Log.i("newsearch", "SearchFriendManager searchFromNet mCurrentSearchKey = " + mCurrentSearchKey);
        }
        // Clears the shared results before the new requests go out, so single-category responses
        // show only the latest page.
        resetSearchStatus();

        // Called on the calling thread before any request is sent, so the screen can show loading
        // first.
        if (mSearchFriendLoadListener != null) {
            mSearchFriendLoadListener.onPreRenrenSearch();
        }
        switch (mMode) {
            // The local friend mode also runs the mixed search here; the actual local matching is
            // done by searchLocalFriend.
            case SearchMode.SEARCH_FROM_LOCAL_FRIEND:
            case SearchMode.SEARCH_FROM_NET_ALL:
                searchAll(mCurrentSearchKey, page);
                break;
            case SearchMode.SEARCH_FROM_LOCAL_PAGE:
            case SearchMode.SEARCH_FROM_NET_PAGE:
                searchPageFromNet(mCurrentSearchKey, page, false);
                break;
            case SearchMode.SEARCH_FROM_NET_FRIEND:
            case SearchMode.SEARCH_FROM_LOCAL_SESSION:
                searchFriendFromNet(mCurrentSearchKey, page, false);
                break;
            case SearchMode.SEARCH_FROM_NET_GROUP:
                searchLBSGroupFromNet(mCurrentSearchKey, page);
                break;
            case SearchMode.SEARCH_FROM_NET_ACCOUNT:
                searchAccountsFromNet(mCurrentSearchKey, page, false);
                break;
            case SearchMode.SEARCH_FROM_NET_FOCUS_PERSONAL:
                searchFocusPersonalFromNet(mCurrentSearchKey, false);
                break;
            case SearchMode.SEARCH_FROM_NET_FOCUS_ME:
                searchFocusMeFromNet(mCurrentSearchKey, false);
                break;
            case SearchMode.SEARCH_FROM_NET_ALL_KIND:
                searchAllKind(mCurrentSearchKey, page);
                break;
            case SearchMode.SEARCH_FROM_NET_FOCUS_TA:
                searchFocusTa(mCurrentSearchKey, false);
                break;
            // SEARCH_CONTACT and any undefined value land here and send nothing, although
            // onPreRenrenSearch has already been called.
            default:
                break;
        }
    }

    /**
     * Leaves mSizeHasSearched and the completion flags untouched; only the list and the
     * friend-block index are reset.
     */
    private void resetSearchStatus() {
        mRenrenSearchResultList.clear();
        mPageResultIndex = 0;
    }

    /**
     * Returns the live shared list, so contents can change while a caller iterates, as more
     * responses arrive.
     */
    public synchronized List<FriendItem> getRenrenSearchResult() {
        return mRenrenSearchResultList;
    }

    public void setSearchFriendLoadListener(SearchFriendLoadListener listener) {
        mSearchFriendLoadListener = listener;
    }

    public void unRegisterSearchFriendLoadListener() {
        mSearchFriendLoadListener = null;
    }

    /**
     * 从网络搜索，加分页
     *
     * @param key
     * @param page
     * @param lastSigned
     */
    private INetRequest searchFriendFromNet(final String key, final int page, boolean lastSigned) {
        SearchFriendResponse response = new SearchFriendResponse(key, page);
        //综合搜索时每页只展示3条
        if (mMode == SearchMode.SEARCH_FROM_NET_ALL || mMode == SearchMode.SEARCH_FROM_NET_ALL_KIND || mMode == SearchMode.SEARCH_FROM_LOCAL_FRIEND) {
            return ServiceProvider.searchFriends(key, response, 1, SEARCH_MINI_PAGE_SIZE, lastSigned);
        }
        return ServiceProvider.searchFriends(key, response, page, SEARCH_PAGE_SIZE, lastSigned);
    }

    private INetRequest searchPageFromNet(final String key, final int page, boolean lastSigned) {
        SearchPageResponse pageResponse = new SearchPageResponse(key, page);
        //综合搜索时每页只展示3条
        if (mMode == SearchMode.SEARCH_FROM_NET_ALL || mMode == SearchMode.SEARCH_FROM_NET_ALL_KIND || mMode == SearchMode.SEARCH_FROM_LOCAL_FRIEND) {
            return ServiceProvider.searchPage(key, pageResponse, 1, SEARCH_MINI_PAGE_SIZE, lastSigned);
        }
        return ServiceProvider.searchPage(key, pageResponse, page, SEARCH_PAGE_SIZE, lastSigned);
    }

    /**
     * Asks for account kinds "1,2" in every mode; the reply is then filtered further by sub-type
     * in parseJsonArrayToData.
     */
    private INetRequest searchAccountsFromNet(final String key, final int page, boolean lastSigned) {
        SearchAccountsResponse accountsResponse = new SearchAccountsResponse(key, page);
        //综合搜索时每页只展示3条
        if (mMode == SearchMode.SEARCH_FROM_NET_ALL || mMode == SearchMode.SEARCH_FROM_NET_ALL_KIND || mMode == SearchMode.SEARCH_FROM_LOCAL_FRIEND) {
            return ServiceProvider.searchAccounts(key, accountsResponse, 1, SEARCH_MINI_PAGE_SIZE, lastSigned, "1,2");
        }
        return ServiceProvider.searchAccounts(key, accountsResponse, page, SEARCH_PAGE_SIZE, lastSigned, "1,2");

    }

    /**
     * Always queries the current user's list through Variables.user_id. Paging is not supported
     * here, so the reply fills one page.
     */
    private INetRequest searchFocusPersonalFromNet(final String key, boolean lastSigned) {//我关注的人
        SearchFocusPersonalResponse personalResponse = new SearchFocusPersonalResponse(key);
        return ServiceProvider.searchFocusPersonal(key, personalResponse, Variables.user_id, lastSigned);
    }

    private INetRequest searchFocusMeFromNet(final String key, boolean lastSigned) {//关注我的人
        SearchFocusMeResponse focusMeResponse = new SearchFocusMeResponse(key);
        return ServiceProvider.searchFocusMe(key, focusMeResponse, Variables.user_id, lastSigned);
    }

    /**
     * Shares the response class and server call with searchFocusMeFromNet; only the uid differs.
     */
    private INetRequest searchFocusTa(final String key, boolean lastSigned) {//关注指定用户的人，未指定时为自己
        SearchFocusMeResponse focusMeResponse = new SearchFocusMeResponse(key);
        // A uid of 0 is replaced with the current user's id and written back to searchUid, so
        // later calls keep using it until setUid changes it.
        if(searchUid == 0){ searchUid = Variables.user_id;}
        return ServiceProvider.searchFocusMe(key, focusMeResponse, searchUid, lastSigned);
    }

    /**
     * The group offset is zero-based. In single mode page 2 becomes offset 1 with 20 items; mixed
     * mode always sends offset 0 with 3 items. The coordinates are sent as decimal strings.
     */
    private INetRequest searchLBSGroupAfterLocate(final String key, final int page, boolean lastSigned) {
        SearchLBSGroupResponse groupResponse = new SearchLBSGroupResponse(key, page);
        //综合搜索时每页只展示3条
        if (mMode == SearchMode.SEARCH_FROM_NET_ALL || mMode == SearchMode.SEARCH_FROM_NET_ALL_KIND || mMode == SearchMode.SEARCH_FROM_LOCAL_FRIEND) {
            return ServiceProvider.getGroupsByKeyword(groupResponse, key, "" + mLatitude, "" + mLongitude, 0, SEARCH_MINI_PAGE_SIZE, lastSigned);
        }
        return ServiceProvider.getGroupsByKeyword(groupResponse, key, "" + mLatitude, "" + mLongitude, page - 1, SEARCH_PAGE_SIZE, lastSigned);
    }

    /**
     * Looks up one user by the exact key. Its reply only fills specificIdFriendItem and never
     * touches the result list.
     */
    private INetRequest searchSpecificIdFromNet(final String key, final int page, boolean lastSigned) {
        SearchSpecificIdResponse accountsResponse = new SearchSpecificIdResponse(key);
        return ServiceProvider.searchFriendsBySpecificId(key, accountsResponse, lastSigned);
    }

    /**
     * Marks the four categories and the specific-id lookup as pending before locating, so
     * isAllSearchOver stays false until every reply has come back.
     */
    private void searchAll(final String key, final int page) {
        isSpecied = false;
        isFriendSearchOver = false;
        isPageSearchOver = false;
        isLBSGroupSearchOver = false;
        isSubscribeAccountSearchOver = false;
        locateBeforeSearchAll(key, page);
    }

    /**
     * Also clears isAssociationSearchOver, but the batch it leads to sends no request for that
     * category, and isAllSearchOver does not read that flag.
     */
    private void searchAllKind(final String key, final int page) {
        isSpecied = false;
        isFriendSearchOver = false;
        isPageSearchOver = false;
        isLBSGroupSearchOver = false;
        isSubscribeAccountSearchOver = false;
        isAssociationSearchOver = false;
        locateBeforeSearchAllKind(key, page);
    }

    /**
     * The requests use mCurrentSearchKey, not the key argument. The specific-id request comes
     * first in the array.
     */
    private void searchAllAfterLocate(String key, int page, boolean isLocateSuccess) {
        if (isLocateSuccess) {
            ServiceProvider.m_batchRun(new INetRequest[]{searchSpecificIdFromNet(mCurrentSearchKey, page, true),
                    searchFriendFromNet(mCurrentSearchKey, page, true),
                    searchAccountsFromNet(mCurrentSearchKey, page, true),
                    searchPageFromNet(mCurrentSearchKey, page, true),
                    searchLBSGroupAfterLocate(mCurrentSearchKey, page, true)});
        } else {
            // With no location, the group request is skipped. Its flag is set to true here so that
            // isAllSearchOver does not wait for a reply that will never come.
            isLBSGroupSearchOver = true;
            ServiceProvider.m_batchRun(new INetRequest[]{searchSpecificIdFromNet(mCurrentSearchKey, page, true),
                    searchFriendFromNet(mCurrentSearchKey, page, true),
                    searchAccountsFromNet(mCurrentSearchKey, page, true),
                    searchPageFromNet(mCurrentSearchKey, page, true)});
        }

    }

    /**
     * Sends the same set of requests as searchAllAfterLocate; only the log line differs.
     */
    private void searchAllKindAfterLocate(String key, int page, boolean isLocateSuccess) {
        Log.i("isLocateSuccess", " " + isLocateSuccess);
        if (isLocateSuccess) {
            ServiceProvider.m_batchRun(new INetRequest[]{searchSpecificIdFromNet(mCurrentSearchKey, page, true),
                    searchFriendFromNet(mCurrentSearchKey, page, true),
                    searchAccountsFromNet(mCurrentSearchKey, page, true),
                    searchPageFromNet(mCurrentSearchKey, page, true), searchLBSGroupAfterLocate(mCurrentSearchKey, page, true)});
        } else {
            isLBSGroupSearchOver = true;
            ServiceProvider.m_batchRun(new INetRequest[]{searchSpecificIdFromNet(mCurrentSearchKey, page, true),
                    searchFriendFromNet(mCurrentSearchKey, page, true),
                    searchAccountsFromNet(mCurrentSearchKey, page, true),
                    searchPageFromNet(mCurrentSearchKey, page, true)});
        }
    }

    /**
     * A location is reused when it is under 300000 ms old and not at the initial value. Example: a
     * fix 3 minutes ago (180000 ms) is reused; a fix 6 minutes ago triggers a new locate.
     */
    private void locateBeforeSearchAll(final String keyWord, final int page) {
        if ((System.currentTimeMillis() - mLastLocateTime) < LOCATE_TIME_INTERVAL && (mLatitude != 255000000 || mLongitude != 255000000)) {
            Log.i("newsearch", "locateBeforeSearchAll has located");
            searchAllAfterLocate(keyWord, page, true);
        } else {
            Log.i("newsearch", "locateBeforeSearchAll to locate");
            // Without a location helper nothing is sent, the flags set by searchAll stay false,
            // and the listener gets no result callback.
            if (mBDMapLocation == null) {
                return;
            }
            mBDMapLocation.checkBDLocation(new BDMapLocationImpl.LocateStatusListener() {
                @Override
                public void onLocateCancel() {
                }

                @Override
                public void onLocationSuccess(PlacePoiBean bean) {
                }

                @Override
                public void saveLocation() {
                }

                @Override
                public void onLocateSuccess(double latitude, double longitude) {
                    // The coordinates are scaled by 1,000,000 and truncated before the check. For
                    // example, latitude 39.9 becomes 39900000, which is not 255000000, so it is
                    // stored and time-stamped.
                    long latTemp = (long) (latitude * 1000000);
                    long lonTemp = (long) (longitude * 1000000);
                    if (!(latTemp == 255000000 && lonTemp == 255000000)) {
                        Log.i("newsearch", "onLocateSuccess local lat = " + latTemp + " lon = " + lonTemp);
                        mLatitude = latitude;
                        mLongitude = longitude;
                        mLastLocateTime = System.currentTimeMillis();//记录定位成功的时间
                    }
                    // The batch runs with the location flag on even when the coordinates were not
                    // stored; the group request then sends whatever mLatitude and mLongitude
                    // already hold.
                    searchAllAfterLocate(keyWord, page, true);
                    Log.d("devlog-搜索方法：", "locateBeforeSearchAll");
                }

                @Override
                public void onLocateFail(String errorStr) {
                    // On failure the batch still runs, without the group request.
                    searchAllAfterLocate(keyWord, page, false);
                }
            });
        }


    }

    /**
     * Same reuse and locate rules as locateBeforeSearchAll, but it continues into the all-kind
     * batch.
     */
    private void locateBeforeSearchAllKind(final String keyWord, final int page) {
        if ((System.currentTimeMillis() - mLastLocateTime) < LOCATE_TIME_INTERVAL && (mLatitude != 255000000 || mLongitude != 255000000)) {
            Log.i("newsearch", "locateBeforeSearchAll has located");
            searchAllKindAfterLocate(keyWord, page, true);
        } else {
            Log.i("newsearch", "locateBeforeSearchAll to locate");
            if (mBDMapLocation == null) {
                return;
            }
            mBDMapLocation.checkBDLocation(new BDMapLocationImpl.LocateStatusListener() {
                @Override
                public void onLocateCancel() {
                }

                @Override
                public void onLocationSuccess(PlacePoiBean bean) {
                }

                @Override
                public void saveLocation() {
                }

                @Override
                public void onLocateSuccess(double latitude, double longitude) {
                    long latTemp = (long) (latitude * 1000000);
                    long lonTemp = (long) (longitude * 1000000);
                    if (!(latTemp == 255000000 && lonTemp == 255000000)) {
                        Log.i("newsearch", "onLocateSuccess local lat = " + latTemp + " lon = " + lonTemp);
                        mLatitude = latitude;
                        mLongitude = longitude;
                        mLastLocateTime = System.currentTimeMillis();//记录定位成功的时间
                    }
                    searchAllKindAfterLocate(keyWord, page, true);
                    Log.d("devlog-搜索方法：", "locateBeforeSearchAllKind");
                }

                @Override
                public void onLocateFail(String errorStr) {
                    searchAllKindAfterLocate(keyWord, page, false);
                }
            });
        }


    }

    /**
     * Single-category group search: the same five-minute reuse rule, then one request with
     * lastSigned false, so the group page uses SEARCH_PAGE_SIZE unless the mode is a mixed one.
     */
    private void searchLBSGroupFromNet(final String keyWord, final int page) {
        if ((System.currentTimeMillis() - mLastLocateTime) < LOCATE_TIME_INTERVAL && (mLatitude != 255000000 || mLongitude != 255000000)) {
            Log.i("newsearch", "searchLBSGroupFromNet has located");
            searchLBSGroupAfterLocate(keyWord, page, false);
        } else {
            Log.i("newsearch", "searchLBSGroupFromNet to locate");
            if (mBDMapLocation == null) {
                return;
            }
            mBDMapLocation.checkBDLocation(new BDMapLocationImpl.LocateStatusListener() {
                @Override
                public void onLocateCancel() {
                }

                @Override
                public void onLocationSuccess(PlacePoiBean bean) {
                }

                @Override
                public void saveLocation() {
                }

                @Override
                public void onLocateSuccess(double latitude, double longitude) {
                    long latTemp = (long) (latitude * 1000000);
                    long lonTemp = (long) (longitude * 1000000);
                    if (!(latTemp == 255000000 && lonTemp == 255000000)) {
                        Log.i("newsearch", "onLocateSuccess local lat = " + latTemp + " lon = " + lonTemp);
                        mLatitude = latitude;
                        mLongitude = longitude;
                        mLastLocateTime = System.currentTimeMillis();//记录定位成功的时间
                    }
                    searchLBSGroupAfterLocate(keyWord, page, false);
                    Log.d("devlog-搜索方法：", "searchLBSGroupFromNet");
                }

                @Override
                public void onLocateFail(String errorStr) {
                    // A locate failure is reported only while the mode is still the group mode,
                    // and the toast shows only when a listener is registered; otherwise the search
                    // ends silently.
                    if (mMode == SearchMode.SEARCH_FROM_NET_GROUP) {
                        if (mSearchFriendLoadListener != null) {
                            mSearchFriendLoadListener.onRenrenSearchFailed();
                            Methods.showToast(errorStr, false);
                        }
                    }

                }
            });
        }

    }

    /**
     * 所有的搜索结果是否回来了
     */
    public boolean isAllSearchOver() {
        return isFriendSearchOver && isPageSearchOver && isLBSGroupSearchOver && isSubscribeAccountSearchOver && isSpecied;
    }

    /**
     * Reads from the data holder given to setAllFriendsDataHolder, and returns null until one is
     * set.
     */
    public ExpandableFriendsDataHolder.DisGroupMemberItem getDisMemberItem(String uid) {
        if (mAllFriendsDataHolder != null) {
            return mAllFriendsDataHolder.getDisMemberItem(uid);
        }
        return null;
    }


    /**
     * 回调
     */
    public interface SearchFriendLoadListener {
        public void onMyFriendLoadSuccess();

        public void onMyFriendLoadFailed();

        public void onRenrenSearchSuccess(boolean isLast);

        public void onRenrenSearchFailed();

        public void onPreRenrenSearch();
    }

    /**
     * 单例模式
     */
    private static class SearchFriendManagerInstanceHolder {
        public static SearchFriendManager mSearchFriendManagerInstance = new SearchFriendManager();
    }

    /**
     * Private, so getInstance is the only way to reach the shared state.
     */
    private SearchFriendManager() {
    }

    /**
     * Handles friend-search replies: single mode pages through them, while mixed mode builds the
     * friend block at the front of the shared list.
     */
    private class SearchFriendResponse implements INetResponse {
        private String searchKey;
        private int page;

        public SearchFriendResponse(String key, int page) {
            searchKey = key;
            this.page = page;
        }

        @Override
        public void response(INetRequest request, JsonValue response) {
            Log.i("newsearch", "SearchFriendsResponse obj = " + response.toJsonString());
            // A reply for an older key is dropped before its flag is set, so only the current
            // search's reply marks the friend category done.
            if (!searchKey.equals(mCurrentSearchKey)) {
                Log.i("newsearch", "SearchFriendsResponse !searchKey.equals(mCurrentSearchKey)");
                return;
            }
            // Set before any parsing, so an error reply also counts as arrived for
            // isAllSearchOver.
            isFriendSearchOver = true;
            if (response instanceof JsonObject) {
                JsonObject responseJO = (JsonObject) response;
                Log.i("SearchFriendResponse ", "SearchFriendResponse " + responseJO.toJsonString());
                if (Methods.noError(request, responseJO, false)) {
                    // Computed before mSizeHasSearched grows. Example: total 35. On the first page
                    // 35 > 0 + 20, so has-more is true and the size becomes 20. On the next page
                    // 35 > 20 + 20 is false.
                    hasMoreRenrenSearchResult = responseJO.getNum("total") > mSizeHasSearched + SEARCH_PAGE_SIZE;
                    JsonArray friendsArray = responseJO.getJsonArray("friends");
                    if (friendsArray != null && friendsArray.size() > 0) {
                        List<FriendItem> tempFriendItems = parseJsonArrayToData(friendsArray, 0);
                        if (tempFriendItems != null) {
                            Log.i("newsearch", "SearchFriendsResponse tempFriendItems.size = " + tempFriendItems.size());
                            // Mixed mode: on page 1 a type-20 item goes first and the specific-id
                            // item, if present, second. Then the block is trimmed and a type-21
                            // item may be added at its end.
                            if (mMode == SearchMode.SEARCH_FROM_NET_ALL || mMode == SearchMode.SEARCH_FROM_NET_ALL_KIND || mMode == SearchMode.SEARCH_FROM_LOCAL_FRIEND) {
                                if (page == 1) {
                                    FriendItem groupTypeItem = new FriendItem();
                                    groupTypeItem.type = 20;
                                    tempFriendItems.add(0, groupTypeItem);
                                    if (specificIdFriendItem != null) {
                                        tempFriendItems.add(1, specificIdFriendItem);
                                    }
                                }
                                // Example with the specific-id item and three friends: [20, id,
                                // f1, f2, f3] has 5 items, so index 4 (f3) is removed. The 4 that
                                // remain get a type-21 item, giving 5. Without the id item, [20,
                                // f1, f2, f3] keeps all three friends.
                                if (tempFriendItems.size() >= 5) {
                                    tempFriendItems.remove(4);
                                }
                                if (tempFriendItems.size() >= 4) {
                                    FriendItem moreItem = new FriendItem();
                                    moreItem.type = 21;
                                    tempFriendItems.add(moreItem);
                                }
                                // Records how many items the friend block has, now that it sits at
                                // the front of the shared list.
                                mPageResultIndex = tempFriendItems.size();
                                // Inserting at index 0 puts friends ahead of page, account and
                                // group items, whichever reply arrived first.
                                mRenrenSearchResultList.addAll(0, tempFriendItems);
                                hasMoreRenrenSearchResult = false;
                            } else {
                                // Single mode shows only the latest page: the list is replaced and
                                // the running count grows by the page size.
                                mRenrenSearchResultList.clear();
                                mRenrenSearchResultList.addAll(tempFriendItems);
                                mSizeHasSearched += mRenrenSearchResultList.size();
                            }
                        }
                    } else {
                        // No friends matched, but the exact-id lookup found someone: mixed page 1
                        // still shows a type-20 item and that person, and reports success.
                        if ((mMode == SearchMode.SEARCH_FROM_NET_ALL || mMode == SearchMode.SEARCH_FROM_NET_ALL_KIND || mMode == SearchMode.SEARCH_FROM_LOCAL_FRIEND) && page == 1 && specificIdFriendItem != null) {
                            List<FriendItem> tempFriendItems = new ArrayList<FriendItem>();
                            FriendItem groupTypeItem = new FriendItem();
                            groupTypeItem.type = 20;
                            tempFriendItems.add(groupTypeItem);
                            tempFriendItems.add(specificIdFriendItem);
                            mPageResultIndex = tempFriendItems.size();
                            mRenrenSearchResultList.addAll(0, tempFriendItems);
                            hasMoreRenrenSearchResult = false;
                        }
                    }
                    if (mSearchFriendLoadListener != null) {
                        mSearchFriendLoadListener.onRenrenSearchSuccess(hasMoreRenrenSearchResult);
                    }
                } else {
                    // Even an error reply shows the exact-id match in mixed page 1, reported as
                    // success. Without one, the listener gets onRenrenSearchFailed.
                    if ((mMode == SearchMode.SEARCH_FROM_NET_ALL || mMode == SearchMode.SEARCH_FROM_NET_ALL_KIND || mMode == SearchMode.SEARCH_FROM_LOCAL_FRIEND) && page == 1 && specificIdFriendItem != null) {
                        List<FriendItem> tempFriendItems = new ArrayList<FriendItem>();
                        FriendItem groupTypeItem = new FriendItem();
                        groupTypeItem.type = 20;
                        tempFriendItems.add(groupTypeItem);
                        tempFriendItems.add(specificIdFriendItem);
                        mPageResultIndex = tempFriendItems.size();
                        mRenrenSearchResultList.addAll(0, tempFriendItems);
                        hasMoreRenrenSearchResult = false;
                        if (mSearchFriendLoadListener != null) {
                            mSearchFriendLoadListener.onRenrenSearchSuccess(hasMoreRenrenSearchResult);
                        }
                    } else {
                        if (mSearchFriendLoadListener != null) {
                            mSearchFriendLoadListener.onRenrenSearchFailed();
                        }
                    }
                }
            }
        }
    }

    /**
     * Page-search replies, with the same key check, flag and mixed-or-single handling as friends,
     * but without the specific-id item.
     */
    private class SearchPageResponse implements INetResponse {
        private String searchKey;
        private int page;

        public SearchPageResponse(String key, int page) {
            searchKey = key;
            this.page = page;
        }

        @Override
        public void response(INetRequest request, JsonValue response) {
            Log.i("newsearch", "SearchPageResponse obj = " + response.toJsonString());
            if (!searchKey.equals(mCurrentSearchKey)) {
                Log.i("newsearch", "SearchPageResponse !searchKey.equals(mCurrentSearchKey)");
                return;
            }
            isPageSearchOver = true;
            if (response instanceof JsonObject) {
                JsonObject responseJO = (JsonObject) response;
                if (Methods.noError(request, responseJO)) {
                    // The has-more total for pages comes from the count field, compared with
                    // mSizeHasSearched + 20.
                    hasMoreRenrenSearchResult = responseJO.getNum("count") > mSizeHasSearched + SEARCH_PAGE_SIZE;
                    JsonArray pagesArray = responseJO.getJsonArray("page_list");
                    if (pagesArray != null && pagesArray.size() > 0) {
                        List<FriendItem> tempFriendItems = parseJsonArrayToData(pagesArray, 1);
                        if (tempFriendItems != null) {
                            if (mMode == SearchMode.SEARCH_FROM_NET_ALL || mMode == SearchMode.SEARCH_FROM_NET_ALL_KIND || mMode == SearchMode.SEARCH_FROM_LOCAL_FRIEND) {
                                if (page == 1) {
                                    FriendItem groupTypeItem = new FriendItem();
                                    groupTypeItem.type = 20;
                                    tempFriendItems.add(0, groupTypeItem);
                                }
                                // The limit counts the type-20 item. Example: three pages plus it
                                // make 4 items, so a type-21 item is added; two pages make 3, so
                                // none is added.
                                if (tempFriendItems.size() >= 4) {
                                    FriendItem moreItem = new FriendItem();
                                    moreItem.type = 21;
                                    tempFriendItems.add(moreItem);
                                }
                                // Appended, not inserted, so page results follow the friend block
                                // and any category that replied earlier.
                                mRenrenSearchResultList.addAll(tempFriendItems);
                                hasMoreRenrenSearchResult = false;
                            } else {
                                mRenrenSearchResultList.clear();
                                mRenrenSearchResultList.addAll(tempFriendItems);
                                mSizeHasSearched += mRenrenSearchResultList.size();
                            }
                        }
                    }
                    if (mSearchFriendLoadListener != null) {
                        mSearchFriendLoadListener.onRenrenSearchSuccess(hasMoreRenrenSearchResult);
                    }
                } else {
                    if (mSearchFriendLoadListener != null) {
                        mSearchFriendLoadListener.onRenrenSearchFailed();
                    }
                }
            }
        }
    }

    /**
     * Subscription-account replies. They are parsed with type 22, so only sub-types 1 and 3
     * survive.
     */
    private class SearchAccountsResponse implements INetResponse {
        private String searchKey;
        private int page;

        public SearchAccountsResponse(String key, int page) {
            searchKey = key;
            this.page = page;
        }

        @Override
        public void response(INetRequest request, JsonValue response) {
            Log.i("newsearch", "SearchAccountsResponse obj = " + response.toJsonString());
            if (!searchKey.equals(mCurrentSearchKey)) {
                Log.i("newsearch", "SearchAccountsResponse !searchKey.equals(mCurrentSearchKey)");
                return;
            }
            isSubscribeAccountSearchOver = true;
            if (response instanceof JsonObject) {
                JsonObject responseJO = (JsonObject) response;
                Log.i("SearchAccountsResponse ", "SearchAccountsResponse " + responseJO.toJsonString());
                if (Methods.noError(request, responseJO)) {
                    // The account total comes from list_size.
                    hasMoreRenrenSearchResult = responseJO.getNum("list_size") > mSizeHasSearched + SEARCH_PAGE_SIZE;
                    JsonArray accountsArray = responseJO.getJsonArray("account_list");
                    if (accountsArray != null && accountsArray.size() > 0) {
                        List<FriendItem> tempFriendItems = parseJsonArrayToData(accountsArray, 22);
                        // Checks for an empty list as well as null, because filtering by sub-type
                        // can leave an empty list.
                        if (!Methods.isCollectionEmpty(tempFriendItems)) {
                            if (mMode == SearchMode.SEARCH_FROM_NET_ALL || mMode == SearchMode.SEARCH_FROM_NET_ALL_KIND || mMode == SearchMode.SEARCH_FROM_LOCAL_FRIEND) {
                                if (page == 1) {
                                    FriendItem groupTypeItem = new FriendItem();
                                    groupTypeItem.type = 20;
                                    tempFriendItems.add(0, groupTypeItem);
                                }
                                if (tempFriendItems.size() >= 4) {
                                    FriendItem moreItem = new FriendItem();
                                    moreItem.type = 21;
                                    tempFriendItems.add(moreItem);
                                }
                                mRenrenSearchResultList.addAll(tempFriendItems);
                                hasMoreRenrenSearchResult = false;
                            } else {
                                mRenrenSearchResultList.clear();
                                mRenrenSearchResultList.addAll(tempFriendItems);
                                mSizeHasSearched += mRenrenSearchResultList.size();
                            }
                        }
                    }
                    if (mSearchFriendLoadListener != null) {
                        mSearchFriendLoadListener.onRenrenSearchSuccess(hasMoreRenrenSearchResult);
                    }
                } else {
                    if (mSearchFriendLoadListener != null) {
                        mSearchFriendLoadListener.onRenrenSearchFailed();
                    }
                }
            }
        }
    }

    /**
     * LBS group replies. Has-more comes from the server's has_more field, not from a computed
     * total.
     */
    private class SearchLBSGroupResponse implements INetResponse {
        private String searchKey;
        private int page;

        public SearchLBSGroupResponse(String key, int page) {
            searchKey = key;
            this.page = page;
        }

        @Override
        public void response(INetRequest request, JsonValue response) {
            Log.i("newsearch", "SearchLBSGroupResponse obj = " + response.toJsonString());
            if (!searchKey.equals(mCurrentSearchKey)) {
                Log.i("newsearch", "SearchLBSGroupResponse !searchKey.equals(mCurrentSearchKey)");
                return;
            }
            isLBSGroupSearchOver = true;
            if (response instanceof JsonObject) {
                JsonObject responseJO = (JsonObject) response;
                Log.i("SearchLBSGroupResponse ", "SearchLBSGroupResponse " + responseJO.toJsonString());
                if (Methods.noError(request, responseJO)) {
                    // The total is stored from the first page only; later pages leave
                    // mLBSResultCount alone.
                    if (page == 1) {
                        mLBSResultCount = (int) responseJO.getNum("count");
                    }
                    int hasMore = (int) responseJO.getNum("has_more");
                    // has_more must equal 1 exactly; any other number means no more.
                    hasMoreRenrenSearchResult = (hasMore == 1);
                    JsonArray groupsArray = responseJO.getJsonArray("group_list");
                    if (groupsArray != null && groupsArray.size() > 0) {
                        List<FriendItem> tempFriendItems = parseJsonArrayToData(groupsArray, 16);
                        if (tempFriendItems != null) {
                            if (mMode == SearchMode.SEARCH_FROM_NET_ALL || mMode == SearchMode.SEARCH_FROM_NET_ALL_KIND || mMode == SearchMode.SEARCH_FROM_LOCAL_FRIEND) {
                                if (page == 1) {
                                    FriendItem groupTypeItem = new FriendItem();
                                    groupTypeItem.type = 20;
                                    tempFriendItems.add(0, groupTypeItem);
                                }
                                if (tempFriendItems.size() >= 4) {
                                    FriendItem moreItem = new FriendItem();
                                    moreItem.type = 21;
                                    tempFriendItems.add(moreItem);
                                }
                                mRenrenSearchResultList.addAll(tempFriendItems);
                                hasMoreRenrenSearchResult = false;
                            } else {
                                mRenrenSearchResultList.clear();
                                mRenrenSearchResultList.addAll(tempFriendItems);
                                mSizeHasSearched += mRenrenSearchResultList.size();
                            }
                        }
                    } else {
                        // An empty group page forces has-more to false, whatever has_more said.
                        hasMoreRenrenSearchResult = false;
                    }
                    if (mSearchFriendLoadListener != null) {
                        mSearchFriendLoadListener.onRenrenSearchSuccess(hasMoreRenrenSearchResult);
                    }
                } else {
                    if (mSearchFriendLoadListener != null) {
                        mSearchFriendLoadListener.onRenrenSearchFailed();
                    }
                }
            }
        }
    }

    /**
     * Stores the exact-id match for the friend response to use; it never calls the listener
     * itself.
     */
    private class SearchSpecificIdResponse implements INetResponse {
        private String searchKey;

        public SearchSpecificIdResponse(String key) {
            searchKey = key;
        }

        @Override
        public void response(INetRequest request, JsonValue response) {
            // Cleared before the key check, so even a stale reply wipes a match left by an earlier
            // search.
            specificIdFriendItem = null;
            if (!searchKey.equals(mCurrentSearchKey)) {
                return;
            }
            isSpecied = true;
            if (response instanceof JsonObject) {
                JsonObject responseJO = (JsonObject) response;
                if (Methods.noError(request, responseJO)) {
                    // If this reply comes after the friend reply, the friend block has already
                    // been built without this item.
                    specificIdFriendItem = FriendFactory.parseSpecificId(responseJO);
                }
            }
        }
    }

    /**
     * Replies for the people the user follows: parsed with type 23 from publisherDetailList, and
     * each page replaces the shared list.
     */
    private class SearchFocusPersonalResponse implements INetResponse {//我关注的
        private String searchKey;

        public SearchFocusPersonalResponse(String key) {
            searchKey = key;
        }

        @Override
        public void response(INetRequest request, JsonValue response) {
            Log.i("newsearch", "SearchFocusPersonalResponse obj = " + response.toJsonString());
            if (!searchKey.equals(mCurrentSearchKey)) {
                Log.i("newsearch", "SearchFocusPersonalResponse !searchKey.equals(mCurrentSearchKey)");
                return;
            }
            isFocusPersoanlSearchOver = true;
            if (response instanceof JsonObject) {
                JsonObject responseJO = (JsonObject) response;
                if (Methods.noError(request, responseJO)) {
                    // Uses the same paging rule as the friend search: more pages while total >
                    // mSizeHasSearched + 20.
                    hasMoreRenrenSearchResult = responseJO.getNum("total") > mSizeHasSearched + SEARCH_PAGE_SIZE;
                    JsonArray focusMeArray = responseJO.getJsonArray("publisherDetailList");
                    if (focusMeArray != null && focusMeArray.size() > 0) {
                        List<FriendItem> tempFriendItems = parseJsonArrayToData(focusMeArray, 23);
                        if (tempFriendItems != null) {
                            Log.i("newsearch", "SearchFocusPersonalResponse tempFriendItems.size = " + tempFriendItems.size());
                            mRenrenSearchResultList.clear();
                            mRenrenSearchResultList.addAll(tempFriendItems);
                            mSizeHasSearched += mRenrenSearchResultList.size();
                        }
                    }
                    if (mSearchFriendLoadListener != null) {
                        mSearchFriendLoadListener.onRenrenSearchSuccess(hasMoreRenrenSearchResult);
                    }
                } else {
                    if (mSearchFriendLoadListener != null) {
                        mSearchFriendLoadListener.onRenrenSearchFailed();
                    }
                }
            }
        }
    }

    /**
     * Replies for followers, parsed with type 23 from subscriberDetailList. searchFocusTa uses
     * this class too, for any uid.
     */
    private class SearchFocusMeResponse implements INetResponse {//关注我的
        private String searchKey;

        public SearchFocusMeResponse(String key) {
            searchKey = key;
        }

        @Override
        public void response(INetRequest request, JsonValue response) {
            Log.i("newsearch", "SearchFocusMeResponse obj = " + response.toJsonString());
            if (!searchKey.equals(mCurrentSearchKey)) {
                Log.i("newsearch", "SearchFocusMeResponse !searchKey.equals(mCurrentSearchKey)");
                return;
            }
            isFocusMeSearchOver = true;
            if (response instanceof JsonObject) {
                JsonObject responseJO = (JsonObject) response;
                if (Methods.noError(request, responseJO)) {
                    // The same total rule as the other paged searches. mSizeHasSearched resets
                    // only through clearRenrenSearchResult, so callers should call it before a new
                    // key.
                    hasMoreRenrenSearchResult = responseJO.getNum("total") > mSizeHasSearched + SEARCH_PAGE_SIZE;
                    JsonArray focusMeArray = responseJO.getJsonArray("subscriberDetailList");
                    if (focusMeArray != null && focusMeArray.size() > 0) {
                        List<FriendItem> tempFriendItems = parseJsonArrayToData(focusMeArray, 23);
                        if (tempFriendItems != null) {
                            Log.i("newsearch", "SearchFocusPersonalResponse tempFriendItems.size = " + tempFriendItems.size());
                            mRenrenSearchResultList.clear();
                            mRenrenSearchResultList.addAll(tempFriendItems);
                            mSizeHasSearched += mRenrenSearchResultList.size();
                        }
                    }
                    if (mSearchFriendLoadListener != null) {
                        mSearchFriendLoadListener.onRenrenSearchSuccess(hasMoreRenrenSearchResult);
                    }
                } else {
                    if (mSearchFriendLoadListener != null) {
                        mSearchFriendLoadListener.onRenrenSearchFailed();
                    }
                }
            }
        }
    }
}
