/*
 * Backs the horizontal filter list with one row per FilterData entry, showing its name, effect
 * image, selection background and top strip color. Rows are inflated once and then reused through
 * a ViewHolder stored as the view's tag, and each bind rewrites every displayed field. One
 * selected position is tracked; setSelectIndex stores it and asks the list to redraw so the
 * highlight moves.
 */
package com.obvadex.renren.android.live.recorder.beautyFilter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;

import java.util.ArrayList;

public class LiveRecorderFilterAdapter extends BaseAdapter {
    private ArrayList<FilterData> mFilterList;
    /**
     * -1 matches no position, so no row is highlighted until setSelectIndex is called.
     */
    private int selectIndex = -1;
    private Context mContext;

    public LiveRecorderFilterAdapter(Context mContext , ArrayList<FilterData> filterList) {
        this.mContext = mContext;
        mFilterList = filterList;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return mFilterList == null ? 0 : mFilterList.size();
    }

    @Override
    public FilterData getItem(int position) {
        // Returns null for a null list; otherwise ArrayList throws for a position outside the
        // list.
        return mFilterList == null ? null : mFilterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new rows are inflated and given a holder; a recycled row already carries its holder
        // as its tag.
        if (convertView == null) {
            ViewHolder mHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.live_video_recorder_filter_item_layout, null);
            mHolder.mImage = (ImageView) convertView.findViewById(R.id.live_filter_item_image);
            mHolder.mSelectedView = convertView.findViewById(R.id.livt_filter_item_select_view);
            mHolder.mMarkIcon = (ImageView) convertView.findViewById(R.id.photo_filter_item_mark);
            mHolder.mTitle = (TextView) convertView.findViewById(R.id.photo_filter_item_name);
            mHolder.mImgTop = convertView.findViewById(R.id.live_filter_top_divider);
            convertView.setTag(mHolder);
        }
        setConvertView(convertView, getItem(position), position);
        return convertView;
    }

    private void setConvertView(View convertView, FilterData filterData, int position) {

        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mTitle.setText(filterData.filterName);
        holder.mImage.setImageResource(filterData.filterEffectImg);
        holder.mSelectedView.setBackgroundResource(filterData.selImgColor);
        holder.mImgTop.setBackgroundResource(filterData.topColor);

        // Both branches set the state explicitly because a reused row may still be marked from its
        // earlier position; INVISIBLE keeps the selection view's space, so rows keep their size.
        if (position == selectIndex) {
            convertView.setSelected(true);
            holder.mSelectedView.setVisibility(View.VISIBLE);
        } else {
            convertView.setSelected(false);
            holder.mSelectedView.setVisibility(View.INVISIBLE);
        }

    }

    private static class ViewHolder {
        private ImageView mImage;
        private View mSelectedView;
        private TextView mTitle;
        private ImageView mMarkIcon;
        private View mImgTop;

    }

    public int getSelectedIndex() {
        return selectIndex;
    }

    /**
     * Any value is accepted; one outside the list positions, such as -1, highlights no row.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }
}
