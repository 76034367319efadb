/*
 * List adapter for a row of quantity tags, each shown as "x" plus the entry's numCount, with the
 * entry at mCurPosition marked selected. setDataList replaces the data only when the new list is
 * non-empty and then selects its last entry. getView hides the divider after the last item.
 */
package com.obvadex.renren.android.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.live.model.ConfigNumDataInfo;

import java.util.ArrayList;
import java.util.List;

public class NumTagAdapter extends BaseAdapter {

    private Context context;
    /**
     * setDataList copies entries into this list instead of keeping the caller's list.
     */
    private List<ConfigNumDataInfo> configNumDataInfos = new ArrayList<ConfigNumDataInfo>();
    /**
     * Index of the selected tag; callers may change it, and the change appears the next time
     * getView runs.
     */
    public int mCurPosition = 0;

    public NumTagAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return configNumDataInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return configNumDataInfos.get(position);
    }

    public void setDataList(List<ConfigNumDataInfo> configNumDataInfos) {
        // A null or empty list is ignored, keeping the old data and selection; three entries, for
        // example, select index 2.
        if (configNumDataInfos != null && configNumDataInfos.size() > 0) {
            this.configNumDataInfos.clear();
            this.configNumDataInfos.addAll(configNumDataInfos);
            mCurPosition = configNumDataInfos.size() - 1;
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup arg2) {
        ConfigNumDataInfo configInfo = (ConfigNumDataInfo) getItem(position);
        TagHolder tagHolder = null;
        // Recycled rows reuse the TagHolder stored as the view tag, so selection, text and divider
        // must be set on every call, not only when the view is inflated.
        if (null == contentView) {
            tagHolder = new TagHolder();
            contentView = LayoutInflater.from(context).inflate(R.layout.gift_mall_num_item, null);
            tagHolder.tagView = (TextView) contentView.findViewById(R.id.tagNum);
            tagHolder.dividerView = contentView.findViewById(R.id.divider_line);
            contentView.setTag(tagHolder);
        } else {
            tagHolder = (TagHolder) contentView.getTag();
        }

        if (mCurPosition == position) {
            tagHolder.tagView.setSelected(true);
        } else {
            tagHolder.tagView.setSelected(false);
        }
        tagHolder.tagView.setText("x" + configInfo.numCount);
        // The last row hides its divider, so no line trails after the final tag.
        if (position >= configNumDataInfos.size() - 1) {
            tagHolder.dividerView.setVisibility(View.GONE);
        } else {
            tagHolder.dividerView.setVisibility(View.VISIBLE);
        }

        return contentView;
    }

    private class TagHolder {
        private TextView tagView;
        private View dividerView;
    }

}
