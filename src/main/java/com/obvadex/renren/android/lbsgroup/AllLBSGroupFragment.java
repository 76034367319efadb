/*
 * Shows the groups the current user has joined and routes a tap on one of them according to the
 * action passed in the fragment arguments. onCreateView queues two handler messages: message 0
 * loads the joined groups from the local database, and message 1 fetches them from the server,
 * writes them into the database and reads them back. Both paths post their list to mMainHandler,
 * which replaces the adapter data, toggles the empty view and ends the pull-to-refresh state. The
 * tap handler reads the fields set in onCreate to decide between forwarding, broadcasting the
 * chosen room, sharing, flash chat or opening the group chat, and most branches then finish the
 * host activity.
 */
package com.obvadex.renren.android.lbsgroup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatAction;
import com.obvadex.renren.android.chat.ChatContentFragment;
import com.obvadex.renren.android.chat.CommonShareDialog;
import com.obvadex.renren.android.chat.CommonShareDialogDataModel;
import com.obvadex.renren.android.errorMessage.EmptyErrorView;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.lbsgroup.model.GroupInfo;
import com.obvadex.renren.android.network.talk.db.LbsGroupDao;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.RoomType;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Room;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.db.orm.query.Select;
import com.obvadex.renren.android.network.talk.db.orm.query.Update;
import com.obvadex.renren.android.network.talk.db.orm.util.Log;
import com.obvadex.renren.android.network.talk.eventhandler.DBInUiRequest;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.thirdapp.share.ThirdAppShare;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.videochat.FlashChatUtil;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.ClickMapping;
import com.obvadex.renren.utils.ViewMapUtil;
import com.obvadex.renren.utils.ViewMapping;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The class annotation names the layout that ViewMapUtil.viewMapping inflates in onCreateView, and
 * the annotated fields such as mListView are bound from it.
 */
@ViewMapping(R.layout.v5_8_1_all_group)
public class AllLBSGroupFragment extends BaseFragment {

    private static final String TAG = "AllLBSGroupFragment";
    private EmptyErrorView mEmptyView;
    private LBSGroupAdapter mAdapter;
    private Activity mActivity;
    /**
     * Stays null when the arguments carry no actionType, and then every tap falls through to the
     * final branch, which opens an ordinary group chat.
     */
    private ChatAction mActionType;
    /**
     * Read for both FORWARD_MESSAGE and FEED_TO_TALK; each of those branches needs it non-null to
     * be taken.
     */
    private MessageHistory forwardMessage;
    /**
     * Holds the whole argument bundle only in APPSHARE_TO_TALK mode, and the share dialog is built
     * from it on tap.
     */
    private Bundle appShareArgs = null;

    /**
     * sourceFilter, feedId, model and hashCode are set only for FEED_TO_TALK and are copied into
     * the broadcast sent when a room is chosen; sourceFilter serves as that broadcast's action
     * string.
     */
    private String sourceFilter;
    private long feedId;
    private int model;
    private int hashCode;

    // 群名片
    private GroupInfo mGroupInfo;
    private boolean mIsFromChat;
    private String mFromFragment;

    // 公众账号
    private String mAccountName;
    private String mAccountIntro;
    private String mAccountHeadUrl;
    /**
     * The public account fields are set only for PUBLIC_ACCOUNT and are sent, together with the
     * tapped room, in the recommend broadcast.
     */
    private long mAccountUid;
    @ViewMapping(R.id.all_group_listview)
    ScrollOverListView mListView;

    /**
     * Created in onCreateView on the thread that builds the view; message 0 means a database load
     * and message 1 a network refresh.
     */
    private Handler mHandler;

    // 在主线程中把群组列表交给适配器并刷新空视图
    private Handler mMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 0 is handled, and both the database path and the network path use it,
            // so whichever result is delivered last sets the list.
            if (msg.what == 0) {
                List<Room> rooms = (List<Room>) msg.obj;
                Log.d("MARK", "AllLBSGroupFragment - lbsgroupList = " + rooms);
                // A null list keeps the rows already shown, but the refresh indicator and the
                // empty view are still updated below.
                if (rooms != null) {
                    mAdapter.setData(rooms);
                }
                finishRefreshData();
                // The count is checked after setData, so an empty list from either source shows
                // the no-groups placeholder and turns off footer dividers.
                if (mAdapter.getCount() == 0) {
                    mListView.setFooterDividersEnabled(false);
                    mEmptyView.show(R.drawable.common_ic_qunzu,
                            getResources().getString(R.string.all_lbsgroup_no_content));
                } else {
                    mEmptyView.hide();
                }
                mListView.refreshComplete();
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // args is read from the base fragment; when actionType is empty or missing, none of the
        // mode fields are set.
        if (!TextUtils.isEmpty(args.getString("actionType"))) {
            Log.d("MARK", "LBSGROUP转发！");
            // Enum.valueOf throws IllegalArgumentException if the string is not a ChatAction
            // constant name.
            mActionType = ChatAction.valueOf(args.getString("actionType"));
            forwardMessage = (MessageHistory) args.getSerializable("forwardMessage");
            if (mActionType == ChatAction.FEED_TO_TALK) {
                sourceFilter = args.getString("source_filter");
                feedId = args.getLong("feed_id");
                model = args.getInt("model");
                hashCode = args.getInt("hash_code");
            }
            // 群名片
            if (mActionType == ChatAction.GROUP_CARD) {
                mGroupInfo = (GroupInfo) args.getSerializable("group_info");
                mIsFromChat = args.getBoolean("is_from_chat");
                mFromFragment = args.getString("from_fragment");
            }
            // 公众账号
            if (mActionType == ChatAction.PUBLIC_ACCOUNT) {
                mAccountName = args.getString("account_name");
                mAccountIntro = args.getString("account_intro");
                mAccountHeadUrl = args.getString("account_head_url");
                mAccountUid = args.getLong("account_uid");
            }

            if (mActionType == ChatAction.APPSHARE_TO_TALK) {
                // The bundle is kept as a whole because the share path later passes it both to
                // ThirdAppShare.changeToXMLData and to CommonShareDialog.
                appShareArgs = args;
            }
        }
    }


    @Override
    public String onSetTitleString() {
        return getResources().getString(R.string.lbsgroup_chat_select_friendslist_itemtitle);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        View v = ViewMapUtil.viewMapping(this, inflater, null);
        // Binds click handlers declared on this fragment to views inside the inflated layout.
        ClickMapping.map(v, this);
        mAdapter = new LBSGroupAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setFooterDividersEnabled(true);
        // The scroll listener is given the adapter, so list scrolling is reported to it.
        mListView.setOnScrollListener(new ListViewScrollListener(mAdapter));
        mListView.setOnPullDownListener(new ScrollOverListView.OnPullDownListener() {

            @Override
            public void onRefresh() {
                // Switches the list into its refreshing state before the network request starts;
                // refreshComplete on the result or error path ends it.
                mListView.update2RefreshStatus();
                // 从网络加载
                mHandler.sendEmptyMessage(1);
            }

            @Override
            public void onMore() {
            }
        });
        mEmptyView = new EmptyErrorView(mActivity, container, mListView);
        // Each case calls startRefreshData through runOnUiThread before starting its load, and
        // finishRefreshData is called once the result or error arrives.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startRefreshData();
                            }
                        });
                        Log.d("MARK", "AllLBSGroupFragment - 收到消息！ type = 0, Refresh From DB.");
                        // 从数据库加载
                        DBEvent.sendDbRequest(new DBInUiRequest<List<Room>, Object>(null) {
                            @Override
                            public void onDbOperationFinishInUI(Object params, List<Room> rooms) {
                                Message msg = mMainHandler.obtainMessage();
                                msg.what = 0;
                                msg.arg1 = 1;
                                msg.obj = rooms;
                                mMainHandler.sendMessage(msg);
                            }

                            @Override
                            public List<Room> dbOperation(Object params) {
                                // The user id is turned into a string by concatenation with an
                                // empty string; the network path uses String.valueOf for the same
                                // query.
                                return LbsGroupDao.getAllJoinedGroup("" + Variables.user_id);
                            }
                        });
                        break;
                    case 1:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startRefreshData();
                            }
                        });
                        Log.d("MARK", "AllLBSGroupFragment - 收到消息！ type = 1, Refresh From Network");
                        // A network refresh from this case and one from pull-down both end in the
                        // same what == 0 message as the database load.
                        refreshLBSGroupFromNetwork();
                        break;
                    default:
                        break;
                }
            }
        };
        // Messages are handled in the order sent, so the database load is started before the
        // network request, letting stored groups appear before the server replies.
        mHandler.sendEmptyMessage(0);
        mHandler.sendEmptyMessage(1);
        return v;
    }

    private void refreshLBSGroupFromNetwork() {
        // Filled inside the later database operation and read in its UI callback; it is a fresh
        // list per refresh and stays empty when the server reports no groups.
        final List<Room> rooms = new ArrayList<Room>();
        ServiceProvider.getGroupsForUser(new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                // A response that is not a JSON object, or one flagged as an error by
                // Methods.noError, only ends the refresh state and leaves the current rows on
                // screen.
                if (jsonValue instanceof JsonObject) {
                    final JsonObject loadResult = (JsonObject) jsonValue;
                    if (Methods.noError(iNetRequest, loadResult)) {
                        // The count is read from the response and decides whether group_list is
                        // parsed at all; it is also logged when the database work finishes.
                        final int count = (int) loadResult.getNum("count");
                        SampleDBUIRequest request = new SampleDBUIRequest() {
                            @Override
                            public void onDbOperationFinishInUI() {
                                Log.d("MARK", "刷新好友列表 - 从网络拉取LBS群组信息并存入数据库完成，count = " + count);
                                Message msg2 = mMainHandler.obtainMessage();
                                msg2.what = 0;
                                msg2.arg1 = 1;
                                msg2.obj = rooms;
                                mMainHandler.sendMessage(msg2);
                            }

                            @Override
                            public void dbOperation() {
                                //先重置那个标志位
                                new Update(Room.class).set("lbsgroup_has_joined = ?", false).where("room_type = ?", RoomType.FRESH_MAN_GROUP).execute();
                                // With count 0 only the reset above runs, rooms stays empty, and
                                // the empty view is shown.
                                if (count > 0) {
                                    JsonArray groupList = loadResult.getJsonArray("group_list");
                                    if (groupList != null) {
                                        // The JSON array is copied into a plain array so that each
                                        // entry can be parsed into a GroupInfo.
                                        JsonObject[] ja = new JsonObject[groupList.size()];
                                        groupList.copyInto(ja);
                                        for (JsonObject jo : ja) {
                                            // 解析并插入群组
                                            GroupInfo info = new GroupInfo();
                                            info.parserGroupProfileFromJo(jo);
                                            String groupId = String.valueOf(info.groupId);
                                            String groupName = info.groupName;
                                            String groupHeadUrl = info.groupHeadUrl;
                                            String groupIntro = info.groupIntro;
                                            Integer groupMemberCount = info.groupMemberCount;
                                            Integer groupMaxMemCount = info.groupMaxMemCount;
                                            Integer groupType = info.groupNotifyType;
                                            Integer groupVisibleType = info.groupVisibleType;
                                            String groupNumber = info.groupNumber;
                                            // Notifications count as allowed for every notify type
                                            // except 2, so a type of 0 or 1 gives true and 2 gives
                                            // false.
                                            boolean isAllowedNotification = info.groupNotifyType != 2;
                                            String groupCreatorName = info.groupOwnerName;
                                            Integer isCreator = info.userType;
                                            // Only a hasAlreadyJoined value of exactly 1 marks the
                                            // group as joined; 0 or any other value stores false.
                                            boolean lbsgroupHasJoined = info.hasAlreadyJoined == 1 ? true : false;
                                            LbsGroupDao.insertOrUpdateGroupById(
                                                    groupId, groupName, groupHeadUrl,
                                                    groupIntro, groupMemberCount, groupMaxMemCount,
                                                    groupType, groupVisibleType, groupNumber, "", isAllowedNotification,
                                                    groupCreatorName, isCreator, lbsgroupHasJoined,
                                                    info.latitude, info.longitude, info.poi_name,
                                                    info.groupType, info.groupLevel, info.groupScore,
                                                    info.groupVipType, info.levelIconUrl
                                            );
                                        }
                                        // The list is read back from the database after all
                                        // inserts, rather than built from the parsed objects, so
                                        // it reflects the stored rows.
                                        rooms.addAll(LbsGroupDao.getAllJoinedGroup(String.valueOf(Variables.user_id)));
                                    }
                                }

                            }
                        };
                        // dbOperation runs first, and onDbOperationFinishInUI then posts the
                        // filled list to mMainHandler.
                        DBEvent.sendDbRequest(request);
                    } else {
                        // Err:Server returned an error.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                finishRefreshData();
                                mListView.refreshComplete();
                            }
                        });
                    }
                } else {
                    // Err:Response Format Error.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finishRefreshData();
                            mListView.refreshComplete();
                        }
                    });
                }
            }
        }, (int) Variables.user_id, 0L, 0L, false);
    }

    /**
     * Holds the row views bound from the item layout, so getView fills the fields without looking
     * them up each time.
     */
    @ViewMapping(R.layout.v6_0_3_all_lbsgroup_item)
    public static class ViewHolder {
        @ViewMapping(R.id.group_head_img)
        RoundedImageView groupHead;
        @ViewMapping(R.id.group_name)
        TextView groupName;
        @ViewMapping(R.id.group_mem_count)
        TextView groupMemCount;

        @ViewMapping(R.id.lbsgroup_item_layout)
        LinearLayout groupItemLayout;
    }

    /**
     * Inner class, so its tap handler reads the fragment's mode fields and mActivity directly.
     */
    class LBSGroupAdapter extends BaseAdapter {
        List<Room> lbsgroupList;

        public LBSGroupAdapter() {
            lbsgroupList = new ArrayList<Room>();
        }

        @Override
        public int getCount() {
            return lbsgroupList.size();
        }

        @Override
        public Object getItem(int position) {
            return lbsgroupList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, so ids are not stable across calls to
            // setData.
            return position;
        }

        /**
         * Keeps the caller's list object instead of copying it, and reverses it in place, which
         * changes that list's order for the caller as well.
         */
        public void setData(List<Room> lbsgroupList) {
            this.lbsgroupList = lbsgroupList;
            // Reversal flips the order returned by the query; a database list [A, B, C] is shown
            // as C, B, A.
            Collections.reverse(this.lbsgroupList);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Room item = lbsgroupList.get(position);
            // ViewMapUtil is given convertView so that a recycled row can be reused, and it
            // returns both the holder and the view to return.
            Pair<ViewHolder, View> holderViewPair = ViewMapUtil.viewMapForConvert(ViewHolder.class, convertView);
            setContView(holderViewPair.first, item);
            return holderViewPair.second;
        }

        private void setContView(ViewHolder holder, final Room item) {

            if (item != null) {
                // A null URL shows the default head directly; otherwise the same image is used as
                // the placeholder and as the failure image.
                if (null != item.groupHeadUrl) {
                    LoadOptions lo = new LoadOptions();
                    lo.stubImage = R.drawable.common_default_head;
                    lo.imageOnFail = R.drawable.common_default_head;
                    holder.groupHead.loadImage(item.groupHeadUrl, lo, null);
                } else {
                    holder.groupHead.setImageResource(R.drawable.common_default_head);
                }
                holder.groupName.setText(item.roomName);
                // Type 3 rooms show only the member count, such as "12"; others show count over
                // capacity, such as 12 members of 50 as "12/50".
                if (item.groupType == 3) {
                    holder.groupMemCount.setText(String.valueOf(item.groupMemberCount));
                } else {
                    holder.groupMemCount.setText(String.valueOf(item.groupMemberCount) + "/" + String.valueOf(item.maxMemberCount));
                }

            }

            holder.groupItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If forwardMessage is null in FORWARD_MESSAGE or FEED_TO_TALK mode, no other
                    // branch matches and the final else opens an ordinary group chat.
                    if (mActionType == ChatAction.FORWARD_MESSAGE && forwardMessage != null) {
                        ChatContentFragment.show(mActivity, Long.parseLong(item.roomId),
                                item.roomName, MessageSource.GROUP,
                                mActionType, forwardMessage);

                    } else if (mActionType == ChatAction.FEED_TO_TALK && forwardMessage != null) {
                        // The tapped room goes back to the requesting screen through a broadcast
                        // whose action is the source_filter argument.
                        Intent intent = new Intent(sourceFilter);
                        intent.putExtra("feed_id", feedId);
                        intent.putExtra("target_type", "room");
                        intent.putExtra("room", item);
                        intent.putExtra("feed_message", forwardMessage);
                        intent.putExtra("model", model);
                        intent.putExtra("hash_code", hashCode);
                        mActivity.sendBroadcast(intent);
                    } else if (mActionType == ChatAction.APPSHARE_TO_TALK) {
                        // A valid share opens the dialog and returns, so the activity stays open;
                        // when appShareArgs is null the click falls through to the finish steps
                        // below.
                        if (appShareArgs != null) {
                            MessageHistory mh = CommonShareDialogDataModel.getMessageHistoryFromAppMsgArgs(ThirdAppShare.changeToXMLData(appShareArgs));
                            if (mh == null) {
                                return;
                            }
                            CommonShareDialog shareDialog = new CommonShareDialog(mActivity, appShareArgs);
                            shareDialog.setViews(mh, item);
                            shareDialog.show();
                            return;
                        }
                    } else if (mActionType == ChatAction.GROUP_CARD) {
                        // Sends the card and room to the chat screen, broadcasts the finish
                        // action, and finishes the activity before also running the shared steps
                        // after the if chain.
                        Intent intent = new Intent("com.obvadex.renren.android.chat.ChatContentFragment.group.card.dialog.action");
                        intent.putExtra("group_info", mGroupInfo);
                        intent.putExtra("receiver_type", "lbsGroup");
                        intent.putExtra("is_from_chat", mIsFromChat);
                        intent.putExtra("room", item);
                        mActivity.sendBroadcast(intent);
                        mActivity.sendBroadcast(new Intent("chatcontact_finish_self_action"));
                        if (mActivity != null) {
                            mActivity.finish();
                        }
                    } else if (mActionType == ChatAction.SELECT_FLASH_CHAT_SESSION) {
                        // Looks up an existing session by room id; when none is found, a new
                        // Session is built in memory from the room's name, head URL and member
                        // count.
                        Session session = (Session) new Select().from(Session.class).where("sid = ?", item.roomId).executeSingle();
                        if (null == session) {
                            session = new Session();
                            session.sid = item.roomId;
                            session.source = MessageSource.GROUP;
                            session.roomType = RoomType.FRESH_MAN_GROUP;
                            session.name = item.roomName;
                            session.headUrls.clear();
                            session.headUrls.add(item.groupHeadUrl);
                            session.roomPeopleNum = item.groupMemberCount;
                            session.chatType = 112;
                        }
                        // The flash unread count is set to 0 on both a found and a new session
                        // before it is handed to FlashChatUtil.
                        session.flashUnreadCount = 0;
                        FlashChatUtil.startFlashChat(getActivity(), session);
                        mActivity.finish();
                    } else if (mActionType == ChatAction.PUBLIC_ACCOUNT) {
                        Intent intent = new Intent("com.obvadex.renren.android.chat.PublicAccountFocusFragment.recommend_to_friend_action");
                        intent.putExtra("account_name", mAccountName);
                        intent.putExtra("account_intro", mAccountIntro);
                        intent.putExtra("account_head_url", mAccountHeadUrl);
                        intent.putExtra("account_uid", mAccountUid);
                        intent.putExtra("receiver_type", "lbsGroup");
                        intent.putExtra("room", item);
                        mActivity.sendBroadcast(intent);

                    } else {
                        // Used when no action type was given and for any action not matched above,
                        // opening the group chat with ChatAction.GROUP_CHAT.
                        ChatContentFragment.show(mActivity, Long.parseLong(item.roomId),
                                item.roomName, MessageSource.GROUP, ChatAction.GROUP_CHAT);
                    }
                    // Unless a branch returned early, every tap ends by broadcasting the finish
                    // action and closing the host activity.
                    mActivity.sendBroadcast(new Intent("chatcontact_finish_self_action"));
                    mActivity.finish();
                }
            });
        }
    }

    /**
     * Empty override: the adapter data and handlers are left as they are.
     */
    @Override
    public void clear() {

    }

}
