/*
 * Shows followed live entries two per row. setDataList copies the flat list, and convertDataList
 * regroups it into pairs in dataList, which drives getCount and getView. Each row owns two
 * LiveAggregateHotViewCtrl instances bound to the row's two halves. Each half is updated with its
 * item and a 1-based overall index. A row with one item hides its second half, and the last row
 * gets extra bottom padding.
 */
package com.obvadex.renren.android.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.List;

public class LiveAggregateFollowItemAdapter extends BaseAdapter {

	/**
	 * Stored by setAdapterFrom; no code shown here reads it.
	 */
	private int adapterFrom = 10000;

	private List<LiveDataItem> liveDataItems = new ArrayList<LiveDataItem>();;

	private List<List<LiveDataItem>> dataList = new ArrayList<List<LiveDataItem>>();

	private LayoutInflater mInflater = null;

	private BaseActivity mActivity;

	public LiveAggregateFollowItemAdapter(Context context) {
		this.mActivity = (BaseActivity) context;
		mInflater = LayoutInflater.from(context);

	}

	public void setAdapterFrom(int adapterFrom) {
		this.adapterFrom = adapterFrom;
	}

	/**
	 * 每两个数据合为一行
	 */
	private void convertDataList() {
		if(dataList != null) {
			dataList.clear();
		}
		int dataCount = liveDataItems.size();
		if(liveDataItems != null) {
			for(int i = 0; i < dataCount; i = i + 2) {
				List<LiveDataItem> linedatas = new ArrayList<LiveDataItem>();
				linedatas.add(liveDataItems.get(i));
				if(i+1 < dataCount) {
					linedatas.add(liveDataItems.get(i+1));
				}

				dataList.add(linedatas);
			}
		}
	}

	@Override
	public int getCount() {
		if(dataList != null) {
			return dataList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LiveListLineViewHolder holder = null;
		View rowContainView = null;

		if(convertView == null) {
			holder = new LiveListLineViewHolder();
			rowContainView = mInflater.inflate(R.layout.live_aggregate_page_tab_new_item,parent,false);

			// Both halves get a controller built with the same argument, 1, and each binds to its
			// own half of the row once, at inflation.
			holder.singleViewCtrl1 = new LiveAggregateHotViewCtrl(1);
			holder.singleViewCtrl2 = new LiveAggregateHotViewCtrl(1);

			ViewGroup singleView1 = (ViewGroup) rowContainView.findViewById(R.id.live_list_line_view_1);
			ViewGroup singleView2 = (ViewGroup) rowContainView.findViewById(R.id.live_list_line_view_2);

			holder.singleViewCtrl1.bindViewRoot(singleView1);
			holder.singleViewCtrl2.bindViewRoot(singleView2);

			holder.viewContainer1  = (ViewGroup) rowContainView.findViewById(R.id.live_list_line_view_1_container);
			holder.viewContainer2  = (ViewGroup) rowContainView.findViewById(R.id.live_list_line_view_2_container);

			rowContainView.setTag(holder);

		}else {
			rowContainView = convertView;
			holder = (LiveListLineViewHolder) rowContainView.getTag();
		}
		if (holder == null) {
			return null;
		}
		LiveDataItem liveData1 =  dataList.get(position).get(0);
		if(liveData1 != null) {
			holder.singleViewCtrl1.updateUi(liveData1, getRealPostion(position,0));
		}

		// A one-item row hides the second half with INVISIBLE, which keeps its space, so the first
		// card keeps the same width as in full rows.
		if(dataList.get(position).size() > 1) {
			LiveDataItem liveData2 = dataList.get(position).get(1);
			holder.singleViewCtrl2.updateUi(liveData2, getRealPostion(position, 1));
			holder.viewContainer2.setVisibility(View.VISIBLE);
		}else{
			holder.viewContainer2.setVisibility(View.INVISIBLE);
		}

		// Only the last row gets a 10 bottom padding, scaled by Methods.computePixelsWithDensity.
		// The else branch resets it, so a recycled former last row loses the padding.
		if(position == dataList.size() - 1) {
			rowContainView.setPadding(0,0,0,Methods.computePixelsWithDensity(10));
		} else {
			rowContainView.setPadding(0,0,0,0);
		}

		return rowContainView;
	}

	public void setDataList(List<LiveDataItem> datalist) {

		// Both paths clear the items, rebuild the rows and notify. The non-empty path also calls
		// notifyDataSetInvalidated after clearing, before the new items go in. A null or empty
		// list ends with zero rows.
		if(datalist != null && datalist.size() > 0){
			liveDataItems.clear();
			//清除原来的数据
			notifyDataSetInvalidated();
			this.liveDataItems.addAll(datalist);
			this.convertDataList();
			notifyDataSetChanged();
		}else{
			liveDataItems.clear();
			this.convertDataList();
			notifyDataSetChanged();
		}

	}


	/**
	 * Maps a row index and slot to a 1-based position in the flat list: row 2, slot 1 gives
	 * 2*2+1+1 = 6. Any slot other than 0 or 1 returns -1.
	 */
	private int getRealPostion(int index ,int position) {
		if(position == 0 || position == 1) {
			return (index * 2 + position) + 1;
		}

		return -1;
	}

	public class LiveListLineViewHolder{
		public LiveAggregateHotViewCtrl singleViewCtrl1;
		public LiveAggregateHotViewCtrl singleViewCtrl2;
		public ViewGroup viewContainer1;
		public ViewGroup viewContainer2;
	}

}
