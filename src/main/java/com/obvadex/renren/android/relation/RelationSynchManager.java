/*
 * Keeps one static map from a screen key to a weakly held listener, so that screens showing the
 * same user's follow state stay in step. A screen registers with putListener under its key and
 * unregisters with removeListener. synchStatus passes a status change to every listener still
 * reachable. Each key holds one listener, so putting under an existing key replaces the old one.
 */
package com.obvadex.renren.android.relation;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 关注管理类
 */

public class RelationSynchManager {

    // / 声明一个接口,用于接收其他界面通知的时间
    public interface IRelationChangedListener {
        /**
         * Receives the userId and both statuses exactly as passed to synchStatus.
         */
        void relationChanged(long userId, RelationStatus oldValue, RelationStatus newValue);
    }

    /**
     * These strings serve as map keys. Screens registered under different keys are all notified,
     * while reusing a key replaces the earlier screen's listener.
     */
    public static final String KEY_NEW_FRIEND = "key_new_friend"; // 新的朋友
    public static final String KEY_ADDRESS = "key_address"; // 通讯录
    public static final String KEY_PHOTO_GRAPHER = "key_photo_grapher";
    public static final String KEY_DISCOVER_ONLINESTAR = "key_discover_onlinestar"; // 发现界面在线明星
    public static final String KEY_DISCOVER_RELATION = "key_discover_relation"; // 发现界面推荐关注
    public static final String KEY_DISCOVER_RELATION_SCHOOLMATE = "key_discover_relation_schoolmate"; // 发现界面推荐关注 - 同校好友
    public static final String KEY_DISCOVER_RELATION_MAY_KNOW = "key_discover_relation_may_know"; // 发现界面推荐关注 - 可能认识的人
    public static final String KEY_SEARCH_FRIEND = "key_key_search_friend"; // 加好友
    public static final String KEY_LIVE_STAR_PERSON_LIST = "key_live_star_person_list"; // 明星Fragment
    public static final String KEY_GIFT_STAR_DETAIL_LIST = "gift_star_detail_list"; // 明星详情粉丝贡献榜
    public static final String KEY_LIKE_RANKING_TAB_0 = "key_like_ranking_tab_0";
    public static final String KEY_LIKE_RANKING_TAB_1 = "key_like_ranking_tab_1";
    public static final String KEY_LIKE_RANKING_TAB_2 = "key_like_ranking_tab_2";
    public static final String KEY_GIFT_RANKING_TAB_0 = "key_gift_ranking_tab_0";
    public static final String KEY_GIFT_RANKING_TAB_1 = "key_gift_ranking_tab_1";
    public static final String KEY_GIFT_RANKING_TAB_2 = "key_gift_ranking_tab_2";
    public static final String KEY_GIFT_RANKING_IN_LIVE_ROOM = "key_gift_ranking_in_live_room";
    /**
     * The constant name is spelled LEY_, and its value ends in "recorder". Use both as written.
     */
    public static final String LEY_GIFT_RANKING_IN_LIVE_RECORD = "key_gift_ranking_in_live_recorder";
    public static final String KEY_LIVE_VIDEO_NAMECARD = "live_video_namecard";
    public static final String KEY_LIVE_Aggregate = "key_live_aggregate";
    public static final String KEY_SCHOOLMATE_OR_MAY_KNOWN = "key_schoolmate_or_mayknown";

    // / hashmap 用来保存要进行通知的对象集合.
    private static ConcurrentMap<String, WeakReference<IRelationChangedListener>> mListenersMap = new ConcurrentHashMap<String, WeakReference<IRelationChangedListener>>();

    // / 单例模式变量
    private static RelationSynchManager mInstance = null;

    // 单例
    private RelationSynchManager() {

    }

    /**
     * 获取RelationSynchManager的单例对象
     *
     * @return
     */
    public static RelationSynchManager getInstance() {
        // The first check skips locking once the instance exists. The second check, under the
        // class lock, makes a thread that waited on the lock reuse the instance created by the
        // thread before it. The listener map is static, so any instance would share it anyway.
        if (null == mInstance) {
            synchronized (RelationSynchManager.class) {
                if (null == mInstance) {
                    mInstance = new RelationSynchManager();
                }
            }
        }
        return mInstance;
    }

    // / 往集合中添加待通知的IRelationChangedListener对象
    public void putListener(String key, IRelationChangedListener listener) {
        // A null or empty key, or a null listener, is ignored. ConcurrentHashMap would throw
        // NullPointerException on a null key or value.
        if (TextUtils.isEmpty(key) || listener == null) {
            return;
        }

        // Only a WeakReference is kept, so the caller must hold its own strong reference.
        // Otherwise the listener can be collected and silently stop receiving updates.
        mListenersMap.put(key, new WeakReference<IRelationChangedListener>(listener));
    }

    // / 把将要通知的IRelationChangedListener对象从集合中移除
    public void removeListener(String key) {
        // An unknown key does nothing. The key must not be null, because ConcurrentHashMap.remove
        // throws NullPointerException for it.
        mListenersMap.remove(key);
    }

    // / 同步各个界面关注的状态,一份数据在多个地方使用,比如推送,同学,人人推荐,在线明星,“人”字页面等等
    public void synchStatus(long userId, RelationStatus nowStatus, RelationStatus newStatus) {
        // The concurrent map's iterator does not throw if listeners are added or removed during
        // the loop. The order of notification is unspecified, and every listener is called on the
        // caller's thread.
        for (WeakReference<IRelationChangedListener> item : mListenersMap.values()) {
            IRelationChangedListener listener = item.get();
            if (null != listener) {
                // Cleared references are skipped but stay in the map until removeListener is
                // called. The statuses are passed on without checking whether they differ.
                listener.relationChanged(userId, nowStatus, newStatus);
            }
        }
    }

}
