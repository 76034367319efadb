/*
 * Builds the rows of a debug config list in code, without a layout file. Each row shows an item's
 * tag above its text, with a radio button on the right that appears only when the config type is
 * above 1. The selected position is held in the adapter and compared with each row's position as
 * the row is bound.
 */
package com.obvadex.renren.android.debugtools;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of a debug config list: each item's label and value; for the choosable configs (type above
 * 1) a radio button marks the selected row.
 */
public class DebugConfigListAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<DebugInfoItem> mItems;
    private final int mConfigType;
    /**
     * -2 matches no list position, so no radio is checked until setSelectedIndex is called.
     */
    private int mSelectedIndex = -2;

    public DebugConfigListAdapter(Context context, List<DebugInfoItem> items, int configType) {
        mContext = context;
        mItems = items;
        mConfigType = configType;
    }

    /**
     * Only stores the index. Rows already drawn keep their old check until the list rebinds them,
     * for example after notifyDataSetChanged.
     */
    public void setSelectedIndex(int selectedIndex) {
        mSelectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is ever requested.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public DebugInfoItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // 10dp in pixels: at density 2.0 this is 20, at 1.5 it is 15, and the cast drops any
            // fraction.
            int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            holder = new Holder();
            LinearLayout texts = new LinearLayout(mContext);
            texts.setOrientation(LinearLayout.VERTICAL);
            holder.tag = new TextView(mContext);
            holder.text = new TextView(mContext);
            texts.addView(holder.tag);
            texts.addView(holder.text);
            // Width 0 with weight 1 gives the text column all the width the radio leaves, which
            // keeps the radio at the right edge.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            holder.radio = new RadioButton(mContext);
            // The radio only shows state. Being neither clickable nor focusable, it leaves touches
            // and focus to the list row.
            holder.radio.setClickable(false);
            holder.radio.setFocusable(false);
            row.addView(holder.radio);
            row.setTag(holder);
            convertView = row;
        } else {
            // A recycled row carries its Holder as its tag, so its views need no lookup.
            holder = (Holder) convertView.getTag();
        }
        DebugInfoItem item = getItem(position);
        holder.tag.setText(item.getTag());
        holder.text.setText(item.getText());
        // Visibility and check are set on every bind, because recycled rows keep whatever their
        // previous position set.
        holder.radio.setVisibility(mConfigType > 1 ? View.VISIBLE : View.GONE);
        holder.radio.setChecked(position == mSelectedIndex);
        return convertView;
    }

    private static class Holder {
        TextView tag;
        TextView text;
        RadioButton radio;
    }
}
