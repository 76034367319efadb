/*
 * Sets up a screen with a contact list, an index bar, a search result list, an empty view and a
 * search field, and looks up each of these views. The activity registers itself as the click
 * listener for the cancel icon and the search field, but onClick and the private initData have
 * empty bodies, so those taps currently do nothing.
 */
package com.obvadex.renren.android.contact.page;

import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.ui.others.CommonEmptyView;
import com.obvadex.renren.android.contact.FastIndexBar;
import com.obvadex.renren.android.ui.SearchEditText;
import com.obvadex.renren.common.activitys.BaseActivity;

public class CardSelectFriendActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private View latelyContactHeadView;
    private FastIndexBar mIndexBar;
    private CommonEmptyView empty_friend;
    private RecyclerView searchList;
    private RelativeLayout rl_atfriend_list;
    private SearchEditText et_search;

    /**
     * Only delegates; setup happens in initData(Bundle) below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public int getContentLayout() {
        return R.layout.activity_card_select_friend;
    }


    /**
     * initView must run before initListener, because initListener calls et_search, which stays
     * null until initView finds it.
     */
    @Override
    public void initData(Bundle bundle) {
        initView();
        initListener();
        initData();
    }

    private void initData() {

    }

    private void initListener() {
        findViewById(R.id.ivCancel).setOnClickListener(this);
        et_search.setOnClickListener(this);


    }

    private void initView() {
        mRecyclerView = findViewById(R.id.mRecyclerView);
        mIndexBar = findViewById(R.id.indexBar);
        searchList = findViewById(R.id.searchList);
        empty_friend = findViewById(R.id.empty_friend);
        rl_atfriend_list = findViewById(R.id.rl_atfriend_list);
        et_search = findViewById(R.id.search_friend_text);
    }

    @Override
    public void onClick(View v) {

    }
}
