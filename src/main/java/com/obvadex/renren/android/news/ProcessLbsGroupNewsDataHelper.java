/*
 * Turns nearby-group system notices from "news_list" into LBSGroupSystemMessageDao records. The
 * whole batch is then queued as one request through DBEvent.sendDbRequest. That request saves each
 * notice as a GroupSysMsg and upserts the group system message. Afterwards updateRelDataWithMsg
 * queues a follow-up request by sub-type: an owner change rewrites the Room row, and joining or
 * removal asks for the group profile again. Parsing holds the singleton's lock, while the queued
 * database work runs later, outside it.
 */
package com.obvadex.renren.android.news;

import android.util.Log;

import com.obvadex.renren.android.lbsgroup.adapter.LBSGroupSysMsgAdapter;
import com.obvadex.renren.android.network.talk.db.module.GroupSysMsg;
import com.obvadex.renren.android.network.talk.db.module.LBSGroupSystemMessageDao;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.orm.query.Update;
import com.obvadex.renren.android.network.talk.eventhandler.NoArgDBRequest;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonNum;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;

/**
 * 将获取到的附近群组消息数据存进数据库
 */
public class ProcessLbsGroupNewsDataHelper {
    /**
     * Holder idiom: the single instance is built on the first getInstance call, and JVM class
     * initialization makes that thread-safe.
     */
    private static class Singleton {
        public static final ProcessLbsGroupNewsDataHelper instance = new ProcessLbsGroupNewsDataHelper();
    }

    public static ProcessLbsGroupNewsDataHelper getInstance() {
        return Singleton.instance;
    }

    /**
     * @param lbsGroupData 数据
     */
    public void processLbsGroupData(JsonObject lbsGroupData) {
        // Serializes parsing across callers. The lock covers only building the list, not the
        // database requests queued at the end.
        synchronized (this) {
            if (lbsGroupData.size() > 0) {
                if (!lbsGroupData.containsKey("news_list"))
                    return;
                JsonArray news = lbsGroupData.getJsonArray("news_list");
                if (news != null && news.size() > 0) {
                    int count = news.size();
                    final ArrayList<LBSGroupSystemMessageDao> lbsSysMsgList = new ArrayList<LBSGroupSystemMessageDao>();
                    lbsSysMsgList.clear();

                    // Walks from last to first, so records are queued and later saved in reverse
                    // server order. Only index 0, handled last, sets the nearby-group nid in
                    // SettingManager from its first "id" value.
                    for (int i = count - 1; i > -1; i--) {
                        JsonObject data = (JsonObject) news.get(i);
                        if (i == 0) {
                            JsonArray ids = data.getJsonArray("id");
                            if (ids != null && ids.size() > 0) {
                                JsonNum jnum = (JsonNum) ids.get(0);
                                SettingManager.getInstance().setLbsGroupNewsNid(
                                        Long.parseLong(jnum.toString()));
                            }
                        }
                        Log.d("MARK", "收到的消息提醒：" + data.toJsonString());
                        LBSGroupSystemMessageDao lbsMsg = new LBSGroupSystemMessageDao();
                        // Each field takes the first element of its array. An empty array, or a
                        // value that is not numeric, throws before anything is queued, so one bad
                        // entry drops the whole batch.
                        lbsMsg.userId = Long.parseLong(String.valueOf(data.getJsonArray("user_id").get(0)));
                        lbsMsg.userName = String.valueOf(data.getJsonArray("user_name").get(0));
                        // "source_id" supplies the group id, which the Room update and the profile
                        // requests later use as the key.
                        lbsMsg.groupId = Long.parseLong(String.valueOf(data.getNum("source_id")));
                        lbsMsg.msgID = Long.parseLong(String.valueOf(data.getJsonArray("id").get(0)));
                        lbsMsg.msgTime = String.valueOf(data.getNum("time"));
                        lbsMsg.groupMsgDescription = data.getString("title");
                        lbsMsg.headUrl = String.valueOf(data.getJsonArray("head_url").get(0));
                        // "sub_type" picks the follow-up action in updateRelDataWithMsg.
                        lbsMsg.groupMsgType = (int) data.getNum("sub_type");
                        Log.d("MARK", "=== userId = " + lbsMsg.userId
                                + ", groupId = " + lbsMsg.groupId
                                + ", msgId = " + lbsMsg.msgID
                                + ", time = " + lbsMsg.msgTime
                                + ", text = " + lbsMsg.groupMsgDescription);
                        lbsSysMsgList.add(lbsMsg);
                    }
                    if (!lbsSysMsgList.isEmpty()) {
                        // The list is final so the anonymous request can capture it. Its
                        // dbOperation runs wherever DBEvent executes requests, and the UI callback
                        // does nothing.
                        DBEvent.sendDbRequest(new SampleDBUIRequest() {
                            @Override
                            public void dbOperation() {
                                for (LBSGroupSystemMessageDao msgDao : lbsSysMsgList) {
                                    GroupSysMsg groupSysMsg = GroupSysMsg
                                            .getModelFromNewsCenter(String
                                                            .valueOf(msgDao.userId),
                                                    String.valueOf(msgDao.groupId),
                                                    "chat",
                                                    String.valueOf(msgDao.msgID),
                                                    "消息中心",
                                                    msgDao.groupMsgDescription,
                                                    msgDao.msgTime);
                                    // For each record, the GroupSysMsg is saved first, then the
                                    // LBS message is inserted or updated. After that,
                                    // updateRelDataWithMsg queues a separate request, so
                                    // follow-ups run after this batch request.
                                    groupSysMsg.save();
                                    LBSGroupSystemMessageDao
                                            .insertOrUpdateLBSGroupSysMsg(
                                                    msgDao.msgID,
                                                    msgDao.groupId,
                                                    msgDao.headUrl,
                                                    msgDao.userId,
                                                    msgDao.userName,
                                                    msgDao.groupMsgType,
                                                    msgDao.groupMsgDescription,
                                                    msgDao.msgTime);
                                    updateRelDataWithMsg(msgDao);
                                }
                            }

                            @Override
                            public void onDbOperationFinishInUI() {
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * 针对离线消息处理：群主变更时更新本地数据库Room中的数据，
     * 被加入或被删除时重新请求群资料
     * @param msgModel
     */
    private void updateRelDataWithMsg(final LBSGroupSystemMessageDao msgModel) {
        // Only sub-types 5, 6 and 2 trigger extra work. Any other sub-type is stored and nothing
        // more.
        switch (msgModel.groupMsgType) {
            // 群主变更
            case 5:
                DBEvent.sendDbRequest(new NoArgDBRequest() {
                    @Override
                    public void dbOperation() {
                        // Sets the current user as owner of every Room row with this group id,
                        // taking the name and id from Variables, with user type 1.
                        new Update(Room.class)
                                .set("groupownername = ?, groupownerid = ?, usertype = ?",
                                        Variables.user_name, Variables.user_id, 1)
                                .where("groupid = ?", msgModel.groupId)
                                .execute();
                    }
                });
                break;
            // 被加入到群组
            case 6:
                DBEvent.sendDbRequest(new NoArgDBRequest() {
                    @Override
                    public void dbOperation() {
                        // After being added to the group, the profile is requested with true;
                        // after removal the same call is made with false. The numeric arguments
                        // are identical in both calls.
                        LBSGroupSysMsgAdapter.getGroupProfileRequest(msgModel.groupId,
                                true, 255000000L, 255000000L);
                    }
                });
                break;
            // 从群组删除
            case 2:
                DBEvent.sendDbRequest(new NoArgDBRequest() {
                    @Override
                    public void dbOperation() {
                        LBSGroupSysMsgAdapter.getGroupProfileRequest(msgModel.groupId,
                                false, 255000000L,
                                255000000L);
                    }
                });
                break;
        }
    }
}
