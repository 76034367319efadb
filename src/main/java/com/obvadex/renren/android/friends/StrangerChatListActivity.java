/*
 * Lists one-to-one chat sessions with users who are not friends. Loading runs in two steps: the
 * friend list is fetched and its user ids collected, then sessions are read from the local
 * database and filtered on the UI thread into chatList, which the adapter shows. A broadcast
 * receiver registered in initData and unregistered in onDestroy repeats the load when chat
 * sessions change.
 */
package com.obvadex.renren.android.friends;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.adapter.SessionListAdapter;
import com.obvadex.renren.android.common.activitys.BaseActivity;
import com.obvadex.renren.android.network.talk.db.ContactType;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.db.orm.query.Select;
import com.obvadex.renren.android.network.talk.eventhandler.DBInUiRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class StrangerChatListActivity extends BaseActivity {

    private static final String CHAT_MESSAGE_ACTION = "update_chat_session_list";

    @BindView(R.id.view_back)
    TextView viewBack;

    @BindView(R.id.rv_stranger_chat_list)
    RecyclerView rvStrangerChatList;

    /**
     * The adapter holds this same list, so refilling it and calling notifyDataSetChanged is enough
     * to refresh the screen.
     */
    private final List<Session> chatList = new ArrayList<>();
    private BroadcastReceiver chatReceiver;

    private SessionListAdapter mAdapter;
    /**
     * Friend ids kept as strings so they can be compared with Session.sid directly.
     */
    private final List<String> mFriendUserIds = new ArrayList<>();

    @Override
    public void initData(Bundle savedInstanceState) {
        // Pairs with the unregistration in onDestroy; a new receiver instance is created on each
        // registration.
        setReceiver(true);
        initRecyclerView();
        getChatListData();
    }

    private void initRecyclerView() {
        mAdapter = new SessionListAdapter(this, chatList);
        rvStrangerChatList.setLayoutManager(new LinearLayoutManager(this));
        rvStrangerChatList.setAdapter(mAdapter);
    }

    private void setReceiver(boolean isReceiver) {
        if (isReceiver) {
            chatReceiver = new ChatBroadcastReceiver();
            registerReceiver(chatReceiver, new IntentFilter(CHAT_MESSAGE_ACTION));
        } else {
            unregisterReceiver(chatReceiver);
        }
    }

    @Override
    public void onDestroy() {
        setReceiver(false);
        super.onDestroy();
    }

    @Override
    public int getContentLayout() {
        return R.layout.act_stranger_chat_list_layout;
    }

    @OnClick({
            R.id.view_back
    })

    public void onViewClicked() {
        finish();
    }

    private void getChatListData() {

        // The sessions are read once the friends are known, so that chats with friends stay out.
        MyFriendsDataManager.getInstance().getFriendList(new MyFriendsDataManager.ILoadFriendListRequest() {
            @Override
            public void onLoadFriendListSuccess(List<FriendItem> friends) {
                // The ids are rebuilt on each successful load, skipping uids of 0; on error or an
                // empty friend list the earlier ids stay and sessions are still loaded.
                mFriendUserIds.clear();
                if (!ListUtils.isEmpty(friends)) {
                    for (FriendItem friend : friends) {
                        if (friend.uid != 0l) {
                            mFriendUserIds.add(String.valueOf(friend.uid));
                        }
                    }
                }
                getSessions();
            }

            @Override
            public void onLoadFriendListError(JsonObject errorObject) {
                getSessions();
            }

            @Override
            public void onLoadFriendListEmpty() {
                getSessions();
            }
        }, false);
    }

    private void getSessions() {
        DBEvent.sendDbRequest(new DBInUiRequest<List<Session>, Object>(null) {
            @Override
            public void onDbOperationFinishInUI(Object obj, List<Session> sessions) {

                checkChatList(sessions);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public List<Session> dbOperation(Object obj) {

                // Sessions come newest first by last_msg_time, and checkChatList keeps that order.
                return new Select().from(Session.class)
                        .orderBy("last_msg_time DESC").execute();
            }
        });
    }


    /**
     * Rebuilds chatList from scratch, dropping null sessions, those without a sid, the user's own
     * session, anything not from a single chat, public accounts and friends. Every session with a
     * non-empty sid must have a sid that parses as a long, since it is compared with
     * Variables.user_id.
     */
    private void checkChatList(List<Session> sessions) {
        chatList.clear();

        for (Session session : sessions) {
            if (session == null || TextUtils.isEmpty(session.sid) || Long.parseLong(session.sid) == Variables.user_id) {//去掉自己
                continue;
            }
            if (session.source != MessageSource.SINGLE) {//去掉群聊
                continue;
            }
            if (session.contactType == ContactType.PUBLIC_ACCOUNT) {//去掉公众号
                continue;
            }
            if (mFriendUserIds.contains(session.sid)) {//好友聊天
                continue;
            }
            chatList.add(session);
        }
    }

    //---------------------- 广播 ----------------------

    private class ChatBroadcastReceiver extends BroadcastReceiver {

        /**
         * Time of the last accepted broadcast; starting at 0 means the first one always passes.
         */
        long intervalTime = 0;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts within 100 ms of the last accepted one are dropped: with arrivals at 0,
            // 50 and 150 ms, only the first and third are handled.
            if (System.currentTimeMillis() - intervalTime < 100) {
                return;
            } else {
                intervalTime = System.currentTimeMillis();
            }
            // Only a type of 0, which is also the default when the extra is missing, reloads the
            // list; every accepted broadcast is still passed on to the desktop chat action.
            int type = intent.getIntExtra("type", 0);
            if (type == 0) {
                getChatListData();
            }
            Intent refreshChat = new Intent("com.obvadex.renren.android.desktop.chat");
            sendBroadcast(refreshChat);
        }
    }

    //---------------------- 对外公布 ----------------------
    public static void show(Activity activity) {
        // Starts the screen with no extras; the list is built entirely from friend data and local
        // sessions.
        Intent intent = new Intent(activity, StrangerChatListActivity.class);
        activity.startActivity(intent);
    }

}
