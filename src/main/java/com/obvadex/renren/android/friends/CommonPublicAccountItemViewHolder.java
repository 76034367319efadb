/*
 * Holds the views of one public-account row in the friends list. `init` finds each child view
 * inside the row and rounds the head image. `clear` drops the head image's drawable so a reused
 * row stops holding its old picture.
 */
package com.obvadex.renren.android.friends;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.utils.Methods;

public class CommonPublicAccountItemViewHolder {

	public RoundedImageView mHeadImage;
	public TextView mName;
	public ImageView mIcon;
	public TextView mIntroduction;
	public ImageView mArrow;
	public ImageView mDivider;
	
	public void init(View convertView){
		mHeadImage  = (RoundedImageView) convertView.findViewById(R.id.common_public_account_item_head);
		// The corner radius is 35 density-independent units, turned into pixels for the device's
		// screen density.
		mHeadImage.setCornerRadius(Methods.computePixelsWithDensity(35));
		mName = (TextView) convertView.findViewById(R.id.common_public_account_item_name);
		mIcon = (ImageView) convertView.findViewById(R.id.friends_common_public_account_item_icon);
		mIntroduction = (TextView) convertView.findViewById(R.id.common_public_account_item_introduction);
		mArrow = (ImageView) convertView.findViewById(R.id.friends_common_public_account_item_arrow);
		mDivider = (ImageView) convertView.findViewById(R.id.common_public_account_item_divider);
	}
	
	public void clear(){
		// This guard lets `clear` run on a holder whose `init` was never called.
		if(mHeadImage != null){
			mHeadImage.setImageDrawable(null);
		}
	}
}
