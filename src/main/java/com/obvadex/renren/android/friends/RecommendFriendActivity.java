/*
 * Screen that shows one paged list of users, with the kind of list chosen by the fromType extra,
 * and hands all data work to RecommendFriendPresenter. The presenter reads the extras, sets the
 * title and passes its own list to initFriendList. The recycler view's refresh and load-more
 * callbacks go back to the presenter, which calls notifyList after each response. Relation changes
 * made on the list or returned from detail screens are collected by the presenter and handed to
 * the caller in finish with RESULT_CODE.
 */
package com.obvadex.renren.android.friends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.XRecyclerView;
import com.obvadex.renren.android.friends.adapter.FriendAdapter;
import com.obvadex.renren.android.friends.bean.FriendItem;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;

import java.util.List;

/**
 * 加好友 推荐关注 推荐页面
 * classes : com.obvadex.renren.android.friends.RecommendFriendActivity
 */
public class RecommendFriendActivity extends BaseActivity<RecommendFriendPresenter> implements RecommendFriendPresenter.RecommendFriendView, XRecyclerView.LoadingListener {

    /**
     * Values of the fromType extra. The presenter picks the title, the request and the result list
     * from them, and a missing value (-1) closes the screen.
     */
    public static final int FROM_RECOMMEND_FRIEND = 0;//推荐加好友 可能认识的人
    public static final int FROM_ACTIVE_FRIEND = 1;//过去一月互动好友
    public static final int FROM_RECOMMEND_ATTENTION = 2;//推荐关注 大家的官方推荐
    public static final int FROM_FEED_RECOMMEND_ATTENTION = 3;//feed流的推荐关注列表
    public static final int FROM_CALLER = 4;//最近访客详情
    public static final int FROM_FANS = 5;//我的粉丝
    public static final String FROM_TYPE = "fromType";
    public static final String FROM_USER_ID = "fromUserId";

    /**
     * show() starts this screen with REQUEST_CODE, and finish() sets RESULT_CODE on every close
     * while a presenter exists.
     */
    public static final int REQUEST_CODE = 12323;
    public static final int RESULT_CODE = 12324;

    @BindView(R.id.iv_back)
    ImageView ivCommonBack;
    @BindView(R.id.tv_edit_title)
    TextView tvCommonTitle;
    @BindView(R.id.rv_recommend_friend)
    CommonRecycleView rvRecommendFriend;
    private FriendAdapter mAdapter;

    @Override
    public int getContentLayout() {
        return R.layout.activity_recomment_friend;
    }

    @Override
    protected RecommendFriendPresenter createPresenter() {
        return new RecommendFriendPresenter(this, this, initTag());
    }

    @Override
    public void initData(Bundle bundle) {
        getPresenter().initData(bundle);
    }

    @Override
    public void showRootLayoutStatus(int status) {

    }

    @Override
    public void initTitle(String titleText) {
        // Hides the tv_save_info view in this layout, leaving only the title text.
        findViewById(R.id.tv_save_info).setVisibility(View.GONE);
        tvCommonTitle.setText(titleText);
    }


    @Override
    public void initFriendList(int fromType, List<FriendItem> friendItems) {
        // friendItems here is the presenter's own list instance, which setFriendList later clears
        // and extends before calling notifyList.
        rvRecommendFriend.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new FriendAdapter(this, fromType, friendItems);
        mAdapter.setItemUpdateListener(new FriendAdapter.ItemUpdateListener() {
            @Override
            public void statusUpdate(FriendItem friendItem) {
                //加好友操作，需要改变实体状态；
                if (friendItem != null && getPresenter() != null) {
                    // Forwards the item's new state so the presenter can record it for the result
                    // intent.
                    getPresenter().statusUpdate(friendItem);
                }
            }

            @Override
            public void closeItem() {

            }
        });
        rvRecommendFriend.setAdapter(mAdapter);
        rvRecommendFriend.setLoadingListener(this);
        // Called last, once the adapter and loading listener are set. onRefresh then asks the
        // presenter for page 1.
        rvRecommendFriend.refresh();
    }


    @Override
    public void notifyList(boolean hasMore) {
        // Returns early if notifyList runs before initFriendList has set up the list.
        if (rvRecommendFriend == null || mAdapter == null) {
            return;
        }
        // Both states are ended because this one callback answers refreshes and load-mores alike.
        rvRecommendFriend.refreshComplete();
        rvRecommendFriend.loadMoreComplete();
        mAdapter.notifyDataSetChanged();
        // Recommend-attention lists never set no-more, whatever hasMore says. Every other type
        // sets it once hasMore is false.
        if (getPresenter().getFromType() == FROM_RECOMMEND_ATTENTION) {
            rvRecommendFriend.setNoMore(false);
        } else {
            rvRecommendFriend.setNoMore(!hasMore);
        }
        // An empty list shows the empty view and clears no-more first.
        if (mAdapter.getItemCount() == 0) {
            rvRecommendFriend.setNoMore(false);
            rvRecommendFriend.showEmpty();
        } else {
            rvRecommendFriend.hideEmpty();
        }
    }

    @Override
    public void onRefresh() {
        getPresenter().refreshList();
    }

    @Override
    public void onLoadMore() {
        getPresenter().loadMoreList();
    }

    public static void show(Activity activity, int fromType) {
        // Passes -1 as fromUserId, for types that need no related user.
        show(activity, fromType, -1);
    }

    public static void show(Activity activity, int fromType, long fromUserId) {
        Intent intent = new Intent(activity, RecommendFriendActivity.class);
        intent.putExtra(FROM_TYPE, fromType);
        intent.putExtra(FROM_USER_ID, fromUserId);
        // Started for a result so the caller receives the relation changes in the intent set by
        // finish().
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded. The presenter itself filters for the detail screen's request
        // and result codes.
        super.onActivityResult(requestCode, resultCode, data);
        if (getPresenter() != null) {
            getPresenter().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        if (getPresenter() != null) {
            // Sets the result before super.finish, so the caller gets the collected relation
            // changes whether the back arrow or the presenter closes the screen.
            setResult(RESULT_CODE, getPresenter().getResultIntent());
        }
        super.finish();
    }
}
