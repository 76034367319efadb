/*
 * Shows one of two paged lists in a single RecyclerView, picked by the "from_activity" extra set
 * in show(): people the user may know (value 1, the default) or recent profile visitors (any other
 * value). initData builds the matching adapter and asks MayMeetActivityPresenter for page 1. The
 * presenter reports back through the four MayMeetView callbacks, which run on the UI thread, fill
 * or append to the adapter and advance mRecPage. Only one of mAdapter and recentVisitAdapter is
 * ever created, so showError, retry and focus tell the mode apart by whether mAdapter is null. Row
 * clicks open a profile, start a chat, or follow the user through RelationUtils.
 */
package com.obvadex.renren.android.contact.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.chat.ChatAction;
import com.obvadex.renren.android.chat.ChatContentFragment;
import com.obvadex.renren.android.contact.adapter.MayMeetAdapter;
import com.obvadex.renren.android.contact.adapter.RecentVisitAdapter;
import com.obvadex.renren.android.contact.interfaces.MayMeetView;
import com.obvadex.renren.android.contact.presenters.MayMeetActivityPresenter;
import com.obvadex.renren.android.network.talk.db.MessageSource;
import com.obvadex.renren.android.news.NewsFriendItem;
import com.obvadex.renren.android.profile.model.ProfileVisitor;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationStatus;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.common.activitys.BaseActivity;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 *  我可能认识的人和最近来访
 */

public class MayMeetActivity extends BaseActivity implements View.OnClickListener, MayMeetView {
    private TextView tv_maymeet_title;
    private RecyclerView mRecyclerView;
    private CommonEmptyView emptyview_maymeet;
    /**
     * Set only in may-know mode. Its being non-null is how the rest of the class knows which list
     * is on screen.
     */
    private MayMeetAdapter mAdapter;
    private RecentVisitAdapter recentVisitAdapter;
    private MayMeetActivityPresenter mPresenter;
    /**
     * Next page to request. It starts at 1, goes up by one after each successful load, and is set
     * back to 1 by the error view's retry. A value of 1 in the callbacks means the list is
     * replaced rather than appended to.
     */
    private int mRecPage = 1;
    /**
     * Values callers pass to show() as activity_type. initData treats only 1 as may-know, so
     * RECENTVISIT_PAGE or any other number opens the visitor list.
     */
    public static int MAYMEET_PAGE = 1;
    public static int RECENTVISIT_PAGE = 2;

    @Override
    public int getContentLayout() {
        return R.layout.activity_may_meet;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // initView must run first, because the title is set on tv_maymeet_title and both setup
        // methods attach their adapter to mRecyclerView.
        initView();
            mPresenter = new MayMeetActivityPresenter(MayMeetActivity.this,this);
        Intent intent = getIntent();
        if(intent != null) {
                // A missing extra defaults to 1, the may-know list.
                int from_activity = intent.getIntExtra("from_activity",1);
                if(from_activity == 1){
                    tv_maymeet_title.setText("可能认识的人");
                    setMayMeetView();
                    mPresenter.getMayKnowFriendList(mRecPage);
                }else{
                    tv_maymeet_title.setText("最近来访");
                    setVisitView();
                    mPresenter.getVisitList(mRecPage);
                }

        }
    }

    private void showView(){
        mRecyclerView.setVisibility(View.VISIBLE);
        emptyview_maymeet.setVisibility(View.GONE);
    }

    /**
     * Shows the empty or error state only when the may-know adapter holds no rows. An empty error
     * string gives the plain empty view; any other string gives an error view with a retry action.
     * In visitor mode mAdapter is null, so the early return is never taken there.
     */
    private void showError(String error){
        if(mAdapter != null && mAdapter.getData() != null && mAdapter.getData().size()>0){
            return;
        }
        mRecyclerView.setVisibility(View.GONE);
        emptyview_maymeet.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(error)) {
            emptyview_maymeet.showEmptyView();
        } else {
            emptyview_maymeet.showErrorView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyview_maymeet.showLoading();
                    // Retry restarts from the first page, so the success callback replaces the
                    // list with setNewData instead of appending.
                    mRecPage = 1;
                    // 按当前页面类型重新加载
                    if (mAdapter != null) {
                        mPresenter.getMayKnowFriendList(mRecPage);
                    } else {
                        mPresenter.getVisitList(mRecPage);
                    }
                }
            });
        }
    }

    private void initView(){
        tv_maymeet_title = findViewById(R.id.tv_maymeet_title);
        findViewById(R.id.imgBack).setOnClickListener(this);
        emptyview_maymeet = findViewById(R.id.emptyview_maymeet);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    private void setMayMeetView(){
        List<NewsFriendItem> strings = new ArrayList<>();
        mAdapter = new MayMeetAdapter(strings);
        View header = View.inflate(this,R.layout.header_mey_meet,null);
        mAdapter.addHeaderView(header);
        // Load-more is enabled with the MayMeetLoadMore footer. Paging is then driven by the
        // listener set below.
        mAdapter.setEnableLoadMore(true);
        mAdapter.setLoadMoreView(new MayMeetLoadMore());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.onAttachedToRecyclerView(mRecyclerView);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                // The follow button follows the user in this row; any other child view opens that
                // user's profile.
                if(id == R.id.txFocus){
                    focus(position);
                }else{
                    ProfileFragment2016.show(MayMeetActivity.this, mAdapter.getData().get(position).getUserName(), mAdapter.getData().get(position).getUserId());
                }
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                    // Requests mRecPage, which the last successful load has already advanced, so
                    // the next unseen page is fetched.
                    mPresenter.getMayKnowFriendList(mRecPage);
            }
        }, mRecyclerView);

    }

    private void setVisitView(){
        recentVisitAdapter = new RecentVisitAdapter(this,new ArrayList<>());
        recentVisitAdapter.setEnableLoadMore(true);
        recentVisitAdapter.setLoadMoreView(new MayMeetLoadMore());
        mRecyclerView.setAdapter(recentVisitAdapter);
        recentVisitAdapter.onAttachedToRecyclerView(mRecyclerView);
        recentVisitAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                if (id == R.id.iv_recentvisit_headpic) {
                    ProfileFragment2016.show(MayMeetActivity.this, recentVisitAdapter.getData().get(position).name, recentVisitAdapter.getData().get(position).uid);
                }
                else if (id == R.id.tv_recentvisit_focus) {
                    TextView tvFocus = ((TextView)view);
                    // The same button acts by its current label. "聊天" (chat) opens a single chat
                    // with the visitor, "关注" (follow) follows them, and any other label does
                    // nothing.
                    if (TextUtils.equals("聊天",tvFocus.getText())) {
                        ProfileVisitor profileVisitor = recentVisitAdapter.getData().get(position);
                        ChatContentFragment.show(MayMeetActivity.this,
                                (long)profileVisitor.uid, profileVisitor.name, MessageSource.SINGLE, ChatAction.NORMAL_MESSAGE);
                    }
                    if (TextUtils.equals("关注",tvFocus.getText())) {
                        focus(position);
                    }
                }
            }
        });
        recentVisitAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mPresenter.getVisitList(mRecPage);
            }
        }, mRecyclerView);
    }

    /**
     * Follows the user at position in whichever list is shown, chosen by whether mAdapter is null.
     * On success the row is updated on the UI thread and the list is redrawn: isFocused for
     * may-know rows, isFriend for visitor rows. On failure nothing changes.
     */
    private void focus(int position) {
        RelationUtils.clickOnNoWatch(this, mAdapter != null ? mAdapter.getData().get(position).getUserId() :
                recentVisitAdapter.getData().get(position).uid, false, new IRelationCallback() {
            @Override
            public void onHandleRelation(boolean success, RelationStatus relationStatus, JsonObject jsonObject) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            if (mAdapter != null) {
                                mAdapter.getData().get(position).isFocused = true;
                                mAdapter.notifyDataSetChanged();
                            } else {
                                recentVisitAdapter.getData().get(position).isFriend = true;
                                recentVisitAdapter.notifyDataSetChanged();
                            }

                        }
                    }
                });
            }
        });

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.imgBack){
            finish();
        }
    }

    /**
     * Page 1 replaces the list; later pages append and close the load-more footer. mRecPage then
     * goes up by one in both cases. For example, the first response sets the data and moves
     * mRecPage from 1 to 2, so the next scroll asks for page 2.
     */
    @Override
    public void getMayKnowSuccess(List<NewsFriendItem> newsFriendItems) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(MayMeetActivity.this == null ||  MayMeetActivity.this.isFinishing() ){
                    return;
                }
                if(mRecPage == 1){
                    mAdapter.setNewData(newsFriendItems);
                }else{
                    mAdapter.addData(newsFriendItems);
                    mAdapter.loadMoreComplete();
                }
                mRecPage++;
                showView();
            }
        });
    }

    @Override
    public void getMayKnowFail(String error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(MayMeetActivity.this == null ||  MayMeetActivity.this.isFinishing() ){
                    return;
                }
                // An empty error string is read as "no more data". loadMoreEnd(false) stops
                // further load-more requests, and on the first page the empty view is shown. A
                // non-empty error on a later page keeps the loaded rows and marks the footer as
                // failed so the page can be asked for again.
                if (TextUtils.isEmpty(error)) {
                    mAdapter.loadMoreEnd(false);
                    if (mRecPage == 1) {
                        mAdapter.setNewData(new ArrayList<NewsFriendItem>());
                        showError("");
                    }
                } else {
                    if (mRecPage == 1) {
                        mAdapter.setNewData(new ArrayList<NewsFriendItem>());
                        showError("错误");
                    } else {
                        mAdapter.loadMoreFail();
                    }
                }
            }
        });
    }

    /**
     * Follows the same paging rules as getMayKnowSuccess, applied to the visitor adapter.
     */
    @Override
    public void getVisitSuccess(List<ProfileVisitor> profileVisitors){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(MayMeetActivity.this == null ||  MayMeetActivity.this.isFinishing() ){
                    return;
                }
                if(mRecPage == 1){
                    recentVisitAdapter.setNewData(profileVisitors);
                }else{
                    recentVisitAdapter.addData(profileVisitors);
                    recentVisitAdapter.loadMoreComplete();
                }
                mRecPage++;
                showView();
            }
        });
    }

    /**
     * Mirrors getMayKnowFail for the visitor adapter. An empty error ends loading and, on page 1,
     * shows the empty view. A non-empty error shows the retryable error view on page 1, or marks
     * the footer as failed on later pages.
     */
    @Override
    public void getVisitFail(String error){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(MayMeetActivity.this == null ||  MayMeetActivity.this.isFinishing() ){
                    return;
                }
                if (TextUtils.isEmpty(error)) {
                    recentVisitAdapter.loadMoreEnd(false);
                    if (mRecPage == 1) {
                        recentVisitAdapter.setNewData(new ArrayList<ProfileVisitor>());
                        showError("");
                    }
                } else {
                    if (mRecPage == 1) {
                        recentVisitAdapter.setNewData(new ArrayList<ProfileVisitor>());
                        showError("错误");
                    } else {
                        recentVisitAdapter.loadMoreFail();
                    }
                }
            }
        });
    }

    /**
     * Starts this screen. activity_type 1 (MAYMEET_PAGE) selects the may-know list; any other
     * value selects the visitor list.
     */
    public static void show( Context context, int activity_type) {
        Intent intent = new Intent(context, MayMeetActivity.class);
        intent.putExtra("from_activity", activity_type);
        context.startActivity(intent);
    }

}
