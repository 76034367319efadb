/*
 * Feeds a list of token-money consumption records to a ListView, one token_money_consume_item row
 * per record. Each row shows time, amount with a "果" suffix, status and description. Three divider
 * layouts are switched on or off according to the row's position. Tapping a row opens
 * ConsumeDetailFragment with the adapter's type and the record, except for bizType 34. setDatas
 * swaps in a new list and type and then redraws.
 */
package com.obvadex.renren.android.tokenmoney;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.base.BaseActivity;

import java.util.ArrayList;

public class TokenMoneyConsumeAdapter extends BaseAdapter {

    private Context mContext;
    private BaseActivity mActivity;
    private ArrayList<TokenMoneyConsumeData> mDataItems;
    /**
     * List type passed through to the detail screen under the "type" key; it is replaced together
     * with the list in setDatas.
     */
    private int mType;

    public TokenMoneyConsumeAdapter(BaseActivity activity,Context c, ArrayList<TokenMoneyConsumeData> dataItems, int type) {
        mContext = c;
        mActivity=activity;
        mDataItems = dataItems;
        mType = type;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty rather than failing.
        if (mDataItems == null) {
            return 0;
        }
        return mDataItems.size();
    }

    /**
     * Returns null for every position and getItemId returns 0; rows are read directly from
     * mDataItems instead.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, then cached through the ViewHolder tag so recycled rows
            // skip the findViewById calls.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.token_money_consume_item, null);
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.ll_rightline=(LinearLayout)convertView.findViewById(R.id.ll_rightline);
            holder.ll_line=(LinearLayout)convertView.findViewById(R.id.ll_line);
            holder.ll_topline = (LinearLayout)convertView.findViewById(R.id.ll_topline);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every branch sets all three dividers, because a recycled row keeps the visibility left
        // by its previous position. With 3 rows, row 0 shows top and right, row 1 shows right
        // only, and row 2 shows ll_line only. A single row shows top and ll_line.
        if(getCount() == 1){
            holder.ll_topline.setVisibility(View.VISIBLE);
            holder.ll_rightline.setVisibility(View.GONE);
            holder.ll_line.setVisibility(View.VISIBLE);

        }else if(position == 0){
            holder.ll_topline.setVisibility(View.VISIBLE);
            holder.ll_rightline.setVisibility(View.VISIBLE);
            holder.ll_line.setVisibility(View.GONE);
        }else if(position < getCount()-1){
            holder.ll_topline.setVisibility(View.GONE);
            holder.ll_rightline.setVisibility(View.VISIBLE);
            holder.ll_line.setVisibility(View.GONE);
        }else{
            holder.ll_topline.setVisibility(View.GONE);
            holder.ll_line.setVisibility(View.VISIBLE);
            holder.ll_rightline.setVisibility(View.GONE);
        }

        // A null entry leaves the recycled row's old texts in place.
        TokenMoneyConsumeData item = mDataItems.get(position);
        if (item != null) {
            holder.time.setText(item.createTime);
            // A count of "12" shows as "12果"; an unset count keeps its "" default and shows just
            // "果".
            holder.count.setText(item.count + "果");
            holder.status.setText(item.status);
            holder.description.setText(item.description);
        }

        // A fresh listener is set on each bind. It re-reads the item at the captured position when
        // tapped, so it sees the list held at click time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TokenMoneyConsumeData item = mDataItems.get(position);
                if(item.bizType == 34){
                    // 该类型无跳转动作
                    return ;
                }
                Bundle bundle = new Bundle();
                // The detail screen receives the list type under "type" and the whole Serializable
                // record under "data".
                bundle.putInt("type",mType);
                bundle.putSerializable("data",item);
                ConsumeDetailFragment.show(mActivity,bundle);
            }
        });

        return convertView;
    }

    /**
     * Keeps a reference to the caller's list rather than copying it, then notifyDataSetChanged
     * rebinds the visible rows.
     */
    public void setDatas(ArrayList<TokenMoneyConsumeData> dataItems, int type) {
        mDataItems = dataItems;
        mType = type;
        notifyDataSetChanged();
    }


    class ViewHolder {
        public TextView time;
        public TextView description;
        public TextView status;
        public TextView count;
        public LinearLayout ll_rightline;
        public LinearLayout ll_line;
        public LinearLayout ll_topline;
    }
}
