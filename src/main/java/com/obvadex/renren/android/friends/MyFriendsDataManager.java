/*
 * Keeps one process-wide, in-memory copy of the user's friend list and fills it from memory, the
 * local friends table or a network call, in that order. JSON rows are parsed into FriendItem
 * objects with pinyin and a first letter, sorted, and then expanded with section-title rows
 * (viewType 1), while index tables for a letter side bar are built. Both the DB load and the
 * network load end in setListItem, which replaces mFriendList and mOriginFriendList and refills
 * the reused key lists and position maps. Callers of getFriendListFromNet(request, ...) are queued
 * and share one in-flight network call, whose response writes the result to the database on the DB
 * event queue and then drains the queue with one success, empty or error callback per waiting
 * request.
 */
package com.obvadex.renren.android.friends;

import android.content.Context;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.FriendsDAO;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.network.talk.eventhandler.NoArgDBRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 我的好友数据管理类
 */
public class MyFriendsDataManager {

    public static final int DEFAULT_GET_FRIENDS_PAGE_SIZE = 7000;// 单页获取的好有数量
    private static final String TAG = "MyFriendsDataManager";

    /**
     * The JVM initializes this holder class, and so builds the single instance, on the first call
     * to getInstance.
     */
    private static class FriendsDataManagerInstanceHolder {
        public static MyFriendsDataManager mFriendsDataManagerInstance = new MyFriendsDataManager();
    }

    private FriendsDAO mFriendsDAO;
    /**
     * Display list: the sorted friends with null-name entries removed and a title row inserted
     * before each letter section; it is replaced with a new object on every setListItem.
     */
    private ArrayList<FriendItem> mFriendList = new ArrayList<FriendItem>();
    /**
     * Sorted friends without title rows, including any entries whose name is null.
     */
    private ArrayList<FriendItem> mOriginFriendList = new ArrayList<FriendItem>();

    /**
     * Positions are stored as decimal strings of indexes into mFriendList and are turned back into
     * ints with Integer.parseInt in setSeparatorInData.
     */
    private List<String> mKeyList = new ArrayList<String>(); // 首字母的分类下标
    private List<String> mFirstCharlist = new ArrayList<String>(); // 各分类的首字母
    // <分段标题在列表中的位置, <姓名首字符在列表中的位置, 姓名首字符>>
    private Map<Integer, Map<Integer, String>> mTitlePositionMap = new TreeMap<Integer, Map<Integer, String>>();
    /**
     * Working map for the section being built: the key is an index into the display list and the
     * value is a first name character; containsValue checks keep only the first index for each
     * distinct character.
     */
    private Map<Integer, String> mFirstNamePositionMap = new TreeMap<Integer, String>(); // 某一首字母/分类下姓名首字符在列表中的位置map

    private Context mContext;
    /**
     * Counts friends before null-name removal and without title rows, so it can differ from
     * mFriendList.size().
     */
    private int mFriendCount;

    public static MyFriendsDataManager getInstance() {
        return FriendsDataManagerInstanceHolder.mFriendsDataManagerInstance;
    }

    private MyFriendsDataManager() {
        mContext = RenrenApplication.getContext();
    }

    private Context getContext() {
        if (mContext == null) {
            mContext = RenrenApplication.getContext();
        }
        return mContext;
    }

    private FriendsDAO getFriendsDAO() throws NotFoundDAOException {
        if (mFriendsDAO == null) {
            mFriendsDAO = (FriendsDAO) DAOFactory.getInstance().getDAO(
                    DAOFactory.DAOTYPE.FRIENDS);
        }
        return mFriendsDAO;
    }

    /**
     * Returns the live list; setListItem swaps in a new object, so a reference taken earlier keeps
     * the older data.
     */
    public List<FriendItem> getOriginFriendList() {
        return mOriginFriendList;
    }

    public int getFriendCount() {
        return mFriendCount;
    }

    /**
     * These getters return the live object once the lock is released, and setSeparatorInData and
     * clearFriendsData clear and refill these same objects rather than replacing them, so a caller
     * holding one sees every later reload.
     */
    public Map<Integer, Map<Integer, String>> getTitlePositionMap() {
        synchronized (mTitlePositionMap) {
            return mTitlePositionMap;
        }
    }

    public List<String> getKeyList() {
        synchronized (mKeyList) {
            return mKeyList;
        }
    }

    public List<String> getFirstCharList() {
        synchronized (mFirstCharlist) {
            return mFirstCharlist;
        }
    }

    /**
     * 解析Json数组为好友列表，并计算拼音与首字母；解析后会清空传入的数组
     *
     * @param dataList
     * @return
     */
    public List<FriendItem> parseListItem(JsonArray dataList) {
        // A null array resets every list and map to empty through setListItem and returns null, so
        // callers must check for null.
        if (dataList == null) {
            setListItem(new LinkedList<FriendItem>());
            return null;
        }
        int nsize = dataList.size();
        List<FriendItem> list = new LinkedList<FriendItem>();
        for (int i = 0; i < nsize; i++) {
            com.obvadex.renren.android.friends.FriendItem aFriend = FriendFactory
                    .parseFriendItem((JsonObject) (dataList.get(i)), 0);
            list.add(aFriend);
        }
        // The parsed JsonArray is emptied, so the caller cannot read it again after this call.
        dataList.clear();

        // 求出 拼音，首字母
        for (int i = 0; i < nsize; i++) {
            FriendItem personItem = list.get(i);
            PinyinUtils.setPinyinIntoItem(personItem, personItem.index,
                    personItem.namePinyinStr);

            // 找到它的 首字母
            personItem.mAleph = PinyinUtils.getAleph(personItem.index);
            // 对于非 字母开头的 一律放到 #
            if (!PinyinUtils.isLetter(personItem.mAleph)) {
                // Any friend whose first letter is not a letter is put under '#', and its index
                // string is overwritten with "~".
                personItem.mAleph = '#';
                personItem.index = "~";
            }
        }

        return list;
    }

    /**
     * 设置好友列表Itemlist
     *
     * @param Itemlist
     */
    public void setListItem(List<FriendItem> Itemlist) {
        // Locks on the manager itself, the same lock used by clearFriendsData and by the
        // loading-flag check in getFriendListFromNet.
        synchronized (this) {
            // The count is taken before null names are dropped; sortList then reorders the
            // caller's own list in place, so the list passed in comes back sorted.
            mFriendCount = Itemlist.size();// 更新和保存好友数据的个数
            // 对拼音排序
            sortList(Itemlist);
            // 保存排序后的原始好友列表
            mOriginFriendList = new ArrayList<FriendItem>(Itemlist);
            // 克隆出一份数据
            ArrayList<FriendItem> Itemlist1 = new ArrayList<FriendItem>(Itemlist);
            // 删除非法的数据
            delTitleItem(Itemlist1);
            // 添加每一个区段的item切分标记 Charactor
            setSeparatorInData(Itemlist1);
            // 每次创建新的列表，给ListAdapter进行设置显示
            mFriendList = new ArrayList<FriendItem>(Itemlist1);
            // Clears only the temporary copy; mFriendList was built as its own ArrayList on the
            // line before.
            Itemlist1.clear();
        }

    }

    /**
     * 按拼音对好友列表排序
     *
     * @param list
     */
    private void sortList(List<FriendItem> list) {
        // An empty list skips the sort.
        if (list.size() == 0)
            return;

        // Sorts in place with PinyinSearch.compare, so the caller's list object itself is
        // reordered.
        Collections.sort(list, new Comparator<FriendItem>() {

            @Override
            public int compare(FriendItem friend1, FriendItem friend2) {
                return PinyinSearch.compare(friend1, friend2);
            }
        });
    }

    /**
     * 删除name为空的记录
     *
     * @param Itemlist
     */
    public void delTitleItem(ArrayList<FriendItem> Itemlist) {
        // Walks by index and removes entries whose name is null.
        for (int i = 0; i < Itemlist.size(); i++) {
            if (Itemlist.get(i).name == null) {
                Itemlist.remove(i);
                // Steps back after a removal so that the element shifted into index i is checked
                // too; for names [x, null, null, y] both nulls are removed and y is kept.
                --i;
            }
        }
    }

    /**
     * Expects a non-null name, which is why null names are removed before setSeparatorInData runs;
     * a name that is blank after trimming yields null.
     */
    private static String firstNameChar(String name) {
        String trimmed = name.trim();
        return trimmed.length() > 0 ? String.valueOf(trimmed.charAt(0)) : null;
    }

    /**
     * 在每个首字母分段前插入标题项，并记录各分段位置表
     *
     * @param Itemlist :姓名列表
     */
    public void setSeparatorInData(ArrayList<FriendItem> Itemlist) {
        // At index 0 an item whose index equals this "@" gets no entry in mKeyList or
        // mFirstCharlist and no first-name position.
        String B = "@";
        String locationBetweenLetter = "";
        // All four tables are cleared before the empty-list return, so an empty input leaves them
        // empty.
        mKeyList.clear();
        mFirstCharlist.clear();
        mTitlePositionMap.clear();
        mFirstNamePositionMap.clear();

        if (Itemlist.size() == 0)
            return;

        Methods.logInfo("", "--mFriendItems.size begin" + Itemlist.size());

        // Each inserted title row makes the list one longer, and the i++ inside each branch steps
        // over it, so i - 1 always points at a real friend. Trace for alephs a, a, b: the title
        // goes in at 0 with key "0"; at i = 3, b differs from a, map 0 is saved, key "3" is added
        // and the B title goes in at 3; this gives mKeyList ["0", "3"] and mFirstCharlist ["A",
        // "B"].
        for (int i = 0; i < Itemlist.size(); i++) {
            if (i == 0) {
                FriendItem item5 = new FriendItem();
                item5.viewType = 1;
                // 判断字母，数字是否显示
                if (Character.valueOf('a') <= Itemlist.get(i).mAleph
                        && Itemlist.get(i).mAleph <= Character.valueOf('z')) {
                    item5.mAleph = Character
                            .toUpperCase(Itemlist.get(i).mAleph);
                } else {
                    item5.mAleph = '#';
                }
                item5.mAleph = Character
                        .toUpperCase(Itemlist.get(i).mAleph);

                if (!B.equals(Itemlist.get(i).index)) {
                    locationBetweenLetter = i + "";
                    mKeyList.add(locationBetweenLetter);
                    mFirstCharlist.add(String.valueOf(Character
                            .toUpperCase(item5.mAleph)));
                }

                i++;
                // i was advanced first, so the title lands at the old index and the first friend
                // now sits at index i, the index that is recorded just below.
                Itemlist.add(i - 1, item5);
                if (!B.equals(Itemlist.get(i).index)) {
                    // A name that is empty after trim() gets no first-name entry; delTitleItem
                    // only removes null names.
                    String key = firstNameChar(Itemlist.get(i).name);
                    if (key != null && !mFirstNamePositionMap.containsValue(key)) {
                        mFirstNamePositionMap.put(i, key);
                    }
                }

            } else {
                // Only alephs in 'a'..'z' start a letter section; the title gets the upper-case
                // form, while the comparison uses the friends' own alephs.
                if (Character.valueOf('a') <= Itemlist.get(i).mAleph
                        && Itemlist.get(i).mAleph <= Character.valueOf('z')) { // 判断字母，数字是否显示
                    // 对于以字母开头的
                    if (Itemlist.get(i).mAleph != Itemlist.get(i - 1).mAleph) { // 判断这个人名字的首拼音，跟前一个人的名字首拼音是否一样
                        FriendItem item6 = new FriendItem();
                        item6.mAleph = Character
                                .toUpperCase(Itemlist.get(i).mAleph);
                        item6.viewType = 1;
                        // 生成标记
                        // 位置表
                        Map<Integer, String> temp = new TreeMap<Integer, String>(
                                mFirstNamePositionMap); // 加入某个名字首字母在队列中第一次出现的位置

                        // A copy is stored under the previous section's title position because the
                        // working map is cleared right after for the new section.
                        mTitlePositionMap.put(Integer.parseInt(mKeyList
                                        .get(mKeyList.size() - 1)),
                                temp); // 需要首字母分类的map名子首字母在队列中的位置
                        mFirstNamePositionMap.clear();
                        // i is still the index the new title row is about to take, so it is the
                        // title's final position.
                        locationBetweenLetter = i + "";
                        mKeyList.add(locationBetweenLetter);
                        mFirstCharlist.add(String.valueOf(item6.mAleph));

                        i++;
                        Itemlist.add(i - 1, item6); // 加入字母与数字
                        String key = firstNameChar(Itemlist.get(i).name);
                        if (key != null && !mFirstNamePositionMap.containsValue(key)) {
                            mFirstNamePositionMap.put(i, key);
                        }
                    } else {
                        String key = firstNameChar(Itemlist.get(i).name);
                        if (key != null && !mFirstNamePositionMap.containsValue(key)) {
                            mFirstNamePositionMap.put(i, key);
                        }
                    }
                } else if (Character.valueOf('a') <= Itemlist.get(i - 1).mAleph
                        && Itemlist.get(i - 1).mAleph <= Character.valueOf('z')) {
                    // 判断前面是否需要建立区域，之前的是否都是字母
                    FriendItem item3 = new FriendItem();
                    // A '#' title is added only where the previous friend had a letter aleph;
                    // later non-letter friends match neither branch, so the loop records no
                    // first-name positions for them.
                    item3.mAleph = '#';
                    item3.viewType = 1;

                    Map<Integer, String> temp1 = new TreeMap<Integer, String>(
                            mFirstNamePositionMap);
                    mTitlePositionMap.put(Integer.parseInt(mKeyList
                                    .get(mKeyList.size() - 1)),
                            temp1);
                    mFirstNamePositionMap.clear();
                    locationBetweenLetter = i + "";
                    mKeyList.add(locationBetweenLetter);
                    mFirstCharlist.add(String.valueOf(Character.toUpperCase(item3.mAleph)));

                    i++;
                    Itemlist.add(i - 1, item3);
                }
            }
        }

        int num = 0;
        // The last title position starts a final scan to the end of the list, which fills in the
        // section the main loop left without entries, such as the '#' section; for a last letter
        // section the containsValue check stops any entry from being recorded twice.
        int length = Integer.parseInt(mKeyList.get(mKeyList.size() - 1));
        for (num = length + 1; num < Itemlist.size(); num++) {
            String key = firstNameChar(Itemlist.get(num).name);

            if (key != null && !mFirstNamePositionMap.containsValue(key)) {
                mFirstNamePositionMap.put(num, key);
            }

        }

        // Stores the working map itself rather than a copy, so clearing mFirstNamePositionMap
        // later also empties this last entry.
        mTitlePositionMap.put(length, mFirstNamePositionMap); // 最后一项位置放入表中
        // mKeyList中存放的是各分段标题在列表中的位置
        // mTitlePositionMap中key为分段标题位置，value为该分段中各姓名首字符第一次出现的位置map
        Methods.logInfo("", "--mFriendItems.size end" + Itemlist.size());
    }

    /**
     * 数据清理
     */
    public void clearFriendsData() {
        // Lists and maps are cleared in place, so any reference a caller got from a getter or a
        // success callback becomes empty as well.
        synchronized (this) {
            if (mFriendList != null) {
                mFriendList.clear();
            }
            if (mOriginFriendList != null) {
                mOriginFriendList.clear();
            }
            mFriendCount = 0;
            if (mKeyList != null) {
                mKeyList.clear();
            }
            if (mFirstCharlist != null) {
                mFirstCharlist.clear();
            }
            if (mFirstNamePositionMap != null) {
                mFirstNamePositionMap.clear();
            }
            if (mTitlePositionMap != null) {
                mTitlePositionMap.clear();
            }
            // Queued requests are dropped without any callback.
            clearFriendListRequest();
        }
    }

    /**
     * 等待网络加载结果的请求队列
     */
    private BlockingQueue<ILoadFriendListRequest> mFriendListRequests = new LinkedBlockingDeque<ILoadFriendListRequest>();

    /**
     * 未执行的请求全部取消
     */
    public void clearFriendListRequest() {
        if (mFriendListRequests != null) {
            mFriendListRequests.clear();
        }
    }

    /**
     * 添加一次请求到队列中
     *
     * @param request
     */
    private void addRequest(ILoadFriendListRequest request) {
        Log.d(TAG, "addRequest");
        if (request != null) {
            // Null requests are ignored; the deque is unbounded, so offer does not reject.
            mFriendListRequests.offer(request);
        }
    }

    private void notifyFriendListRequestSuccess() {
        Log.d(TAG, "notifyFriendListRequestSuccess");
        // Each waiting request is polled, so it is removed from the queue and receives exactly one
        // callback.
        while (mFriendListRequests != null && mFriendListRequests.size() > 0) {
            ILoadFriendListRequest request = mFriendListRequests.poll();
            if (request != null) {
                Log.d(TAG, "notifyFriendListRequestSuccess  onLoadFriendListSuccess");
                request.onLoadFriendListSuccess(mFriendList);
            }
        }
    }

    private void notifyFriendListRequestEmpty() {
        Log.d(TAG, "notifyFriendListRequestEmpty");
        while (mFriendListRequests != null && mFriendListRequests.size() > 0) {
            ILoadFriendListRequest request = mFriendListRequests.poll();
            if (request != null) {
                Log.d(TAG, "notifyFriendListRequestEmpty  onLoadFriendListEmpty");
                request.onLoadFriendListEmpty();
            }
        }
    }

    private void notifyFriendListRequestError(JsonObject error) {
        Log.d(TAG, "notifyFriendListRequestError");
        while (mFriendListRequests != null && mFriendListRequests.size() > 0) {
            ILoadFriendListRequest request = mFriendListRequests.poll();
            if (request != null) {
                Log.d(TAG, "notifyFriendListRequestError  onLoadFriendListError");
                request.onLoadFriendListError(error);
            }
        }
    }

    ///////////////////////////////// 好友列表数据加载 ///////////////////////////////////////

    /**
     * 好友列表数据加载请求监听
     */
    public static interface ILoadFriendListRequest {
        /**
         * 加载成功时的回调
         *
         * @param list
         */
        public void onLoadFriendListSuccess(List<FriendItem> list);

        /**
         * 加载失败时的回调
         *
         * @param error
         */
        public void onLoadFriendListError(JsonObject error);

        /**
         * 加载结果为空时的回调
         */
        public void onLoadFriendListEmpty();
    }

    /**
     * 从缓存、DB或网络中获取好友列表数据
     *
     * @param request
     */
    public void getFriendList(final ILoadFriendListRequest request) {
        getFriendList(request, false);
    }

    /**
     * 从缓存、DB或网络中获取好友列表数据；isBatchRun 用于网络请求
     */
    public void getFriendList(final ILoadFriendListRequest request, final boolean isBatchRun) {
        // A cache hit calls back at once on the caller's thread; otherwise the DB check and any
        // network fallback run as a DB event request.
        if (mFriendList != null && mFriendList.size() > 0) {
            Log.e(TAG, "getFriendList from cache");
            if (request != null) {
                request.onLoadFriendListSuccess(mFriendList);
            }
        } else {
            DBEvent.sendDbRequest(new NoArgDBRequest() {
                @Override
                public void dbOperation() {
                    // isFriendsExistInDB also parses the rows and calls setListItem, so
                    // mFriendList is already filled when it is passed to the callback.
                    if (isFriendsExistInDB()) {// 从数据库中读取好的列表数据
                        Log.e(TAG, "getFriendList from DB");
                        if (request != null) {
                            request.onLoadFriendListSuccess(mFriendList);
                        }
                    } else {// 从网络中读取好友列表数据
                        Log.e(TAG, "getFriendList from net");
                        getFriendListFromNet(request, isBatchRun);
                    }
                }
            });
        }
    }


    /**
     * 直接从缓存或者数据库中获取好友列表数据
     *
     * @param request
     */
    public void getFriendListFromCacheAndDB(ILoadFriendListRequest request) {
        // Unlike getFriendList, the DB read here runs on the calling thread, and nothing is
        // fetched from the network when the table is empty.
        if (mFriendList != null && mFriendList.size() > 0) {
            Log.e(TAG, "getFriendList from cache");
            if (request != null) {
                request.onLoadFriendListSuccess(mFriendList);
            }
        } else if (isFriendsExistInDB()) { // 从数据库中读取好的列表数据
            Log.e(TAG, "getFriendList from DB");
            if (request != null) {
                request.onLoadFriendListSuccess(mFriendList);
            }
        } else {
            if (request != null) {
                request.onLoadFriendListEmpty();
            }
        }
    }

    /**
     * 直接从缓存中获取好友列表数据
     *
     * @param request
     * @return
     */
    public boolean getFriendListFromCache(ILoadFriendListRequest request) {
        Log.d(TAG, "getFriendListFromCache");
        if (mFriendList != null && mFriendList.size() > 0) {
            if (request != null) {
                request.onLoadFriendListSuccess(mFriendList);
            }
            // Returns true only when the in-memory list served the request.
            return true;
        } else {
            if (request != null) {
                request.onLoadFriendListEmpty();
            }
            return false;
        }
    }

    /**
     * 直接从数据库中获取好友列表数据
     *
     * @param request
     */
    public void getFriendListFromDB(ILoadFriendListRequest request) {
        if (isFriendsExistInDB()) { // 从数据库中读取好的列表数据
            if (request != null) {
                request.onLoadFriendListSuccess(mFriendList);
            }
        } else {
            if (request != null) {
                request.onLoadFriendListEmpty();
            }
        }
    }

    /**
     * 判断好友DB中，是否存在好友列表
     *
     * @return
     */
    public boolean isFriendsExistInDB() {
        // Not a pure check: loading the rows also replaces the in-memory list through setListItem.
        return getFriendListFromDB().size() > 0;
    }

    /**
     * 获取本地数据库中好友列表数据
     *
     * @return
     */
    public List<FriendItem> getFriendListFromDB() {
        Log.d(TAG, "getFriendListFromDB");
        List<FriendItem> list = new ArrayList<FriendItem>();
        JsonArray friendListArr = null;
        try {
            // Rows are read ordered by nameindex and then by username ascending; if the DAO cannot
            // be found, the error is printed and an empty list is returned.
            friendListArr = getFriendsDAO().getFriends(getContext(),
                    "nameindex, username ASC", false);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }

        // 有则显示
        if (friendListArr != null && friendListArr.size() > 0) {
            // friendListArr is non-null and non-empty here, so parseListItem returns a list with
            // one item per row.
            list = parseListItem(friendListArr);
            if (list != null && list.size() > 0) {
                setListItem(list);
            }
        }
        return list;
    }

    /**
     * 从网络获取好友列表数据
     *
     * @param request
     * @param isBatchRun
     * @return
     */
    public INetRequest getFriendListFromNet(ILoadFriendListRequest request, boolean isBatchRun) {
        Log.d(TAG, "getFriendListFromNet with ILoadFriendListRequest");
        // The request is queued before the flag check, so a caller that arrives while a load is
        // running is still served when that load's response drains the queue.
        addRequest(request);
        synchronized (this) {
            // The check and the set happen under the same lock, so only one of several concurrent
            // callers goes on to send the network call.
            if (isFriendListLoading) {// 已经在加载好友列表数据
                Log.d(TAG, "getFriendListFromNet isFriendListLoading");
                return null;
            }
            isFriendListLoading = true;
        }

        return getFriendListFromNet(isBatchRun);
    }

    /**
     * volatile so that the flag cleared in the response handler is seen by callers on other
     * threads.
     */
    private volatile boolean isFriendListLoading = false;

    /**
     * 从网络链接获取好友列表数据
     *
     * @param isBatchRun
     */
    public INetRequest getFriendListFromNet(boolean isBatchRun) {
        Log.d(TAG, "getFriendListFromNet isBatchRun = " + isBatchRun);
        // Set before the request is sent and cleared when the response handler starts, before
        // waiting requests are notified.
        isFriendListLoading = true;
        INetResponse response = new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue jsonValue) {
                synchronized (MyFriendsDataManager.this) {
                    isFriendListLoading = false;
                }
                if (jsonValue instanceof JsonObject) {
                    Log.d(TAG,
                            "getFriendListFromNet response = "
                                    + jsonValue.toJsonString());
                    JsonObject json = (JsonObject) jsonValue;
                    // Methods.noError decides between the success path and the error callback,
                    // which receives the response object.
                    if (Methods.noError(request, json)) {
                        JsonArray friendList = json
                                .getJsonArray("friend_list");
                        if (friendList != null && friendList.size() > 0) {
                            List<FriendItem> list = parseListItem(friendList);
                            if (list != null && list.size() > 0) {
                                // The DB write only queues a DB event; setListItem then sorts the
                                // same list object in place.
                                saveMyFriendListToDB(list);
                                MyFriendsDataManager.this.setListItem(list);
                                // PinyinUtils.clearKu is called only after the parsed list has
                                // been stored.
                                PinyinUtils.clearKu();
                            }
                            notifyFriendListRequestSuccess();
                        } else {
                            // An empty friend_list clears the friends table and resets all
                            // in-memory state before the waiters are told the list is empty.
                            PinyinUtils.clearKu();
                            ArrayList<FriendItem> list = new ArrayList<FriendItem>();
                            saveMyFriendListToDB(list);
                            MyFriendsDataManager.this.setListItem(list);
                            notifyFriendListRequestEmpty();
                        }
                    } else {
                        notifyFriendListRequestError(json);
                    }
                } else {
                    // A response that is not a JSON object is reported to waiters as empty, not as
                    // an error.
                    notifyFriendListRequestEmpty();
                }

            }

        };
        Log.d(TAG, "ServiceProvider.getFriendList");
        // Sends one request for up to DEFAULT_GET_FRIENDS_PAGE_SIZE friends of Variables.user_id
        // and returns its handle; the response callback above handles the result.
        return ServiceProvider.getFriendList(Variables.user_id, response, 1,
                DEFAULT_GET_FRIENDS_PAGE_SIZE, isBatchRun);
    }

    /**
     * 把刚刚从网络层拿下来的好友列表存到DB中
     *
     * @param friendList
     */
    private void saveMyFriendListToDB(final List<FriendItem> friendList) {
        Log.d(TAG, "saveMyFriendListToDB");
        DBEvent.sendDbRequest(new NoArgDBRequest() {
            @Override
            public void dbOperation() {
                try {
                    // The old rows are always removed first; an empty list therefore leaves the
                    // table empty. The copy on the next line is taken when the DB event runs, not
                    // when it is queued.
                    getFriendsDAO().clearFriendsList(getContext()); // 清理旧数据
                    List<FriendItem> list = new ArrayList<FriendItem>(friendList);
                    if (list.size() > 0) {
                        getFriendsDAO().insertFriends(list, getContext());
                    }
                } catch (NotFoundDAOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
