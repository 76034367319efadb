/*
 * Binds a list of GiftItemBean records to list rows, one row per gift sent. setViewData swaps in
 * the list and notifies observers. getView inflates a row or reuses a recycled one, caching its
 * child views in a ViewHolder kept as the row's tag. setConvertView then fills the row from the
 * bean at that position. All avatar loads share the one LoadOptions built in the constructor.
 */
package com.obvadex.renren.android.comment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.comment.bean.GiftItemBean;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.utils.DateFormat;

import java.util.ArrayList;
import java.util.List;

public class GiftListAdapter extends BaseAdapter {

	/**
	 * Used both to inflate rows and as the context handed to UserFragment2.show when an avatar is
	 * tapped.
	 */
	private Context mActivity;
	private List<GiftItemBean> mComments;
	/**
	 * Shared by every avatar load: the default head drawable shows while loading and on failure.
	 */
	private LoadOptions mHeadLoadOptions;
	
	/**
	 * Holds the row's child views so a recycled row skips findViewById; it is attached to the row
	 * with setTag.
	 */
	private class ViewHolder {
		
		View commentLayout;
		AutoAttachRecyclingImageView headIv;
		ImageView headStarIv;
		ImageView headAnchorIv;
		AutoAttachRecyclingImageView giftIv;
		TextView nameTv;
		TextView timeTv;
		TextView contentTv;
		View divider;
	}
	
	public GiftListAdapter(Context context) {
		mActivity = context;
		mHeadLoadOptions = new LoadOptions();
        mHeadLoadOptions.stubImage = R.drawable.common_default_head;
        mHeadLoadOptions.imageOnFail = R.drawable.common_default_head;
        // d is what Methods.computePixelsWithDensity returns for 40, used as both width and height
        // so avatars are requested as squares.
        int d = Methods.computePixelsWithDensity(40);
        mHeadLoadOptions.setSize(d, d);
        
		// Starts empty so getCount returns 0 before any data arrives.
		mComments = new ArrayList<GiftItemBean>();
	}
	
	/**
	 * Keeps the caller's list itself, not a copy; a null list makes getCount return 0.
	 */
	public void setViewData(List<GiftItemBean> comments) {
		mComments = comments;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mComments == null ? 0 : mComments.size();
	}

	@Override
	public Object getItem(int position) {
		return mComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so an id only matches its item while the list order stays
		// the same.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means there is no recycled row, so a new one is inflated and its
		// views cached; otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_comment_gift_list_layout,
					null);
			viewHolder.commentLayout = convertView;
			viewHolder.headIv = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.headphoto);
			viewHolder.headStarIv = (ImageView) convertView.findViewById(R.id.headstar);
			viewHolder.headAnchorIv = (ImageView) convertView.findViewById(R.id.headanchor);
			viewHolder.giftIv = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.item_comment_gift_list_gift_iv);
			viewHolder.nameTv = (TextView) convertView.findViewById(R.id.text_name);
			viewHolder.contentTv = (TextView) convertView.findViewById(R.id.text_content);
			viewHolder.timeTv = (TextView) convertView.findViewById(R.id.time);
			viewHolder.divider = convertView.findViewById(R.id.comment_divider);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Runs for new and recycled rows alike, so every field a row shows must be set here or a
		// recycled row keeps the previous item's values.
		setConvertView(viewHolder, position);
		return convertView;
	}

	private void setConvertView(ViewHolder holder, int position) {
		final GiftItemBean comment = mComments.get(position);
		// red_host_flag 6 shows the anchor badge and hides the star whatever star_icon_flag holds;
		// otherwise star_icon_flag 1 shows the star; anything else hides both. Every branch sets
		// both views, so a recycled row drops its old badge.
		if(comment.red_host_flag == 6){
			holder.headAnchorIv.setVisibility(View.VISIBLE);
			holder.headStarIv.setVisibility(View.GONE);
		}else{
			if(comment.star_icon_flag == 1){
				holder.headStarIv.setVisibility(View.VISIBLE);
				holder.headAnchorIv.setVisibility(View.GONE);
			}else{
				holder.headStarIv.setVisibility(View.GONE);
				holder.headAnchorIv.setVisibility(View.GONE);
			}
		}
		holder.nameTv.setText(comment.fromUserName);
		holder.timeTv.setText(DateFormat.getNowStr(comment.sendTime));
		// With giftCount 3 and giftName "rose" the text reads 赠送了3个rose.
		holder.contentTv.setText("赠送了" + comment.giftCount + "个" + comment.giftName);
		holder.giftIv.loadImage(comment.giftUrl);
		// A new listener replaces the previous item's on each bind and captures this position's
		// bean, so a tap opens that sender's profile.
		holder.headIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserFragment2.show(mActivity, Long.valueOf(comment.fromUserId).longValue(), comment.fromUserName, comment.fromUserUrl);
			}
		});
		holder.headIv.loadImage(comment.fromUserUrl, mHeadLoadOptions, null);
		
	}

}
