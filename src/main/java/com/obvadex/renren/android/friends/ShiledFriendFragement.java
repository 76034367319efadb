/*
 * Shows a paged list of entries fetched with ServiceProvider.getShiledFriend and lets the user add
 * entries through a second screen. Loading starts when the enter animation ends; onRefresh resets
 * offset and sets isRefresh so the reply clears the list first, while onMore appends the next
 * page. Parsed entries go into items, the same list object the adapter holds, so removals made in
 * the adapter show here and drive the empty view through CheckEmptyListener. An OK result from the
 * adding screen reloads from the first page after a three-second wait.
 */
package com.obvadex.renren.android.friends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.annotations.BackTop;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.ScrollOverListView;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

@BackTop(method="returnTopScroll")
public class ShiledFriendFragement extends BaseFragment implements
        ScrollOverListView.OnPullDownListener {

    /**
     * Handed to the adapter by reference in parase, so both sides see the same additions and
     * removals.
     */
    protected ArrayList<ShiledFriendMode> items = new ArrayList<ShiledFriendMode>();
    /**
     * Tells the reply handler whether to clear items before appending; it is set in onViewCreated,
     * onRefresh, onMore and the reload after an OK result.
     */
    private boolean isRefresh;
    private ScrollOverListView listView;
    private ShiledFriendAdapter adapter;
    private ListViewScrollListener listener;
    /**
     * Paging position sent with each request; it grows by the page size only while the server
     * reports more, and returns to 0 on refresh or reload.
     */
    public int offset = 0;
    private Activity activity;
    private FrameLayout mRoot;
    private View mRightView;

    private RelativeLayout noNetworkLy;
    private RelativeLayout emptyView;
    private RelativeLayout mListViewLy;

    private ShiledFriendAdapter.CheckEmptyListener mListener = new ShiledFriendAdapter.CheckEmptyListener() {
        public void onCheckEmpty() {
            checkAndShowEmptyView();
        }
    };
    
    /**
     * Reached from the adapter after a removal; emptyView is found in onCreateView, so this needs
     * the view to have been created.
     */
    protected void checkAndShowEmptyView() {
        if(items != null && items.size() > 0){
            emptyView.setVisibility(View.GONE);
        }else {
            emptyView.setVisibility(View.VISIBLE);
        }
        
    }
    /**
     * Clearing in place also empties the adapter's list, which is the same object, before
     * setViewData notifies.
     */
    protected void removeAllCommentItem() {
        if(items != null){
            items.clear();
        }
        if(items != null && adapter != null){
            adapter.setViewData(items);
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adapter.notifyDataSetChanged();
        // Only landscape and portrait change the flag; any other orientation keeps the previous
        // width setting.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            //横屏
            adapter.isVertaicl = false;
            
        }else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            adapter.isVertaicl = true;
        }
    }
    
    @ProguardKeep
    public void returnTopScroll() {
        if(listView != null){
            listView.returnTopByPosition(9 , 200, 50);
        }
    }
    public static void show(Context c) {
        TerminalIAcitvity.show(c, ShiledFriendFragement.class, new Bundle());
    }

    /**
     * Every state layout starts hidden and the first reply decides which of list, empty or
     * no-network to show. The width flag is set from the current orientation here because
     * onConfigurationChanged only reports later changes.
     */
    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup containter,
            Bundle savedInstanceState) {
        activity = getActivity();
        mRoot = (FrameLayout) inflater.inflate(
                R.layout.v5_8_shield_friends_layout, containter, false);
        listView = (ScrollOverListView) mRoot.findViewById(R.id.shiled_result_listview);
        listView.setHideHeader();
        listView.setOnPullDownListener(this);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setItemsCanFocus(true);
        listView.setFooterDividersEnabled(false);
        listView.setDivider(null);
        adapter = new ShiledFriendAdapter(activity , this ,mListener);
        listener = new ListViewScrollListener(adapter);
        listView.setOnScrollListener(listener);
        listView.setAdapter(adapter);
        initProgressBar(mRoot);
        noNetworkLy = (RelativeLayout)mRoot.findViewById(R.id.shild_friends_noNetwork);
        noNetworkLy.setVisibility(View.GONE);
        emptyView = (RelativeLayout)mRoot.findViewById(R.id.shild_friends_empty_layout);
        emptyView.setVisibility(View.GONE);
        mListViewLy = (RelativeLayout)mRoot.findViewById(R.id.shild_friends_list_ly);
        mListViewLy.setVisibility(View.GONE);
        
        if( activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            //横屏
           adapter.isVertaicl = false;
        }else {
            adapter.isVertaicl = true;
        }

        setTitle(getActivity(), R.string.setting_privacy_feed_shild_list);
        return mRoot;
    }

    private void initShiledFriendList() {
        // Each call sends the current offset; the reply is handled on the UI thread because it
        // touches views.
        ServiceProvider.getShiledFriend(new INetResponse() {
            @Override
            public void response(final INetRequest request, final JsonValue response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // All three state layouts are hidden first, so a reply that is not a
                        // JsonObject leaves them all hidden and only the progress bar is
                        // dismissed.
                        noNetworkLy.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                        mListViewLy.setVisibility(View.GONE);
                        listView.setEmptyView(null);
                        if (response instanceof JsonObject) {
                            JsonObject json = (JsonObject) response;
                            if (Methods.noError(request, json)) {
                                // A refresh clears the shared list before the new page is
                                // appended, so the list is replaced rather than extended.
                                if (isRefresh) {
                                    removeAllCommentItem();
                                }
                                listView.notifyLoadMoreComplete();
                                showAddMore(json.getNum("hasMore") == 1);
                                JsonArray array = json.getJsonArray("banFriends");
                                parase(array);
                                if(items != null && items.size() > 0){
                                    emptyView.setVisibility(View.GONE);
                                    mListViewLy.setVisibility(View.VISIBLE);
                                }else {
                                    emptyView.setVisibility(View.VISIBLE);
                                    mListViewLy.setVisibility(View.GONE);
                                }
                                
                                // The offset moves only while hasMore is 1; offset 0 with a page
                                // of 20 and more pending makes the next onMore ask from 20.
                                if(json.getNum("hasMore") == 1){
                                    offset += array.size();
                                }
                            } else {
                                // On a network error an empty list shows the no-network layout
                                // while a non-empty one keeps its rows visible; any other error
                                // shows the empty view, and both cases hide the load-more footer.
                                if (Methods.isNetworkError(json)) {
                                    if(items != null && items.size() ==0){
                                        noNetworkLy.setVisibility(View.VISIBLE);
                                        mListViewLy.setVisibility(View.GONE);
                                    } else {
                                        mListViewLy.setVisibility(View.VISIBLE);
                                    }
                                    showAddMore(false);
                                } else {
                                    mListViewLy.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                    showAddMore(false);
                                }
                            }
                        }
                        
                        
                        if (isProgressBarShow()) {
                            dismissProgressBar();
                        }
                    }
                });
            }
        }, offset, false);
    }

    /**
     * Appends each parsed object to items and then rebinds the adapter; a null array leaves items
     * and the adapter untouched.
     */
    private void parase(JsonArray array) {

        if(array == null){
            return;
        }
        JsonObject[] objects = new JsonObject[array.size() ];
        array.copyInto(objects);
        for (JsonObject object : objects) {
            items.add(paraseShiledFriend(object));
        }
        
        adapter.setViewData(items);
    }

    /**
     * Maps the name, uid and tinyurl keys onto a new model object.
     */
    private ShiledFriendMode paraseShiledFriend(JsonObject json) {
        if(json == null){
            return null;
        }
        
        ShiledFriendMode mode = new ShiledFriendMode();
        mode.setName(json.getString("name"));
        mode.setUid(json.getNum("uid"));
        mode.setHeadUrl(json.getString("tinyurl"));
        
        return mode;
    }
    
    /**
     * Posted to the UI thread so it can be called from the reply handler or any other thread.
     */
    protected void showAddMore(final boolean isShow) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    listView.setShowFooter();
                } else {
                    listView.setHideFooter();
                }
            }
        });
    }

    /**
     * Marks the first load as a refresh and shows the progress bar; the request itself waits for
     * onEnterAnimationEnd.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        isRefresh = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isInitProgressBar()) {
                    showProgressBar();
                }
            }
        });
    }

    /**
     * Runs from onDestroy; it empties the shared list, detaches the adapter and drops each visible
     * row's tag so rows no longer keep their FriendHolder.
     */
    @Override
    public void clear() {
        showAddMore(false);

        if (items != null) {
            items.clear();
        }
        if (adapter != null) {
            adapter.clear();
        }

        if (listView != null) {
            listView.setAdapter(null);
            for (int i=0; i<listView.getChildCount(); i++) {
                listView.getChildAt(i).setTag(null);
            }
        }
    }

    @Override
    public void onDestroy() {
        clear();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        offset = 0;
        initShiledFriendList();
    }

    @Override
    public void onMore() {
        // Keeps offset and items so the next page is appended after the current one.
        isRefresh = false;
        initShiledFriendList();
    }
    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);
        initShiledFriendList();
        
    }
    @Override
    public View getRightView(Context context, ViewGroup parent) {
        // The right button opens the adding screen for a result under REQUEST_CODE, which
        // onActivityResult checks.
        mRightView = TitleBarUtils.getRightButton(getActivity(), "添加");
        registerTitleBarView(mRightView, R.drawable.common_btn_blue_selector,
                R.drawable.common_btn_white_40_selector);
        mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToShiledFriendListFragment();
            }
        });
        return mRightView;
    }
    
    private void ToShiledFriendListFragment() {
        TerminalIAcitvity.showForResult(getActivity(), ShiledFriendListFragement.class, null, REQUEST_CODE);
    }


    private static final int REQUEST_CODE = 12354;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK){
            if(isInitProgressBar()){
                showProgressBar();
            }
           // Wait before reloading so the server reflects the newly added entries
           new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The wait runs on its own thread so the UI is not blocked;
                        // initShiledFriendList still posts its view work through runOnUiThread.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Resets paging as onRefresh does so the reload replaces the list from the
                    // first page.
                    isRefresh = true;
                    offset = 0;
                    initShiledFriendList();
                }
            }).start();
        }
    }
    
    @Override
    public String onSetTitleString() {
        return "不看谁的新鲜事";
    }
}
