/*
 * Lists the users who liked one post, fetched 20 at a time with the liked_time of the last loaded
 * row as the cursor. initData takes the post id and owner uid from the bundle that show builds, or
 * finishes when no bundle is given. The list's refresh and load-more callbacks both call
 * getLikeData, which appends to mItems, the same list the nested adapter renders. Every reply path
 * ends in notifyAdapter, which ends both loading states and toggles the empty view. The adapter
 * binds each row's name, intro, verification badge and avatar; it shows an add-friend button for
 * people who are not the current user, and row clicks open that user's profile.
 */
package com.obvadex.renren.android.feed.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.common.views.CircleImageView;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.XRecyclerView;
import com.obvadex.renren.android.feed.bean.LikeUser;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.net.FeedApiManager;
import com.obvadex.renren.android.net.FriendNetManager;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.SelectorTextView;
import com.obvadex.renren.utils.GlideLoader;

import java.util.ArrayList;
import java.util.List;

public class LikeListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Found by findViewById in initView rather than by a ButterKnife binding, and checked for null
     * in the reply callback.
     */
    private CommonRecycleView rvLikeList;//喜欢列表
    /**
     * Shared with the adapter, which holds this same list, so appending here and notifying is
     * enough to show new rows.
     */
    private final ArrayList<LikeUser> mItems = new ArrayList();

    private long ugcId;
    private long ugcUid;

    private LikeListAdapter mAdapter;

    @Override
    public int getContentLayout() {
        return R.layout.act_likelist;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // A null bundle finishes the screen at once; otherwise missing keys read as 0.
        if (savedInstanceState != null) {
            ugcId = savedInstanceState.getLong("ugcId");
            ugcUid = savedInstanceState.getLong("ugcUid");
            initView();
        } else {
            finish();
        }
    }

    private void initView() {
        // Back clicks go to this activity's onClick, which handles only this id.
        findViewById(R.id.tv_likelist_back).setOnClickListener(this);
        rvLikeList = findViewById(R.id.recyclerview_likelist);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvLikeList.setLayoutManager(manager);
        mAdapter = new LikeListAdapter(this, mItems);
        rvLikeList.setAdapter(mAdapter);
        rvLikeList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getLikeData();
            }

            @Override
            public void onLoadMore() {
                getLikeData();
            }
        });
        // Starts the first load through the refresh path; pull-to-refresh is then disabled, so
        // later pages arrive only through load-more.
        rvLikeList.refresh();
        rvLikeList.setPullRefreshEnabled(false);
    }

    private void getLikeData() {
        // Cursor of -1 asks for the first page; otherwise it is the liked_time of the last row,
        // e.g. rows ending at liked_time 1500 request the 20 likes after 1500.
        long lastLikeId = -1;
        if (!ListUtils.isEmpty(mItems)) {
            lastLikeId = mItems.get(mItems.size() - 1).liked_time;
        }
        FeedApiManager.getLikeUserList(ugcId, ugcUid, lastLikeId, 20, new HttpResultListener<List<LikeUser>>() {
            @Override
            public void onComplete(String s, CommonHttpResult<List<LikeUser>> httpResult) {
                // Skips the reply once the list view reference is gone.
                if (rvLikeList == null) {
                    return;
                }
                // A successful reply with data is appended to the rows already loaded; refresh
                // does not clear mItems.
                if (httpResult.resultIsOk() && httpResult.data != null) {
                    mItems.addAll(httpResult.data);
                    notifyAdapter();
                } else if (httpResult.noMore()) {//没有更多数据了
                    setNoMore();
                } else {
                    // Any other failure still ends the loading indicators and refreshes the empty
                    // state.
                    notifyAdapter();
                }
            }
        });
    }

    /**
     * Ends both refresh and load-more, since one method serves both paths; the empty view follows
     * whether mItems holds any rows.
     */
    private void notifyAdapter() {
        rvLikeList.refreshComplete();
        rvLikeList.loadMoreComplete();
        if (mItems.isEmpty()) {
            rvLikeList.showEmpty();
        } else {
            rvLikeList.hideEmpty();
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Notifies first, then marks the end, so the empty state and row count are current when
     * no-more is set.
     */
    private void setNoMore() {
        notifyAdapter();
        rvLikeList.setNoMore(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_likelist_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Renders the list handed to it, here mItems, without copying it, so the activity's changes
     * show after notifyDataSetChanged.
     */
    public static class LikeListAdapter extends RecyclerView.Adapter<LikeListAdapter.ViewHolder> {
        private Activity mContext;
        private List<LikeUser> data;

        public LikeListAdapter(Activity mContext, List<LikeUser> data) {
            this.mContext = mContext;
            this.data = data;
        }

        @Override
        public LikeListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_likelist, parent, false);
            return new LikeListAdapter.ViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(LikeListAdapter.ViewHolder holder, int position) {
            LikeUser likeUser = data.get(position);
            holder.tvLikelistName.setText(likeUser.getPublisher().nickname);
            holder.tvLikelistContent.setText(likeUser.getPublisher().intro);
            // The add button shows only when the publisher is not the signed-in user and their
            // relation value is not 2.
            if (Variables.user_id != likeUser.getPublisher().id && likeUser.getPublisher().relation != 2) {
                holder.stvLikelistAdd.setVisibility(View.VISIBLE);
            } else {
                holder.stvLikelistAdd.setVisibility(View.GONE);
            }
            // The listener captures this row's user and holder; a new one replaces the old
            // listener each time the holder is rebound.
            holder.stvLikelistAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (likeUser.getPublisher().relation != 2) {
                        // The button is hidden only when addFriend returns true; on false it stays
                        // visible for another try.
                        boolean isAddSucess = FriendNetManager.addFriend(mContext, likeUser.getPublisher().id);
                        if (isAddSucess) {
                            holder.stvLikelistAdd.setVisibility(View.GONE);
                        }
                    }
                }
            });
            // The verification badge follows the publisher's realNameAuthentication flag.
            holder.imgAuthStatus.setVisibility(likeUser.getPublisher().realNameAuthentication() ? View.VISIBLE : View.GONE);
            GlideLoader.loadHead(holder.civLikelistHead, likeUser.getPublisher().icon);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The profile opens with likeUser.uid, while the name and avatar come from the
                    // publisher object.
                    PersonalActivity.startPersonalActivity(mContext, likeUser.uid, likeUser.getPublisher().nickname, likeUser.getPublisher().icon);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list is reported as zero rows.
            return data == null ? 0 : data.size();
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.civ_likelist_head)
            CircleImageView civLikelistHead;
            @BindView(R.id.tv_likelist_name)
            TextView tvLikelistName;
            @BindView(R.id.imgAuthStatus)
            ImageView imgAuthStatus; ///身份验证
            @BindView(R.id.tv_likelist_content)
            TextView tvLikelistContent;
            @BindView(R.id.stv_likelist_add)
            SelectorTextView stvLikelistAdd;

            /**
             * ButterKnife.bind fills the annotated fields through the matching
             * ViewHolder_ViewBinding class, using the item view as the lookup root.
             */
            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * The bundle keys must match the ones initData reads, since a missing key reads as 0 there.
     */
    public static void show(Context mContext, long ugcId, long ugcUid) {
        Bundle bundle = new Bundle();
        bundle.putLong("ugcId", ugcId);
        bundle.putLong("ugcUid", ugcUid);
        Intent intent = new Intent(mContext, LikeListActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }
}
