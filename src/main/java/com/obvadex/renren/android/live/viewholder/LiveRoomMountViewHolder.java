/*
 * Binds one mount entry to a list row inflated from list_live_room_mount_item. initView caches the
 * row's image and text views, and refreshView uses those cached fields, so it depends on initView
 * having run first. refreshView loads the mount image and the owner's avatar, sets both names and
 * styles the action button.
 */
package com.obvadex.renren.android.live.viewholder;

import android.graphics.Color;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.live.base.BaseViewHolder;
import com.obvadex.renren.android.live.bean.LiveRoomMountBean;
import com.obvadex.renren.android.utils.AppUtils;

public class LiveRoomMountViewHolder  extends BaseViewHolder<LiveRoomMountBean> {

    private AutoAttachRecyclingImageView mMountLogoView;
    private TextView mMountNameView;
    private RoundedImageView mUserAvatarView;
    private TextView mUserNameView;
    private TextView mBtnView;

    /**
     * The row view is inflated here and handed to BaseViewHolder, which initView then searches.
     */
    public LiveRoomMountViewHolder() {
        super(AppUtils.inflate(R.layout.list_live_room_mount_item));
    }

    @Override
    protected void initView() {
        mMountLogoView = (AutoAttachRecyclingImageView) findViewById(R.id.list_live_room_mount_item_logo);
        mMountNameView = (TextView) findViewById(R.id.list_live_room_mount_item_name);
        mUserAvatarView = (RoundedImageView) findViewById(R.id.list_live_room_mount_item_user_avatr);
        mUserNameView = (TextView) findViewById(R.id.list_live_room_mount_item_user_name);
        mBtnView = (TextView) findViewById(R.id.list_live_room_mount_item_btn);
    }

    @Override
    protected void refreshView(LiveRoomMountBean data) {
        // Both images load by URL through the recycling image views, and the names are set exactly
        // as given.
        mMountLogoView.loadImage(data.mountLittleGif);
        mMountNameView.setText(data.mountName);
        mUserAvatarView.loadImage(data.headUrl);
        mUserNameView.setText(data.userName);

        // The button style depends on mountType and hasCar. Type 1 without a car shows the yellow
        // button with dark text and a fixed label. Type 1 with a car shows a gray button with the
        // renew label. Any other type shows a gray button carrying the server-supplied buttonText.
        if(data.mountType == 1) {
            if(!data.hasCar) {
                mBtnView.setBackgroundResource(R.drawable.profile_task_item_btn_bg_yellow);
                mBtnView.setTextColor(Color.parseColor("#282828"));
                mBtnView.setText("我也想要");
            } else {
                mBtnView.setBackgroundResource(R.drawable.room_mount_btn_gray);
                mBtnView.setTextColor(Color.parseColor("#ffffff"));
                mBtnView.setText("续费");
            }
        } else {
            mBtnView.setBackgroundResource(R.drawable.room_mount_btn_gray);
            mBtnView.setTextColor(Color.parseColor("#ffffff"));
            mBtnView.setText(data.buttonText);
        }
    }
}
