/*
 * Grid adapter for the cells of the first-letter index bar. `nameMap` maps integer keys to display
 * letters, and `nameList` holds those keys in the map's iteration order. Each cell shows the
 * letter for its key and hands its click to the owning `ExpandableFriendsListAdapter` via
 * `setNameOnClick`, passing that key. `setMap` must be called so that `nameList` matches the map,
 * because `getCount` and `getView` read only `nameList`.
 */
package com.obvadex.renren.android.friends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ExpandableFirstNameAdapter extends BaseAdapter {
    /**
     * map的key是数字，value是首字母
     */
    Map<Integer, String> nameMap = new TreeMap<Integer, String>();
    /**
     * Kept in step with `nameMap` by `setNameList`. Positions in the grid index into this list,
     * not into the map.
     */
    List<Integer> nameList = new ArrayList<Integer>();
    // 字体颜色
    int nameColor = R.color.friend_item_name;
    // 背景颜色
    int layoutColor = R.color.friend_separator_item_bg;

    LayoutInflater mInflater;
    Context mContext;
    ExpandableFriendsListAdapter adapter;

    public ExpandableFirstNameAdapter(Context mContext, ExpandableFriendsListAdapter adapter) {
        // The constructor casts the context to `BaseActivity` to get its inflater, so passing any
        // other context throws `ClassCastException`.
        this.mInflater = ((BaseActivity) mContext).getLayoutInflater();
        this.mContext = mContext;
        this.adapter = adapter;
    }

    @Override
    public int getCount() {
        return nameList.size();
    }

    @Override
    public Object getItem(int position) {
        // Rebuilds `nameList` from the current map keys before indexing, so this reads keys
        // straight from the map even if `setNameList` was not called.
        nameList = new ArrayList<Integer>(nameMap.keySet());
        return nameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NameViewHolder holder;
        if (convertView == null) {
            holder = new NameViewHolder();
            convertView = mInflater.inflate(R.layout.v5_0_1_friend_name_grid_item, null);
            holder.nameLayout = (LinearLayout) convertView.findViewById(R.id.name_grid_item_layout);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.name_grid_item);
            convertView.setTag(holder);
        } else {
            holder = (NameViewHolder) convertView.getTag();
        }
        setConvertView(holder, position);
        return convertView;
    }

    public void setConvertView(NameViewHolder holder, int position) {
        // The cell text is the map value for the key at this grid position. With keys {3, 8},
        // position 1 shows the letter stored under 8.
        holder.nameTextView.setText(nameMap.get(nameList.get(position)));
        // The click behaviour lives in the list adapter. It receives the holder and the key, not
        // the grid position.
        adapter.setNameOnClick(holder, nameList.get(position));
    }

    public void setNameList() {
        // Clearing the list first means keys from a previous map never linger.
        nameList.clear();
        nameList.addAll(nameMap.keySet());
    }

    // 将存储姓名首字母的map集合传入一个GridView
    public void setMap(Map<Integer, String> nameMap) {
        // A null map leaves both the old map and the old key list in place.
        if (nameMap == null) {
            return;
        }
        // The caller's map object itself is stored, so later changes the caller makes to it show
        // up here after `setNameList` runs again.
        this.nameMap = nameMap;
        for (Map.Entry<Integer, String> extry : this.nameMap.entrySet()) {
        }
        setNameList();
    }

    class NameViewHolder {
        /**
         * 包含标题的linearlayout
         */
        LinearLayout nameLayout;
        /**
         * 标题的textview
         */
        TextView nameTextView;
    }

}
