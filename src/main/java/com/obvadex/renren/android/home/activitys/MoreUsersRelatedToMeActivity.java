/*
 * Shows a paged list of users returned for a search name and opens a user's personal page when a
 * row is tapped. initData reads "searchName" from the bundle written by show(), asks the presenter
 * for page 1, and makes load-more ask for the next page. The presenter reports back through
 * searchUserSuccess or searchUserFail. Both hop onto the UI thread and use the shared mPage to
 * choose between first-page handling and later-page handling.
 */
package com.obvadex.renren.android.home.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.home.adapter.SearchUserFriendAdapter;
import com.obvadex.renren.android.home.bean.ScreenFriendBean;
import com.obvadex.renren.android.home.iviews.IMoreUsersRelatedToMeView;
import com.obvadex.renren.android.home.presenters.MoreUsersRelatedToMePresenter;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.views.recyclerviews.view.YRecyclerView;
import com.obvadex.renren.android.profile.personal.activity.PersonalActivity;

import java.util.List;

/**
 * The generic parameter lets getPresenter() return the MoreUsersRelatedToMePresenter built in
 * createPresenter, and implementing the view interface lets that presenter call back into this
 * activity.
 */
public class MoreUsersRelatedToMeActivity extends BaseActivity<MoreUsersRelatedToMePresenter>
        implements IMoreUsersRelatedToMeView {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_edit_title)
    TextView tvEditTitle;
    @BindView(R.id.tv_save_info)
    TextView tvSaveInfo;
    @BindView(R.id.rcv_more_user_related_to_me)
    YRecyclerView rcvMoreUserRelatedToMe;
    @BindView(R.id.cev_load_status)
    CommonEmptyView cevLoadStatus;
    private SearchUserFriendAdapter searchUserFriendAdapter;
    /**
     * A 1-based page number. It is raised before each load-more request and then read by both
     * result callbacks to tell the first page from later ones.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.iv_back})
    public void onViewClicked() {
        onBackPressed();
    }


    @Override
    public void initData(Bundle bundle) {
        // Without extras, initData returns before anything is set up, so the title, adapter and
        // list listeners all stay unconfigured.
        if(bundle == null){
            return;
        }
        String searchName = bundle.getString("searchName");
        // TextUtils.isEmpty is true for both null and empty names, and either one skips the first
        // request. The list is still configured afterwards.
        if (!TextUtils.isEmpty(searchName)) {
            getPresenter().searchUser(searchName, mPage);
        }
        tvSaveInfo.setVisibility(View.GONE);
        tvEditTitle.setText("\u66f4\u591a\u4e0e\u6211\u76f8\u5173\u7684\u7528\u6237");
        searchUserFriendAdapter = new SearchUserFriendAdapter(this, false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rcvMoreUserRelatedToMe.setLayoutManager(linearLayoutManager);
        rcvMoreUserRelatedToMe.setAdapter(searchUserFriendAdapter);
        searchUserFriendAdapter.setOnItemClickListener(new BaseRecycleViewAdapter.OnItemClickListener<ScreenFriendBean.DataEntity.RelationUserListEntity>() {
            @Override
            public void onItemClick(ScreenFriendBean.DataEntity.RelationUserListEntity relationFriendsBean, int position, int type) {
                // Opens the profile using the tapped entity's uid, nickname and headUrl.
                PersonalActivity.startPersonalActivity(MoreUsersRelatedToMeActivity.this, relationFriendsBean.uid,
                        relationFriendsBean.nickname, relationFriendsBean.headUrl);
            }
        });
        rcvMoreUserRelatedToMe.setRefreshEnabled(false);
        rcvMoreUserRelatedToMe.setFootBackGroundColor(R.color.white);
        rcvMoreUserRelatedToMe.setFootNoData("\u6682\u65f6\u6ca1\u6709\u66f4\u591a\u4e86");
        rcvMoreUserRelatedToMe.setRefreshAndLoadMoreListener(new YRecyclerView.OnRefreshAndLoadMoreListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request is sent, so the first load-more asks for
                // page 2.
                mPage++;
                getPresenter().searchUser(searchName, mPage);
            }
        });
    }

    @Override
    protected MoreUsersRelatedToMePresenter createPresenter() {
        return new MoreUsersRelatedToMePresenter(this, this, initTag());
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_more_users_related_to_me;
    }


    @Override
    public void showRootLayoutStatus(int status) {

    }

    public static void show(Activity activity, String searchName) {
        Intent intent = new Intent(activity, MoreUsersRelatedToMeActivity.class);
        intent.putExtra("searchName", searchName);
        activity.startActivity(intent);
    }


    @Override
    public void searchUserSuccess(List<ScreenFriendBean.DataEntity.RelationUserListEntity> relationFriendsBean) {
        // The callback may arrive on any thread, so the view and adapter changes are posted to the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Page 1 replaces the adapter contents and hides the status view. Later pages
                // append, so a response with mPage at 3 adds its rows below those of pages 1 and
                // 2.
                if (mPage == 1) {
                    cevLoadStatus.setVisibility(View.GONE);
                    searchUserFriendAdapter.setData(relationFriendsBean);
                } else {
                    searchUserFriendAdapter.addData(relationFriendsBean);
                }
                // Runs after both the replace and the append branches, so the footer leaves its
                // loading state on every successful page.
                rcvMoreUserRelatedToMe.setloadMoreComplete();
            }
        });
    }

    @Override
    public void searchUserFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failure on page 1 shows the error view in place of the list. On a later page,
                // the rows already loaded stay and only the footer switches to no more data.
                if(mPage == 1){
                    cevLoadStatus.setVisibility(View.VISIBLE);
                    cevLoadStatus.showErrorView("\u6682\u672a\u641c\u7d22\u5230\u76f8\u5173\u7ed3\u679c");
                } else {
                    rcvMoreUserRelatedToMe.setNoMoreData(true);
                }

            }
        });
    }
}
