/*
 * Shows the users who liked an item, identified by a gidStr extra, as a paged RecyclerView list.
 * show() packs the id into an Intent; initData reads it, sets up the views and fetches page one.
 * Each response is handled on the UI thread: a non-empty page is appended to mItems, pushed into
 * the adapter and advances pageSize, while the server's has_more flag turns load-more on or off,
 * and the adapter's load-more callback requests the next page. The empty-state view replaces the
 * list only while nothing has been loaded.
 */
package com.obvadex.renren.android.newsfeed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.common.activitys.BaseActivity;
import com.obvadex.renren.common.views.CircleImageView;
import com.obvadex.renren.android.like.LikeDataImpl;
import com.obvadex.renren.android.like.LikeJsonParser;
import com.obvadex.renren.android.like.LikeUser;
import com.obvadex.renren.android.profile.personal.activity.FriendVerificationActivity;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.SelectorTextView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * @PackageName:com.obvadex.renren.android.newsfeed
 * @ClassName: LikeListActivity
 * @Description:                   点赞列表
 */
public class LikeListActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerview_likelist;
    private CommonEmptyView emptyview_likelist;

    /**
     * Built at field initialisation with an empty list; setmDatas later hands it the accumulated
     * mItems.
     */
    private LikeListAdapter mAdapter = new LikeListAdapter(this, new ArrayList<>());

    private String mGidStr;
    //数据相关
    private int pageSize = 1;//请求页码
    /**
     * All users loaded so far; cleared only when a page-1 response arrives.
     */
    private ArrayList<LikeUser> mItems = new ArrayList<>();


    @Override
    public int getContentLayout() {
        return R.layout.act_likelist;
    }

    /**
     * Must run before getLikeData, because the response handler shows and hides
     * recyclerview_likelist and emptyview_likelist.
     */
    private void initView() {
        findViewById(R.id.tv_likelist_back).setOnClickListener(this);
        recyclerview_likelist = findViewById(R.id.recyclerview_likelist);
        emptyview_likelist = findViewById(R.id.emptyview_likelist);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerview_likelist.setLayoutManager(layoutManager);
        recyclerview_likelist.setAdapter(mAdapter);
        // Load-more starts enabled and is switched on or off by each response's has_more value.
        mAdapter.setEnableLoadMore(true);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getLikeData();
            }
        }, recyclerview_likelist);
    }

    private void showView() {
        recyclerview_likelist.setVisibility(View.VISIBLE);
        emptyview_likelist.setVisibility(View.GONE);
    }

    /**
     * Hides the list only when nothing is loaded yet, so an empty later page keeps the rows
     * already shown.
     */
    private void showError() {
        if (mItems != null && mItems.size() > 0) {
            return;
        }
        recyclerview_likelist.setVisibility(View.GONE);
        emptyview_likelist.setVisibility(View.VISIBLE);
        emptyview_likelist.showEmptyView();
    }

    /**
     * When the bundle is null, finish() is called but the method carries on, running initView and
     * a request with a null mGidStr.
     */
    @Override
    public void initData(Bundle bundle) {
        if (bundle != null) {
            mGidStr = bundle.getString("gidStr");
        } else {
            finish();
        }
        initView();
        getLikeData();
    }

    /**
     * Requests page pageSize with 20 users per page; the callback moves to the UI thread before
     * touching views or mItems.
     */
    private void getLikeData() {
        ServiceProvider.getLikeUsersByGid(mGidStr, pageSize, 20, new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                JsonObject result = (JsonObject) jsonValue;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Methods.noError(iNetRequest, result)) {
                            if (pageSize == 1) {
                                mItems.clear();
                            }
                            List<LikeUser> newUsers = new ArrayList<>();
                            // newUsers stays an empty list if parsing yields null; getLikeUsers
                            // may itself return null, which the size check below also covers.
                            LikeDataImpl like = LikeJsonParser.parseLike(result, 0L);
                            if (like != null) {
                                newUsers = like.getLikeUsers();
                            }
                            // Example: page 2 returns 20 users and has_more 1, so pageSize becomes
                            // 3, mItems grows by 20 and load-more stays enabled.
                            boolean hasMore = result.getNum("has_more") == 1L;
                            if (newUsers != null && newUsers.size() > 0) {
                                if (pageSize == 1) {
                                    showView();
                                }
                                pageSize++;

                                mItems.addAll(newUsers);
                                // The whole accumulated list is handed over each time and the
                                // adapter then redraws every row.
                                mAdapter.setmDatas(mItems);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                showError();
                            }

                            if (hasMore) {
                                mAdapter.setEnableLoadMore(true);
                            } else {
                                mAdapter.setEnableLoadMore(false);
                            }

                        } else {
                            // Only a network error with nothing loaded shows the error text; other
                            // failures leave the screen as it is.
                            if (Methods.isNetworkError(result)) {
                                if (mItems.size() == 0) {
                                    emptyview_likelist.showErrorView("加载失败，请稍后重试");
                                }
                            }
                        }
                    }
                });
            }
        }, false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_likelist_back) {
            finish();
        }
    }

    /**
     * Entry point; the "gidStr" key must match the one initData reads.
     */
    public static void show(Context context, String gidStr) {
        Bundle bundle = new Bundle();
        bundle.putString("gidStr", gidStr);
        Intent intent = new Intent(context, LikeListActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Binds each LikeUser to an item_likelist row: name, content, real-name badge, avatar, an
     * add-friend button and a row click.
     */
    private class LikeListAdapter extends BaseQuickAdapter<LikeUser, BaseViewHolder> {

        private Activity mContext;
        private List<LikeUser> mDatas;

        public LikeListAdapter(Activity context, List<LikeUser> datas) {
            super(R.layout.item_likelist, datas);
            mContext = context;
            mDatas = datas;
        }

        public void setmDatas(List<LikeUser> mDatas) {
            this.mDatas = mDatas;
            setNewData(mDatas);
        }

        @Override
        protected void convert(BaseViewHolder helper, final LikeUser item) {
            if (mContext == null) {
                return;
            }
            helper.setText(R.id.tv_likelist_name, item.name);
            helper.setText(R.id.tv_likelist_content, item.content);
            // 非本人且非好友时显示添加好友按钮
            SelectorTextView addFriendBtn = helper.getView(R.id.stv_likelist_add);
            // The button appears only for users who are neither the signed-in user nor already a
            // friend.
            if (Variables.user_id != item.uid && !item.isFriend) {
                addFriendBtn.setVisibility(View.VISIBLE);
            } else {
                addFriendBtn.setVisibility(View.GONE);
            }
            addFriendBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is attached even when the button is hidden, so isFriend is
                    // checked again before opening the verification page.
                    if (!item.isFriend) {
                        FriendVerificationActivity.show(LikeListActivity.this, item.uid);
                    }
                }
            });

            // 实名标识
            if (item.realnameAuthStatus == 1) {
                // setGone receives true only when realnameAuthStatus is 1, and false for every
                // other status.
                boolean addv = true;
                helper.setGone(R.id.imgAuthStatus, addv);
            } else {
                boolean addv = false;
                helper.setGone(R.id.imgAuthStatus, addv);
            }
            // 头像
            CircleImageView headView = helper.getView(R.id.civ_likelist_head);
            Glide.with(mContext).load(item.headUrl).into(headView);
            // 监听
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonalActivity.startPersonalActivity(mContext, item.uid, item.name, item.headUrl);
                }
            });
        }
    }

}
