/*
 * List adapter that shows up to `MAX_COUNT` friends, each as a head image plus a name. `setItems`
 * copies the caller's list into the adapter's own list, cutting it down to the cap, and then
 * refreshes the list. `getView` reuses recycled rows through a tag-stored `ViewHolder` and loads
 * each head image with a default-head placeholder.
 */
package com.obvadex.renren.android.friends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;

import java.util.ArrayList;

public class DynamicAtAdapter extends BaseAdapter {
	/**
	 * Upper bound on rows kept by `setItems`, so at most 100 friends are ever shown.
	 */
	protected final int MAX_COUNT = 100;
	private ArrayList<FriendItem> mItems = new ArrayList<FriendItem>();
	private LayoutInflater mInflater;
	private Context mContext;
	
	public DynamicAtAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * A null list is ignored and the rows already shown stay. Otherwise the old rows are replaced:
	 * for example, 150 items keep only indices 0 to 99, while 30 items are all kept.
	 */
	public void setItems(ArrayList<FriendItem> items) {
		if (items == null)
			return;
		mItems.clear();
		if (items.size() > MAX_COUNT) {
			for (int i = 0; i < MAX_COUNT; i++) {
				mItems.add(items.get(i));
			}
		}else {
			mItems.addAll(items);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems == null ? 0 : mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh row is inflated only when there is no recycled view. The holder goes in the
		// view's tag, so a reused row skips the `findViewById` lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.freq_friend, null);
			holder.head = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.head_img_id);
			holder.name = (TextView)convertView.findViewById(R.id.name_id);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		FriendItem item = mItems.get(position);
		String headUrl = item.headUrl;
		// New options are built for every bind. Both the stub image and the failure image are the
		// default head.
		LoadOptions options = new LoadOptions();
		options.stubImage = R.drawable.common_default_head;
		options.imageOnFail = R.drawable.common_default_head;
		// A null URL is turned into an empty string, so `loadImage` runs for every row with the
		// same options, whether or not the friend has a head URL.
		if (headUrl != null) {
			holder.head.loadImage(headUrl, options, null);
		}else {
			holder.head.loadImage("", options, null);
		}
		String name = item.name;
		holder.name.setText(name);
		return convertView;
	}
	
	
	
	
	
	public static interface OnAtItemSelectedListener {
		
	}
	
	class ViewHolder {
		AutoAttachRecyclingImageView head;
		TextView name;
	}
	public static void main(String[] args) {
		
	}
}
