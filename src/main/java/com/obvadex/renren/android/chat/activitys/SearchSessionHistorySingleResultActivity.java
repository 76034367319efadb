/*
 * Restricts the keyword search to one session and lists each matching message as its own row. The
 * session id is read next to the keyword, and inputContent passes it to searKeyword so the query
 * filters on that sid. bindSearchResultData takes the first result and splits its message
 * histories into one FriendItem each, then shows the session name in a header. Tapping any row
 * opens the chat for that session.
 */
package com.obvadex.renren.android.chat.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatContentFragment;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.network.talk.db.module.Session;

import java.util.ArrayList;
import java.util.List;

public class SearchSessionHistorySingleResultActivity extends SearchSessionHistoryResultActivity {
    public static final String PARAM_SESSION_ID = "session_id";
    private Session currentSession;
    private String sessionId;

    private TextView tvSessionName;

    @Override
    protected void initParam(Bundle savedInstanceState) {
        super.initParam(savedInstanceState);
        // Read from the same bundle after super.initParam has read the keyword.
        sessionId = savedInstanceState.getString(PARAM_SESSION_ID);
    }

    @Override
    protected void initView() {
        super.initView();
        // The header view is found by hand, not through the binding, after super.initView has set
        // up the list.
        tvSessionName = findViewById(R.id.tv_session_history_name);
    }

    @Override
    public void inputContent(String keyword) {
        // Passing sessionId adds the sid condition to the query.
        searKeyword(sessionId, keyword);
    }

    @Override
    protected void bindSearchResultData(List<FriendItem> friendItems) {
        if (rvSearchSessionResult != null) {
            this.friendItems.clear();
            if (ListUtils.isEmpty(friendItems)) {
                rvSearchSessionResult.showEmpty("没有相关的聊天记录", rvSearchSessionResult.getDefaultImageRes());
            } else {
                List<FriendItem> friendDetailItems = new ArrayList<>();
                // Because the query groups by sid and is filtered to one sid, only the first item
                // is used.
                FriendItem friendItem = friendItems.get(0);
                currentSession = friendItem.session;
                // A first item with 3 histories becomes 3 rows, each holding exactly one history.
                for (int i = 0; friendItem.messageHistories != null && i < friendItem.messageHistories.size(); i++) {
                    FriendItem friendDetailItem = new FriendItem();
                    // Rows are flagged as coming from a group session when the session source is
                    // MessageSource.GROUP.
                    friendDetailItem.isGroupSingleSession = currentSession.source == MessageSource.GROUP;
                    friendDetailItem.session = friendItem.session;
                    friendDetailItem.keyword = friendItem.keyword;
                    friendDetailItem.messageHistories = new ArrayList<>(1);
                    friendDetailItem.messageHistories.add(friendItem.messageHistories.get(i));

                    friendDetailItems.add(friendDetailItem);
                }
                rvSearchSessionResult.hideEmpty();
                this.friendItems.addAll(friendDetailItems);
            }
            mAdapter.notifyDataSetChanged();

            // currentSession is set only when results exist, so after an empty search the header
            // keeps the last name it showed.
            if (currentSession != null) {
                tvSessionName.setVisibility(View.VISIBLE);
                tvSessionName.setText(String.format("“%s”的聊天记录", currentSession.name));
            }
        }
    }

    @Override
    public void clickItem(View view, FriendItem friendItem, int position) {
        // Each row holds one message, so a tap always opens the chat instead of another result
        // list.
        ChatContentFragment.show(this, Long.parseLong(friendItem.session.sid), friendItem.session.name, friendItem.session.source);
    }

    /**
     * 跳转到当前界面
     */
    public static void show(Activity act, String sessionId, String keyword) {
        // Both the session id and the keyword are put in the intent for initParam to read.
        Intent intent = new Intent(act, SearchSessionHistorySingleResultActivity.class);
        intent.putExtra(PARAM_SESSION_ID, sessionId);
        intent.putExtra(PARAM_KEYWORD, keyword);
        act.startActivity(intent);
    }
}
