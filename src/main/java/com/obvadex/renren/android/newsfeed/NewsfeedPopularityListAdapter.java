/*
 * Turns the fragment's flat list of popular-user models into rows of two cells. Row position p
 * takes elements 2p and 2p+1, and a row without a right element hides its right cell. Row views
 * are reused through a view holder. The holder keeps one NewsfeedListPopStarViewCtrl per cell,
 * bound to its layout once when the row is first inflated.
 */
package com.obvadex.renren.android.newsfeed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.newsfeed.model.PopularityPopStarModel;
import com.obvadex.renren.android.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class NewsfeedPopularityListAdapter extends BaseAdapter {

    private BaseActivity mActivity;

    /**
     * 数据Adapter中封装的数据源
     */
    private List<PopularityPopStarModel> mPopularityListData = new ArrayList<PopularityPopStarModel>();

    /**
     * 显示Item使用的Inflater
     */
    private LayoutInflater inflater;

    public NewsfeedPopularityListAdapter(Context context) {
        // The context must be a BaseActivity, or this cast throws ClassCastException.
        mActivity = (BaseActivity) context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Counts rows, not items: 5 items give ceil(5 / 2.0) = 3 rows.
     */
    @Override
    public int getCount() {
        // 2个模块显示一行
        return (int) Math.ceil(mPopularityListData.size() / 2.0);
    }

    /**
     * Indexes the flat item list, not the rows, so getView passes 2 * position for the left cell.
     */
    @Override
    public Object getItem(int i) {
        return mPopularityListData.get(i);
    }

    private int getSize() {
        return mPopularityListData.size();
    }

    /**
     * The row position doubles as the row id.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PopularityPopStarModel leftModel = (PopularityPopStarModel) getItem(position * 2);

        int rightDataIndex = position * 2 + 1;
        // On the last row of an odd count, such as row 2 of 5 items, index 5 is not below 5, so
        // rightModel is null.
        PopularityPopStarModel rightModel = rightDataIndex >= getSize() ? null
                : (PopularityPopStarModel) getItem(rightDataIndex);
        PopularityListLineViewHolder viewHolder;
        View view;
        // Cell controllers are created and bound only for new rows. A recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            viewHolder = new PopularityListLineViewHolder();
            view = inflater.inflate(R.layout.newsfeed_popularity_list_line, parent, false);
            viewHolder.singleViewCtrl1 = new NewsfeedListPopStarViewCtrl();
            viewHolder.singleViewCtrl2 = new NewsfeedListPopStarViewCtrl();
            ViewGroup popStarView1 = (ViewGroup) view.findViewById(R.id.popularity_list_line_pop_star_view_1);
            ViewGroup popStarView2 = (ViewGroup) view.findViewById(R.id.popularity_list_line_pop_star_view_2);
            viewHolder.singleViewCtrl1.bindViewRoot(popStarView1);
            viewHolder.singleViewCtrl2.bindViewRoot(popStarView2);
            viewHolder.viewContainer1 = (ViewGroup) view.findViewById(R.id.popularity_list_line_pop_star_view_1_container);
            viewHolder.viewContainer2 = (ViewGroup) view.findViewById(R.id.popularity_list_line_pop_star_view_2_container);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (PopularityListLineViewHolder) view.getTag();
        }
        setDataToView(viewHolder, leftModel, rightModel);
        return view;
    }


    /**
     * 为View设置数据
     */
    private void setDataToView(PopularityListLineViewHolder viewHolder, PopularityPopStarModel leftModel, PopularityPopStarModel rightModel) {
        if (viewHolder == null) {
            return;
        }

        if (leftModel != null) {
            viewHolder.singleViewCtrl1.updateUi(leftModel);
        }

        // Visibility is set in both branches because a recycled row may still carry the hidden or
        // shown state of an earlier row. INVISIBLE keeps the empty right cell's space in the row.
        if (rightModel != null) {
            viewHolder.singleViewCtrl2.updateUi(rightModel);
            viewHolder.viewContainer2.setVisibility(View.VISIBLE);
        } else {
            viewHolder.viewContainer2.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Copies the given elements into the adapter's list and redraws. Later changes to the caller's
     * list are not seen until the next call.
     */
    public void setData(List<PopularityPopStarModel> data) {
        mPopularityListData.clear();
        mPopularityListData.addAll(data);
        notifyDataSetChanged();
    }


    /**
     * Appends without clearing, so the new rows follow the current ones.
     */
    public void addData(List<PopularityPopStarModel> data) {
        mPopularityListData.addAll(data);
        notifyDataSetChanged();
    }

    public void clearData() {
        mPopularityListData.clear();
        notifyDataSetChanged();
    }

    /**
     * 显示动态的ViewHolder
     */
    public class PopularityListLineViewHolder {
        public ViewGroup viewContainer1;
        public ViewGroup viewContainer2;
        public NewsfeedListPopStarViewCtrl singleViewCtrl1;
        public NewsfeedListPopStarViewCtrl singleViewCtrl2;
    }
}
