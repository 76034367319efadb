/*
 * Adapts a flat list of live items into list rows that each hold two tiles. setDataList copies the
 * caller's items, and convertDataList pairs them into dataList, so getCount and getItem work on
 * pairs, not on single items. getView inflates a row with two ProfileLiveAggregateViewCtrl tiles
 * once and keeps them in a LiveListLineViewHolder tag. It rebinds them on reuse, and for an odd
 * trailing item it makes the second slot INVISIBLE, so that slot still takes up its layout space.
 */
package com.obvadex.renren.android.live;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/***
 * 直播列表数据适配器，每行显示两个直播
 */
public class LiveAggregateItemAdapter extends BaseAdapter {

    public static final int FROM_LOCAL_PAGE = 10000;
    public static final int FROM_PROFILE_LIVE = 10001;
    public static final int FROM_LIVE_FOLLOW_AGGREGATE = 10002;
    private int adapterFrom = FROM_LOCAL_PAGE;

    /**
     * Holds this adapter's own copy of the items; setDataList refills it instead of keeping the
     * caller's list.
     */
    private List<LiveDataItem> liveDataItems = new ArrayList<>();
    /**
     * 这是将liveDataItems按照每行两个列表数据转换的数据集
     */
    private List<List<LiveDataItem>> dataList = new ArrayList<>();
    private LayoutInflater mInflater = null;
    private boolean isShowHead = true;
    public boolean isSelf = false;
    public boolean isEmpty = false;
    private Activity context;
    private BaseActivity mActivity;
    private LiveDataItem liveDataItem;

    /**
     * The context is cast to both Activity and BaseActivity, so it must be a BaseActivity, or the
     * constructor throws ClassCastException.
     */
    public LiveAggregateItemAdapter(Context context) {
        super();
        this.context = (Activity) context;
        mActivity = (BaseActivity) context;
        mInflater = LayoutInflater.from(context);
    }

    public void setShowHead(boolean needShowHead) {
        isShowHead = needShowHead;
    }

    public void setAdapterFrom(int adapterFrom) {
        this.adapterFrom = adapterFrom;
    }


    /**
     * 将liveDataItems转换成每行两个列表数据的数据集
     */
    private void convertDataList(){
        if(dataList != null){
            dataList.clear();
        }
        //源数据集的大小
        int mDataListSize = liveDataItems.size();
        if(liveDataItems != null) {
            for (int i = 0; i < mDataListSize; i = i+2) {
                List<LiveDataItem> mDataList = new ArrayList<>();
                mDataList.add(liveDataItems.get(i));
                if(i + 1 < mDataListSize) {
                    mDataList.add(liveDataItems.get(i + 1));
                }
                dataList.add(mDataList);
            }
        }
    }

    /**
     * Returns the number of pairs; 5 items report 3 rows.
     */
    public int getCount() {
        if (dataList != null) {
            return dataList.size();
        } else {
            return isEmpty ? 0 : 0;
        }
    }

    /**
     * Returns the whole pair (a List of one or two items) for that row.
     */
    public Object getItem(int position) {
        return dataList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        LiveListLineViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new LiveListLineViewHolder();
            // The row layout and both tile controllers are created once per recycled row, and
            // later calls only rebind them through the tag.
            convertView = mInflater.inflate(R.layout.profile_live_aggregate_item, parent, false);
            viewHolder.singleViewCtrl1 = new ProfileLiveAggregateViewCtrl(isSelf);
            viewHolder.singleViewCtrl2 = new ProfileLiveAggregateViewCtrl(isSelf);
            ViewGroup viewRoot1 = (ViewGroup) convertView.findViewById(R.id.live_list_line_view_1);
            ViewGroup viewRoot2 = (ViewGroup) convertView.findViewById(R.id.live_list_line_view_2);
            viewHolder.singleViewCtrl1.bindViewRoot(viewRoot1);
            viewHolder.singleViewCtrl2.bindViewRoot(viewRoot2);
            viewHolder.viewContainer1 = (ViewGroup) convertView.findViewById(R.id.live_list_line_view_1_container);
            viewHolder.viewContainer2 = (ViewGroup) convertView.findViewById(R.id.live_list_line_view_2_container);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LiveListLineViewHolder) convertView.getTag();
        }

        if (viewHolder == null) {
            return null;
        }

        // Every pair holds at least one item, so index 0 is always present.
        final LiveDataItem liveDataItem = dataList.get(position).get(0);

        if(liveDataItem!=null) {
            viewHolder.singleViewCtrl1.updateUI(liveDataItem);
        }

        if(dataList.get(position).size()>1){
            final LiveDataItem liveDataItem2 = dataList.get(position).get(1);
            viewHolder.singleViewCtrl2.updateUI(liveDataItem2);

            viewHolder.viewContainer2.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the empty slot's space, and the hidden tile keeps
            // whatever it showed last.
            viewHolder.viewContainer2.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }


    public class LiveListLineViewHolder {
        public ViewGroup viewContainer1;
        public ProfileLiveAggregateViewCtrl singleViewCtrl1;

        public ViewGroup viewContainer2;
        public ProfileLiveAggregateViewCtrl singleViewCtrl2;

    }

    /**
     * Clears the list and invalidates the data set before copying the new items; the argument must
     * not be null, because addAll would throw after the old items were already cleared. The pairs
     * are then rebuilt and the change is notified.
     */
    public void setDataList(List<LiveDataItem> liveDataItems) {
        this.liveDataItems.clear();
        notifyDataSetInvalidated();
        this.liveDataItems.addAll(liveDataItems);
        convertDataList();
        notifyDataSetChanged();
    }

}
