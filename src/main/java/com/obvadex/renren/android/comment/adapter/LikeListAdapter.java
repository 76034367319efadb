/*
 * Binds a list of LikeUser records to rows showing each user's avatar, badge, name and like count.
 * It follows the same ViewHolder pattern as the gift list: getView inflates or recycles a row,
 * then setConvertView fills it from the bean at that position. Users with fewer than one like are
 * hidden rather than removed, so they still count in getCount. setViewData only swaps the list
 * reference.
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
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.like.LikeUser;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.List;

public class LikeListAdapter extends BaseAdapter {

	private Context mActivity;
	/**
	 * May be null after setViewData(null); getCount and getItem check for that.
	 */
	private List<LikeUser> likeUsers;
	private LoadOptions mHeadLoadOptions;
	
	private class ViewHolder {
		
		View commentLayout;
		AutoAttachRecyclingImageView headIv;
		ImageView headStarIv;
		ImageView headAnchorIv;
		TextView nameTv;
		TextView countTv;
		TextView timeTv;
		View divider;
	}
	
	public LikeListAdapter(Context context) {
		mActivity = context;
		mHeadLoadOptions = new LoadOptions();
        mHeadLoadOptions.stubImage = R.drawable.common_default_head;
        mHeadLoadOptions.imageOnFail = R.drawable.common_default_head;
        int d = Methods.computePixelsWithDensity(40);
        mHeadLoadOptions.setSize(d, d);
        
		likeUsers = new ArrayList<LikeUser>();
	}
	
	/**
	 * Stores the caller's list itself, not a copy.
	 */
	public void setViewData(List<LikeUser> likeUsers) {
		this.likeUsers = likeUsers;
	}

	@Override
	public int getCount() {
		return likeUsers == null ? 0 : likeUsers.size();
	}

	@Override
	public Object getItem(int position) {
		// A null list or an out-of-range position returns null instead of throwing.
		if(likeUsers != null
        		&& position >= 0
        		&& position < likeUsers.size()){
        	
        	return likeUsers.get(position);
		}
		return null;	
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_comment_like_list_layout,
					null);
			// Looked up by id inside the inflated view, where the gift adapter uses the inflated
			// view itself.
			viewHolder.commentLayout = convertView.findViewById(R.id.item_comment_like_list_layout);
			viewHolder.headIv = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.headphoto);
			viewHolder.headStarIv = (ImageView) convertView.findViewById(R.id.headstar);
			viewHolder.headAnchorIv = (ImageView) convertView.findViewById(R.id.headanchor);
			viewHolder.nameTv = (TextView) convertView.findViewById(R.id.item_like_name_tv);
			viewHolder.countTv = (TextView) convertView.findViewById(R.id.item_like_count_tv);
			viewHolder.timeTv = (TextView) convertView.findViewById(R.id.item_like_time_tv);
			viewHolder.divider = convertView.findViewById(R.id.comment_divider);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		setConvertView(viewHolder, position);
		return convertView;
	}

	private void setConvertView(ViewHolder holder, int position) {
		final LikeUser likeUser = likeUsers.get(position);
		// A likeCount below 1 hides this layout; the else branch shows it again, so a recycled row
		// hidden for an earlier item becomes visible for the next.
		if(likeUser.likeCount < 1){
			holder.commentLayout.setVisibility(View.GONE);
		}else{
			holder.commentLayout.setVisibility(View.VISIBLE);
		}
		// Same badge rule as the gift list: anchor 6 wins over star 1, and each branch sets both
		// views so no old badge survives recycling.
		if(likeUser.anchor == 6){
			holder.headAnchorIv.setVisibility(View.VISIBLE);
			holder.headStarIv.setVisibility(View.GONE);
		}else if(likeUser.star == 1){
			holder.headStarIv.setVisibility(View.VISIBLE);
			holder.headAnchorIv.setVisibility(View.GONE);
		}else{
			holder.headStarIv.setVisibility(View.GONE);
			holder.headAnchorIv.setVisibility(View.GONE);
		}
		holder.nameTv.setText(likeUser.name);
		// With likeCount 5 the text reads 5个赞.
		holder.countTv.setText(likeUser.likeCount + "个赞");
		// Replaced on every bind and captures this bind's likeUser, so a tap opens the profile of
		// the user shown in the row.
		holder.headIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserFragment2.show(mActivity, likeUser.uid, likeUser.name, likeUser.headUrl);
			}
		});
		holder.headIv.loadImage(likeUser.headUrl, mHeadLoadOptions, null);
		
	}

}
