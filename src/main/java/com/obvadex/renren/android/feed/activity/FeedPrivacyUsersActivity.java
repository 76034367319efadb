/*
 * Shows a paged list of the users attached to one post's visibility setting, reading the post id,
 * owner uid and privacy mode passed in by show. initData validates the ids and either triggers the
 * list's refresh or shows a tip dialog that closes the screen when confirmed. The list's refresh
 * and load-more callbacks both go through requestGroupUsers, which shares the users list with the
 * adapter and advances the tailId cursor from each response. Refresh must reset tailId to 0 before
 * the request, because that zero is what makes the response handler clear the old rows.
 */
package com.obvadex.renren.android.feed.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.XRecyclerView;
import com.obvadex.renren.android.feed.adapter.FeedPrivacyUsersAdapter;
import com.obvadex.renren.android.feed.bean.PrivacyUser;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.net.FeedApiManager;
import com.obvadex.renren.android.view.CenterTipDialog;
import com.obvadex.renren.android.view.CommonCenterDialogMenuListener;

import java.util.ArrayList;
import java.util.List;

public class FeedPrivacyUsersActivity extends BaseActivity {

    /**
     * Extra keys written by show and read back in initData; both sides must use the same
     * constants.
     */
    public static final String PARAM_UGC_ID = "ugc_id";
    public static final String PARAM_UGC_UID = "ugc_uid";
    public static final String PARAM_PRIVACY = "privacy";

    @BindView(R.id.iv_back)
    ImageView ivCommonBack;
    @BindView(R.id.tv_edit_title)
    TextView tvCommonTitle;
    @BindView(R.id.rv_feed_privacy_users)
    CommonRecycleView rvFeedPrivacyUsers;


    private final List<PrivacyUser> users = new ArrayList();
    private FeedPrivacyUsersAdapter mAdapter;

    private int privacy;
    /**
     * Paging cursor taken from the last successful response's tail_id; 0 means "start from the
     * first page".
     */
    private long tailId;
    private long ugcId;
    private long ugcUid;

    @Override
    public int getContentLayout() {
        return R.layout.act_feed_privacy_users_layout;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Each value defaults to 0 when missing, which sends the screen down the dialog branch
        // below.
        ugcId = savedInstanceState.getLong(PARAM_UGC_ID, 0);
        ugcUid = savedInstanceState.getLong(PARAM_UGC_UID, 0);
        privacy = savedInstanceState.getInt(PARAM_PRIVACY, 0);
        initView();
        // Both ids must be positive; for example, ugcId 0 with any uid shows the tip dialog, and
        // confirming it finishes the activity.
        if (ugcId > 0 && ugcUid > 0) {
            rvFeedPrivacyUsers.refresh();
        } else {
            CenterTipDialog.showTipDialog(this, "没有此分组", new CommonCenterDialogMenuListener() {
                @Override
                public void clickSubmit(View view) {
                    finish();
                }
            });
        }
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    private void initView() {
        rvFeedPrivacyUsers.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FeedPrivacyUsersAdapter(this, users);
        rvFeedPrivacyUsers.setAdapter(mAdapter);

        findViewById(R.id.tv_save_info).setVisibility(View.GONE);
        // Privacy value 8 selects the first title, and every other value selects the second.
        tvCommonTitle.setText(privacy == 8 ? "可见用户" : "不可见用户");
        rvFeedPrivacyUsers.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resets the cursor so the response handler sees 0 and replaces the list instead
                // of appending to it.
                tailId = 0;
                requestGroupUsers(tailId);
            }

            @Override
            public void onLoadMore() {
                requestGroupUsers(tailId);
            }
        });
    }

    /**
     * The tailId parameter hides the field, so the callback checks the cursor value this request
     * was sent with, not whatever the field holds when the reply arrives.
     */
    private void requestGroupUsers(long tailId) {
        FeedApiManager.getFeedPrivacyUsers(ugcId, ugcUid, tailId, new HttpResultListener<List<PrivacyUser>>() {
            @Override
            public void onComplete(String s, CommonHttpResult<List<PrivacyUser>> commonHttpResult) {
                // The binding's unbind sets this field to null, so a reply that arrives after the
                // views are released is dropped.
                if (rvFeedPrivacyUsers == null) {
                    return;
                }
                // A first-page reply replaces the list even when that reply is empty or failed.
                if (tailId == 0) {
                    users.clear();
                }
                // The end of the list is marked only when the page is empty and the server also
                // reports no more data; a failed result leaves the list and cursor unchanged.
                if (ListUtils.isEmpty(commonHttpResult.data) && commonHttpResult.noMore()) {
                    rvFeedPrivacyUsers.setNoMore(true);
                } else if (commonHttpResult.resultIsOk() && commonHttpResult.data != null) {
                    // Example: refresh sends 0 and gets 20 users with tail_id 57, so the list
                    // becomes those 20 and the next load-more sends 57, appending to them.
                    FeedPrivacyUsersActivity.this.tailId = commonHttpResult.tail_id;
                    users.addAll(commonHttpResult.data);
                }
                if (ListUtils.isEmpty(users)) {
                    rvFeedPrivacyUsers.showEmpty();
                } else {
                    rvFeedPrivacyUsers.hideEmpty();
                }
                // Both loading states are ended on every reply, since this one handler serves
                // refresh and load-more alike.
                rvFeedPrivacyUsers.refreshComplete();
                rvFeedPrivacyUsers.loadMoreComplete();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The visible argument is stored under PARAM_PRIVACY, and initData later reads it back as the
     * privacy mode.
     */
    public static void show(Activity activity, long ugcId, long ugcUid, int visible) {
        Intent intent = new Intent(activity, FeedPrivacyUsersActivity.class);
        intent.putExtra(PARAM_UGC_ID, ugcId);
        intent.putExtra(PARAM_UGC_UID, ugcUid);
        intent.putExtra(PARAM_PRIVACY, visible);
        activity.startActivity(intent);
    }
}
