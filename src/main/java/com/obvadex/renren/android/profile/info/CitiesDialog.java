/*
 * Shows two lists built from a copy of the FirstClass groups it is given. Picking a group fills
 * the second list with that group's items. Picking an item passes the group name, item name and
 * item id to the OnCitySelectedListener. When the dialog is created, the first group is checked
 * and its items are shown.
 */
package com.obvadex.renren.android.profile.info;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.profile.info.CitiesDataHelper.FirstClass;
import com.obvadex.renren.android.profile.info.CitiesDataHelper.SecondClass;

import java.util.ArrayList;
import java.util.List;

public class CitiesDialog extends Dialog{
	
	private View rootView;
	private ListView provinceList,citiesList;
	
	private FirstAdapter provinceAdapter;
	private DataAdapter cityAdapter;
	
	/**
	 * Set whenever a group is chosen, and read when an item is clicked.
	 */
	private String tmpProvince;
	private String tmpCity;
	private int tmpProvinceIndex;
	
	private List<FirstClass> mDatas = new ArrayList<FirstClass>();
	
	public CitiesDialog(Context context, List<FirstClass> mDatas, View.OnClickListener itemsOnClick, DialogInterface.OnClickListener cancel) {
		super(context, R.style.RenrenConceptDialog);
		// Touching outside the dialog cancels it.
		setCanceledOnTouchOutside(true);
		
		rootView = LayoutInflater.from(context).inflate(R.layout.vc_0_0_1_profile_cities, null);
		// The list is copied, so later changes to the caller's list are not shown, although the
		// FirstClass objects themselves are shared. A null list throws a NullPointerException
		// here.
		this.mDatas.addAll(mDatas);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// rootView was inflated in the constructor, so the findViewById calls below rely on it
		// being set as the content first.
		setContentView(rootView);
		provinceList = (ListView) findViewById(R.id.provincelist);
		citiesList = (ListView) findViewById(R.id.citylist);
		
		provinceList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		provinceList.setItemsCanFocus(true);
		
		citiesList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		setItemClickListeners();
	}

	private void setItemClickListeners(){
		provinceAdapter = new FirstAdapter();
		cityAdapter = new DataAdapter();
		
		provinceList.setAdapter(provinceAdapter);
		citiesList.setAdapter(cityAdapter);
		
		provinceAdapter.setItems();
		// Row 0 is marked checked even when the list is empty. In that case both lists stay empty
		// and tmpProvince stays null.
		provinceList.setItemChecked(0, true);
		if(provinceAdapter.getCount() > 0){
			cityAdapter.setItems(mDatas.get(0).list);
			tmpProvince = mDatas.get(0).name;
			tmpProvinceIndex = 0;
		}
		provinceList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				List<SecondClass> cities = mDatas.get(position).list;
				tmpProvinceIndex = position;
				cityAdapter.setItems(cities);
				((ListView) parent).setItemChecked(position,true);
				tmpProvince = mDatas.get(position).name;
			}
		});

		citiesList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
							long id) {
						// The item is read from the adapter's own copy, so the position matches
						// the rows on screen.
						SecondClass data = (SecondClass) cityAdapter.getItem(position);
						tmpCity = data.name;
						// The listener is read at click time, so it can be set after the dialog is
						// shown. This handler does not dismiss the dialog.
						if (listener != null)
							listener.onSelected(tmpProvince,tmpCity,data.id);
			}
		});

	}

	/**
	 * Until this is set, item clicks only update tmpCity.
	 */
	OnCitySelectedListener listener = null;
	
	public void setOnCitySelectedListener(OnCitySelectedListener listener){
		this.listener = listener;
	}
	
	public interface OnCitySelectedListener{
		/**
		 * city_num is a long, while SecondClass.id is an int that is widened when passed in.
		 */
		public void onSelected(String province,String city,long city_num);
	}

	private class FirstAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDatas.size();
		}
		
		/**
		 * Only refreshes the view, because this adapter reads mDatas directly.
		 */
		public void setItems(){
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so the click handlers rely on position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView == null){
				// Rows are inflated once and then reused through the ViewHolder stored in the tag.
				convertView = View.inflate(getContext(), R.layout.vc_0_0_1_cities_item_01, null);
				viewHolder = new ViewHolder();
				viewHolder.text = (TextView) convertView.findViewById(R.id.text01);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.text.setText(mDatas.get(position).name);
			return convertView;
		}
		class ViewHolder{
			TextView text;
		}
	}
	
	private class DataAdapter extends BaseAdapter{
		
		private List<SecondClass> datas = new ArrayList<SecondClass>();
		
		
		
		@Override
		public int getCount() {
			return datas.size();
		}
		
		public void setItems(List<SecondClass> res){
			// The old items are cleared before the new ones are copied in, so the list never mixes
			// two groups.
			datas.clear();
			datas.addAll(res);
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return datas .get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView == null){
				convertView = View.inflate(getContext(), R.layout.vc_0_0_1_cities_item_01, null);
				viewHolder = new ViewHolder();
				viewHolder.text = (TextView) convertView.findViewById(R.id.text01);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.text.setText(datas.get(position).name);
			return convertView;
		}
		class ViewHolder{
			TextView text;
		}
		
	}
	
}
