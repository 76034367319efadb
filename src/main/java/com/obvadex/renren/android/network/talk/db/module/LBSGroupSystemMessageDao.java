/*
 * Stores location-group system notices, one table row per message id, and offers static helpers
 * that write, read and prune them. insertOrUpdateLBSGroupSysMsg creates or merges a row keyed by
 * msg_id. The two setSysMsgHandled overloads later mark that row handled: one runs inline and
 * records an acceptance value, the other is queued through DBEvent. clearAllHandledMsg and
 * clearAll delete rows. Every lookup goes through msg_id, so a notice must be inserted before it
 * can be marked handled.
 */
package com.obvadex.renren.android.network.talk.db.module;

import android.text.TextUtils;

import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.db.orm.annotation.Column;
import com.obvadex.renren.android.network.talk.db.orm.annotation.Table;
import com.obvadex.renren.android.network.talk.db.orm.query.Delete;
import com.obvadex.renren.android.network.talk.db.orm.query.Select;
import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.obvadex.renren.android.network.talk.eventhandler.NoArgDBRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;

import java.util.List;

/**
 * LBSGroup 申请通知类
 *
 */
@Table(value = "lbsgroup_sys_msg")
public class LBSGroupSystemMessageDao extends Model {

    /** LBSGroup ID */
    @Column(value = "group_id")
    public Long groupId;

    /** lbsgroup_icon_url */
    @Column(value = "head_url")
    public String headUrl;

    /** userId */
    @Column(value = "user_id")
    public Long userId;

    /** userName */
    @Column(value = "user_name")
    public String userName;

    /** 消息类型类型 */
    @Column(value = "group_msg_type")
    public int groupMsgType = -1;

    /** ture: 已经被处理/ false: 未被处理过 */
    @Column(value = "has_handled")
    public boolean hasHandled = false;

    @Column(value = "group_msg_description")
    public String groupMsgDescription;

    /**
     * Holds the acceptedType given to the two-argument setSysMsgHandled and stays -1 until then;
     * insertOrUpdateLBSGroupSysMsg and the single-argument overload never change it.
     */
    @Column(value = "is_accepted")
    public int isAccepted = -1;

    /** msg ID */
    @Column(notNull = true, unique = true, value = "msg_id")
    public Long msgID;

    /** msg time --- time stamp */
    @Column(value = "msg_time")
    public String msgTime;



    /**
     * 通过 msg ID 创建或更新一条系统消息
     * @param msgID
     */
    public static LBSGroupSystemMessageDao insertOrUpdateLBSGroupSysMsg(Long msgID, Long groupId, String headUrl, Long userID, String userName, int groupMsgType,
                                                                        String groupMsgDescription, String msgTime) {

        // Finds an existing row by msg_id so that a repeated notice updates that row instead of
        // adding a second one under the unique msg_id column.
        LBSGroupSystemMessageDao self = LBSGroupSystemMessageDao.load(
                LBSGroupSystemMessageDao.class, "msg_id = ?", msgID);
        boolean isNew = false;
        if (self == null) {
            self = new LBSGroupSystemMessageDao();
            self.msgID = msgID;
            isNew = true;
        }
        // Only non-null ids and non-empty strings overwrite, so a partial update keeps stored
        // values; e.g. a stored userName "A" survives a call whose userName is empty.
        if(groupId != null){
            self.groupId = groupId;
        }
        if(!TextUtils.isEmpty(headUrl)){
            self.headUrl = headUrl;
        }
        if(userID != null){
            self.userId = userID;
        }
        if(!TextUtils.isEmpty(userName)){
            self.userName = userName;
        }
        if(isNew){
            self.hasHandled = false;
        }
        // groupMsgType has no such guard and is replaced on every call, whether the row is new or
        // not.
        self.groupMsgType = groupMsgType;
        if(!TextUtils.isEmpty(groupMsgDescription)){
            self.groupMsgDescription= groupMsgDescription;
        }
        if(!TextUtils.isEmpty(msgTime))
            self.msgTime= msgTime;
        self.save();
        return self;
    }

    /**
     * 读取所有系统消息
     */
    public static List<LBSGroupSystemMessageDao> getAllLBSGroupSysMsgFromDB(){
        return new Select().from(LBSGroupSystemMessageDao.class).execute();
    }

    /**
     * 设为已处理
     * @param msgId
     * @param acceptedType
     */
    public static void setSysMsgHandled(Long msgId, int acceptedType) {
        // A null id, or an acceptedType of -1 (the isAccepted default) or lower, is ignored, so no
        // row is marked without a real acceptance value.
        if(msgId == null || acceptedType <= -1){
            return;
        }
        // Runs on the caller's thread, unlike the single-argument overload; a missing row is only
        // logged.
        LBSGroupSystemMessageDao self = Model.load(LBSGroupSystemMessageDao.class, "msg_id = ?", msgId);
        if(self != null) {
            self.hasHandled = true;
            self.isAccepted = acceptedType;
            self.save();
        }else{
            Log.e("MARK", "设置系统消息为已处理失败，"+" self == null" +
                    ", msg_id = " + msgId + ", acceptedType = "+ acceptedType);
        }
    }

    /**
     * 设为已处理
     * @param msgID
     */
    public static void setSysMsgHandled(final Long msgID) {
        if(msgID == null){
            return;
        }
        // Wraps the lookup and save in a NoArgDBRequest handed to DBEvent, so the update happens
        // when that request's dbOperation runs rather than before this method returns; msgID is
        // final so the anonymous class can capture it.
        DBEvent.sendDbRequest(new NoArgDBRequest() {

            @Override
            public void dbOperation() {
                LBSGroupSystemMessageDao self = Model.load(LBSGroupSystemMessageDao.class, "msg_id = ?", msgID);
                if(self != null) {
                    self.hasHandled = true;
                    self.save();
                }else{
                    Log.e("MARK", "设置系统消息为已处理失败，"+" self == null" +
                            ", msg_id = " + String.valueOf(msgID));
                }
            }
        });
    }
    
    public static void clearAll() {
        // Deletes every row, handled or not.
        new Delete().from(LBSGroupSystemMessageDao.class).execute();
    }

    /**
     * 清空数据库内所有已处理的系统消息
     */
    public static void clearAllHandledMsg() {
        // Matches rows whose hasHandled was saved as true, e.g. by either setSysMsgHandled
        // overload, and keeps unhandled ones.
        new Delete().from(LBSGroupSystemMessageDao.class).where("has_handled = 1").execute();
    }


    @Override
    public String toString() {
        return super.toString();
    }




    @Override
    public void onAfterSave(boolean isCreate) {
        super.onAfterSave(isCreate);
    }


}
