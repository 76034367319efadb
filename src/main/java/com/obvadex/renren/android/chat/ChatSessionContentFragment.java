/*
 * Lists the chat sessions from the talk database and keeps that list current while the screen is
 * shown. updateAdapter runs Session.getSessionList through DBEvent and hands the result to
 * onDbOperationFinishInUI. That callback copies the result into the shared sSessionList and into
 * the adapter, and shows the empty view when there are no sessions. onResume registers the update
 * receiver, sets isChatListOn and reloads; onPause undoes the first two. GetAccountResponse is
 * separate: it saves the followed public accounts from a network response.
 */
package com.obvadex.renren.android.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.adapter.SessionListAdapter;
import com.obvadex.renren.android.friends.FriendFactory;
import com.obvadex.renren.android.live.LiveRoomInfo;
import com.obvadex.renren.android.network.talk.db.module.PublicAccount;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.eventhandler.DBInUiRequest;
import com.obvadex.renren.android.network.talk.eventhandler.SampleDBUIRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat sessions stored by the talk connection, newest first. It reloads on the
 * "update_chat_session_list" broadcast, which senders send only while {@link #isChatListOn}.
 * In a live room (isLive) a session opens as a chat dialog over the room.
 */
public class ChatSessionContentFragment extends BaseFragment {

    /**
     * The receiver's filter in onResume is built from this constant, so senders must broadcast
     * exactly this action string.
     */
    public static final String UPDATE_SESSION_LIST_ACTION = "update_chat_session_list";

    /** True while a session list is on screen. */
    public static boolean isChatListOn = false;

    /** The sessions last loaded, shared with the notification cleaner. */
    public static final List<Session> sSessionList = new ArrayList<Session>();

    /**
     * Left false by the no-argument constructor, so only the two-argument constructor can give the
     * live-room adapter.
     */
    private boolean mIsLive;
    private LiveRoomInfo mLiveRoomInfo;
    private RecyclerView mListView;
    private View mEmptyView;
    private SessionListAdapter mAdapter;

    /**
     * Registered only between onResume and onPause, so a broadcast sent while paused is not
     * received; the reload in onResume catches up on it.
     */
    private final BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateAdapter();
        }
    };

    public ChatSessionContentFragment() {
    }

    public ChatSessionContentFragment(boolean isLive, LiveRoomInfo liveRoomInfo) {
        mIsLive = isLive;
        mLiveRoomInfo = liveRoomInfo;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        titleBarEnable = false;
        View root = inflater.inflate(R.layout.chat_session_content_fragment, null);
        mListView = (RecyclerView) root.findViewById(R.id.chat_session_content_list);
        mEmptyView = root.findViewById(R.id.chat_session_content_empty);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // In the live room the row's own click (the adapter's onItemClick) opens the chat as a dialog over the room.
        mAdapter = !mIsLive ? new SessionListAdapter(getActivity(), new ArrayList<Session>()) : new SessionListAdapter(getActivity(), new ArrayList<Session>()) {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Skips a click whose position no longer fits the current data, for example after
                // setNewData has replaced the rows with a shorter list.
                if (position < 0 || position >= getData().size()) {
                    return;
                }
                new LiveChatContentDialog(ChatSessionContentFragment.this.getActivity(), getData().get(position)).show();
            }
        };
        mListView.setAdapter(mAdapter);
        // First load when the view is built; onResume reloads again right after.
        updateAdapter();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        isChatListOn = true;
        // onPause unregisters on every pause, so each resume registers the receiver exactly once.
        getActivity().registerReceiver(mUpdateReceiver, new IntentFilter(UPDATE_SESSION_LIST_ACTION));
        updateAdapter();
    }

    @Override
    public void onPause() {
        super.onPause();
        isChatListOn = false;
        try {
            // Android throws IllegalArgumentException for a receiver that is not registered; it is
            // caught so that onPause still finishes.
            getActivity().unregisterReceiver(mUpdateReceiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }

    /** Reloads the sessions from the talk database and shows them. */
    public void updateAdapter() {
        DBEvent.sendDbRequest(new DBInUiRequest<List<Session>, Object>(null) {
            @Override
            public List<Session> dbOperation(Object arg) {
                // The query runs inside dbOperation; its return value becomes the sessions
                // argument of onDbOperationFinishInUI.
                return Session.getSessionList();
            }

            @Override
            public void onDbOperationFinishInUI(Object arg, List<Session> sessions) {
                // A null result is treated as an empty list, so the empty view is shown instead of
                // failing on null.
                List<Session> list = sessions == null ? new ArrayList<Session>() : sessions;
                // The shared static list is cleared and refilled under its own lock, so other code
                // that locks on it never sees a half-filled list.
                synchronized (sSessionList) {
                    sSessionList.clear();
                    sSessionList.addAll(list);
                }
                // updateAdapter is public and can run before onCreateView has created the adapter
                // and the empty view, hence the null checks.
                if (mAdapter != null) {
                    // The adapter gets its own copy, so later changes to its data do not change
                    // sSessionList.
                    mAdapter.setNewData(new ArrayList<Session>(list));
                }
                if (mEmptyView != null) {
                    mEmptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * Response of the public-account list request: the accounts in "account_list" are the ones the
     * user follows, and are stored in the talk database.
     */
    public static class GetAccountResponse implements INetResponse {
        @Override
        public void response(INetRequest request, JsonValue response) {
            if (!(response instanceof JsonObject)) {
                return;
            }
            JsonObject jsonObj = (JsonObject) response;
            // Methods.noError decides whether the response carries an error; on an error nothing
            // is stored.
            if (!Methods.noError(request, jsonObj)) {
                return;
            }
            JsonArray accountList = jsonObj.getJsonArray("account_list");
            // A missing or empty account list returns before any database work, so the accounts
            // already stored stay untouched.
            if (accountList == null || accountList.size() == 0) {
                return;
            }
            final ArrayList<PublicAccount> accounts = new ArrayList<PublicAccount>(FriendFactory.parsePublicAccounts(accountList));
            for (PublicAccount account : accounts) {
                // Each parsed account is marked as followed before it is saved.
                account.isFriend = true;
            }
            DBEvent.sendDbRequest(new SampleDBUIRequest() {
                @Override
                public void dbOperation() {
                    // All accounts are written in one transaction, in the order FriendFactory
                    // returned them.
                    Model.transactionSave(accounts);
                }
            });
        }
    }
}
