/*
 * Shows the list of public-account and group-system-message sessions. The list is loaded from the
 * database on resume, on pull-down and whenever a broadcast with the updateAccountString action
 * arrives. updateAdapter is the one loading path for all three triggers. It refills mSessionList,
 * and the inner adapter reads that same list directly, so the fragment and adapter share it.
 * Tapping a row opens the matching screen and clears its unread count. A long press opens a delete
 * dialog whose callback removes the session from both the database and the list.
 */
package com.obvadex.renren.android.videochat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatAction;
import com.obvadex.renren.android.chat.PublicAccountChatFragment;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.lbsgroup.LBSGroupSysMsgContentFragment;
import com.obvadex.renren.android.network.talk.db.ContactType;
import com.obvadex.renren.android.network.talk.db.MessageType;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.eventhandler.DBInUiRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.videochat.flashSession.FlashSessionDB;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.utils.DateFormat;

import java.util.ArrayList;
import java.util.List;

public class PublicAccountFragment extends BaseFragment implements ScrollOverListView.OnPullDownListener{
    /**
     * Shared with the adapter and changed only by updateAdapter's UI callback and the delete
     * callback.
     */
    private List<Session> mSessionList = new ArrayList<>();
    private ScrollOverListView mListView;
    private PublicAccountAdapter mAdapter;
    private BaseActivity mActivity;
    private View mNoListView;
    private FlashChatSessionDeleteDialog mDialog;
    /**
     * Broadcast action that triggers a reload while the receiver is registered.
     */
    public static String updateAccountString = "update_account_groupSysMsg";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mActivity = getActivity();
    }
    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.public_account_fragment, container);
        // The progress bar is attached to the inflated root, shown in onResume and dismissed once
        // the database load finishes.
        initProgressBar((ViewGroup) view, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new PublicAccountAdapter(mActivity);
        mListView = (ScrollOverListView) view.findViewById(R.id.public_account_list_view);
        mListView.setOnPullDownListener(this);
        // The view with id flash_chat_search_bar serves as the list's empty view. Its inner
        // no_chat_layout is hidden, and the whole view starts hidden until getCount decides what
        // to show.
        mNoListView = view.findViewById(R.id.flash_chat_search_bar);
        mNoListView.findViewById(R.id.no_chat_layout).setVisibility(View.GONE);
        mListView.setEmptyView(mNoListView);
        mNoListView.setVisibility(View.GONE);

        mDialog = new FlashChatSessionDeleteDialog(mActivity, false, new FlashChatSessionDeleteDialog.DeleteItem() {
            @Override
            public void onDeleteItem(int pos) {
                // Guards against a stale position. For example, if a list of 2 is reloaded to 1
                // while the dialog is open for pos 1, then 1 > 1 is false and nothing is deleted.
                if(mAdapter != null && mSessionList.size() > pos) {
                    // Deleting the database row keeps the session from returning on the next
                    // reload, and removing the list entry updates the screen at once.
                    FlashSessionDB.deleteSession(mSessionList.get(pos));
                    mSessionList.remove(pos);
                    mListView.requestLayout();
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onMoreItem(int pos) {

            }

            @Override
            public void onShareItem(int pos) {

            }
        });
        mListView.setAdapter(mAdapter);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Stays visible until onDbOperationFinishInUI dismisses it.
        showProgressBar();
        // Paired with unregisterReceiver in onDestroy on the same activity.
        mActivity.registerReceiver(this.updateAccount, new IntentFilter(updateAccountString));
        updateAdapter();
    }

    BroadcastReceiver updateAccount = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateAdapter();
        }
    };
    public void updateAdapter() {
        // dbOperation only runs the query. All list and view changes happen in
        // onDbOperationFinishInUI, and the null argument is passed through unused.
        DBEvent.sendDbRequest(new DBInUiRequest<List<Session>, Object>(null) {
            @Override
            public List<Session> dbOperation(Object arg) {
                    return Session.getSessionAccountList();
            }

            @Override
            public void onDbOperationFinishInUI(Object arg, List<Session> result) {
                // Clearing and then adding keeps the same list object that the adapter reads,
                // instead of assigning a new one.
                mSessionList.clear();
                mSessionList.addAll(result);
                dismissProgressBar();
                mAdapter.notifyDataSetChanged();
                // Ends the pull-down animation when the load came from onRefresh. It is also
                // called after loads triggered by resume and by the broadcast.
                mListView.refreshComplete();
            }
        });

    }


    class PublicAccountAdapter extends BaseAdapter {
        private Activity mActivity;
        public PublicAccountAdapter(Activity activity) {
            mActivity = activity;
        }
        @Override
        public int getCount() {
            // Besides returning the count, this toggles between the list and the empty view each
            // time the list asks for its size, for example after notifyDataSetChanged with an
            // empty result.
            if(mSessionList.size() == 0) {
                mNoListView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else {
                mNoListView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
            return mSessionList.size();
        }

        @Override
        public Object getItem(int position) {
            return mSessionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View converView, ViewGroup parent) {
            final PublicAccountHolder holder;
            View view = converView;
            // Rows are recycled: a row is inflated and its views cached in a holder tag only when
            // converView is null.
            if (view == null) {
                holder = new PublicAccountHolder();
                view = View.inflate(mActivity, R.layout.public_account_item, null);
                holder.time = (TextView) view.findViewById(R.id.public_account_time);
                holder.name = (TextView) view.findViewById(R.id.public_account_name);
                holder.icon = (TextView) view.findViewById(R.id.account_icon);
                holder.content = (TextView) view.findViewById(R.id.public_account_content);
                holder.image = (RoundedImageView) view.findViewById(R.id.public_account_head);
                view.setTag(holder);
            }else {
                holder = (PublicAccountHolder) view.getTag();
            }
            final Session session = mSessionList.get(position);
            setData(holder, session);
            // Listeners are reattached on every bind so that a recycled row captures the current
            // session and position.
            setClickEvent(holder, view, session, position);

            return view;
        }

        private void setClickEvent(final PublicAccountHolder holder, View view, final Session session, final int position) {

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Group system messages open their content screen whatever the contact type.
                    // Public-account sessions open a chat with sid parsed as a long. Any other
                    // session ignores the tap and keeps its unread count.
                    if(session.lastMsgType == MessageType.GROUPSYSMSG  ) {
                        TerminalIAcitvity.show(mActivity, LBSGroupSysMsgContentFragment.class, null);
                    } else if (session.contactType == ContactType.PUBLIC_ACCOUNT) {
                        PublicAccountChatFragment.show(mActivity, Long.parseLong(session.sid),
                                session.name, session.source,  ChatAction.NORMAL_MESSAGE);
                    } else {
                        return;
                    }
                    // The badge is hidden and the zero count is saved, so later reloads and
                    // rebinds also show no badge.
                    holder.icon.setVisibility(View.GONE);
                    session.unreadCount = 0;
                    session.save();
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The dialog holds this position and hands it back to onDeleteItem.
                    mDialog.setDeletePosition(position);
                    mDialog.show();
                    return true;
                }
            });
        }

        private void setData(PublicAccountHolder holder, Session session) {
            holder.time.setText(DateFormat.getAccountTimeStr(session.lastMsgTime));

            // The first head URL chooses the avatar, but the group-system icon takes precedence,
            // and a null or empty URL falls back to the default image.
            final String url = session.headUrls.get(0);
            if(session.lastMsgType == MessageType.GROUPSYSMSG) {
                holder.image.setImageResource(R.drawable.group_system);
            }else if (url != null && !url.equals("")){
                holder.image.loadImage(session.headUrls.get(0));
            } else {
                holder.image.setImageResource(R.drawable.public_account_dedault);
            }
            // The badge shows the raw unread number (3 displays as "3") and is hidden at 0.
            if(session.unreadCount == 0) {
                holder.icon.setVisibility(View.GONE);
            } else {
                holder.icon.setText("" + session.unreadCount);
                holder.icon.setVisibility(View.VISIBLE);
            }
            holder.name.setText(session.name);
            holder.content.setText(session.lastMsgText);
        }

        class PublicAccountHolder{
            TextView time;
            TextView name;
            TextView icon;
            TextView content;
            RoundedImageView image;
        }
    }


    @Override
    public void onRefresh() {
        updateAdapter();
    }

    @Override
    public void onMore() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Keeps the dialog from staying on screen after the fragment is destroyed.
        if(mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mActivity.unregisterReceiver(updateAccount);
    }

    @Override
    public String onSetTitleString() {
        return "消息列表";
    }
}
