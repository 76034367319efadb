/*
 * Holds the views of a check-in spread card so they are looked up once per root view. The
 * constructor always binds the card body views. The top bar views are bound only when adType is
 * 8026, the same code that parseNewsfeedItem maps to NewsfeedCheckinSpread.
 */
package com.obvadex.renren.android.newsfeed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;

public class NewsfeedHolderCheckinSpread {
	public View root;
	public LinearLayout insertBar;
	public ImageView barIcon;
	public TextView barText1;
	public TextView barText2;
	public ImageView menu;
	
	public LinearLayout insertLayout;
	public AutoAttachRecyclingImageView insertLogoView;
	public TextView insertTitleTextView;
	public TextView insertInfoTextView;
	public TextView insertDescTextView;
	public Button insertButton;

	public NewsfeedHolderCheckinSpread(View root, int adType) {
		this.root = root;
		// For any other adType, insertBar, barIcon, barText1, barText2 and menu stay null, so
		// callers must check them before use. The bar's children are searched inside insertBar, so
		// an 8026 layout must contain insert_bar.
		if (adType == 8026) {
		    insertBar = (LinearLayout) this.root.findViewById(R.id.insert_bar);
			barIcon = (ImageView) insertBar.findViewById(R.id.insert_bar_icon);
			barText1 = (TextView) insertBar.findViewById(R.id.insert_bar_text1);
			barText2 = (TextView) insertBar.findViewById(R.id.insert_bar_text2);
			menu = (ImageView) insertBar.findViewById(R.id.insert_bar_memu);
		}

		insertLayout = (LinearLayout) this.root.findViewById(R.id.check_in_ad_layout);
		insertLogoView = (AutoAttachRecyclingImageView) this.root.findViewById(R.id.insert_icon);
		insertTitleTextView = (TextView) this.root.findViewById(R.id.insert_title);
		insertInfoTextView = (TextView) this.root.findViewById(R.id.insert_info);
		insertDescTextView = (TextView) this.root.findViewById(R.id.insert_desc);
		insertButton = (Button) this.root.findViewById(R.id.insert_button);
	}

}
