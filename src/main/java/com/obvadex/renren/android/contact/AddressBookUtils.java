/*
 * Drives an alphabetical contact list made of a RecyclerView with a header view, sticky
 * letter-group headers and a FastIndexBar of letters. initData must run first, because it creates
 * the adapter and index bar that every other method uses. Data comes from setDataList or, when
 * that gets null, from two network requests whose results are appended, sorted with
 * LetterComparater and re-indexed. initPosition rebuilds the letter list and the letter-to-index
 * map, which onLetterChange uses to jump the list; the scroll listener sends the top item's letter
 * back to the bar. Throughout, an adapter position is the data index plus one.
 */
package com.obvadex.renren.android.contact;

import android.app.Activity;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.contact.adapter.AllContactAdapter;
import com.obvadex.renren.android.contact.page.LetterComparater;
import com.obvadex.renren.android.friends.FriendFactory;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.UIUtils;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.PinyinUtils;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressBookUtils implements View.OnClickListener,FastIndexBar.OnLetterChangeListener{
    private Activity activity;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private FastIndexBar mIndexBar;
    private AllContactAdapter mAdapter;
    /**
     * Contact data, sorted; setDataList replaces it only when given a non-null list.
     */
    private List<FriendItem> mItemList;
    private View view;
    private View headView;

    /**
     * Scroll target and flag, both recorded by moveToPosition.
     */
    boolean mShouldScroll = false;
    int mToPosition = 0;

    /**
     * Maps each letter to the data index of its first item; initPosition fills it.
     */
    Map<String,Integer> mStringIntegerMap = new HashMap<>();
    /**
     * Distinct letters in first-appearance order, handed to the index bar.
     */
    List<String> letters = new ArrayList<>();

    /**
     * Time in milliseconds of the last letter change from the index bar.
     */
    long intervalTime = 0;

    public AddressBookUtils(View view, Activity activity, View headView){
        this.view = view;
        this.activity = activity;
        this.headView = headView;
    }

    /**
     * Must run before setDataList, which uses the adapter and index bar created here;
     * savedInstanceState is not read.
     */
    public void initData(Bundle savedInstanceState){
        mItemList = new ArrayList<>();

        mIndexBar = (FastIndexBar)view.findViewById(R.id.indexBar);
        mIndexBar.setOnLetterChangeListener(this);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);

        mLinearLayoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new AllContactAdapter(activity, 1, headView);
        mAdapter.setDatas(mItemList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.onAttachedToRecyclerView(mRecyclerView);

        // 分组悬停标题
        final StickyRecyclerHeadersDecoration headersDecoration = new StickyRecyclerHeadersDecoration(mAdapter);
        mRecyclerView.addItemDecoration(headersDecoration);

        // RecyclerView滚动监听, 同步索引栏的当前字母
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // There is nothing to sync while the list is empty.
                if (ListUtils.isEmpty(mItemList)){
                    return;
                }
                int top = mLinearLayoutManager.findFirstVisibleItemPosition();
                // Position 0 is treated as the header, so the data index is top minus one; for
                // example, top 5 shows the letter of data item 4.
                if (top > 0 && top <= mAdapter.getDatas().size()){
                    mIndexBar.setCurrentText(""+((FriendItem) mAdapter.getDatas().get(top-1)).mAleph);
                    mIndexBar.setVisibility(View.VISIBLE);
                }else {
                    // At the header, or with no visible row, the bar is hidden and reset to the
                    // first item's letter.
                    mIndexBar.setVisibility(View.GONE);
                    mIndexBar.setCurrentText("" + ((FriendItem) mAdapter.getDatas().get(0)).mAleph);
                }
            }
        });

}

    public AllContactAdapter getAdapter(){
        return mAdapter;
    }

    /**
     * A non-null list replaces the current one and is sorted in place, so the caller's list is
     * reordered. Null keeps the current list and starts a network fetch that appends to it.
     */
    public void setDataList(List<FriendItem> list){
        if (list != null){
            this.mItemList = list;
            Collections.sort(mItemList,new LetterComparater());
        }
        mAdapter.setDatas(mItemList);
        initPosition();
        if (list == null){
            getData();
        }
    }

    public RecyclerView getmRecyclerView(){
        return mRecyclerView;
    }

    /**
     * An empty list returns early and leaves the previous letters and map unchanged.
     */
    private  void initPosition(){
        if (mItemList == null || mItemList.size() == 0){
            return;
        }
        letters.clear();
        mStringIntegerMap.clear();
        // Only the first index of each letter is kept, so items A, A, B give letters [A, B] and
        // the map {A:0, B:2}.
        for (int i = 0; i < mItemList.size();i++){
            FriendItem friendItem = mItemList.get(i);
            if( !letters.contains(""+friendItem.mAleph))
                letters.add(""+friendItem.mAleph);
            if( !mStringIntegerMap.containsKey(""+friendItem.mAleph))
                mStringIntegerMap.put(""+friendItem.mAleph,i);
        }
        mIndexBar.setData(letters);
        // The bar starts on the first item's letter.
        mIndexBar.setCurrentText(""+mItemList.get(0).mAleph);
    }



    /**
     * Sends two separate requests, friends and pages. Each reply is appended to the adapter's list
     * and the whole list is re-sorted, so the merged order does not depend on which reply arrives
     * first.
     */
    private void getData(){
        ServiceProvider.getFriendList(Variables.user_id, new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // These checks run on the UI thread, while the page request below checks
                        // before posting.
                        if (!(jsonValue instanceof JsonObject)){
                            return;
                        }
                        JsonObject jsonObject = (JsonObject) jsonValue;
                        if (!Methods.noError(iNetRequest, jsonObject)){
                            return;
                        }
                        JsonArray rootArray = jsonObject.getJsonArray("friend_list");
                        // A missing or empty friend_list leaves the list untouched.
                        if (null != rootArray && rootArray.size() > 0) {
                            List<FriendItem> itemList = FriendFactory.parse(rootArray);
                            List<FriendItem> mItemList = mAdapter.getDatas();
                            mItemList.addAll(itemList);
                            Collections.sort(mItemList,new LetterComparater());
                            if (mItemList == null || mItemList.size() <= 0) {
                                return;
                            }
                            // The index is rebuilt after sorting so that letter positions match
                            // the new order.
                            initPosition();
                            mAdapter.setDatas(mItemList);
                            PinyinUtils.clearKu();
                        }
                    }
                });
            }
        },1,7000,false);

        ServiceProvider.getPageList(Variables.user_id, new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                // The type and error checks run on the response thread; only the list changes are
                // posted to the UI thread.
                if (!(jsonValue instanceof JsonObject)){
                    return;
                }
                JsonObject jsonObject = (JsonObject) jsonValue;
                if (!Methods.noError(iNetRequest, jsonObject)){
                    return;
                }
                JsonArray rootArray = jsonObject.getJsonArray("friend_list");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != rootArray && rootArray.size() > 0) {
                            // Page entries are parsed with parseItem, while friends use parse.
                            List<FriendItem> pageItemList = FriendFactory.parseItem(rootArray);
                            List<FriendItem> mItemList = mAdapter.getDatas();
                            mItemList.addAll(pageItemList);
                            Collections.sort(mItemList,new LetterComparater());
                            if (mItemList == null || mItemList.size() <= 0) {
                                return;
                            }
                            initPosition();
                            mAdapter.setDatas(mItemList);
                            PinyinUtils.clearKu();
                        }
                    }
                });
            }
        },1,7000,false);
    }

    @Override
    public void onClick(View v) {
        // Only the back button does anything, closing the activity; other ids are ignored.
        switch (v.getId()){
            case R.id.imgBack:
                activity.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLetterChange(String letter) {
        // Records the tap time, then jumps to the letter's first item shifted by one for the
        // header; with {B:2}, choosing B scrolls to position 3.
        intervalTime = System.currentTimeMillis();
        moveToPosition(mStringIntegerMap.get(letter)+1);
    }

    // 用于RecyclerView滚动到指定位置
    private void moveToPosition(int n) {
        mToPosition = n;
        mShouldScroll = true;
        int firstItem = ((LinearLayoutManager)mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastItem = ((LinearLayoutManager)mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
        // A target at or above the first visible row is scrolled to directly, which puts it at the
        // top.
        if (n <= firstItem) {
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            // Below the visible range, scrollToPosition only makes the target visible, so it may
            // not end up at the top.
            mRecyclerView.scrollToPosition(n);
        }
    }

    /**
     * Animated form of moveToPosition that does not record the target; in the visible case it
     * scrolls 32dp past the child's top offset.
     */
    private void smoothMoveToPosition(int n) {
        int firstItem = ((LinearLayoutManager)mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastItem = ((LinearLayoutManager)mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
        if (n <= firstItem) {
            mRecyclerView.smoothScrollToPosition(n);
        } else if (n <= lastItem) {
            int top = mRecyclerView.getChildAt(n - firstItem).getTop()+ UIUtils.dip2px(32);
            mRecyclerView.smoothScrollBy(0, top);
        } else {
            mRecyclerView.smoothScrollToPosition(n);
        }
    }

}
