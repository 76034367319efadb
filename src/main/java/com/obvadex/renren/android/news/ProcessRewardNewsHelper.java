/*
 * Turns a reward-feed server response into NewsItem rows in the reward news cache, and counts
 * pushed reward items held in a temporary cache. processRewardData walks the news_list array from
 * its last index down to index 0. It keeps only reward types and gathers the extra ids grouped
 * under each entry for deletion. It saves the minimum nid from the last entry and, on refresh, the
 * newest nid from index 0 in SettingManager. Cache writes (delete grouped ids, clear if flagged,
 * insert) then run on a new thread. getRewardNewsCount inserts one pushed item and subtracts what
 * getToDelCount removed for that item's ids.
 */
package com.obvadex.renren.android.news;

import android.content.Context;
import android.text.TextUtils;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.dao.RewardDAO;
import com.obvadex.renren.android.dao.TemporaryRewardNewsDAO;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonNum;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class ProcessRewardNewsHelper {
    private final String TAG = "ProcessRewardNewsHelper";

    /**
     * The instance is created the first time getInstance touches this holder class, and class
     * initialization guarantees that creation runs once even with concurrent callers.
     */
    private static class Singleton {
        public static final ProcessRewardNewsHelper instance = new ProcessRewardNewsHelper();
    }

    public static ProcessRewardNewsHelper getInstance() {
        return Singleton.instance;
    }

    public ProcessRewardNewsHelper() {
    }

    /**
     * 该方法用于处理新鲜事查询消息列表后, 得到的结果 主要功能为:
     * <p/>
     * 1.如果非下拉刷新, 而是上拉获取更多, 那么可以确定最后面 jo 是不包含 "news_list" 这个key了,
     * 此时可以设置RewardNewsFragment.hasMore为false,以影响外部数据呈现
     * <p/>
     * 2. 生成NewsItem数组,存入缓存中,即RewardDAO中
     */
    public void processRewardData(final JsonObject jo, final Context context,
                                  boolean isUp) {
        // Locking on the helper serializes concurrent calls, so one call's SettingManager reads
        // and writes do not interleave with another's; the cache thread started below runs after
        // the lock is released.
        synchronized (this) {
            // An empty response object changes nothing, not even hasMore.
            if (jo.size() > 0) {
                if (isUp && !jo.containsKey("news_list")) {
                    //上拉获取更多并且没有返回正确的值,那么hasmore为false
                    RewardNewsFragment.hasMore = false;
                }
                JsonArray ja = jo.getJsonArray("news_list");
                if (ja != null && ja.size() > 0) {
                    int total = ja.size();
                    final ArrayList<NewsItem> rewardNewsToAdd = new ArrayList<NewsItem>();
                    // 同一type的,已存在的新鲜事
                    final StringBuffer sb = new StringBuffer("");
                    Set<Long> sameTypeNids = new HashSet<Long>();

                    // If the first entry's first id equals the saved newest reward nid, the
                    // response repeats what is already stored, so the call marks hasMore false and
                    // returns before any setting or cache change, on refresh as well as on
                    // load-more.
                    JsonObject firstJo = (JsonObject) ja.get(0);
                    JsonArray firstIdArray = firstJo.getJsonArray("id");
                    if (firstIdArray != null && firstIdArray.size() > 0) {
                        long newNid = Long.parseLong(((JsonNum) firstIdArray.get(0)).toString());
                        if (newNid == SettingManager.getInstance().getRewardNewsNid()) {
                            Methods.logInfo("ProcessRewardNewsHelper", "start_nid已更新,此数据可抛弃");
                            RewardNewsFragment.hasMore = false;
                            return;
                        }
                    }


                    boolean needClearDAO = false;
                    // Index total-1 is handled first and index 0 last, so with three reward
                    // entries the minimum nid comes from entry 2 and the newest nid is written
                    // from entry 0 at the very end. An entry that is not a reward type is skipped
                    // with all its bookkeeping, so a non-reward last entry leaves the minimum nid
                    // unchanged.
                    for (int i = total - 1; i > -1; i--) {
                        JsonObject newsJo = (JsonObject) ja.get(i);
                        if (NewsConstant.isRewardType((int) newsJo.getNum("type"))) {
                            // The last id of the entry at the last index becomes the minimum nid
                            // for the next load-more. On refresh, if it differs from the saved
                            // newest nid, it is saved and the cache is flagged to be cleared
                            // before the insert.
                            if (i == total - 1) {
                                // 正确提取本条新鲜事最后一个id,用于处理上拉loadMore逻辑
                                JsonArray nidsArray = newsJo.getJsonArray("id");
                                if (nidsArray != null && nidsArray.size() > 0) {
                                    JsonNum num = (JsonNum) nidsArray.get(nidsArray.size() - 1);
                                    long lastNid = Long.parseLong(num.getValue());
                                    if (!isUp
                                            && lastNid != SettingManager.getInstance().getRewardNewsNid()) {
                                        Methods.logInfo("ProcessRewardNewsHelper",
                                                "needClearDAO = true"
                                                        + "   SettingManager.getInstance().getCommonNewsNid() = " + SettingManager
                                                        .getInstance().getCommonNewsNid());
                                        SettingManager.getInstance().setRewardNewsMinNid(lastNid);
                                        needClearDAO = true;
                                    }
                                    if (isUp) {
                                        SettingManager.getInstance().setRewardNewsMinNid(lastNid);
                                    }
                                }
                            }

                            // 另外，在上拉刷新时，也要注意较新的新鲜事中，是否有同类型的新鲜事
                            // 整型数组处理所有提前同类型的数字nid
                            JsonArray nidsNArray = newsJo.getJsonArray("id");
                            // Ids after the first in an entry's id array are collected as a
                            // comma-separated list to delete from the cache; for ids [9, 5, 3]
                            // this appends "5,3,".
                            if (nidsNArray.size() > 1) {
                                for (int j = 1; j < nidsNArray.size(); j++) {
                                    long nid = Long.parseLong(nidsNArray.get(j).toString());
                                    sb.append(nid).append(",");
                                    sameTypeNids.add(nid);
                                }
                            }
                            NewsItem newsNewsItem = NewsFactory.parseNews(newsJo);
                            // An item whose id equals the saved newest nid is already cached, so
                            // it is not added again; at index 0 this check runs before the newest
                            // nid is overwritten below.
                            if (newsNewsItem.id != SettingManager.getInstance().getRewardNewsNid()) {
                                rewardNewsToAdd.add(newsNewsItem);
                            }

                            // 服务器返回的是从旧 到新的数据, 0号位的数据应该是最新的
                            // 只记录0号位, 更新全局设置状态中的新鲜事信息
                            if (i == 0) {
                                JsonArray nidsArray = newsJo.getJsonArray("id");
                                if (nidsArray != null && nidsArray.size() > 0) {
                                    JsonNum num = (JsonNum) nidsArray.get(0);
                                    // Written only on refresh, so a load-more page of older items
                                    // leaves the newest nid unchanged.
                                    if (!isUp) {
                                        SettingManager.getInstance().setRewardNewsNid(
                                                Long.parseLong(num.getValue()));
                                    }
                                }
                            }

                            Methods.log(
                                    null,
                                    "RewardNews","SettingManager.getInstance().getRewardNewsNid()：" + SettingManager.getInstance().getRewardNewsNid());
                        }

                    }

                    // 去掉末尾多余的逗号
                    if (sameTypeNids.size() > 0) {
                        // Drops the trailing comma, turning "5,3," into "5,3"; the set is
                        // non-empty exactly when at least one id was appended, so sb is never
                        // empty here.
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    if (!TextUtils.isEmpty(sb)) {
                        Methods.logInfo("ProcessRewardNewsHelper", "sb.toString = "
                                + sb.toString());
                    }

                    Methods.log(null, "RewardNews", "rewardNewsToAdd = " + rewardNewsToAdd.toString());
                    Methods.log(null, "RewardNews", "rewardNewsToAdd.size = " + rewardNewsToAdd.size());
                    // Copied into a final local so the anonymous Runnable can read it.
                    final boolean clearDAO = needClearDAO;
                    // The writes may finish after this method returns. Inside the thread, grouped
                    // ids are deleted first, the cache is cleared if flagged, and new items are
                    // inserted last, so a clear never wipes the fresh rows. Each call starts its
                    // own thread, so writes from separate calls are not ordered against each
                    // other.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (!TextUtils.isEmpty(sb)) {
                                    ((RewardDAO) DAOFactory.getInstance().getDAO(
                                            DAOFactory.DAOTYPE.REWARD_NEWS)).deleteNewsById(
                                            context, sb.toString());
                                }

                                if (clearDAO) {
                                    ((RewardDAO) DAOFactory.getInstance().getDAO(
                                            DAOFactory.DAOTYPE.REWARD_NEWS)).clearAll(RenrenApplication
                                            .getContext());
                                }

                                ((RewardDAO) DAOFactory.getInstance().getDAO(
                                        DAOFactory.DAOTYPE.REWARD_NEWS)).insertNews(rewardNewsToAdd,
                                        context);
                            } catch (Exception ex) {
                                // A failure in any step, including a missing DAO, is printed and
                                // skips the remaining writes.
                                ex.printStackTrace();
                            }
                        }
                    }).start();

                } else if (isUp) {
                    // A load-more whose news_list is missing or empty means no older items remain.
                    RewardNewsFragment.hasMore = false;
                }
            }

        }
    }

    /**
     * 该方法用于处理新鲜事查询消息列表后, 得到的结果 主要功能为:
     * <p/>
     * 1.返回新推送的个数
     */
    public int getRewardNewsCount(final JsonObject jo) {
        // The item's ids are first deleted from the temporary cache through getToDelCount, then
        // the item is inserted and the insert's returned count minus the deleted count is
        // returned; an insert count of 4 with 1 deletion gives 3. If the DAO lookup fails, the
        // insert count stays 0 before the subtraction.
        JsonArray nidsArray = jo.getJsonArray("id");
        NewsItem newsItem = NewsFactory.parseNews(jo);
        int toDelCount = getToDelCount(nidsArray);

        //插入新推送并从DAO中获取新推送的个数
        int rewardNewsCount = 0;
        try {
            rewardNewsCount = ((TemporaryRewardNewsDAO) DAOFactory.getInstance().getDAO(
                    DAOFactory.DAOTYPE.TEMPORARY_REWARD_NEWS)).insertNewPush(newsItem,
                    RenrenApplication.getContext());
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
        rewardNewsCount = rewardNewsCount - toDelCount;
        Methods.log(null, "RewardNews", "rewardNewsCount = " + rewardNewsCount);
        return rewardNewsCount;
    }

    /**
     * @param ja 需要被删除的消息的ids
     * @return 实际删除的消息的个数
     */
    public int getToDelCount(JsonArray ja) {
        // Joins the ids with commas, so [7, 8] becomes "7,8", and passes the list to the
        // temporary-cache delete, returning the count that call reports. A null or empty array
        // sends an empty string, and a missing DAO gives 0.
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
            toDelCount = ((TemporaryRewardNewsDAO) DAOFactory.getInstance().getDAO(
                    DAOFactory.DAOTYPE.TEMPORARY_REWARD_NEWS)).deleltTemporaryRewardNews(
                    sb.toString(), RenrenApplication.getContext());
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
        Methods.log(null, "RewardNews", "toDelCount = " + toDelCount);
        return toDelCount;
    }

    /**
     * 检查是否还有新鲜事未读
     *
     * @return 查到的未读新鲜事的个数
     */
    public int getCheckCount(String id) {
        int count = 0;
        try {


            // The id is concatenated into a string, so a null id is queried as "null". A null or
            // empty result, or a missing DAO, leaves the count at 0.
            Vector<NewsItem> vNews = ((TemporaryRewardNewsDAO) DAOFactory.getInstance()
                    .getDAO(DAOFactory.DAOTYPE.TEMPORARY_REWARD_NEWS)).queryById("" + id,
                    RenrenApplication.getContext());
            if (vNews != null && vNews.size() > 0) {
                count = vNews.size();
            }
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }

        Methods.log(null, "rewardNews", "count = " + count);

        return count;
    }
}
