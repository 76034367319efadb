/*
 * A screen for choosing friends from a searchable, letter-indexed list and returning the choice to
 * the caller. initData reads the single-choice flag and a list of friend ids to leave out, then
 * initPreviewView asks the presenter for all friends and hooks up the index bar and scroll
 * tracking. Each search edit asks the presenter again with the field's trimmed text.
 * initFriendListData2View fills the list and rebuilds the letter-to-row map that the index bar,
 * the scroll listener and onLetterChange all share. Row clicks grow or shrink
 * mCheckFriendInfoBean, which the horizontal chosen list shows and finishAndForResult sends back
 * under RESULT_DATA.
 */
package com.obvadex.renren.android.lib.im.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.beans.FriendInfoBean;
import com.obvadex.renren.android.lib.base.views.FastIndexBar;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.R2;
import com.obvadex.renren.android.lib.im.adapters.CheckFriendCheckListAdapter;
import com.obvadex.renren.android.lib.im.adapters.CheckFriendListAdapter;
import com.obvadex.renren.android.lib.im.presenters.CheckFriendPresenter;
import com.obvadex.renren.android.lib.im.presenters.ICheckFriendView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CheckFriendActivity extends BaseActivity<CheckFriendPresenter> implements ICheckFriendView, BaseRecycleViewAdapter.OnItemClickListener<FriendInfoBean>, FastIndexBar.OnLetterChangeListener {

    /**
     * Extra keys: ONLY_CHECK_ONE is read from the start bundle, and RESULT_DATA carries the chosen
     * friends back in the result intent.
     */
    public static final String ONLY_CHECK_ONE = "ONLY_CHECK_ONE";
    public static final String RESULT_DATA = "RESULT_DATA";
    @BindView(R2.id.iv_check_friend_toolbar_left_close)
    ImageView ivCheckFriendToolbarLeftClose;
    @BindView(R2.id.tv_check_friend_toolbar_right_confirm)
    TextView tvCheckFriendToolbarRightConfirm;
    @BindView(R2.id.tv_check_friend_toolbar_title)
    TextView tvCheckFriendToolbarTitle;
    @BindView(R2.id.iv_check_friend_search_icon)
    ImageView ivCheckFriendSearchIcon;
    @BindView(R2.id.rcv_check_friend_check_list)
    RecyclerView rcvCheckFriendCheckList;
    @BindView(R2.id.et_check_friend_search_friend)
    EditText etCheckFriendSearchFriend;
    @BindView(R2.id.v_check_friend_search_bottom_space_line)
    View vCheckFriendSearchBottomSpaceLine;
    @BindView(R2.id.rcv_check_friend_friend_list)
    RecyclerView rcvCheckFriendFriendList;
    @BindView(R2.id.fib_check_friend_right_index_bar)
    FastIndexBar fibCheckFriendRightIndexBar;
    @BindView(R2.id.v_check_friend_search_bg)
    View vCheckFriendSearchBg;
    /**
     * 右侧字母索引条 每个字母对应的position
     */
    private HashMap<String, Integer> letterPositionList = new HashMap<>();
    private CheckFriendListAdapter mCheckFriendListAdapter;
    /**
     * Friends chosen so far, in click order; it stays null until the first row click.
     */
    private ArrayList<FriendInfoBean> mCheckFriendInfoBean;
    private CheckFriendCheckListAdapter mCheckFriendCheckListAdapter;
    /**
     * When true, the confirm button is hidden and the first row click ends the screen.
     */
    private boolean isOnlyCheckOne = false;
    /**
     * Friend ids as decimal strings; friends whose friendId matches one of them are dropped from
     * the list.
     */
    private ArrayList<String> mCheckData;

    @Override
    protected CheckFriendPresenter createPresenter() {
        return new CheckFriendPresenter(this, this, initTag());
    }

    @Override
    public void initData(Bundle bundle) {

        // With no bundle, both options keep their defaults: multiple choice and nothing excluded.
        if (bundle != null) {
            isOnlyCheckOne = bundle.getBoolean(ONLY_CHECK_ONE);
            mCheckData = bundle.getStringArrayList("CheckData");
        }
        initPreviewView();
    }

    @OnTextChanged(R2.id.et_check_friend_search_friend)
    public void onTextChanged() {
        // Runs on every change to the search field and hands the trimmed text to the presenter.
        getPresenter().getFriendListBySearchText(getSearchContext());
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_check_friend;
    }

    @Override
    public void showRootLayoutStatus(int type) {
    }

    @Override
    public void initFriendListData2View(List<FriendInfoBean> friendInfoBeanList) {
        // The layout manager, adapter and click listener are set up on the first delivery only;
        // later calls reuse them and just pass in the new data.
        if (mCheckFriendListAdapter == null) {
            rcvCheckFriendFriendList.setLayoutManager(new LinearLayoutManager(this));
            mCheckFriendListAdapter = new CheckFriendListAdapter(this);
            mCheckFriendListAdapter.setOnlyCheckOne(isOnlyCheckOne);
            rcvCheckFriendFriendList.setAdapter(mCheckFriendListAdapter);
            mCheckFriendListAdapter.setOnItemClickListener(this);
        }

        // Rows whose friendId equals any id in mCheckData are collected first and removed after
        // both loops, because removing from friendInfoBeanList while iterating it would throw
        // ConcurrentModificationException. A string that is not a number makes parseLong throw,
        // and the catch skips it. removeAll edits the passed list itself.
        if (!ListUtils.isEmpty(mCheckData) && !ListUtils.isEmpty(friendInfoBeanList)) {
            List<FriendInfoBean> needRemoveFriendInfoList = new ArrayList<>();

            for (FriendInfoBean friendInfoBean : friendInfoBeanList) {
                for (String checkDatum : mCheckData) {
                    try {
                        if (friendInfoBean.friendId == Long.parseLong(checkDatum)) {
                            needRemoveFriendInfoList.add(friendInfoBean);
                        }
                    } catch (Exception e) {

                    }
                }
            }
            friendInfoBeanList.removeAll(needRemoveFriendInfoList);
        }

        mCheckFriendListAdapter.setData(friendInfoBeanList);

        //侧边栏索引条  tag刷新
        letterPositionList.clear();
        // Each distinct mPinYin is recorded once, with the index of its first row. For example,
        // rows A, A, B, C, C give letters [A, B, C] and the map A→0, B→2, C→3.
        List<String> letters = new ArrayList<>();
        // With an empty result the map stays cleared, but the bar keeps its previous letters and
        // text.
        if (!ListUtils.isEmpty(friendInfoBeanList)) {
            for (int i = 0; i < friendInfoBeanList.size(); i++) {
                FriendInfoBean friendInfoBean = friendInfoBeanList.get(i);
                //判断字母是否在List集合中，没在集合中的进行add() 操作
                if (!letters.contains(friendInfoBean.mPinYin)) {
                    letters.add(friendInfoBean.mPinYin);
                    //记录字母出现的位置
                    letterPositionList.put(friendInfoBean.mPinYin, i);
                }
            }
            fibCheckFriendRightIndexBar.setData(letters);
            //设置提示标题
            fibCheckFriendRightIndexBar.setCurrentText(friendInfoBeanList.get(0).mPinYin);
        }
    }

    @OnClick({R2.id.iv_check_friend_toolbar_left_close, R2.id.tv_check_friend_toolbar_right_confirm})
    public void onViewClicked(View view) {
        int id = view.getId();
        // Close behaves like the back key; confirm returns the current choice.
        if (id == R.id.iv_check_friend_toolbar_left_close) {
            onBackPressed();
        } else if (id == R.id.tv_check_friend_toolbar_right_confirm) {
            finishAndForResult();
        }
    }

    @Override
    public void finishAndForResult() {
        // If no row was ever clicked, the extra carries null; RESULT_OK is set either way.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(RESULT_DATA, mCheckFriendInfoBean);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void initPreviewView() {
        // In single-choice mode the confirm button keeps its place in the layout but is invisible,
        // since a row click finishes the screen directly.
        if (isOnlyCheckOne) {
            tvCheckFriendToolbarRightConfirm.setVisibility(View.INVISIBLE);
        }
        getPresenter().getAllFriendList();
        // The index bar reports touched letters to onLetterChange, which scrolls the list to that
        // letter's first row.
        fibCheckFriendRightIndexBar.setOnLetterChangeListener(this);
        rcvCheckFriendFriendList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps the index bar's highlighted letter in step with the top visible row while
                // the list scrolls.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rcvCheckFriendFriendList.getLayoutManager();
                //获取第一个可见view的位置
                int position = linearLayoutManager.findFirstVisibleItemPosition();
                // -1 when no row is laid out (an empty list, e.g. every friend already in the group).
                if (mCheckFriendListAdapter != null && position >= 0) {
                    fibCheckFriendRightIndexBar.setCurrentText(mCheckFriendListAdapter.getItem(position).mPinYin);
                }
            }
        });
    }

    @Override
    public String getSearchContext() {
        return etCheckFriendSearchFriend.getText().toString().trim();
    }

    @Override
    public void onItemClick(FriendInfoBean friendInfoBean, int position, int type) {
        if (mCheckFriendInfoBean == null) {
            mCheckFriendInfoBean = new ArrayList<>();
        }
        // Type 1 adds the friend and any other type removes it; ArrayList.remove uses equals and
        // drops only the first matching entry.
        if (type == 1) {
            mCheckFriendInfoBean.add(friendInfoBean);
        } else {
            mCheckFriendInfoBean.remove(friendInfoBean);
        }

        // In single-choice mode the result is set and finish is requested here, but the method
        // still goes on to update the chosen list before it returns.
        if (isOnlyCheckOne) {
            finishAndForResult();
        }

        // The horizontal chosen list is created lazily on the first click.
        if (mCheckFriendCheckListAdapter == null) {
            rcvCheckFriendCheckList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            mCheckFriendCheckListAdapter = new CheckFriendCheckListAdapter(this);
            rcvCheckFriendCheckList.setAdapter(mCheckFriendCheckListAdapter);
        }
        // An empty choice disables confirm and drops the count from its label; otherwise the label
        // shows the count, so three chosen friends give 完成(3).
        if (ListUtils.isEmpty(mCheckFriendInfoBean)) {
            rcvCheckFriendCheckList.setVisibility(View.INVISIBLE);
            tvCheckFriendToolbarRightConfirm.setEnabled(false);
            tvCheckFriendToolbarRightConfirm.setText("完成");
        } else {
            rcvCheckFriendCheckList.setVisibility(View.VISIBLE);
            tvCheckFriendToolbarRightConfirm.setEnabled(true);
            tvCheckFriendToolbarRightConfirm.setText(String.format("完成(%d)", mCheckFriendInfoBean.size()));
        }
        mCheckFriendCheckListAdapter.setData(mCheckFriendInfoBean);
    }


    @Override
    public void onLetterChange(String letter) {
        //获取到RecyclerView可见区域的 第一个条目position 和 最后一个条目position
        int firstItem = ((LinearLayoutManager) rcvCheckFriendFriendList.getLayoutManager()).findFirstVisibleItemPosition();
        int lastItem = ((LinearLayoutManager) rcvCheckFriendFriendList.getLayoutManager()).findLastVisibleItemPosition();
        //根据触摸到的字母， 获取即将移动到的position
        Integer position = letterPositionList.get(letter);
        // Three cases. A target at or above the first visible row is scrolled to directly. A
        // target inside the visible range is scrolled by its row's top offset so it lands at the
        // top. A target below the last visible row is scrolled to directly.
        if (position <= firstItem) {
            rcvCheckFriendFriendList.scrollToPosition(position);
        } else if (position <= lastItem) {
            // getChildAt counts from the first laid-out child, so subtracting firstItem turns the
            // adapter position into a child index; with first 5, last 12 and target 8, child 3 is
            // used.
            View child = rcvCheckFriendFriendList.getChildAt(position - firstItem);
            int top = child.getTop();
            rcvCheckFriendFriendList.scrollBy(0, top);
        } else {
            rcvCheckFriendFriendList.scrollToPosition(position);
        }
    }
}
