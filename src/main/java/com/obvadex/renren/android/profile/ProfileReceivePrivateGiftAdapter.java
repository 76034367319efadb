/*
 * Shows received gifts as a shelf-like list whose rows hold two gifts side by side. setDataList
 * copies the flat gift list, pairs it into rows via convertDataList and notifies the list. getView
 * inflates or reuses a row, binds each half through its own ProfileReceivePrivateGiftViewCtrl,
 * chooses a lighting or shadow image and hides the content of rows that have no data. getCount
 * pads the list with filler rows, and taps are passed to the single OnItemClickListener as a row
 * index plus a column of 0 or 1.
 */
package com.obvadex.renren.android.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;

import java.util.ArrayList;
import java.util.List;

public class ProfileReceivePrivateGiftAdapter extends BaseAdapter {

	/**
	 * Caches the views of one inflated row. It is stored as the row view's tag, so a recycled
	 * convertView is rebound without repeating the findViewById lookups.
	 */
	public class GiftListLineViewHolder {
		public ProfileReceivePrivateGiftViewCtrl singleViewCtrl1;
		public ProfileReceivePrivateGiftViewCtrl singleViewCtrl2;
		public ViewGroup viewContainer1;
		public ViewGroup viewContainer2;
		public ImageView mShadowView;
		public LinearLayout mContentLayout;
		public ImageView mCanibetRack;
	}
	
	private Context mContext;
	private LayoutInflater mInflater = null;
	
	//维系数据模型中的GiftModel[]  
	private List<ReceiveGiftModel> giftModelList = new ArrayList<ReceiveGiftModel>();
	//通过giftModelList 转换成一个2维的数组
	private List<List<ReceiveGiftModel>> dataList = new ArrayList<List<ReceiveGiftModel>>();
	//用于标识是否出现网络异常状况
	public boolean netWorkError = false;

	public ProfileReceivePrivateGiftAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Rebuilds dataList from giftModelList two items at a time, so giftModelList must be filled
	 * first. With 5 gifts it yields rows [0,1], [2,3] and [4]; only the last row can ever hold a
	 * single gift.
	 */
	private void convertDataList(){
		
		if(dataList!=null){
			dataList.clear();
		}
		
		final int dataLength = giftModelList.size();
		
		if(giftModelList!=null){
			for(int i=0;i<dataLength;i+=2){
				List<ReceiveGiftModel> list = new ArrayList<ReceiveGiftModel>();
				list.add(giftModelList.get(i));
				if((i+1)<dataLength){
					list.add(giftModelList.get(i+1));
				}
				dataList.add(list);
			}
		}
	}
	
	
	//计算数据展示区的行数
	@Override
	public int getCount() {
		// With more than 2 filled rows the count is the rows plus one trailing filler row, so 5
		// rows give 6. Otherwise a fixed 4 rows are drawn, with 0 to 2 of them filled, unless
		// netWorkError is set, in which case no rows are drawn.
		if(dataList!=null&&dataList.size()>2)
			return dataList.size()+1;
		return netWorkError?0:4 ;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		GiftListLineViewHolder holder;

		if (convertView == null) {
			holder = new GiftListLineViewHolder();
			
			convertView = mInflater.inflate(R.layout.profile_receive_private_gift_item,
					parent, false);
			
			holder.singleViewCtrl1 = new ProfileReceivePrivateGiftViewCtrl();
			holder.singleViewCtrl2 = new ProfileReceivePrivateGiftViewCtrl();
			
			ViewGroup view1 = (ViewGroup) convertView.findViewById(R.id.gift_list_line_view_1);
			ViewGroup view2 = (ViewGroup) convertView.findViewById(R.id.gift_list_line_view_2);
			
			holder.singleViewCtrl1.bindViewRoot(view1);
			holder.singleViewCtrl2.bindViewRoot(view2);
			
			holder.viewContainer1 = (ViewGroup) convertView.findViewById(R.id.gift_list_line_view_1_container);
			
			
			
			holder.viewContainer2 = (ViewGroup) convertView.findViewById(R.id.gift_list_line_view_2_container);
			
			holder.mShadowView = (ImageView) convertView.findViewById(R.id.shadow_view);
			
			holder.mContentLayout = (LinearLayout) convertView.findViewById(R.id.gift_content_layout);
			
			holder.mCanibetRack = (ImageView) convertView.findViewById(R.id.cabinet_rack);
			
			convertView.setTag(holder);
		}else{
			holder = (GiftListLineViewHolder) convertView.getTag();
		}
		
		/*首行展示上方的灯光图片，其余行展示阴影图片*/
		if(position==0){
			holder.mShadowView.setImageResource(R.drawable.cabinet_lighting);
		}else{
			holder.mShadowView.setImageResource(R.drawable.cabinet_rack_shadow);
		}
		
		/*如果有数据则展示*/
		if(dataList.size()>0&&position<dataList.size()){
			// Only rows backed by data are bound. Filler rows past dataList are not rebound here;
			// instead their content area is hidden further down.
			ReceiveGiftModel model1 = dataList.get(position).get(0);
			
			if(model1!=null){
				holder.singleViewCtrl1.updateUi(model1);
				holder.viewContainer1.setTag(model1.giftId);
			}
			
			if(dataList.get(position).size()>1){
				final ReceiveGiftModel model2 = dataList.get(position).get(1);
				
				holder.singleViewCtrl2.updateUi(model2);
				
				holder.viewContainer2.setTag(model2.giftId);
				
				/*该行有第二个数据时，显示第二个位置*/
				holder.viewContainer2.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE rather than GONE keeps the empty slot's space in the row's layout.
				holder.viewContainer2.setVisibility(View.INVISIBLE);
			}
		}
		
		//最后一个观感优化
		if(position == (getCount()-1)){
			
			/*最后一行直接置空*/
			holder.mContentLayout.setVisibility(View.GONE);
			holder.mCanibetRack.setVisibility(View.GONE);
		}
		//非最后一个的情况要展示
		else{
			if(position<dataList.size()){
				holder.mContentLayout.setVisibility(View.VISIBLE);
			}
			/*没有数据的行隐藏内容区域*/
			else{
				holder.mContentLayout.setVisibility(View.INVISIBLE);
			}
			
			holder.mCanibetRack.setVisibility(View.VISIBLE);
		}
		
		// The listeners are recreated on every bind so the captured position matches the row now
		// on screen, which matters when views are recycled.
		holder.viewContainer1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onItemClickListener!=null){
					onItemClickListener.onClick(position, 0);
				}
			}
		});
		holder.viewContainer2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onItemClickListener!=null){
					onItemClickListener.onClick(position, 1);
				}
			}
		});
		
		
		return convertView;
	}
	
	/**
	 * A null or empty list is ignored, so the earlier data stays on screen. Observers are told the
	 * old data is invalid after the clear, then told the data changed once the rows are rebuilt.
	 */
	public void setDataList(List<ReceiveGiftModel> list) {
		
		if (list != null && list.size() > 0) {
			
			giftModelList.clear();
			
			ProfileReceivePrivateGiftAdapter.this.notifyDataSetInvalidated();
			
			//添加数据集合到本地；
			giftModelList.addAll(list);
			
			//进行数据转换
			convertDataList();
			
			ProfileReceivePrivateGiftAdapter.this.notifyDataSetChanged();
		}
		
	}
	
	//点击回调
	private OnItemClickListener onItemClickListener;
	
		// 向外暴露接口：礼物的点击回调，参数为行和列
		public static class OnItemClickListener {
			/**
			 * Does nothing by default and is meant to be overridden. row is the adapter position
			 * and column is 0 for the left slot or 1 for the right.
			 */
			public void onClick(int row, int column) {
				
			}
		}

	    public void setClickListener(OnItemClickListener l) {
	    	onItemClickListener = l;
	    }
}
