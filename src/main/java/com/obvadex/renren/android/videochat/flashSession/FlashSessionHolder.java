/*
 * Wraps a GeneralHolder and looks up the grid cell's views through its id cache. It also sizes the
 * cell so that three cells fit across the portrait screen width. A new instance is made on every
 * bind, so the repeated lookups rely on GeneralHolder's cache.
 */
package com.obvadex.renren.android.videochat.flashSession;

import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.view.ChatGroupHeadView;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Variables;

public class FlashSessionHolder {
	public GeneralHolder holder;
	public ChatGroupHeadView chatHeadView;
	public AutoAttachRecyclingImageView imageView;
	public TextView name;
	public TextView state;
	public TextView online;
	public FrameLayout layout;
	public TextView groupName;
	public TextView groupNum;

	public FlashSessionHolder(GeneralHolder holder) {
		this.holder = holder;
		// Three columns share the width left after 27dp. For example, on a 1080 px screen where
		// dip2px(27.0F) gives 81 px, the result is (1080 − 81) / 3 = 333 px.
		int layoutWidth = (Variables.screenWidthForPortrait - DisplayUtil.dip2px(27.0F)) / 3;
		this.chatHeadView = (ChatGroupHeadView)holder.getView(R.id.flash_chat_chatHeadView);
		this.imageView = (AutoAttachRecyclingImageView) holder.getView(R.id.flash_chat_image);
		this.name = (TextView) holder.getView(R.id.flash_chat_name);
		this.online = (TextView) holder.getView(R.id.flash_chat_online);
		this.groupName= (TextView) holder.getView(R.id.flash_chat_group_name);
		this.groupNum = (TextView) holder.getView(R.id.flash_chat_group_num);
		this.state = (TextView) holder.getView(R.id.flash_chat_state);
		this.layout = (FrameLayout) holder.getView(R.id.flash_chat_layout);
		// The height is five quarters of the width, in integer math: 333 * 5 / 4 = 416 px.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(layoutWidth, layoutWidth * 5 / 4);
		layout.setLayoutParams(layoutParams);
		
	}

}
