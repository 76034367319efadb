/*
 * Caches the subviews of one friend row, so a recycled row can be rebound without repeated
 * lookups. init binds them once from the inflated row, and clear drops the head and VIP images
 * before the row is reused.
 */
package com.obvadex.renren.android.friends;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;

public class CommonFriendItemViewHolder {
    public AutoAttachRecyclingImageView mHeadImageView;
    public TextView mNameTextView;
    public TextView mIdTextView;
    public AutoAttachRecyclingImageView mVipImageView;
    public TextView mDescTextView;
    public ImageView mStarIcon;
    public TextView mContentTextView;
    public ImageButton mChatBtn;
    public TextView mOperationBtn;
    public CheckBox mCheckBox;
    public ImageView mDivider;
    public ImageView rightLine;

    /**
     * findViewById gives null for ids that a given row layout lacks, so any of these fields may be
     * null; clear checks for that on the two image views.
     */
    public void init(View view) {
        mHeadImageView = (AutoAttachRecyclingImageView) view.findViewById(R.id.common_friends_item_head);
        mNameTextView = (TextView) view.findViewById(R.id.common_friends_item_name);
        mIdTextView = (TextView) view.findViewById(R.id.common_friends_item_id);
        mVipImageView = (AutoAttachRecyclingImageView) view.findViewById(R.id.common_friends_item_vip);
        mDescTextView = (TextView) view.findViewById(R.id.common_friends_item_desc);
        mStarIcon = (ImageView) view.findViewById(R.id.auth_icon);
        mContentTextView = (TextView) view.findViewById(R.id.common_friends_item_content);
        mChatBtn = (ImageButton) view.findViewById(R.id.common_friends_item_chat_btn);
        mOperationBtn = (TextView) view.findViewById(R.id.common_friends_item_btn);
        mCheckBox = (CheckBox) view.findViewById(R.id.common_friends_item_checkbox);
        mDivider = (ImageView) view.findViewById(R.id.common_friends_item_divider);
        rightLine = (ImageView) view.findViewById(R.id.right_line);
    }

    /**
     * Clearing the drawables keeps a recycled row from showing the previous friend's head or VIP
     * badge while the new image loads.
     */
    public void clear() {
        if (mHeadImageView != null) {
            mHeadImageView.setImageDrawable(null);
        }
        if (mVipImageView != null) {
            mVipImageView.setImageDrawable(null);
        }
    }

    public int position;

}
