/*
 * Base adapter that packs a flat list into list rows of up to four cells each, leaving subclasses
 * to fill a cell with one item or blank it. setRowCount sets the cells per row, and getCount turns
 * the item count into a row count. getView works out which items fall in a row, then calls setView
 * for each filled slot and setViewNothing for the rest. Cells come from one row layout whose four
 * containers are looked up through the parallel id tables.
 */
package com.obvadex.renren.android.loginB.register.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;

import java.util.ArrayList;

public abstract class CommendRecommendFriendAdapter<T> extends BaseAdapter {

    /**
     * The four tables are parallel: index i of each gives the views of cell i, so rowCount can
     * never exceed their length of 4.
     */
    protected static final int[] LAYOUT_ID = new int[]{R.id.container_01, R.id.container_02,
            R.id.container_03, R.id.container_04};
    protected static final int[] HEAD_ID = new int[]{R.id.recommend_friend_head_01, R.id.recommend_friend_head_02, R.id.recommend_friend_head_03, R.id.recommend_friend_head_04};
    protected static final int[] NAME_ID = new int[]{R.id.recommend_friend_name_01, R.id.recommend_friend_name_02, R.id.recommend_friend_name_03, R.id.recommend_friend_name_04};
    protected static final int[] DESCRIPTION_ID = new int[]{R.id.recommend_friend_desciption_01, R.id.recommend_friend_desciption_02, R.id.recommend_friend_desciption_03, R.id.recommend_friend_desciption_04};
    protected static final int[] CHECKBOX_ID = new int[]{R.id.recommend_friend_check_01, R.id.recommend_friend_check_02, R.id.recommend_friend_check_03, R.id.recommend_friend_check_04};
    /**
     * setData copies the given items in, so later changes to the caller's list show only after
     * another setData.
     */
    private ArrayList<T> dataList = new ArrayList<T>();
    private Context mContext;
    // 一行有几个数据
    private int rowCount = 1;
    private LayoutInflater mInflater;
    public com.obvadex.renren.android.img.recycling.LoadOptions headLoadOptions = null;

    public CommendRecommendFriendAdapter(Context context, LayoutInflater inflater) {

        this.mContext = context;
        this.mInflater = inflater;
        headLoadOptions = new com.obvadex.renren.android.img.recycling.LoadOptions();
        headLoadOptions.stubImage = R.drawable.common_default_head;
        headLoadOptions.imageOnFail = R.drawable.common_default_head;
    }

    public void setData(ArrayList<T> list) {
        if (this.dataList == null) {
            dataList = new ArrayList<T>();
        }
        this.dataList.clear();
        this.dataList.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * Values above 4 are capped at 4. Call this before the first views are built, since each
     * RecommendHolder sizes its arrays from rowCount when it is created.
     */
    public void setRowCount(int count) {
        if (count > LAYOUT_ID.length) {
            rowCount = LAYOUT_ID.length;
        } else {
            rowCount = count;
        }
    }

    @Override
    public int getCount() {
        if (dataList == null) {
            return 0;
        }
        // Rounds up so a partly filled last row still counts: 10 items at 4 per row give ceil(2.5)
        // = 3 rows.
        return (int) Math.ceil((float) (dataList.size()) / rowCount);
    }

    /**
     * A row holds several items, so no single item or id is reported.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        RecommendHolder holder = null;
        if (convertView == null) {
            holder = new RecommendHolder();
            view = holder.mRootView;
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (RecommendHolder) view.getTag();
        }
        // Counts the items left from this row's first index, capped at rowCount. With 10 items and
        // 4 per row, row 0 gets 4 and row 2 gets 10 - 8 = 2, so slots 2 and 3 are blanked below.
        int num = dataList.size() - position * rowCount;
        if (num < 0) {
            num = rowCount;
        } else if (num >= rowCount) {
            num = rowCount;
        }

        if (position == 0) {
            view.setPadding(0, 0, 0, 0);
        }

        int i = 0;

        for (; i < num; i++) {
            // The position passed to setView is the slot within the row, 0 to rowCount-1, while
            // the item comes from index position * rowCount + i.
            setView(holder, i, dataList.get(position * rowCount + i), view);
        }

        for (int j = num; j < rowCount; j++) {
            setViewNothing(holder, j);
        }

        return view;
    }

    /**
     * Inflates the row layout and binds only the first rowCount cells. The holder's root becomes
     * the row view in getView.
     */
    public class RecommendHolder {
        public LinearLayout[] mContainer = new LinearLayout[rowCount];
        public RoundedImageView[] mHead = new RoundedImageView[rowCount];
        public TextView[] mName = new TextView[rowCount];
        public TextView[] mDescription = new TextView[rowCount];
        public CheckBox[] mCheckBox = new CheckBox[rowCount];
        public LinearLayout mRootView;

        public RecommendHolder() {
            mRootView = (LinearLayout) mInflater.inflate(R.layout.recommend_groups_listview_item_806, null);
            for (int i = 0; i < rowCount; i++) {
                mContainer[i] = (LinearLayout) mRootView.findViewById(LAYOUT_ID[i]);
                mHead[i] = (RoundedImageView) mRootView.findViewById(HEAD_ID[i]);
                mName[i] = (TextView) mRootView.findViewById(NAME_ID[i]);
                mDescription[i] = (TextView) mRootView.findViewById(DESCRIPTION_ID[i]);
                mCheckBox[i] = (CheckBox) mRootView.findViewById(CHECKBOX_ID[i]);
            }
        }
    }

    public abstract void setView(RecommendHolder holder, int position, T data, View convertView);

    public abstract void setViewNothing(RecommendHolder holder, int position);


}
