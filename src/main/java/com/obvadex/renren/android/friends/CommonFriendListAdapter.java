/*
 * Sectioned friend list adapter. setDataAndNotify copies the rows, keys, first characters and
 * separator name maps from the data holder into the adapter's own lists, which every read then
 * uses. Each row carries a view type from the TYPE constants and a leading character, mAleph,
 * which getPositionForSection matches to jump to a letter. A separator row shows a grid of names
 * from titlePositionMap that collapses to one line or expands to fit them. Clicking a name scrolls
 * the list to that name's row.
 */
package com.obvadex.renren.android.friends;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class CommonFriendListAdapter extends BaseCommonFriendsListAdapter implements SectionIndexer {

    public final static int TYPE_ITEM = 0;
    public final static int TYPE_SEPARATOR = 1;
    public final static int TYPE_FOLLOW = 2;
    public final static int TYPE_GROUP = 3;
    /**
     * The most names a separator shows without expanding; getLineNumber also counts four names per
     * line.
     */
    public final static int DISPLAY_NAME_COUNT = 4;
    protected List<FriendItem> mFriendList = new ArrayList<FriendItem>();
    public List<String> keylist = new ArrayList<String>();
    public List<String> firstCharlist = new ArrayList<String>();
    int indexName = -1;
    protected CommonFriendListLayoutHolder mFriendListLayoutHolder; // 好友列表控制布局
    public CommonFriendListDataHolder mDataHolder; // 好友列表控制器
    protected CommonFriendListView mListView; // 列表视图
    protected ViewHolderSeprator holderSeprator;
    /**
     * Keyed by the list index of a separator row. Each value maps row positions to the names shown
     * in that separator's grid.
     */
    private Map<Integer, Map<Integer, String>> titlePositionMap = new TreeMap<Integer, Map<Integer, String>>();
    private FriendOnscrollListener mFriendOnscrollListener;

    public CommonFriendListAdapter(Activity context, CommonFriendListDataHolder dataHolder, CommonFriendListView listView, CommonFriendListLayoutHolder friendListLayoutHolder) {
        super(context);
        this.mDataHolder = dataHolder;
        this.mFriendListLayoutHolder = friendListLayoutHolder;
        this.mListView = listView;
        // Installing this listener replaces any scroll listener the list view had before.
        mFriendOnscrollListener = new FriendOnscrollListener(this.mListView, this, null, dataHolder, mContext, friendListLayoutHolder);
        this.mListView.setOnScrollListener(mFriendOnscrollListener);
    }

    public void setListViewScollLisener(boolean enableDrag) {
        mFriendOnscrollListener.setUserSuperScrollListener(enableDrag);
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType must return a value below this count, which the four TYPE constants 0 to
        // 3 satisfy.
        return 4;
    }

    @Override
    public int getCount() {
        return mFriendList.size();
    }

    @Override
    public FriendItem getItem(int position) {
        return mFriendList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (getItem(position) != null) {
            return getItem(position).viewType;
        }
        // A null item falls back to TYPE_ITEM.
        return 0;
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan that returns the first row whose leading character equals the section as a
        // character code. For example, section 65 finds the first row with mAleph 'A'.
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).mAleph == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        return null;
    }


    /**
     * Synchronized with setClearDataAndNotify. The adapter's own lists are cleared and refilled,
     * so later changes to the holder's lists show only after the next call.
     */
    public synchronized void setDataAndNotify() {
        mFriendList.clear();
        keylist.clear();
        firstCharlist.clear();
        titlePositionMap.clear();
        mFriendList.addAll(mDataHolder.getItems());
        keylist.addAll(mDataHolder.getKeyList());
        firstCharlist.addAll(mDataHolder.getFirstCharList());
        titlePositionMap.putAll(mDataHolder.getTitlePositionMap());
        notifyDataSetChanged();
    }

    public synchronized void setClearDataAndNotify() {
        mFriendList.clear();
        keylist.clear();
        firstCharlist.clear();
        titlePositionMap.clear();
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public class ViewHolderSeprator {
        TextView firstChar;
        ImageView expandIcon;
        GridView nameGrid;
        LinearLayout layout;

        public void init(View view) {
            firstChar = (TextView) view.findViewById(R.id.textSeparator);
            expandIcon = (ImageView) view.findViewById(R.id.friend_item_open_icon);
            nameGrid = (GridView) view.findViewById(R.id.grid);
            layout = (LinearLayout) view.findViewById(R.id.title_right_layout);
        }
    }

    /**
     * Binds a separator row through the holderSeprator field, which must already hold this row's
     * views.
     */
    protected void setSepratorConvertView(final View convertView, final int index) {
        char mAleph = getItem(index).mAleph;
        holderSeprator.firstChar.setText(String.valueOf(mAleph));

        Map<Integer, String> firstNameMap = this.getFirstNameMapByPosition(index);
        // A separator with no names gets no grid adapter and no click handler, so a recycled row
        // loses the ones it had before.
        if (firstNameMap == null || firstNameMap.size() == 0) {
            holderSeprator.nameGrid.setAdapter(null);
            holderSeprator.layout.setOnClickListener(null);
            return;
        }
        // Passing true makes titleStyle collapse the grid, which resets any expanded state left on
        // a recycled row; the line count is ignored in that branch.
        titleStyle(true, holderSeprator.layout, convertView, firstNameMap.size());
        // Four or fewer names fit in the collapsed line, so the expand icon is hidden and clicks
        // change nothing.
        if (firstNameMap.size() <= DISPLAY_NAME_COUNT) {
            holderSeprator.nameGrid.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
            holderSeprator.expandIcon.setVisibility(View.INVISIBLE);
        } else {
            holderSeprator.expandIcon.setVisibility(View.VISIBLE);
        }

        // A new name adapter is made on each bind. The click listener keeps its own expanded flag,
        // which starts false to match the collapse above.
        final CommonFirstNameAdapter newAdapter = new CommonFirstNameAdapter(mContext, this);
        newAdapter.setMap(firstNameMap);
        holderSeprator.nameGrid.setAdapter(newAdapter);
        holderSeprator.layout.setOnClickListener(new View.OnClickListener() {
            boolean isExpend = false;

            public void onClick(View v) {
                isExpend = setFirstCharOnClickListener(index, v, convertView, newAdapter, isExpend);
            }
        });
    }

    public Map<Integer, String> getFirstNameMapByPosition(int index) {
        return titlePositionMap.get(index);
    }

    public Map<Integer, Map<Integer, String>> getTitlePositionMap() {
        return titlePositionMap;
    }

    public void setNameOnClick(CommonFirstNameAdapter.NameViewHolder holder, final int position) {
        holder.nameLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Methods.logInfo("", "--on click name " + position);
                Methods.addLocalStatistics(String.valueOf(10130));
                // position is a key from the separator's name map. With one header, position 12
                // gives 12.
                int clickPositon = position + mListView.getHeaderViewsCount() - 1;

                // If keylist holds position - 1 as a string, the row is selected directly and the
                // floating title is collapsed. Otherwise the next row is placed below the floating
                // title; for example, position 12 with one header selects 13, offset by the title
                // height.
                if (keylist.contains(position - 1 + "")) {
                    mListView.setSelection(clickPositon);
                    titleStyle(true, mFriendListLayoutHolder.mTitleRightLayout, mFriendListLayoutHolder.mTitleLayout, 0);
                } else {
                    int height = mFriendListLayoutHolder.mTitleLayout.getHeight();
                    // The title layout reports height 0 before it has been measured, so the fixed
                    // line height is used instead.
                    if (height == 0) {
                        height = CommonFriendListLayoutHolder.FRIEND_LIST_TITLE_LINE_HEIGHT;
                    }
                    mListView.setSelectionFromTop(++clickPositon, height);
                    Methods.logInfo("", "--from top y==" + height);
                }
                mListView.smoothScrollBy(1, 0);

                mFriendListLayoutHolder.mTitleLp.setMargins(0, 0, 0, 0);
            }
        });
    }

    public boolean setFirstCharOnClickListener(int index, View v, View view, CommonFirstNameAdapter newAdapter, boolean isExpend) {
        Map<Integer, String> firstNameMap = getFirstNameMapByPosition(index);
        // With no map, or at most four names, there is nothing to expand, and the flag is returned
        // unchanged.
        if (firstNameMap == null || firstNameMap.size() <= DISPLAY_NAME_COUNT) {
            return isExpend;
        }
        // Toggles the grid and returns the new state, which the caller keeps for the next click.
        isExpend = titleStyle(isExpend, v, view, getLineNumber(firstNameMap.size()));
        newAdapter.notifyDataSetChanged();
        return isExpend;
    }

    /**
     * Collapses when isExpend is true and expands otherwise, returning the new state. lineCount is
     * used only when expanding, where the grid height becomes FRIEND_LIST_TITLE_LINE_HEIGHT times
     * lineCount.
     */
    public boolean titleStyle(boolean isExpend, View v, View viewContainer, int lineCount) {
        if (isExpend) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1.0f;
            viewContainer.findViewById(R.id.grid).setLayoutParams(params);
            // Collapsing also clears the clicked view's background.
            v.setBackgroundResource(0);
            ((ImageView) viewContainer.findViewById(R.id.friend_item_open_icon)).setImageResource(R.drawable.v5_0_1_friend_item_open_icon);
            isExpend = false;
        } else {
            int titleLineHeight = CommonFriendListLayoutHolder.FRIEND_LIST_TITLE_LINE_HEIGHT * lineCount;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, titleLineHeight);
            params.weight = 1.0f;
            viewContainer.findViewById(R.id.grid).setLayoutParams(params);
            ((ImageView) viewContainer.findViewById(R.id.friend_item_open_icon)).setImageResource(R.drawable.v5_0_1_friend_item_close_icon);
            isExpend = true;
        }
        return isExpend;
    }

    public int getLineNumber(int nameSize) {
        int lineNumber = 0;
        // Ceiling division by four: 8 names give 2 lines, 9 give 3, and 0 gives 0.
        if (nameSize % 4 == 0) {
            lineNumber = nameSize / 4;
        } else {
            lineNumber = nameSize / 4 + 1;
        }
        return lineNumber;
    }
}
