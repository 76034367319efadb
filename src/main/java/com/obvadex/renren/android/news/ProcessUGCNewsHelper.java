/*
 * Turns news-feed server responses into cached NewsItem rows for two feeds, the common feed in the
 * news cache and the notify feed in the notify cache, and tracks counts of pushed items in the
 * new-push cache. Both process methods walk news_list from its last index down to index 0. They
 * save the minimum nid from the entry at the last index and, on refresh, the newest nid from index
 * 0 in SettingManager. processNewsData writes its cache on the calling thread while holding the
 * lock, and processNotifyData hands its writes to one shared single-thread executor. The
 * getToDelCount overloads delete by id and report counts that getToAddCount subtracts from its
 * insert count.
 */
package com.obvadex.renren.android.news;

import android.content.Context;
import android.text.TextUtils;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.NewPushDAO;
import com.obvadex.renren.android.dao.NewsDAO;
import com.obvadex.renren.android.dao.NotifyDAO;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.talk.NewsStatusAction;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonNum;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ProcessUGCNewsHelper {
    private final String TAG = "ProcessUGCNewsHelper";
    /**
     * One worker thread serves every notify cache write across calls, so tasks run one at a time
     * in submission order and one call's clear and insert never interleave with another's.
     */
    private static final ExecutorService NOTIFY_DAO_EXECUTOR = Executors.newSingleThreadExecutor();
    /** 该tag用来统一记录关于赞的部分log */
    public static final String LIKE_TAG = "message_test";
    /** 该bool值用于, 在数据请求到UI层展示之间唯一标识,本次新鲜事获取有没有数据*/
    public static boolean newsHasMore;
    
    private static class Singleton {
        public static final ProcessUGCNewsHelper instance = new ProcessUGCNewsHelper();
    }

    public static ProcessUGCNewsHelper getInstance() {
        return Singleton.instance;
    }

    public ProcessUGCNewsHelper() {
    }

    /**
     * 该方法用于处理新鲜事查询消息列表后, 得到的结果 主要功能为:
     *
     * 1.如果非下拉刷新, 而是上拉获取更多, 那么可以确定最后面 jo 是不包含 "news_list" 这个key了,
     * 此时可以设置newsHasMore为false,以影响外部数据呈现
     *
     * 2. 生成NewsItem数组,存入缓存中,即NewsDAO中
     */
    public void processNewsData(final JsonObject jo, final Context context, boolean isUp) {
        // The lock covers the whole call, including the cache writes below, so concurrent calls to
        // either process method run one after another.
        synchronized (this) {
            if (jo.size() > 0) {
                if (isUp && !jo.containsKey("news_list")) {
                    //上拉获取更多并且没有返回正确的值,那么hasmore为false
                    newsHasMore = false;
                }
                JsonArray ja = jo.getJsonArray("news_list");
                // Read once before the walk, so every comparison in this call uses the newest nid
                // as it was on entry, even after index 0 overwrites the stored value.
                long localNid = SettingManager.getInstance().getCommonNewsNid() ;
                if (ja != null && ja.size() > 0) {
                    int total = ja.size();
                    final ArrayList<NewsItem> commonNewsToAdd = new ArrayList<NewsItem>();
                    // 同一type的,已存在的新鲜事
                    final StringBuffer sb = new StringBuffer("");
                    Set<Long> sameTypeNids = new HashSet<Long>();
                    
                    
                    // A first entry whose first id equals the stored newest nid means the data is
                    // already cached; the call returns without touching newsHasMore or the cache.
                    JsonObject firstJo = (JsonObject) ja.get(0);
                    JsonArray firstIdArray = firstJo.getJsonArray("id");
                    if (firstIdArray != null && firstIdArray.size() > 0) {
                        long newNid = Long.parseLong(((JsonNum) firstIdArray.get(0)).toString());
                        if (newNid == localNid) {
                            Methods.logInfo("ProcessUGCNewsHelper", "start_nid已更新,此数据可抛弃");
                            return;
                        }
                    }
                    
                    boolean needClearDAO = false;
                    
                    for (int i = total - 1; i > -1; i--) {
                        JsonObject newsJo = (JsonObject) ja.get(i);
                        int typeTemp = (int) newsJo.getNum("type");
                        // uid and sourceId are computed for every entry before the type filters,
                        // but only the like-type delete below uses them. Type 543 takes its source
                        // id from photo_id and all other types from source_id.
                        String uid = NewsFactory.parseJsonArrayToString(newsJo.getJsonArray("user_id"));
                        String sourceId = "";
                        if(typeTemp == 543){
                            sourceId = newsJo.getString("photo_id");
                        }else{
                            sourceId = String.valueOf(newsJo.getNum("source_id"));
                        }
                        
                        // Error-message types are skipped with no effect on nids or cache.
                        if(NewsConstant.isErrorMsg(typeTemp)){
                            continue;
                        }
                        // Types above 300000 are kept only when they are like types. On refresh,
                        // each like entry other than the one at the last index first deletes
                        // cached rows with the same user, source id and type. A failed delete is
                        // printed and processing continues with the entry.
                        if (typeTemp > 300000) {
                            if(NewsConstant.isLikeType(typeTemp)){
                                Methods.logInfo(TAG, "jo = " + newsJo.toJsonString());
                                if (!isUp) {
                                    if(i != total-1){
                                        try {
                                            ((NewsDAO) DAOFactory.getInstance().getDAO(
                                                    DAOFactory.DAOTYPE.NEWS)).deleteNewsByUIdSourceIdType(
                                                    context, uid,sourceId, String.valueOf(typeTemp));
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            }else{
                                continue;
                            }
                        }

                        // 类型1031和1032只保留LBS来源的新鲜事
                        if ((typeTemp == 1031 || typeTemp == 1032)
                                && !NewsConstant.isLBSNewsSourceType(newsJo.getString("source_type"))) {
                            continue;
                        }

                        // This bookkeeping runs only for an entry that passed every filter above.
                        // A skipped entry at the last index leaves the minimum nid and the clear
                        // flag unchanged, and a skipped entry at index 0 leaves the newest nid
                        // unchanged.
                        if (i == total - 1) {
                            // 正确提取本条新鲜事最后一个id,用于处理上拉loadMore逻辑
                            JsonArray nidsArray = newsJo.getJsonArray("id");
                            if (nidsArray != null && nidsArray.size() > 0) {
                                JsonNum num = (JsonNum) nidsArray.get(nidsArray.size() - 1);
                                long lastNid = Long.parseLong(num.getValue());
                                // On refresh, a last id that differs from the stored newest nid is
                                // saved as the minimum and flags the cache for clearing, unless
                                // the stored nid equals NewsStatusAction.lastDeleteNewId. With a
                                // stored nid of 100, a last id of 80 and a lastDeleteNewId of 50,
                                // the cache is cleared; with a lastDeleteNewId of 100, nothing is
                                // saved or cleared.
                                if (!isUp && lastNid != localNid) {
                                    if(localNid != NewsStatusAction.lastDeleteNewId){
                                        Methods.logInfo(TAG, "needClearDAO = true" + "   localNid = "
                                                + localNid+" delete="+NewsStatusAction.lastDeleteNewId);
                                        SettingManager.getInstance().setNewsMinNid(lastNid);
                                        needClearDAO = true;
                                    }
                                }
                                if (isUp) {
                                    SettingManager.getInstance().setNewsMinNid(lastNid);
                                }
                            }
                        }

                        // 另外，在上拉刷新时，也要注意较新的新鲜事中，是否有同类型的新鲜事
                        // 整型数组处理所有提前同类型的数字nid
                        JsonArray nidsNArray = newsJo.getJsonArray("id");
                        // Ids after the first in an entry's id array are collected for deletion;
                        // for [9, 5, 3] this appends "5,3,".
                        if (nidsNArray.size() > 1) {
                            for (int j = 1; j < nidsNArray.size(); j++) {
                                long nid = Long.parseLong(nidsNArray.get(j).toString());
                                sb.append(nid).append(",");
                                sameTypeNids.add(nid);
                            }
                        }

                        NewsItem newsNewsItem = NewsFactory.parseNews(newsJo);
                        // The item matching the stored newest nid is already cached and is not
                        // inserted again.
                        if (newsNewsItem.id != localNid ) {
                            commonNewsToAdd.add(newsNewsItem);
                        }
                        // 服务器返回的是从旧 到新的数据, 0号位的数据应该是最新的
                        // 只记录0号位, 更新全局设置状态中的新鲜事信息
                        if (i == 0) {
                            JsonArray nidsArray = newsJo.getJsonArray("id");
                            if (nidsArray != null && nidsArray.size() > 0) {
                                JsonNum num = (JsonNum) nidsArray.get(0);
                                if (!isUp) {
                                    SettingManager.getInstance().setCommonNewsNid(
                                            Long.parseLong(num.getValue()));
                                }
                            }
                        }
                    }

                    // Removes the trailing comma; the set is non-empty only when something was
                    // appended.
                    if (sameTypeNids.size() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    if (!TextUtils.isEmpty(sb)) {
                        Methods.logInfo(TAG, "sb.toString = " + sb.toString());
                    }
                    // Copies the clear flag into InstantNewsFragment.loadMoreFromServer before the
                    // cache is written.
                    InstantNewsFragment.loadMoreFromServer = needClearDAO;
                    try {
                        // When the cache is cleared, the grouped-id delete is skipped because the
                        // clear removes those rows as well; the insert always comes last. A
                        // failure in any step is printed and skips the remaining writes, and the
                        // method returns only after these writes end.
                        if(needClearDAO) {
                            ((NewsDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.NEWS)).clearAll(RenrenApplication.getContext());
                        }else if (!TextUtils.isEmpty(sb)) {
                            ((NewsDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.NEWS)).deleteNewsById(context, sb.toString());
                        }
                        ((NewsDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.NEWS)).insertNews(
                            commonNewsToAdd, context);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (isUp) {
                    // A load-more whose news_list is missing or empty means no older items remain.
                    newsHasMore = false;
                }
            }
        }

    }

    /**
     * 该方法用于处理新鲜事查询消息列表后, 得到的结果 主要功能为:
     *
     * 处理通知类新鲜事, 存入NotifyDAO中
     */
    public void processNotifyData(final JsonObject jo, final Context context, boolean isUp) {
        // Follows the same walk as processNewsData, with three differences: only notify types are
        // kept, no grouped ids are deleted, and the stored notify nid is read fresh at each
        // comparison instead of once.
        synchronized (this) {
            if (jo.size() > 0) {
                if (isUp && !jo.containsKey("news_list")) {
                    //上拉获取更多并且没有返回正确的值,那么hasmore为false
                    NotifyNewsFragment.hasMore = false;
                }
                JsonArray ja = jo.getJsonArray("news_list");
                if (ja != null && ja.size() > 0) {
                    int total = ja.size();

                    // A first entry whose first id equals the stored notify nid repeats cached
                    // data, so the call returns before any setting or cache change.
                    JsonObject firstJo = (JsonObject) ja.get(0);
                    JsonArray firstIdArray = firstJo.getJsonArray("id");
                    if (firstIdArray != null && firstIdArray.size() > 0) {
                        long newNid = Long.parseLong(((JsonNum) firstIdArray.get(0)).toString());
                        if (newNid == SettingManager.getInstance().getNotifyNid()) {
                            Methods.logInfo(TAG, "start_nid已更新,此数据可抛弃");
                            return;
                        }
                    }

                    final ArrayList<NewsItem> notifyNewsToAdd = new ArrayList<NewsItem>();
                    boolean needClearDAO = false;
                    for (int i = total - 1; i > -1; i--) {
                        JsonObject newsJo = (JsonObject) ja.get(i);
                        if (NewsConstant.isNotifyType((int) newsJo.getNum("type"))) {
                            // 正确提取本条新鲜事最后一个id,用于处理上拉loadMore逻辑
                            if (i == total - 1) {
                                JsonArray nidsArray = newsJo.getJsonArray("id");
                                if (nidsArray != null && nidsArray.size() > 0) {
                                    JsonNum num = (JsonNum) nidsArray.get(nidsArray.size() - 1);
                                    long lastNid = Long.parseLong(num.getValue());
                                    // Unlike the common feed, this has no lastDeleteNewId
                                    // exception: any refresh whose last id differs from the stored
                                    // notify nid clears the cache.
                                    if (!isUp
                                            && lastNid != SettingManager.getInstance().getNotifyNid()) {
                                        SettingManager.getInstance().setNotifyMinNid(lastNid);
                                        needClearDAO = true;
                                    }

                                    if (isUp) {
                                        SettingManager.getInstance().setNotifyMinNid(lastNid);
                                    }
                                }
                            }

                            NewsItem newsNewsItem = NewsFactory.parseNews(newsJo);

                            // At index 0 this check reads the stored notify nid before it is
                            // overwritten just below.
                            if (newsNewsItem.id != SettingManager.getInstance().getNotifyNid()) {
                                notifyNewsToAdd.add(newsNewsItem);
                            }

                            // 服务器返回的是从旧 到新的数据, 0号位的数据应该是最新的
                            // 只记录0号位, 更新全局设置状态中的新鲜事信息
                            if (i == 0) {
                                JsonArray nidsArray = newsJo.getJsonArray("id");
                                if (nidsArray != null && nidsArray.size() > 0) {
                                    JsonNum num = (JsonNum) nidsArray.get(0);
                                    if (!isUp) {
                                        SettingManager.getInstance().setNotifyNid(
                                                Long.parseLong(num.getValue()));
                                    }
                                }
                            }
                        }
                    }

                    // Copied into a final local so the Runnable can read it after this call has
                    // returned.
                    final boolean clearDAO = needClearDAO;

                    // The DAO writes run on a background thread in submission order, so they may
                    // finish after this method returns. The clear runs before the insert.
                    NOTIFY_DAO_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (clearDAO) {
                                    ((NotifyDAO) DAOFactory.getInstance().getDAO(
                                                    DAOFactory.DAOTYPE.NOTIFY_NEWS)).clearAll(RenrenApplication
                                                    .getContext());
                                }

                                ((NotifyDAO) DAOFactory.getInstance().getDAO(
                                        DAOFactory.DAOTYPE.NOTIFY_NEWS)).insertNews(
                                        notifyNewsToAdd, context);
                            } catch (Exception ex) {
                                // Errors surface only as a printed stack trace on the worker
                                // thread, and the caller never sees them.
                                ex.printStackTrace();
                            }
                        }
                    });

                } else if (isUp) {
                    // A load-more whose news_list is missing or empty means no older notify items
                    // remain.
                    NotifyNewsFragment.hasMore = false;
                }

            }
        }
    }

    /**
     * 该方法用于处理新鲜事查询消息列表后, 得到的结果 主要功能为:
     * <p/>
     * 1.返回新notify个数,和新 普通类型(非notify) 的新鲜事个数
     */
    public int getToAddCount(final JsonObject jo) {
        // The item's ids are deleted from the new-push cache under its notify or non-notify flag,
        // then the item is inserted and the insert's count minus the deleted count is returned; an
        // insert count of 6 with 2 deletions gives 4. A missing DAO leaves the insert count at 0
        // before the subtraction.
        JsonArray nidsArray = jo.getJsonArray("id");
        NewsItem newsItem = NewsFactory.parseNews(jo);
        int toDelCount = getToDelCount(nidsArray, NewsConstant.isNotifyType(newsItem.type));

        int newNewsCount = 0;
        try {
            newNewsCount = ((NewPushDAO) DAOFactory.getInstance().getDAO(
                    DAOFactory.DAOTYPE.NEW_PUSH)).insertNewPush(newsItem, RenrenApplication.getContext());
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
        newNewsCount = newNewsCount - toDelCount;
        if (NewsConstant.isNotifyType(newsItem.type)) {
            Methods.logInfo(TAG, "通知 newNotifyCount = " + newNewsCount+"  id = "+newsItem.id);
        } else {
            Methods.logInfo(TAG, "消息中心 newPushCount = " + newNewsCount+"  id = "+newsItem.id);
        }

        return newNewsCount;
    }

    /**
     * @param ja 需要被删除的消息的ids
     * @return 实际删除的消息的个数
     */
    public int getToDelCount(JsonArray ja, boolean isNotify) {
        // Joins the ids with commas, so [7, 8] becomes "7,8"; a null or empty array sends an empty
        // string.
        final StringBuffer sb = new StringBuffer("");
        Set<Long> sameTypeNids = new HashSet<Long>();
        // 整型数组处理所有提前同类型的数字nid
        if (ja != null) {
            if (ja.size() > 0) {
                for (int j = 0; j < ja.size(); j++) {
                    long nid = Long.parseLong(ja.get(j).toString());
                    sb.append(nid).append(",");
                    sameTypeNids.add(nid);
                }
            }
        }
        if (sameTypeNids.size() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        int toDelCount = 0;
        try {
            // The notify flag is passed to the delete as 1 or 0, and a missing DAO gives 0.
            toDelCount = ((NewPushDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.NEW_PUSH))
                    .deleltNewPush(sb.toString(), RenrenApplication.getContext(), isNotify?1:0);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
        return toDelCount;
    }

    /**
     * @param nid 需要被删除的消息的id
     * @return 实际删除的消息的个数
     */
    public int getToDelCount(long nid, boolean isNotify) {

        // Performs the same delete as the array overload for one id, sent as its decimal text, so
        // 42 becomes "42"; a missing DAO gives 0.
        int toDelCount = 0;
        try {
            toDelCount = ((NewPushDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.NEW_PUSH))
                    .deleltNewPush(nid + "", RenrenApplication.getContext(), isNotify?1:0);
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
        return toDelCount;
    }
}
