/*
 * Grid adapter listing the names under one letter separator, fed a map from list position to name.
 * Each cell's click is handed back to the owning CommonFriendListAdapter with that position.
 * nameList holds the map's keys and backs getCount and getView, so setMap must run before the grid
 * shows any cells.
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

public class CommonFirstNameAdapter extends BaseAdapter {

    Context mContext; // 上下文对象
    CommonFriendListAdapter adapter;
    /**
     * A TreeMap keeps the keys in ascending order. setMap replaces it with the caller's map, whose
     * iteration order then decides the cell order.
     */
    Map<Integer, String> nameMap = new TreeMap<Integer, String>();
    List<Integer> nameList = new ArrayList<Integer>();

    int nameColor = R.color.friend_item_name;
    int layoutColor = R.color.friend_separator_item_bg;

    class NameViewHolder {
        LinearLayout nameLayout;
        TextView nameTextView;
    }

    LayoutInflater mInflater;

    public CommonFirstNameAdapter(Context context, CommonFriendListAdapter adapter) {
        // The context must be a BaseActivity, or this cast throws.
        mInflater = ((BaseActivity) context).getLayoutInflater();
        this.mContext = context;
        this.adapter = adapter;
    }

    @Override
    public int getCount() {
        return nameList.size();
    }

    public Object getItem(int position) {
        // Rebuilds the key list from the map on every call, replacing the list that getView reads.
        nameList = new ArrayList<Integer>(nameMap.keySet());
        return nameList.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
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
        // The cell shows the name stored under its position key. It passes that key, not the grid
        // index, to setNameOnClick.
        holder.nameTextView.setText(nameMap.get(nameList.get(position)));
        adapter.setNameOnClick(holder, nameList.get(position));
    }

    public void setNameList() {
        nameList.clear();
        nameList.addAll(nameMap.keySet());
    }

    public void setMap(Map<Integer, String> nameMap) {
        // A null or empty map empties the grid but keeps the previous map.
        if (nameMap == null || nameMap.size() == 0) {
            nameList.clear();
            return;
        }
        this.nameMap = nameMap;
        for (Map.Entry<Integer, String> entry : this.nameMap.entrySet()) {
        }
        this.setNameList();
    }
}
