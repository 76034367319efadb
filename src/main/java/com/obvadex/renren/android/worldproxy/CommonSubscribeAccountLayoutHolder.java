/*
 * Holds the views of one public-account list row so they can be reused. init must run on an
 * inflated row before any field is read, and clear drops the avatar image when the row is
 * released.
 */
package com.obvadex.renren.android.worldproxy;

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

    public void init(View view) {
        mHeadImage = view.findViewById(R.id.common_public_account_item_head);
        // The avatar corners are rounded with a 35-unit radius converted for screen density.
        mHeadImage.setCornerRadius(Methods.computePixelsWithDensity(35));
        mName = view.findViewById(R.id.common_public_account_item_name);
        mIntroduction = view.findViewById(R.id.common_public_account_item_introduction);
        mSubscribe = view.findViewById(R.id.common_public_account_item_arrow);
        mDivider = view.findViewById(R.id.common_public_account_item_divider);
        right_line = view.findViewById(R.id.right_line);
    }

    /**
     * release the head image drawable
     */
    public void clear() {
        // The null check lets clear run safely even if init never ran.
        if (mHeadImage != null) {
            mHeadImage.setImageDrawable(null);
        }
    }
}
