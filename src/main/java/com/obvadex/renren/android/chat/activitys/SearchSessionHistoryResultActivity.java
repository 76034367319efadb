/*
 * Searches stored chat history for a keyword and lists the matches grouped by session. Text from
 * the SearchView reaches inputContent, which calls searKeyword; its DBEvent request runs an SQL
 * query in dbOperation, builds one FriendItem per session, and gives the list to
 * onDbOperationFinishInUI, which passes it to bindSearchResultData. The adapter shares the
 * friendItems list, so each new result replaces that list's contents in place. Tapping a result
 * opens the single-session result screen when the session has several matches, or the chat itself
 * otherwise. Subclasses change the flow by overriding initParam, initView, inputContent and
 * bindSearchResultData.
 */
package com.obvadex.renren.android.chat.activitys;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatContentFragment;
import com.obvadex.renren.android.chat.adapter.SearchSessionAdapter;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.network.talk.db.module.Session;
import com.obvadex.renren.android.network.talk.db.orm.Model;
import com.obvadex.renren.android.network.talk.db.orm.util.SQLiteUtils;
import com.obvadex.renren.android.network.talk.eventhandler.DBInUiRequest;
import com.obvadex.renren.android.network.talk.eventhandler.actions.DBEvent;
import com.obvadex.renren.android.view.SearchView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchSessionHistoryResultActivity extends BaseActivity implements SearchView.OnInputTextResultListener, SearchSessionAdapter.OnItemClickListener {
    /**
     * Key under which show stores the keyword extra and initParam reads it back.
     */
    public static final String PARAM_KEYWORD = "keyword";
    protected String keyword;
    protected SearchSessionAdapter mAdapter;

    @BindView(R.id.iv_search_session_back)
    ImageView homeTxCancel;
    @BindView(R.id.sv_search_session)
    SearchView searchView;
    @BindView(R.id.rv_search_session_result)
    CommonRecycleView rvSearchSessionResult;

    /**
     * The same list instance is handed to the adapter, so it must be changed in place and never
     * reassigned.
     */
    protected List<FriendItem> friendItems = new ArrayList<>();

    @Override
    public int getContentLayout() {
        return R.layout.activity_search_session_result_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // When the bundle is null, initParam is skipped and keyword stays null.
        if (savedInstanceState != null) {
            initParam(savedInstanceState);
        }
        // Views and the input listener are set up before the keyword is handed to the search view.
        initView();
        searchView.initKeyword(keyword);
    }

    @Override
    public void inputContent(String keyword) {
        // An empty session id leaves out the sid condition, so every session is searched.
        searKeyword("", keyword);
    }

    protected void initParam(Bundle savedInstanceState) {
        keyword = savedInstanceState.getString(PARAM_KEYWORD);
    }

    protected void initView() {
        searchView.setInputTextResultListener(this);

        rvSearchSessionResult.setPullRefreshEnabled(false);
        rvSearchSessionResult.setLoadingMoreEnabled(false);
        rvSearchSessionResult.setLayoutManager(new LinearLayoutManager(this));

        // The adapter keeps this list, which bindSearchResultData clears and refills.
        mAdapter = new SearchSessionAdapter(this, friendItems);
        mAdapter.setOnItemClickListener(this);
        rvSearchSessionResult.setAdapter(mAdapter);
    }

    protected void bindSearchResultData(List<FriendItem> friendItems) {
        // The whole update is skipped if the list view field is null.
        if (rvSearchSessionResult != null) {
            this.friendItems.clear();
            // A null result, as dbOperation returns when no rows match, counts as empty and shows
            // the empty message.
            if (ListUtils.isEmpty(friendItems)) {
                rvSearchSessionResult.showEmpty("没有相关的聊天记录", rvSearchSessionResult.getDefaultImageRes());
            } else {
                rvSearchSessionResult.hideEmpty();
                this.friendItems.addAll(friendItems);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void cancelSearch() {
        finish();
    }

    @OnClick(R.id.iv_search_session_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void clickItem(View view, FriendItem friendItem, int position) {
        // More than one matching message opens the per-session list; otherwise the chat opens
        // directly, and sid must parse as a long or Long.parseLong throws.
        if (friendItem.messageHistories.size() > 1) SearchSessionHistorySingleResultActivity.show(this, friendItem.session.sid, friendItem.keyword);
        else ChatContentFragment.show(this, Long.parseLong(friendItem.session.sid), friendItem.session.name, friendItem.session.source);
    }

    /**
     * 跳转到当前界面
     */
    public static void show(Activity act, String keyword) {
        Intent intent = new Intent(act, SearchSessionHistoryResultActivity.class);
        intent.putExtra(PARAM_KEYWORD, keyword);
        act.startActivity(intent);
    }

    /**
     * With a non-empty sessionId, e.g. " 42 ", the query gains " and session.sid = 42"; an id that
     * does not parse as a long throws inside the try, and the result is null.
     */
    protected void searKeyword(String sessionId, String keyword) {
        // The keyword goes into the request, but dbOperation ignores its parameter and uses the
        // captured keyword and sessionId.
        DBEvent.sendDbRequest(new DBInUiRequest<List<FriendItem>, Object>(keyword) {
            @Override
            public List<FriendItem> dbOperation(Object request) {
                List<FriendItem> friendItems = null;
                Cursor cursor = null;
                try {
                    String sidCondition = TextUtils.isEmpty(sessionId) ? "" : " and session.sid = " + Long.parseLong(sessionId.trim());
                    // quotes are doubled so the keyword stays inside the SQL literal
                    String escapedKeyword = keyword == null ? null : keyword.replace("'", "''");
                    // Joins each session to its history rows on sid = to_id, keeps rows whose
                    // data0 contains the keyword, and yields one row per sid holding the session
                    // row Id and its history Ids joined by commas, e.g. "3" and "10,14".
                    String where = "SELECT session.Id ,group_concat(history.Id) as historyIds " +
                            " FROM session,history" +
                            " WHERE session.sid = history.to_id and history.data0 like '%" + escapedKeyword + "%' " + sidCondition +
                            " GROUP BY session.sid";
                    cursor = SQLiteUtils.querySql(where);
                    // With no rows, friendItems stays null.
                    if (null != cursor && cursor.moveToFirst()) {
                        friendItems = new ArrayList<>();
                        do {
                            String sessionTabId = cursor.getString(0);
                            String historyTabIds = cursor.getString(1);
                            // A continue inside the do-while still runs cursor.moveToNext(), so an
                            // incomplete row is skipped rather than ending the loop.
                            if (TextUtils.isEmpty(sessionTabId) || TextUtils.isEmpty(historyTabIds))
                                continue;

                            FriendItem friendItem = new FriendItem();
                            friendItem.type = 26;
                            friendItem.keyword = keyword;
                            // Loaded by its row Id, so sid, name and source come from the table.
                            Session session = Model.load(Session.class, Long.parseLong(sessionTabId));
                            // "10,14" splits into "10" and "14"; each is loaded by row Id, in the
                            // order group_concat gave.
                            List<String> messageHistoryIds = Arrays.asList(historyTabIds.split(","));
                            if (ListUtils.isEmpty(messageHistoryIds))
                                continue;
                            List<MessageHistory> messageHistories = new ArrayList<>(messageHistoryIds.size());
                            for (String messageHistoryId : messageHistoryIds) {
                                MessageHistory messageHistory = Model.load(MessageHistory.class, Long.parseLong(messageHistoryId));
                                messageHistories.add(messageHistory);
                            }
                            friendItem.messageHistories = messageHistories;
                            // For "10,14" the count is 2, the number of loaded histories.
                            friendItem.searchSessionHistoryCount = messageHistories.size();
                            friendItem.session = session;
                            friendItems.add(friendItem);
                        } while (cursor.moveToNext());
                    }
                } catch (Exception e) {
                    // Any failure is only printed, and the items collected so far are returned, or
                    // null if none were added.
                    e.printStackTrace();
                } finally {
                    // The cursor is closed on every path, including after an exception.
                    if (cursor != null)
                        cursor.close();
                }
                return friendItems;
            }

            @Override
            public void onDbOperationFinishInUI(Object request, List<FriendItem> responseData) {
                bindSearchResultData(responseData);
            }
        });
    }

    @Override
    public void finish() {
        // Both cancelSearch and the back button go through finish, so the keyboard is hidden on
        // each exit.
        searchView.hideSoftInputFromWindow();
        super.finish();
    }
}
