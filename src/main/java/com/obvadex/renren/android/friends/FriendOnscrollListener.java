/*
 * Keeps a floating section header in step with a grouped friend list as it scrolls, and hides the
 * soft keyboard when the user starts scrolling. On each onScroll the header is shown only once
 * every list header view has scrolled off, the adapter is not empty, the data holder is not in
 * search mode and the list's state is not 1. generateTitle then maps the first visible row to a
 * section through the adapter's keylist and fills the header's text, first-letter grid and expand
 * arrow. Finally it records on the CommonFriendListView the position of the first on-screen title
 * row, or -1, and calls changeTitle. Setting isUserSuperScrollListener bypasses all of this.
 */
package com.obvadex.renren.android.friends;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.obvadex.renren.android.ui.ListViewScrollListener;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.LoadMoreViewItem;
import com.obvadex.renren.android.view.ScrollOverListView;

import java.util.List;
import java.util.Map;

public class FriendOnscrollListener extends ListViewScrollListener {

    /**
     * Expanded state of the first-letter grid, replaced by the return value of
     * setFirstCharOnClickListener each time the header's right area is clicked.
     */
    boolean isExpend = false;

    /**
     * 当前的首个索引的position
     */
    private int currentTitlePosition = -1;

    /**
     * 参数设置
     */
    int top = 0;

    /**
     * When true, onScroll defers entirely to the base class and none of the floating-header logic
     * runs.
     */
    private boolean isUserSuperScrollListener = false;

    BaseAdapter adapter;
    CommonFriendListLayoutHolder baseFriendListLayout;

    private ScrollOverListView mListView;
    private CommonFriendListDataHolder mChatContactData;

    public FriendOnscrollListener(ScrollOverListView sourceListView,
            BaseAdapter adapter, LoadMoreViewItem loadMoreItem, CommonFriendListDataHolder chatContactData, Context context,
            CommonFriendListLayoutHolder baseFriendListLayout) {
        super(adapter);
        this.adapter = adapter;
        this.baseFriendListLayout = baseFriendListLayout;
        this.mChatContactData = chatContactData;
        this.mListView = sourceListView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Base handling runs first; the keyboard is hidden only when a drag or fling starts, not
        // when scrolling settles to idle.
        super.onScrollStateChanged(view, scrollState);
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL
                || scrollState == SCROLL_STATE_FLING) {
            hideKeyboard();
        }
    }

    /**
     * Prefers the search box and falls back to the selected-friends box only when there is no
     * search box; baseFriendListLayout must not be null.
     */
    public void hideKeyboard() {
        Methods.logInfo("", "---execute all friends hidekeyboard");
        if (baseFriendListLayout.mSearchEditText != null) {
            Methods.hideSoftInputMethods(baseFriendListLayout.mSearchEditText);
        } else if (baseFriendListLayout.mSelectedEditText != null) {
            Methods.hideSoftInputMethods(baseFriendListLayout.mSelectedEditText);
        }
    }

    public boolean isUserSuperScrollListener() {
        return isUserSuperScrollListener;
    }

    public void setUserSuperScrollListener(boolean userSuperScrollListener) {
        isUserSuperScrollListener = userSuperScrollListener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (isUserSuperScrollListener()) {
            super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            return;
        }
        // Tells ScrollOverListView its first visible position on every scroll callback.
        if (view instanceof ScrollOverListView) {
            ScrollOverListView listView = (ScrollOverListView) view;
            listView.setFirstItemIndex(firstVisibleItem);
        }

        // With an empty adapter the floating header is hidden and no further work is done.
        if (adapter.getCount() == 0) {
            Log.d("newfriend", "onScroll mListView.getAdapter().getCount() == 0");
            baseFriendListLayout.mTitleLayout.setVisibility(View.GONE);
            return;
        }
        int headerCount = mListView.getHeaderViewsCount();
        // Positive exactly when firstVisibleItem is at or past headerCount, that is, no header is
        // the topmost visible row: with 2 headers, firstVisibleItem 1 gives 0 and the header is
        // hidden, while 2 gives 1 and it is shown.
        int expectContainHeader = firstVisibleItem - headerCount + 1;
        if (expectContainHeader > 0) {
            //如果title在不可见的时候进入的，那么要立即刷新界面
            if (baseFriendListLayout.mTitleLayout.getVisibility() == View.GONE) {
                baseFriendListLayout.mTitleLayout.setVisibility(View.VISIBLE);
                baseFriendListLayout.mTitleLayout.invalidate();
            }
        } else {
            //除去header,如果还可以见的话（这种方式避免快速滚动的时候题目错误）
            if (visibleItemCount != 0) {
                baseFriendListLayout.mTitleLayout.setVisibility(View.GONE);
            }
        }

        //搜索模式或刷新中（状态1）的时候不显示头部栏目
        if (mChatContactData.ismIsSearch() || mListView.getCurState() == 1) {
            baseFriendListLayout.mTitleLayout.setVisibility(View.GONE);
        }

        // Hides the header again whenever a header row is at the top, this time even when
        // visibleItemCount is 0, and after any show above.
        if (expectContainHeader <= 0) {
            baseFriendListLayout.mTitleLayout.setVisibility(View.GONE);
        }

        //当前第一个可见元素索引（去掉header）
        int firstVisibleIndex = firstVisibleItem - headerCount;

        //最顶层不可见
        if (firstVisibleIndex >= 0) {
            // With no visible rows there is nothing to scan, so the section and title-row updates
            // are skipped.
            if (visibleItemCount == 0) {
                return;
            }
            generateTitle(firstVisibleIndex, visibleItemCount, totalItemCount, firstVisibleItem);

            // 查找屏幕内第一个title类型（viewType 1）的item
            boolean hasTitle = false;
            // Scans with header-inclusive positions (firstVisibleItem + i) through
            // mListView.getAdapter(), whereas generateTitle works on the index with headers
            // removed.
            for (int i = 0; i < visibleItemCount; i++) {
                ListAdapter listAdapter = mListView.getAdapter();
                int position = firstVisibleItem + i;
                int viewType = listAdapter.getItemViewType(position);
                if (viewType == 1) {
                    hasTitle = true;
                    ((CommonFriendListView) mListView).positionTitleInScreem = position;
                    break;
                }

            }

            // -1 tells the list view that no title row is on screen; mListView must be a
            // CommonFriendListView, or these casts throw ClassCastException.
            if (!hasTitle) {
                ((CommonFriendListView) mListView).positionTitleInScreem = -1;
            }

            ((CommonFriendListView) mListView).changeTitle((CommonFriendListView) mListView);
        }
    }

    /**
     * 根据索引生成title界面
     *
     * @param firstVisibleIndex
     * @param visibleItemCount
     * @param totalItemCount
     */
    public void generateTitle(int firstVisibleIndex, int visibleItemCount, int totalItemCount, int firstVisibleItem) {
        // The list adapter must be a CommonFriendListAdapter; each non-empty keylist entry is
        // parsed as a decimal index, and one that is not a number makes Integer.parseInt throw
        // NumberFormatException.
        List<String> list = ((CommonFriendListAdapter) adapter).keylist;
        int title = -1;
        int j = 0;
        // Finds the section holding firstVisibleIndex: entry i wins when keylist[i] <= index <
        // keylist[i + 1], and the last entry wins when the index is at or past it, with empty
        // entries skipped. With keylist ["0","5","12"], index 7 stops at i = 1 (title 5, j 1), and
        // index 15 falls through to the last entry (title 12, j 2).
        for (int i = 0; i < list.size(); i++) {
            if (i < list.size() - 1) {
                // Inside this branch i is below size - 1, so next is always i + 1.
                int next = Math.min(i + 1, list.size());
                String firstPosition = list.get(i);
                String nextPosition = list.get(next);
                if (!TextUtils.isEmpty(firstPosition) &&
                        firstVisibleIndex >= Integer.parseInt(firstPosition)) {
                    if (!TextUtils.isEmpty(nextPosition) &&
                            firstVisibleIndex < Integer.parseInt(nextPosition)) {
                        title = Integer.parseInt(list.get(i));
                        j = i;
                        break;
                    }
                }
            } else {
                String firstPosition = list.get(i);
                if (!TextUtils.isEmpty(firstPosition) &&
                        firstVisibleIndex >= Integer.parseInt(firstPosition)) {
                    title = Integer.parseInt(list.get(i));
                    j = i;
                }
            }
        }
        if (list.size() == 0) {
            return;
        }
        // An index before every section start leaves title at -1, and the header is left as it
        // was.
        if (title == -1) {
            return;
        }
        //调用自定义的Adapter获取title表
        Map<Integer, Map<Integer, String>> map = ((CommonFriendListAdapter) adapter).getTitlePositionMap();
        if (map == null || map.size() == 0) {
            return;
        }
        // cacheMap is null when the map has no entry for title; it is still handed to the grid
        // adapter, and the early return below comes only after the title text and click listener
        // are set.
        Map<Integer, String> cacheMap = map.get(title);
        LinearLayout.LayoutParams gridLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        gridLayoutParams.weight = 1;
        baseFriendListLayout.mTitleGridView.setLayoutParams(gridLayoutParams);
        final View title_Layout = baseFriendListLayout.mTitleLayout;
        // This local shadows the adapter field, so within this method the list adapter is reached
        // through this.adapter.
        final CommonFirstNameAdapter adapter = baseFriendListLayout.mGridAdapter;
        final int finalTitle = title;
        baseFriendListLayout.mGridAdapter.setMap(cacheMap);
        // In ALL_FRIENDS mode the header text is the firstCharlist entry one past the matched
        // section (j + 1); every other mode uses entry j.
        if (mChatContactData.getType() == FriendItem.ALL_FRIENDS) {
            baseFriendListLayout.mTitleTv.setText(((CommonFriendListAdapter) this.adapter)
                    .firstCharlist.get(j + 1));
        } else {
            baseFriendListLayout.mTitleTv.setText(((CommonFriendListAdapter) this.adapter).firstCharlist.get(j));
        }

        // The listener is replaced on every call, so a click always acts on the section found by
        // the latest scroll.
        baseFriendListLayout.mTitleRightLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                isExpend = ((CommonFriendListAdapter) FriendOnscrollListener.this.adapter).setFirstCharOnClickListener(
                        finalTitle, v, title_Layout, adapter, isExpend);
            }
        });
        if (cacheMap == null || cacheMap.size() == 0) {
            return;
        }
        // Four or fewer grid entries leave the expand arrow invisible but still taking its space;
        // five or more show it.
        if (cacheMap.size() <= 4) {
            baseFriendListLayout.mTitleExpandImv.setVisibility(View.INVISIBLE);
        } else {
            baseFriendListLayout.mTitleExpandImv.setVisibility(View.VISIBLE);
            baseFriendListLayout.mTitleExpandImv.postInvalidate();
        }
        // titleStyle runs only when the section changes, because currentTitlePosition remembers
        // the last section styled.
        if (title != currentTitlePosition) {
            currentTitlePosition = title;
            ((CommonFriendListAdapter) this.adapter).titleStyle(true,
                    baseFriendListLayout.mTitleRightLayout, title_Layout, 0);
        }
        baseFriendListLayout.mGridAdapter.notifyDataSetChanged();

    }

}
