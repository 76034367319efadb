/*
 * Keeps a FastIndexBar and a RecyclerView of friends in step in both directions. setData groups
 * the list by each item's mAleph value, hands the distinct letters to the bar and remembers the
 * first index of each letter. Picking a letter on the bar scrolls the list to that index.
 * Scrolling the list updates the letter the bar shows, and the bar is hidden at the top. attach
 * must run before setData, because initPosition writes to the bar.
 */
package com.obvadex.renren.android.friends;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.contact.FastIndexBar;
import com.obvadex.renren.android.contact.adapter.ContactAdapter;
import com.obvadex.renren.android.lib.im.dbs.beans.FriendFullInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BarAttachToRecyclerView extends RecyclerView.OnScrollListener
        implements FastIndexBar.OnLetterChangeListener {
    FastIndexBar mIndexBar;
    /**
     * Maps each letter to the list index of its first item; initPosition fills it.
     */
    Map<String, Integer> mStringIntegerMap = new HashMap<>();
    RecyclerView mRecyclerView;
    List<String> letters = new ArrayList<>();
    long intervalTime;
    /**
     * 绑定两个控件
     */
    public void attach(FastIndexBar fastIndexBar, RecyclerView recyclerView) {
        mIndexBar = fastIndexBar;
        mRecyclerView = recyclerView;
        fastIndexBar.setOnLetterChangeListener(this);
        recyclerView.addOnScrollListener(this);
    }

    @Override
    public void onLetterChange(String letter) {
        intervalTime = System.currentTimeMillis();
        // The letter must be a key of mStringIntegerMap, or unboxing the null lookup fails. The +1
        // moves the list index down one adapter row, matching the posi - 1 used in onScrolled.
        moveToPosition(mStringIntegerMap.get(letter) +1);
        moveToPosition(mStringIntegerMap.get(letter) +1);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Nothing happens until setData has supplied a non-empty list.
        if (ListUtils.isEmpty(mItemList)) {
            return;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int posi = linearLayoutManager.findFirstVisibleItemPosition();
        ContactAdapter mAdapter = (ContactAdapter) mRecyclerView.getAdapter();
        //这里比较丑陋的设置了字体的显示逻辑 有需要的自行修改逻辑
        if (posi > 0 && posi <mAdapter.getDatas().size()) {
            mIndexBar.setCurrentText((char) ((FriendFullInfoBean) mAdapter.getDatas().get(posi - 1)).mAleph + "");
            mIndexBar.setVisibility(View.VISIBLE);
        } else {
            mIndexBar.setVisibility(View.GONE);
            mIndexBar.setCurrentText((char) ((FriendFullInfoBean) mAdapter.getDatas().get(0)).mAleph + "");
        }
    }

    private List<FriendItem> mItemList;

    /**
     * 设置list数据
     *
     * @param basePhoneItems
     */
    public void setData(List<FriendItem> basePhoneItems) {
        mItemList = basePhoneItems;
        initPosition();
    }

    /**
     * 初始化map集合保存联系人信息
     */
    private void initPosition() {
        if (mItemList == null || mItemList.size() == 0){
            return;
        }
        // Clearing both collections first lets setData be called again with a new list.
        if (!ListUtils.isEmpty(letters)) {
            letters.clear();
        }
        if (mStringIntegerMap.size() > 0) {
            mStringIntegerMap.clear();
        }
        List<String> postList = new ArrayList<>();

        // Only the first index of each letter is kept: mAleph values A, A, B give letters [A, B]
        // and map {A=0, B=2}. Letters keep list order, so the bar lists them in the order they
        // first appear.
        for (int i = 0; i < mItemList.size(); i++) {
            FriendItem item = mItemList.get(i);
            if (!letters.contains(item.mAleph + "")) {
                letters.add(item.mAleph + "");
            }
            if (!mStringIntegerMap.containsKey(item.mAleph + "")) {
                mStringIntegerMap.put(item.mAleph + "", i);
            }
        }
        mIndexBar.setData(letters);
        mIndexBar.setCurrentText(mItemList.get(0).mAleph + "");
    }
    /**
     * RecyclerView置顶
     *
     * @param fastIndexBar
     */
    private void moveToPosition(int fastIndexBar) {
        int firstItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastItem = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();

        // A row above or below the visible range is brought on screen with scrollToPosition. A row
        // already visible sits at child index target minus firstItem; for example, first 3 and
        // target 6 give child 3, and scrolling by that child's top moves it to the top edge.
        if (fastIndexBar <= firstItem) {
            mRecyclerView.scrollToPosition(fastIndexBar);
        } else if (fastIndexBar <= lastItem) {
            int top = mRecyclerView.getChildAt(fastIndexBar - firstItem).getTop();
            mRecyclerView.scrollBy(0, top);
        } else {
            mRecyclerView.scrollToPosition(fastIndexBar);
        }
    }

}
