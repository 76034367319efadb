/*
 * Binds profile visitors into grid cells for the shared grid adapter, with one binding for normal
 * mode and one for delete mode. In normal mode, tapping a cell opens the visitor's profile. In
 * delete mode, the cell's delete button drops the visitor from mItems, appends its uid to
 * mRemoveIDStr, records it in mRemoveItems and notifies the optional DeleteVisitorsListener.
 * showDeleteIcon and hideDeleteIcon flip the inherited supportDel flag and have the base class
 * recompute its items, which also changes the spacing from getDeltaValue.
 */
package com.obvadex.renren.android.profile.model;

import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.profile.ProfileAbstractGridAdapter;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.utils.DateFormat;

import java.util.ArrayList;

public class DetailVisitorAdapter extends ProfileAbstractGridAdapter<ProfileVisitor>{
	/**
	 * Visitors removed in delete mode, in tap order; this class only appends to it.
	 */
	public ArrayList<ProfileVisitor> mRemoveItems = new ArrayList<ProfileVisitor>();
	public DetailVisitorAdapter(BaseActivity mActivity, long uId) {
		super(mActivity, uId);
	}
	/**
	 * Comma-joined uids of removed visitors; removing 12 then 34 gives "12,34". It stays empty
	 * until the first removal.
	 */
	public String mRemoveIDStr ="";

	/**
	 * Optional; when non-null, it is told about each removal after the grid refreshes.
	 */
	public DeleteVisitorsListener deleteListener;
	
	public interface DeleteVisitorsListener{
		public void delete(ProfileVisitor item);
	}
	
	public void setDeleteListener(DeleteVisitorsListener deleteListener) {
		this.deleteListener = deleteListener;
	}
	@Override
	public void setConvertView(ProfileVisitor item, LinearLayout holder,
			AutoAttachRecyclingImageView head,AutoAttachRecyclingImageView icon, TextView name, TextView status) {
		// Copied into finals so the click listener can capture them.
		final long uid = item.uid;
		final String name_str = item.name;
		final long time = item.time;
		final String headUrl = item.headUrl;
		long redStar = item.redStar;
		name.setText(name_str);
		String dateStr = DateFormat.getNowStrForDetailVisitor(time);
		status.setVisibility(View.VISIBLE);
		status.setText(dateStr);
		
		holder.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				UserFragment2.show(mActivity, uid, name_str,headUrl);
			}
		});
		setPortrait(head, headUrl, item.headFrameUrl);
		// Only a redStar of 1 shows the star icon; otherwise the view is hidden so a reused cell
		// does not keep an earlier visitor's icon.
		if(redStar == 1){
			icon.setVisibility(View.VISIBLE);
			icon.setImageResource(R.drawable.common_s_icon_44_44);
		}else{
			icon.setVisibility(View.GONE);
		}
	}
	@Override
	public void setConvertView(final ProfileVisitor item, LinearLayout holder,
			AutoAttachRecyclingImageView head, final AutoAttachRecyclingImageView icon, TextView name, 
			TextView status, final ImageButton delete) {
		final Long uid = item.uid;
		final String name_str = item.name;
		String headUrl = item.headUrl;
		long time = item.time;
		long redStar = item.redStar;
		
		name.setText(name_str);
		// Cleared so a cell reused from normal mode no longer opens a profile while deleting.
		holder.setOnClickListener(null);
		String dateStr = DateFormat.getNowStrForDetailVisitor(time);
		status.setVisibility(View.VISIBLE);
		status.setText(dateStr);
		
		setPortrait(head, headUrl, item.headFrameUrl);
		// Unlike normal mode, this path only toggles visibility and sets no image resource.
		if(redStar == 1){
			icon.setVisibility(View.VISIBLE);
		}else{
			icon.setVisibility(View.GONE);
		}
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Hides this cell's delete button and star before the list refreshes.
				delete.setVisibility(View.GONE);
				icon.setVisibility(View.GONE);
				mItems.remove(item);
				
				// The first uid starts the string without a leading comma.
				if (mRemoveIDStr.length() == 0) {
					mRemoveIDStr = uid.toString();
				}
				else {
					mRemoveIDStr = mRemoveIDStr + "," + uid.toString();
				}				
				// Redraws the grid after mItems shrinks; the item is recorded and the listener
				// told only after the redraw.
				notifyDataSetChanged();
				mRemoveItems.add(item);
				
				if(deleteListener != null){
					deleteListener.delete(item);
				}
			}
		});
	}

	@Override
	public int getDeltaValue() {
		// Converts the spacing from dp to pixels: 15dp in delete mode, 8dp otherwise. At density
		// 2.0 that gives 30 or 16 pixels.
		if(supportDel){
			return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, RenrenApplication.getContext().getResources().getDisplayMetrics());
		}else{
			return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, RenrenApplication.getContext().getResources().getDisplayMetrics());
		}
	}
	/**
	 * Turns on delete mode, then has the base class recompute its items for it.
	 */
	public void showDeleteIcon() {
		super.supportDel = true;
		super.caculateDelItem();
	}
	public void hideDeleteIcon() {
		super.supportDel = false;
		super.caculateItem();
	}
}
