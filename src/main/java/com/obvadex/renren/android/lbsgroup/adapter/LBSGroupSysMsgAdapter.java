/*
 * Shows group system messages in two row layouts and lets the user accept or reject join requests
 * and group invitations from the rows. setData sorts a message list and copies it into the
 * adapter. getView binds each message through one of two setContentView overloads, which choose
 * buttons, labels and the row tap target by message type and accepted state. On a successful
 * answer, setMsgHandleResult updates the matching stored messages, reloads every message from the
 * database and hands that list to a Handler, which calls setData again. Showing an unhandled row
 * also asks the server to clear that message, and accepting an invitation stores the group's
 * profile locally.
 */
package com.obvadex.renren.android.lbsgroup.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.view.MessageHeadView;
import com.obvadex.renren.android.friends.nearby.BaseNearbyUserFragment;
import com.obvadex.renren.android.lbsgroup.LBSGroupSysMsgContentFragment;
import com.obvadex.renren.android.lbsgroup.StatisticsEnum;
import com.obvadex.renren.android.lbsgroup.groupfeed.LbsGroupFeedFragment;
import com.obvadex.renren.android.lbsgroup.model.GroupInfo;
import com.obvadex.renren.android.network.talk.db.LbsGroupDao;
import com.obvadex.renren.android.network.talk.db.module.LBSGroupSystemMessageDao;
import com.obvadex.renren.android.network.talk.db.orm.query.Select;
import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.RichTextParser;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.DateFormat;
import com.obvadex.renren.utils.ViewMapUtil;
import com.obvadex.renren.utils.ViewMapping;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * mSysMsgList is the only source for counts, items and view types. It is replaced as a whole by
 * setData or emptied by clear, while single messages in it have isAccepted and hasHandled changed
 * in place.
 */
public class LBSGroupSysMsgAdapter extends BaseAdapter {

    private static final String TAG = "LBSGroupSysMsgAdapter";
    /**
     * Must be an Activity, because every button callback casts it to Activity to reach
     * runOnUiThread.
     */
    private Context mContext = null;
    /**
     * Its progress bar is shown when an accept or reject button is pressed and dismissed when the
     * response arrives.
     */
    private BaseFragment mFragment = null;

    /**
     * Allocated empty in the constructor, so getCount is 0 until setData runs. Rows bind directly
     * to the message objects held here.
     */
    private List<LBSGroupSystemMessageDao> mSysMsgList = null;

    /**
     * Built during construction with no Looper argument, so it delivers to the thread that created
     * the adapter. Build the adapter on the main thread so setData and notifyDataSetChanged run
     * there. setMsgHandleResult sends it what = 0 with a fresh ArrayList of messages.
     */
    private Handler mMainUIHanlder = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only what = 0 is handled. The cast relies on setMsgHandleResult always putting an
            // ArrayList of messages in obj.
            if (msg.what == 0) {
                ArrayList<LBSGroupSystemMessageDao> msgList = (ArrayList<LBSGroupSystemMessageDao>) msg.obj;
                setData(msgList);
            }
        }
    };

    /**
     * The fragment must be non-null before any accept or reject button is pressed, because the
     * click handlers call it directly.
     */
    public LBSGroupSysMsgAdapter(Context context, BaseFragment fragment) {
        // When context is null neither field is assigned, so mFragment stays null even if a
        // fragment was passed.
        if (context != null) {
            mContext = context;
            mFragment = fragment;
        } else {
            Log.e("MARK", "LBSGroupSysMsgAdapter - context = null");
        }
        // The list is allocated whatever the arguments, so getCount and clear still work after a
        // null context.
        mSysMsgList = new ArrayList<LBSGroupSystemMessageDao>();
    }

    @Override
    public int getCount() {
        return mSysMsgList.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside the current list throws IndexOutOfBoundsException; the list view asks
        // only for positions below getCount.
        return mSysMsgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever setData reorders the list.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two recycling pools: type 1 join-request rows, and all other system messages.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Message type 1 maps to view type 0, the join-request layout. Every other type, including
        // unknown ones, maps to view type 1.
        if (mSysMsgList.get(position).groupMsgType == 1) {
            return 0;
        }else{
            return 1;
        }

    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.d("MARK", "LBSGroupSysMsgAdapter - getView - position = " + position);

        final LBSGroupSystemMessageDao msgModel = mSysMsgList.get(position);

        // Asks getItemViewType instead of testing the type again, so the layout chosen here
        // matches the pool the list view used when passing convertView.
        if(getItemViewType(position) == 0){
                // The list view hands back a convertView only from the same view type, so a
                // recycled view here always came from a join row.
                final Pair<JoinGroupViewHoler, View> viewPair = ViewMapUtil.viewMapForConvert(JoinGroupViewHoler.class, convertView);
                final JoinGroupViewHoler holder = viewPair.first;
                // setContentView writes the plain description first. The next two lines replace it
                // with the link-parsed text, so this order keeps the parsed version on screen.
                setContentView(holder, msgModel);
                // LinkMovementMethod makes the links produced by parserOnlyLink respond to taps
                // inside the text view.
                holder.msgContentTV.setMovementMethod(LinkMovementMethod.getInstance());
                holder.msgContentTV.setText(RichTextParser.getInstance().parserOnlyLink(mContext,msgModel.groupMsgDescription));
                // Each unhandled message sends one clear request. The flag is set right after on
                // the same object, so scrolling back to the row does not resend it, even if the
                // request failed.
                if(!msgModel.hasHandled) {
                    removeNewsByNewsId(msgModel.msgID);
                    msgModel.hasHandled  = true;
                }
                return viewPair.second;

        }else{
                final Pair<ViewHolder, View> pair = ViewMapUtil.viewMapForConvert(ViewHolder.class, convertView);
                final ViewHolder holder = pair.first;
                // Recycled rows keep their old background, so both branches set one. Type 7 gets a
                // flat colour, and every other type gets the selector back.
                if (msgModel.groupMsgType == 7) {// 群解散成功的消息背景显示为灰色
                    holder.itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.friends_common_list_item_bg));
                }else{
                    holder.itemLayout.setBackgroundResource(R.drawable.friends_list_item_bg_selector);
                }
                // Same order as the join branch: plain text here, then overwritten below by the
                // link-parsed description.
                setContentView(holder, msgModel);
                holder.msgContentTV.setMovementMethod(LinkMovementMethod.getInstance());
                holder.msgContentTV.setText(RichTextParser.getInstance().parserOnlyLink(mContext,msgModel.groupMsgDescription));
                if(!msgModel.hasHandled) {
                    removeNewsByNewsId(msgModel.msgID);
                    msgModel.hasHandled  = true;
                }
                return pair.second;
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }


    /**
     * A null list is logged and ignored, leaving the current rows. Otherwise the list goes through
     * sortByTime and its elements are copied into the adapter's own list. Later additions or
     * removals on the caller's list therefore do not reach the adapter.
     */
    public void setData(ArrayList<LBSGroupSystemMessageDao> sysMsgList) {
        if (sysMsgList == null) {
            Log.e("MARK", "LBSGroupSysMsgAdapter - setData - sysMsgList = null");
            return;
        }
        LBSGroupSysMsgContentFragment.sortByTime(sysMsgList);
        // Clearing and refilling keeps the same list object, which setMsgHandleResult iterates by
        // field.
        mSysMsgList.clear();
        mSysMsgList.addAll(sysMsgList);
        // Runs on the Handler's thread for refreshes coming from setMsgHandleResult.
        notifyDataSetChanged();
    }

    /**
     * Does not call notifyDataSetChanged, so the list view is not told that the count dropped to
     * zero.
     */
    public void clear(){
        if (mSysMsgList != null) {
            mSysMsgList.clear();
        }
    }


    /**
     * The annotations pair this layout, and each field, with a resource id.
     * ViewMapUtil.viewMapForConvert reads them in getView. This holder serves every message type
     * except 1.
     */
    @ViewMapping(R.layout.v6_0_3_lbsgroup_sys_msg_list_item)
    public static class ViewHolder {
        @ViewMapping(R.id.lbsgroup_sys_msg_headphoto)
        MessageHeadView headImg;
        @ViewMapping(R.id.lbsgroup_sys_msg_title)
        TextView title;
        @ViewMapping(R.id.lbsgroup_sys_msg_time)
        TextView time;
        @ViewMapping(R.id.lbsgroup_sys_msg_msg_content)
        TextView msgContentTV;
        @ViewMapping(R.id.lbsgroup_sys_msg_btn_layout)
        View btnLayout;
        @ViewMapping(R.id.lbsgroup_sys_msg_buttonLeft)
        Button btnLeft;
        @ViewMapping(R.id.lbsgroup_sys_msg_buttonRight)
        Button btnRight;
        /**
         * Whole-row container. Its background is switched for type 7, and its click listener
         * decides which page a tap opens.
         */
        @ViewMapping(R.id.lbsgroup_sys_msg_item_linearlayout)
        View itemLayout;
            }

    /**
     * Holder for type 1 join requests. It has the same fields as ViewHolder, but the content field
     * maps to the join-reason view and the row container has its own id.
     */
    @ViewMapping(R.layout.lbsgroup_sys_msg_join_list_item)
    public static class JoinGroupViewHoler {
        @ViewMapping(R.id.lbsgroup_sys_msg_headphoto)
        MessageHeadView headImg;
        @ViewMapping(R.id.lbsgroup_sys_msg_title)
        TextView title;
        @ViewMapping(R.id.lbsgroup_sys_msg_time)
        TextView time;
        @ViewMapping(R.id.lbsgroup_sys_msg_msg_join_reason)
        TextView msgContentTV;
        @ViewMapping(R.id.lbsgroup_sys_msg_btn_layout)
        View btnLayout;
        @ViewMapping(R.id.lbsgroup_sys_msg_buttonLeft)
        Button btnLeft;
        @ViewMapping(R.id.lbsgroup_sys_msg_buttonRight)
        Button btnRight;
        @ViewMapping(R.id.lbsgroup_sys_msg_item_layout)
        View itemLayout;
    }

    /**
     * Binds a join request. Header fields are filled for any message. Buttons and the row tap are
     * set only when groupMsgType is 1, which getView guarantees for this holder.
     */
    private void setContentView(final JoinGroupViewHoler holder, final LBSGroupSystemMessageDao msgModel) {

        if (msgModel == null) {
            Log.e("MARK", "LBSGroupSysMsgAdapter - setContentView - msgModel == null");
            return;
        }

        setHeadImage(holder.headImg, msgModel.headUrl);
        holder.title.setText(msgModel.userName);
        // getFormattedTime returns null for an empty time, which leaves the time view blank.
        holder.time.setText(getFormattedTime(msgModel.msgTime));
        holder.msgContentTV.setText(msgModel.groupMsgDescription);

       /** 消息的状态类型
         *<li/>【1，申请加入群】
         *<li/>【2，群基本信息变更】
         *<li/>【3，群成员解散】
         *<li/>【4，群被封禁】
         *<li/>【5，群被解封】
         *<li/>【6，解散群，默认显示在系统消息的第一位】
         *<li/>【7，群解散成功】
         *<li/>【8，邀请加群请求】
         *<li/>【9，管理员解除达人身份】
         *<li/>【10，被设置为达人】
         *<li/>【11，被设为管理员】
         *<li/>【12，被解除管理员】
         *<li/>【13，转让群】
         *<li/>【14，被提出群】
         *<li/>【15，踢出邀请人】
         */
        int msgType = msgModel.groupMsgType;

            // For type 1, isAccepted 1 means agreed, 0 means rejected and any other value means
            // pending. These codes match the handle types sent to handleJoinGroupRequest and
            // stored by setMsgHandleResult below.
            if (msgType == 1) {
                // The branches set button visibility explicitly, because a recycled row may still
                // show the state of another message.
                switch (msgModel.isAccepted) {
                // A decided request shows one disabled button labelled with the outcome, so the
                // request cannot be answered twice.
                case 1:
                    // 已经同意
                    holder.btnRight.setVisibility(View.GONE);
                    holder.btnLayout.setVisibility(View.VISIBLE);
                    holder.btnLeft.setVisibility(View.VISIBLE);
                    holder.btnLeft.setTextAppearance(mContext, R.style.common_white_small_button);
                    holder.btnLeft.setText(R.string.lbsgroup_sys_msg_item_btn_has_agreed);
                    holder.btnLeft.setEnabled(false);
                    break;
                case 0:
                    // 已经拒绝
                    holder.btnRight.setVisibility(View.GONE);
                    holder.btnLayout.setVisibility(View.VISIBLE);
                    holder.btnLeft.setVisibility(View.VISIBLE);
                    holder.btnLeft.setTextAppearance(mContext, R.style.common_white_small_button);
                    holder.btnLeft.setText(R.string.lbsgroup_sys_msg_item_btn_has_rejected);
                    holder.btnLeft.setEnabled(false);
                    break;
                // Pending: the right button agrees and the left rejects, both enabled. A value
                // such as 5 or -1 also lands here.
                default:
                    holder.btnLayout.setVisibility(View.VISIBLE);
                    holder.btnLeft.setVisibility(View.VISIBLE);
                    holder.btnRight.setVisibility(View.VISIBLE);
                    holder.btnLeft.setEnabled(true);
                    holder.btnRight.setEnabled(true);
                    holder.btnRight.setText(R.string.lbsgroup_sys_msg_item_btn_agree);
                    holder.btnLeft.setTextAppearance(mContext, R.style.common_white_small_button);

                    // Listeners are reassigned on every bind, so a recycled row never acts on the
                    // message it showed before.
                    holder.btnRight.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Both buttons are disabled before sending, so a second tap cannot
                            // send a duplicate answer. They are enabled again only when the
                            // response is a JsonObject.
                            mFragment.showProgressBar();
                            holder.btnLeft.setEnabled(false);
                            holder.btnRight.setEnabled(false);

                            // After the callback come the group, the applicant, handle type 1
                            // (agree), the message id and false.
                            ServiceProvider.handleJoinGroupRequest(new INetResponse() {

                                @Override
                                public void response(INetRequest request, JsonValue response) {
                                    // A response that is not a JsonObject skips all of this
                                    // handling except the progress bar dismissal below.
                                    if (response instanceof JsonObject) {
                                        JsonObject obj = (JsonObject) response;
                                        ((Activity) mContext).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Runs for any JsonObject response, success or
                                                // error, so the user can try again after an error.
                                                // On success, the runnable queued next then changes
                                                // the labels.
                                                holder.btnLeft.setEnabled(true);
                                                holder.btnRight.setEnabled(true);
                                            }
                                        });
                                        Log.d("MARK", "群主同意加入群 点击后返回的数据值 - " + obj.toJsonString());
                                        // Code 1 means the server took the answer. The number from
                                        // getNum is cast to int, so 1.0 becomes 1.
                                        int code = (int) obj.getNum("code");
                                        String summary = obj.getString("summary");
                                        if (code == 1) {
                                            // Stores handle type 1 against message type 1 for this
                                            // group and applicant. This updates the in-memory
                                            // rows, writes the result to the database and triggers
                                            // a full reload through the Handler.
                                            setMsgHandleResult(1
                                                    , msgModel.groupId, msgModel.userId
                                                    , 1);
                                            // 加群接口返回成功
                                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Gives feedback before the reload arrives: the
                                                    // right button is hidden and the left one shows the
                                                    // agreed label.
                                                    holder.btnRight.setVisibility(View.GONE);
                                                    holder.btnLeft.setTextAppearance(mContext, R.style.common_white_small_button);
                                                    holder.btnLeft.setText(R.string.lbsgroup_sys_msg_item_btn_has_agreed);
                                                }
                                            });
                                            // The server's summary text is shown on success.
                                            Methods.showToast(summary, false);
                                        } else {
                                            // Prefers the server's error_msg text and falls back
                                            // to summary when error_msg is absent.
                                            String errorCode = obj.getString("error_msg");
                                            String msg = null;
                                            if (errorCode != null){
                                                msg = errorCode;
                                            } else {
                                                msg = summary;
                                            }
                                            Methods.showToast(msg, false);
                                        }
                                    }
                                    // Posted for every response, whatever its type, so the
                                    // progress bar shown on click is taken down. The
                                    // isProgressBarShow check avoids dismissing one that is
                                    // already gone.
                                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mFragment.isProgressBarShow()) {
                                                mFragment.dismissProgressBar();
                                            }
                                        }
                                    });
                                }
                            }, msgModel.groupId, msgModel.userId, 1, msgModel.msgID,
                                    false);
                        }
                    });

                    // While pending, the left button is the reject action, and the right button
                    // takes the green style on the next line.
                    holder.btnLeft.setText(R.string.lbsgroup_sys_msg_item_btn_reject);
                    holder.btnRight.setTextAppearance(mContext, R.style.common_green_small_button);
                    // Mirrors the agree handler but sends handle type 0. On success it stores 0,
                    // which the bind above shows as rejected.
                    holder.btnLeft.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            mFragment.showProgressBar();
                            holder.btnLeft.setEnabled(false);
                            holder.btnRight.setEnabled(false);

                            ServiceProvider.handleJoinGroupRequest(new INetResponse() {

                                @Override
                                public void response(INetRequest request, JsonValue response) {
                                    if (response instanceof JsonObject) {
                                        ((Activity) mContext).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                holder.btnLeft.setEnabled(true);
                                                holder.btnRight.setEnabled(true);
                                            }
                                        });
                                        JsonObject obj = (JsonObject) response;
                                        Log.d("MARK", "群主拒绝加入群请求 点击 - " + obj.toJsonString());
                                        int code = (int) obj.getNum("code");
                                        String summary = obj.getString("summary");
                                        if (code == 1) {
                                            // Handle type 0 is stored for message type 1, matching
                                            // the rejected case of the isAccepted switch.
                                            setMsgHandleResult(1
                                                    , msgModel.groupId, msgModel.userId
                                                    , 0);
                                            // 加群接口返回成功
                                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Same immediate feedback as the agree path, but
                                                    // with the rejected label.
                                                    holder.btnRight.setVisibility(View.GONE);
                                                    holder.btnLeft.setTextAppearance(mContext, R.style.common_white_small_button);
                                                    holder.btnLeft.setText(R.string.lbsgroup_sys_msg_item_btn_has_rejected);
                                                }
                                            });
                                            Methods.showToast(summary, false);
                                        } else {
                                            String errorCode = obj.getString("error_msg");
                                            String msg = null;
                                            if (errorCode != null){
                                                msg = errorCode;
                                            } else {
                                               msg = summary;
                                            }
                                            Methods.showToast(msg, false);
                                        }
                                    }
                                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mFragment.isProgressBarShow()) {
                                                mFragment.dismissProgressBar();
                                            }
                                        }
                                    });
                                }
                            }, msgModel.groupId, msgModel.userId, 0, msgModel.msgID,
                                    false);
                        }
                    });
                    break;
                }

                // Tapping a join-request row opens the applicant's profile, but only when both the
                // id and the name are present.
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        long userId = msgModel.userId;
                        String userName = msgModel.userName;
                        // Checks the same condition as gotoUserProfilePage, so a failure is logged
                        // here with its own message.
                        if (userId != 0 && userName != null) {
                            gotoUserProfilePage(mContext, userId, userName);
                        } else {
                            Log.e("MARK",
                                    "LBSGroupSysMsgAdapter - 111 - 获取用户名及ID失败， userId = " + userId
                                    + ", userName = " + userName);
                        }
                    }
                });
            }
        }

        /**
         * Binds every message type except 1: header fields first, then per-type buttons and row
         * tap. Types 2 to 6 and 11 to 15 open the group page, 9 and 10 open the sender's profile,
         * 7 is not clickable, and 8 offers accept and reject.
         */
        private void setContentView (final ViewHolder holder, final LBSGroupSystemMessageDao msgModel){

            if (msgModel == null) {
                Log.e("MARK", "LBSGroupSysMsgAdapter - setContentView - msgModel == null");
                return;
            }

            setHeadImage(holder.headImg, msgModel.headUrl);
            holder.title.setText(msgModel.userName);
            holder.time.setText(getFormattedTime(msgModel.msgTime));
            holder.msgContentTV.setText(msgModel.groupMsgDescription);

       /** 消息的状态类型
         *<li/>【1，申请加入群】
         *<li/>【2，群基本信息变更】
         *<li/>【3，群成员解散】
         *<li/>【4，群被封禁】
         *<li/>【5，群被解封】
         *<li/>【6，解散群，默认显示在系统消息的第一位】
         *<li/>【7，群解散成功】
         *<li/>【8，邀请加群请求】
         *<li/>【9，管理员解除达人身份】
         *<li/>【10，被设置为达人】
         *<li/>【11，被设为管理员】
         *<li/>【12，被解除管理员】
         *<li/>【13，转让群】
         *<li/>【14，被提出群】
         *<li/>【15，踢出邀请人】
         */
            final int msgType = msgModel.groupMsgType;

            // Known cases set btnLayout visibility, so recycled rows do not keep buttons left over
            // from an invitation row.
            switch (msgType) {
                case 2:// 群基本信息变更
                    holder.btnLayout.setVisibility(View.GONE);
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // groupId comes from the message captured when the row was bound.
                            gotoGroupProfilePage(mContext, msgModel.groupId);
                        }
                    });

                    break;
                case 3:// 群成员解散
                    holder.btnLayout.setVisibility(View.GONE);
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoGroupProfilePage(mContext, msgModel.groupId);
                        }
                    });
                    break;

                case 4:// 群被封禁
                    holder.btnLayout.setVisibility(View.GONE);
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoGroupProfilePage(mContext, msgModel.groupId);
                        }
                    });
                    break;

                case 5:// 群被解封
                    holder.btnLayout.setVisibility(View.GONE);
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoGroupProfilePage(mContext, msgModel.groupId);
                        }
                    });
                    break;

                case 6:// 解散群
                    holder.btnLayout.setVisibility(View.GONE);
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoGroupProfilePage(mContext, msgModel.groupId);
                        }
                    });
                    break;

                case 7:// 群解散成功
                    // Type 7 hides the buttons and turns off clicks on the row instead of setting
                    // a listener.
                    holder.btnLayout.setVisibility(View.GONE);
                    holder.itemLayout.setClickable(false);

                    break;

                case 8:// 邀请加群请求
                    // For invitations the codes differ from type 1: 2 means agreed and 3 means
                    // rejected. Any other value shows both buttons.
                    switch (msgModel.isAccepted) {
                        case 2:
                            // 已经同意
                            holder.btnRight.setVisibility(View.GONE);
                            holder.btnLayout.setVisibility(View.VISIBLE);
                            holder.btnLeft.setVisibility(View.VISIBLE);
                            holder.btnLeft.setTextAppearance(mContext, R.style.common_white_small_button);
                            holder.btnLeft.setText(R.string.lbsgroup_sys_msg_item_btn_has_agreed);
                            holder.btnLeft.setEnabled(false);
                            break;
                        case 3:
                            // 已经拒绝
                            holder.btnRight.setVisibility(View.GONE);
                            holder.btnLayout.setVisibility(View.VISIBLE);
                            holder.btnLeft.setVisibility(View.VISIBLE);
                            holder.btnLeft.setTextAppearance(mContext, R.style.common_white_small_button);
                            holder.btnLeft.setText(R.string.lbsgroup_sys_msg_item_btn_has_rejected);
                            holder.btnLeft.setEnabled(false);
                            break;
                        default:
                            holder.btnLayout.setVisibility(View.VISIBLE);
                            holder.btnLeft.setVisibility(View.VISIBLE);
                            holder.btnRight.setVisibility(View.VISIBLE);


                            holder.btnLeft.setEnabled(true);
                            holder.btnRight.setEnabled(true);
                            holder.btnRight.setText(R.string.lbsgroup_sys_msg_item_btn_agree);
                            holder.btnRight.setTextAppearance(mContext, R.style.common_green_small_button);
                            // Accepting an invitation sends handle type 2. On success, 2 is stored
                            // for message type 8.
                            holder.btnRight.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mFragment.showProgressBar();
                                    holder.btnLeft.setEnabled(false);
                                    holder.btnRight.setEnabled(false);

                                    ServiceProvider.handleJoinGroupRequest(new INetResponse() {

                                        @Override
                                        public void response(INetRequest request, JsonValue response) {
                                            // Same response flow as the join-request handlers:
                                            // enable both buttons again, then act on code.
                                            if (response instanceof JsonObject) {
                                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        holder.btnLeft.setEnabled(true);
                                                        holder.btnRight.setEnabled(true);
                                                    }
                                                });
                                                JsonObject obj = (JsonObject) response;
                                                Log.d("MARK", "邀请，加入XX群, 同意按钮点击后返回的数据值 - " + obj.toJsonString());
                                                int code = (int) obj.getNum("code");
                                                String summary = obj.getString("summary");
                                                if (code == 1) {
                                                    // Stored with message type 8, so the query in
                                                    // setMsgHandleResult touches only invitation rows
                                                    // for this group and user.
                                                    setMsgHandleResult(8
                                                            , msgModel.groupId, msgModel.userId
                                                            , 2);
                                                    // 加群接口返回成功
                                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            holder.btnRight.setVisibility(View.GONE);
                                                            holder.btnLeft.setTextAppearance(mContext, R.style.common_white_small_button);
                                                            holder.btnLeft.setText(R.string.lbsgroup_sys_msg_item_btn_has_agreed);
                                                        }
                                                    });
                                                    // After joining, the group's profile is fetched and
                                                    // written to the local group table. The two
                                                    // 255000000L values are passed as the latitude and
                                                    // longitude parameters.
                                                    getGroupProfileRequest(msgModel.groupId, false, 255000000L, 255000000L);
                                                    Methods.showToast(summary, false);
                                                } else {
                                                    String errorCode = obj.getString("error_msg");
                                                    String msg = null;
                                                    if (errorCode != null){
                                                        msg = errorCode;
                                                    } else {
                                                        msg = summary;
                                                    }
                                                    Methods.showToast(msg, false);
                                                }
                                            }
                                            RenrenApplication.getApplicationHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (mFragment.isProgressBarShow()) {
                                                        mFragment.dismissProgressBar();
                                                    }
                                                }
                                            });
                                        }
                                    }, msgModel.groupId, msgModel.userId, 2,
                                            msgModel.msgID, false);
                                }
                            });

                            // Rejecting sends handle type 3. On success, 3 is stored, which the
                            // bind shows as rejected.
                            holder.btnLeft.setText(R.string.lbsgroup_sys_msg_item_btn_reject);
                            holder.btnLeft.setTextAppearance(mContext, R.style.common_white_small_button);
                            holder.btnLeft.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mFragment.showProgressBar();
                                    holder.btnLeft.setEnabled(false);
                                    holder.btnRight.setEnabled(false);

                                    ServiceProvider.handleJoinGroupRequest(new INetResponse() {

                                        @Override
                                        public void response(INetRequest request, JsonValue response) {
                                            if (response instanceof JsonObject) {
                                                Log.d("MARK", "点击拒绝 - obj = " + response.toJsonString());
                                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        holder.btnLeft.setEnabled(true);
                                                        holder.btnRight.setEnabled(true);
                                                    }
                                                });
                                                JsonObject obj = (JsonObject) response;
                                                int code = (int) obj.getNum("code");
                                                String summary = obj.getString("summary");
                                                // Only code 1 records the rejection. Other codes
                                                // show error_msg or summary and leave the row
                                                // pending.
                                                if (code == 1) {
                                                    setMsgHandleResult(8
                                                            , msgModel.groupId, msgModel.userId
                                                            , 3);
                                                    // 加群接口返回成功
                                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            holder.btnRight.setVisibility(View.GONE);
                                                            holder.btnLeft.setTextAppearance(mContext, R.style.common_white_small_button);
                                                            holder.btnLeft.setText(R.string.lbsgroup_sys_msg_item_btn_has_rejected);
                                                        }
                                                    });
                                                    Methods.showToast(summary, false);
                                                } else {
                                                    String errorCode = obj.getString("error_msg");
                                                    String msg = null;
                                                    if (errorCode != null) {
                                                        msg = errorCode;
                                                    } else {
                                                        msg = summary;
                                                    }
                                                    Methods.showToast(msg, false);
                                                }
                                            }
                                            RenrenApplication.getApplicationHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (mFragment.isProgressBarShow()) {
                                                        mFragment.dismissProgressBar();
                                                    }
                                                }
                                            });
                                        }
                                    }, msgModel.groupId, msgModel.userId, 3,
                                            msgModel.msgID, false);
                                }
                            });
                            break;
                    }

                    // Invitation rows open the group page on tap, whatever their accepted state.
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoGroupProfilePage(mContext, msgModel.groupId);
                        }
                    });
                    break;

            // Types 9 and 10 open the sender's profile.
            case 9:// 管理员解除达人身份
            {
                holder.btnLayout.setVisibility(View.GONE);
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long userId = msgModel.userId;
                        String userName = msgModel.userName;
                        // No check here, because gotoUserProfilePage logs and returns when the id
                        // is 0 or the name is null.
                        gotoUserProfilePage(mContext, userId, userName);
                    }
                });
            }
            break;

            case 10:// 被设置为达人
            {
                holder.btnLayout.setVisibility(View.GONE);
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long userId = msgModel.userId;
                        String userName = msgModel.userName;
                        gotoUserProfilePage(mContext, userId, userName);
                    }
                });
            }
            break;

                // These four types fall through to share the same group-page tap.
                case 11:// 被设为管理员
                case 12:// 被解除管理员
                case 13:// 转让群
                case 14:// 被踢出群
                    holder.btnLayout.setVisibility(View.GONE);
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoGroupProfilePage(mContext, msgModel.groupId);
                        }
                    });
                    break;

            case 15:// 踢出邀请人
            {
                holder.btnLayout.setVisibility(View.GONE);
                holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gotoGroupProfilePage(mContext, msgModel.groupId);
                    }
                });
            }
            break;

                default:
                    // An unknown type is only logged.
                    Log.e("MARK", "LBSGroupSysMsgAdapter - 群消息类型不合法，msgModel.getGroupMsgType()" + msgType);
                    break;
            }
        }

        /**
         * 时间转换，将时间戳转化为自定义格式的 时间
         */
        private String getFormattedTime (String timeStr){
            // Returns null for null or empty input. A non-numeric string makes Long.parseLong
            // throw NumberFormatException, which is not caught here. For example, "1400000000000"
            // is parsed to a long and formatted by getDateByChatSessionNew.
            String formatedTime = null;
            if (!TextUtils.isEmpty(timeStr)) {
                // The debug line formats with getDateByChatSession, while the returned text comes
                // from getDateByChatSessionNew, so the logged and shown strings can differ.
                Log.d("MARK", "TIME = " + timeStr + ", formatedTime = " + DateFormat.getDateByChatSession(Long.parseLong(timeStr)));
                formatedTime = DateFormat.getDateByChatSessionNew(Long.parseLong(timeStr));
            } else {
                Log.e("MARK", "LBSGroupSysMsgAdapter - 时间转换出错 - timeStr = " + timeStr);
                // Callers pass the null result to setText, which shows an empty time.
                return null;
            }
            return formatedTime;
        }

        /**
         * 为头像设置url
         */
        protected void setHeadImage (MessageHeadView imageView, String url){
            // A null view is skipped. The url is passed on as given, with null and false for the
            // other two arguments.
            if (imageView != null)
                imageView.setData(url, null, false);
        }

        /**
         * 进入群主页
         */
        public void gotoGroupProfilePage (Context context,long groupId){
            // A null context only logs and opens nothing.
            if (context == null) {
                Log.e("MARK", "LBSGroupSysMsgAdapter - gotoGroupProfilePage - mContext == null");
                return;
            }
            LbsGroupFeedFragment.ParamsBuilder paramsBuilder = new LbsGroupFeedFragment.ParamsBuilder(groupId);
            // Marks the page entry as coming from the system message list.
            paramsBuilder.setEnterGroupProfileType(StatisticsEnum.EnterGroupProfile.SYSTEM_MSG_GROUP);
            LbsGroupFeedFragment.show(context, paramsBuilder);
        }

        /**
         * 跳转至用户主页，参数为userId和name
         */
        private void gotoUserProfilePage (Context context,long userId, String userName){

            // Requires both a nonzero id and a non-null name; otherwise it only logs an error.
            if (userId != 0 && userName != null) {
                Bundle bundle = new Bundle();
                bundle.putLong("uid",userId);
                bundle.putString("name",userName);
                UserFragment2.show(context, userId, userName);
            } else {
                Log.e("MARK",
                        "LBSGroupSysMsgAdapter - gotoUserProfilePage - 获取用户名及ID失败， userId = " + userId
                        + ", userName = " + userName);
            }
        }

        /**
         * 点击同意或拒绝按钮后将内存及数据库中对应消息的处理结果更新,然后通知UI刷新数据
         *
         * @param msgType     消息状态类型
         * @param groupId     群ID
         * @param userId      群成员ID
         * @param handleType  处理结果
         */
        private void setMsgHandleResult ( final int msgType, final Long groupId, final Long userId
                                        , final int handleType){
            // The work runs inside dbOperation of a DBEvent request. The screen is refreshed
            // through mMainUIHanlder, since onDbOperationFinishInUI is empty.
            if (mSysMsgList != null) {
                DBEvent.sendDbRequest(new SampleDBUIRequest() {
                    @Override
                    public void dbOperation() {
                        // Matches by group, user and message type. Several stored messages, such
                        // as two join requests from user 42 to group 7, therefore all get the same
                        // result.
                        List<LBSGroupSystemMessageDao> tempList = new Select().from(LBSGroupSystemMessageDao.class)
                                .where("group_id = ? and user_id = ? and group_msg_type = ?"
                                        , groupId, userId, msgType).execute();
                        // When no stored message matches, nothing is changed and no refresh is
                        // sent.
                        if(tempList != null && tempList.size() != 0){
                            for (LBSGroupSystemMessageDao msg : tempList) {
                                // In-memory rows with the same msgID get the new isAccepted at
                                // once, so a rebind before the reload already shows the outcome.
                                for (LBSGroupSystemMessageDao dao : mSysMsgList) {
                                    if (dao.msgID.equals(msg.msgID)) {
                                        dao.isAccepted = handleType;
                                    }
                                }
                                // Writes the result for each matched message to the database.
                                LBSGroupSystemMessageDao.setSysMsgHandled(msg.msgID, handleType);
                            }

                            // The whole table is read again after the updates, so the refreshed
                            // list holds every stored message in its new state. The cast needs
                            // getAllLBSGroupSysMsgFromDB to return an ArrayList.
                            ArrayList<LBSGroupSystemMessageDao> latestList = (ArrayList<LBSGroupSystemMessageDao>) LBSGroupSystemMessageDao.getAllLBSGroupSysMsgFromDB();
                            // Copies the messages into a new ArrayList of the same size, which
                            // becomes the Message payload.
                            ArrayList<LBSGroupSystemMessageDao> sysMsgList = new ArrayList<>(latestList.size());
                            for (LBSGroupSystemMessageDao msg : latestList) {
                                sysMsgList.add(msg);
                            }
                            // what = 0 is the only code the Handler acts on; it passes obj to
                            // setData.
                            Message mainUI = new Message();
                            mainUI.what = 0;
                            mainUI.obj = sysMsgList;
                            // sendMessage only queues the message, so setData runs later on the
                            // Handler's thread, after dbOperation has returned.
                            mMainUIHanlder.sendMessage(mainUI);
                        }
                    }

                    @Override
                    public void onDbOperationFinishInUI() {
                    }
                });
            } else {
                Log.e("MARK", "LBSGroupSysMsgAdapter - setMsgHandleResult - mSysMsgList == null");
            }

        }

        /**
         * Asks the server to clear a message by id. Only when the response passes Methods.noError
         * and its result is 1 is the message marked handled in the database. A failed request
         * changes nothing locally, and getView does not retry it for the same object.
         */
        private void removeNewsByNewsId (final long newsId){
            android.util.Log.i("specialPush", "removeNewsByNewsId newsId = " + newsId);
            ServiceProvider.removeNewsByNewsId(new INetResponse() {
                @Override
                public void response(INetRequest request, JsonValue response) {
                    if (response instanceof JsonObject) {
                        JsonObject obj = (JsonObject) response;
                        if (Methods.noError(request, obj, false)) {
                            if (obj.getNum("result") == 1) {
                                // Uses the one-argument setSysMsgHandled, while setMsgHandleResult
                                // also passes a handle type.
                                LBSGroupSystemMessageDao.setSysMsgHandled(newsId);
                            }
                        }
                    }
                }
            }, newsId);
        }


        ////////////////////////////////////////////////////////////////////////////////////////////
        /**
         * 获取群主页信息并存入数据库
         */
        public static void getGroupProfileRequest (final Long groupId, final boolean normalInfo
                , final Long latitude, final Long longitude){

            // Static and independent of adapter state. It fetches group info, and only a NOERROR
            // result is parsed and stored.
            ServiceProvider.getGroupInfo(new INetResponse() {

                @Override
                public void response(INetRequest request, JsonValue response) {
                    if (response instanceof JsonObject) {
                        Pair<BaseNearbyUserFragment.NoErrorResult, JsonObject> pair
                                = BaseNearbyUserFragment.noError(response, request);
                        // Results other than NOERROR from BaseNearbyUserFragment.noError are
                        // ignored.
                        switch (pair.first) {
                            case NOERROR:
                                final JsonObject groupJson = pair.second;

                                // parserGroupProfileFromJo fills the fields that dbOperation reads
                                // below.
                                final GroupInfo info = new GroupInfo();
                                info.parserGroupProfileFromJo(groupJson);

                                // The insert happens in dbOperation. The UI callback is empty, so
                                // nothing on screen is refreshed by this request.
                                DBEvent.sendDbRequest(new SampleDBUIRequest() {

                                    @Override
                                    public void dbOperation() {
                                        // Stores the group keyed by its id as a string. The notify
                                        // flag is false only when groupNotifyType is 2, and the
                                        // joined flag is true only when hasAlreadyJoined is 1. For
                                        // example, notify type 1 is stored as true.
                                        LbsGroupDao.insertOrUpdateGroupById(String.valueOf(info.groupId)
                                                , info.groupName, info.groupHeadUrl, info.groupIntro
                                                , info.groupMemberCount, info.groupMaxMemCount, info.groupNotifyType
                                                , info.groupVisibleType, info.groupNumber
                                                , String.valueOf(info.groupOwnerId)
                                                , (info.groupNotifyType == 2 ? false : true)
                                                , info.groupOwnerName, info.userType, (info.hasAlreadyJoined == 1 ? true : false)
                                                , info.latitude, info.longitude, info.poi_name, 1
                                                , info.groupLevel, info.groupScore, info.groupVipType, info.levelIconUrl);
                                    }

                                    @Override
                                    public void onDbOperationFinishInUI() {

                                    }
                                });


                            default:
                                break;
                        }
                    }
                }
            }, groupId, latitude, longitude, false);
        }

    }
