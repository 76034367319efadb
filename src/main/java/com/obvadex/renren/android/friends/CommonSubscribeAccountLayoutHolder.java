/*
 * Holds the views of one account row so a list can look them up once and reuse them. init must run
 * on the inflated row before any field is read, and clear releases the avatar image.
 */
package com.obvadex.renren.android.friends;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.utils.Methods;

public class CommonSubscribeAccountLayoutHolder {
    public RoundedImageView mHeadImage;
    public TextView mName;
    public TextView mIntroduction;
    public Button mSubscribe;
    public ImageView mDivider;
    public ImageView right_line;

    public void init(View parant) {
        mHeadImage = (RoundedImageView) parant.findViewById(R.id.common_public_account_item_head);
        // The avatar corners are rounded by 35 density-independent units, converted to pixels for
        // the current screen.
        mHeadImage.setCornerRadius(Methods.computePixelsWithDensity(35));
        mName = (TextView) parant.findViewById(R.id.common_public_account_item_name);
        mIntroduction = (TextView) parant.findViewById(R.id.common_public_account_item_introduction);
        mSubscribe = (Button) parant.findViewById(R.id.common_public_account_item_arrow);
        mDivider = (ImageView) parant.findViewById(R.id.common_public_account_item_divider);
        right_line = (ImageView) parant.findViewById(R.id.right_line);
    }

    public void clear() {
        // Only the avatar drawable is dropped; text and button state stay until the row is bound
        // again.
        if (mHeadImage != null) mHeadImage.setImageDrawable(null);
    }
}
