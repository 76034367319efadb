/*
 * Adapter for a row of text tabs with one highlighted entry. setDataList copies a non-empty list
 * of names in. On the first such call it decides, once, whether the tabs fit the portrait screen
 * width, and if they do it stretches each to an equal share. getView marks the tab at mCurPosition
 * with a visible indicator and blue text and gives the others black text. Callers change
 * mCurPosition themselves and must call notifyDataSetChanged to redraw.
 */
package com.obvadex.renren.android.discover.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.List;

public class RedStarTagAdapter extends BaseAdapter {
    private Context context;
    private List<String> tags = new ArrayList<String>();
    private boolean isNeedChange = false;
    private RelativeLayout.LayoutParams lp;
    public int size = 0;
    public int minTabWidth;
    public int mCurPosition; //当前显示item的position  默认是0
    private boolean isCalculated = false;

    public RedStarTagAdapter(Context context) {
        super();
        this.context = context;
        minTabWidth = (int) context.getResources().getDimension(R.dimen.discover_hot_star_header_item_width);
    }

    /**
     * For example, with a minimum width of 200 px and a 1080 px screen: 4 tags need 800 px, which
     * fits, so each tab becomes 1080 / 4 = 270 px. 7 tags need 1400 px, which does not fit, so the
     * tabs keep their own width. Only non-empty lists reach this, so the division never divides by
     * zero.
     */
    private void calculateTabWidth() {
        size = tags.size();
        if (size * minTabWidth <= Variables.screenWidthForPortrait) {
            minTabWidth = Variables.screenWidthForPortrait / size;
            isNeedChange = true;
            lp = new RelativeLayout.LayoutParams(minTabWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            isNeedChange = false;
        }
        // The width is computed only once, so later lists of a different length keep the first
        // result.
        isCalculated = true;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setDataList(List<String> list) {
        // A null or empty list is ignored and the previous tags stay.
        if (list != null && list.size() > 0) {
            tags.clear();
            tags.addAll(list);
            if (!isCalculated) {
                calculateTabWidth();
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final String tagName = (String) getItem(position);
        TagHolder holder;
        if (convertView == null) {
            holder = new TagHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.discover_hot_stars_header_item, null);
            holder.tagView = (TextView) convertView.findViewById(R.id.tagName);
            holder.indicator = convertView.findViewById(R.id.indicator);
            convertView.setTag(holder);
        } else {
            holder = (TagHolder) convertView.getTag();
        }
        // One shared LayoutParams instance is applied to every tag view.
        if (isNeedChange) {
            holder.tagView.setLayoutParams(lp);
        }

        if (position == mCurPosition) { //当前选中
            holder.indicator.setVisibility(View.VISIBLE);
            holder.tagView.setTextColor(context.getResources().getColor(R.color.discover_red_star_header_item_blue));
        } else {
            holder.indicator.setVisibility(View.GONE);
            holder.tagView.setTextColor(context.getResources().getColor(R.color.discover_red_star_header_item_black));
        }
        holder.tagView.setText(tagName);
        return convertView;
    }


    private class TagHolder {
        private TextView tagView;
        private View indicator; //下方的分割线
    }
}
