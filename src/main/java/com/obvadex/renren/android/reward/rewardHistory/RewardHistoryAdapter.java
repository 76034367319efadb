/*
 * Binds a list of RewardHistoryData rows to reward_history_item views for one of five list kinds
 * chosen by an int type (0 to 4). getView reuses views through a tagged ViewHolder, sets the
 * connector lines from the row's position, and fills the four text views from the fields that kind
 * uses. It also attaches a click listener that pushes RewardTixianDetailFragment through the host
 * BaseActivity. setDatas swaps the list and the kind together and triggers a redraw, so callers
 * change both in one call.
 */
package com.obvadex.renren.android.reward.rewardHistory;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;

public class RewardHistoryAdapter extends BaseAdapter {
    /**
     * Used only to get a LayoutInflater when rows are first built.
     */
    private Context mContext;

    /**
     * Host activity whose pushFragment opens the detail screen on a row click.
     */
    private BaseActivity mActivity;

    /**
     * Backing rows; may be null, which getCount reports as an empty list.
     */
    private ArrayList<RewardHistoryData> mDataItems;

    /**
     * Selects which fields fill a row and which clicks open details; values 0 to 4 are handled,
     * and any other value leaves the text views as they were.
     */
    private int mType;


    public RewardHistoryAdapter(BaseActivity baseActivity,Context context, ArrayList<RewardHistoryData> dataItems, int type){
        this.mContext = context;
        this.mActivity = baseActivity;
        this.mDataItems = dataItems;
        this.mType = type;
    }
    /**
     * Guards null data so the list view asks for no rows instead of failing.
     */
    @Override
    public int getCount() {
        if (mDataItems == null){
            return 0;
        }
        return mDataItems.size();
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        public TextView reward_type;
        public TextView reward_time;
        public TextView reward_count;
        public TextView reward_status;
        public TextView date_time;
        public TextView date_count;

        public LinearLayout ll_rightline;
        public LinearLayout ll_line;
        public LinearLayout ll_topline;
        public LinearLayout ll_date_item;
        public LinearLayout ll_reward_item;
        public ViewHolder(){
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A recycled view already carries its holder as its tag; a new one is inflated without a
        // parent and tagged once here.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.reward_history_item, null);
            holder.reward_type = (TextView) convertView.findViewById(R.id.reward_type);
            holder.reward_time = (TextView) convertView.findViewById(R.id.reward_time);
            holder.reward_count = (TextView) convertView.findViewById(R.id.reward_count);
            holder.reward_status = (TextView) convertView.findViewById(R.id.reward_status);

            holder.ll_rightline = (LinearLayout) convertView.findViewById(R.id.ll_rightline);
            holder.ll_line = (LinearLayout) convertView.findViewById(R.id.ll_line);
            holder.ll_topline = (LinearLayout) convertView.findViewById(R.id.ll_topline);

            holder.date_time = (TextView)convertView.findViewById(R.id.date_time);
            holder.date_count = (TextView)convertView.findViewById(R.id.date_count);
            holder.ll_date_item = (LinearLayout)convertView.findViewById(R.id.ll_date_item);
            holder.ll_reward_item = (LinearLayout)convertView.findViewById(R.id.ll_reward_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 处理布局
        if (getCount() == 1){
            // Connector lines depend on the row's position. A single row shows ll_topline and
            // ll_line but no ll_rightline. Otherwise the first row shows top and right lines,
            // middle rows only the right line, and the last row only ll_line. For 3 rows: position
            // 0 shows top and right, 1 shows right only, 2 shows ll_line only.
            holder.ll_topline.setVisibility(View.VISIBLE);
            holder.ll_rightline.setVisibility(View.GONE);
            holder.ll_line.setVisibility(View.VISIBLE);
        } else if (position == 0){
            holder.ll_topline.setVisibility(View.VISIBLE);
            holder.ll_rightline.setVisibility(View.VISIBLE);
            holder.ll_line.setVisibility(View.GONE);
        } else if (position < (getCount() - 1)){
            holder.ll_topline.setVisibility(View.GONE);
            holder.ll_rightline.setVisibility(View.VISIBLE);
            holder.ll_line.setVisibility(View.GONE);
        } else{
            holder.ll_topline.setVisibility(View.GONE);
            holder.ll_line.setVisibility(View.VISIBLE);
            holder.ll_rightline.setVisibility(View.GONE);
        }
        // A null entry skips the text updates below, so the row keeps the text of the view it was
        // recycled from.
        RewardHistoryData item = mDataItems.get(position);
        // Kind 2 reads the order fields, and kind 3 the withdrawal amount and status under a fixed
        // label. Kinds 1 and 0 read the earning date and amount with a fixed status text, with
        // kind 0 using description when it is non-empty. Kind 4 uses history_name and status.
        // Every branch shows the reward block and hides the date block.
        if (mType == 2){
            if (item != null) {
                    holder.ll_reward_item.setVisibility(View.VISIBLE);
                    holder.ll_date_item.setVisibility(View.GONE);

                    holder.reward_type.setText(item.reward_type);
                    holder.reward_time.setText("" + item.createTime);
                    holder.reward_count.setText("" + item.rewardCount);
                    holder.reward_status.setText("" + item.reward_status);
            }
        } else if (mType == 3){
            if (item != null) {
                    holder.ll_reward_item.setVisibility(View.VISIBLE);
                    holder.ll_date_item.setVisibility(View.GONE);
                    holder.reward_type.setText("提现");
                    holder.reward_time.setText("" + item.createTime);
                    holder.reward_count.setText("" + item.count);
                    holder.reward_status.setText("" + item.status);
            }
        } else if (mType == 1){
            if (item != null) {
                    holder.ll_reward_item.setVisibility(View.VISIBLE);
                    holder.ll_date_item.setVisibility(View.GONE);
                    holder.reward_type.setText("人气收益");
                    holder.reward_time.setText("" + item.earning_date);
                    holder.reward_count.setText("" + item.earinig_count);
                    holder.reward_status.setText("已存入余额");
            }
        } else if (mType == 0){
            if (item != null) {
                    holder.ll_reward_item.setVisibility(View.VISIBLE);
                    holder.ll_date_item.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(item.description)) {
                        holder.reward_type.setText(item.description);
                    } else {
                        holder.reward_type.setText("活动奖励");
                    }
                    holder.reward_time.setText("" + item.earning_date);
                    holder.reward_count.setText("" + item.earinig_count);
                    holder.reward_status.setText("已存入余额");
            }
        } else if (mType == 4){
            if (item != null) {
                    holder.ll_reward_item.setVisibility(View.VISIBLE);
                    holder.ll_date_item.setVisibility(View.GONE);

                    holder.reward_type.setText(item.history_name);
                    holder.reward_time.setText("" + item.earning_date);
                    holder.reward_count.setText("" + item.earinig_count);
                    holder.reward_status.setText(item.status);
            }
        }
        // A new listener is set on every bind so a recycled view opens the row at its current
        // position; the entry is read from mDataItems at click time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle args = new Bundle();
                args.putInt("type",mType);
                // For kinds 2 and 3 a row whose type is 0 opens nothing; kinds 0, 1 and 4 always
                // push the detail fragment with the kind and the row.
                if (mType == 2){
                    if (mDataItems.get(position).type != 0){
                        args.putSerializable("data", (Serializable) mDataItems.get(position));
                        mActivity.pushFragment(RewardTixianDetailFragment.class,args, null);
                    }
                } else if (mType == 3){
                    if (mDataItems.get(position).type != 0){
                        args.putSerializable("data", (Serializable) mDataItems.get(position));
                        mActivity.pushFragment(RewardTixianDetailFragment.class,args, null);
                    }
                } else if (mType == 0){
                    args.putSerializable("data", (Serializable) mDataItems.get(position));
                    mActivity.pushFragment(RewardTixianDetailFragment.class,args, null);
                } else if (mType == 1){
                    args.putSerializable("data", (Serializable) mDataItems.get(position));
                    mActivity.pushFragment(RewardTixianDetailFragment.class,args, null);
                }else if (mType == 4){
                    args.putSerializable("data", (Serializable) mDataItems.get(position));
                    mActivity.pushFragment(RewardTixianDetailFragment.class,args, null);
                }
            }
        });
        return convertView;
    }

    /**
     * Returns no item; rows are reached only through mDataItems.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Replaces the list and the kind together, then notifies the list view to rebind the visible
     * rows.
     */
    public void setDatas(ArrayList<RewardHistoryData> dataItems, int type){
        mDataItems = dataItems;
        mType = type;
        this.notifyDataSetChanged();
    }

}
