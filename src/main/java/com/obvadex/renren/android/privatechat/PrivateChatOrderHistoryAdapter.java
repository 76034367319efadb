/*
 * Shows one row per month of order history, reusing row views through a ViewHolder kept in each
 * view's tag. setData replaces the adapter's own list and refreshes it. getView writes the month
 * label, time, accepted-order count and profit for each position.
 */
package com.obvadex.renren.android.privatechat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvadex.renren.android.R;

import java.util.ArrayList;

public class PrivateChatOrderHistoryAdapter extends BaseAdapter {

    public class ViewHolder {
        public TextView monthText;
        public TextView timeText;
        public TextView acceptOrderText;
        public TextView diamondProfitText;

    }

    private ArrayList<PrivateChatOrderHistoryModel> mDataList = new ArrayList<>();
    private Context context;

    public PrivateChatOrderHistoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * The items are copied into mDataList, so later changes to the caller's list appear only after
     * another setData; null or empty input just clears the list.
     */
    public void setData(ArrayList<PrivateChatOrderHistoryModel> data) {
        mDataList.clear();
        if (data != null && data.size() > 0) {
            mDataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        //初始化
        if (convertView == null) {
            // A row is inflated only when no recycled view is given; its child views are looked up
            // once and stored in the holder.
            convertView = LayoutInflater.from(context).inflate(R.layout.private_chat_history_order_item, null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
            viewHolder.monthText = (TextView) convertView.findViewById(R.id.month_text);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.time_text);
            viewHolder.acceptOrderText = (TextView) convertView.findViewById(R.id.accept_order_text);
            viewHolder.diamondProfitText = (TextView) convertView.findViewById(R.id.diamond_profit_text);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.monthText.setText(mDataList.get(position).year +"年"+mDataList.get(position).month+"月数据");
        // The numbers are turned into text with + "" first, because an int passed to setText is
        // taken as a string resource id.
        viewHolder.timeText.setText(mDataList.get(position).userfulTime+"");
        viewHolder.acceptOrderText.setText(mDataList.get(position).successNum+"");
        viewHolder.diamondProfitText.setText(mDataList.get(position).profit);
        return convertView;
    }
}
