/*
 * Adapts a list of camera filters for a picker, padding it with EXTEND_COUNT blank rows before and
 * after the filters. Positions are offset by EXTEND_COUNT, so position i shows list item i - 10,
 * and the padding rows show no text. The selected position is kept in these padded terms and drawn
 * larger and brighter than the rest.
 */
package com.obvadex.renren.android.publisher.camera;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.publisher.photo.CameraFilter;
import com.meltavex.filter.gpuimage.FilterType;

import java.util.ArrayList;
import java.util.List;

public class CameraFilterListAdapter extends BaseAdapter {
    private static final int EXTEND_COUNT = 10;
    private Context mContext;
    private List<CameraFilter> mFilterList = new ArrayList<>();

    /**
     * A padded position, so by default list index 8 is selected.
     */
    private int mSelectedIndex = EXTEND_COUNT + 8;

    public CameraFilterListAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null list keeps the current filters but still refreshes the views.
     */
    public void setDataAndNotify(List<CameraFilter> list) {
        if (list != null) {
            mFilterList.clear();
            mFilterList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setSelectedFilterType(FilterType type) {
        if (mFilterList.isEmpty()) {
            return;
        }
        // indexOf finds the first equal element for the matching type; when no filter matches, the
        // selection stays as it was.
        for (CameraFilter cameraFilter : mFilterList) {
            if (cameraFilter.filterType == type) {
                mSelectedIndex = mFilterList.indexOf(cameraFilter) + EXTEND_COUNT;
                notifyDataSetChanged();
            }
        }
    }

    public void setSelectedIndex(int index) {
        mSelectedIndex = index;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    @Override
    public int getCount() {
        // Example: 5 filters give 25 rows, with the real items at positions 10 to 14.
        return mFilterList.size() + EXTEND_COUNT + EXTEND_COUNT;
    }

    @Override
    public CameraFilter getItem(int i) {
        if (isIndexValid(i)) {
            return mFilterList.get(i - EXTEND_COUNT);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View convertView = view;
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.camera_filter_list_item_layout, null);
            viewHolder.mNameView = (TextView) convertView.findViewById(R.id.camera_filter_item_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        CameraFilter cameraFilter = getItem(i);
        if (cameraFilter != null) {
            viewHolder.mNameView.setText(cameraFilter.name);
            // Compared with the padded position i, which matches what setSelectedFilterType
            // stores.
            if (mSelectedIndex == i) {
                viewHolder.mNameView.setTextSize(12);
                viewHolder.mNameView.setTextColor(Color.WHITE);
            } else {
                viewHolder.mNameView.setTextSize(10);
                viewHolder.mNameView.setTextColor(0x9AFFFFFF);
            }
        } else {
            // Padding rows clear any text left in a recycled view.
            viewHolder.mNameView.setText("");
        }
        return convertView;
    }


    public boolean isIndexValid(int index) {
        return index >= EXTEND_COUNT && index < mFilterList.size() + EXTEND_COUNT;
    }

    private class ViewHolder {
        TextView mNameView;
    }
}
