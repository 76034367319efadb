/*
 * Renders a shared business-card row: name, description and avatar, plus a tag icon and label
 * chosen by the card type string, then wires a tap and a long press. Types "0" and "10" open the
 * user profile, "100" opens the group feed and "1000" opens the public-account page. For "1000"
 * the row is disabled until the page call reports handleFinally. Any other type value sets no tag
 * and makes the tap do nothing.
 */
package com.obvadex.renren.android.chat.utils;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.chat.PublicServiceSettingFragment;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.lbsgroup.groupfeed.LbsGroupFeedFragment;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.profile.UserFragment2;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;

public class ChatItemFacade_BusinessCard extends ChatItemFacade {

	@Override
	protected void facadeByChild(final View convertView, final ChatMessageModel msg,final ChatListAdapter adapter) {
		MessageHistory messageHistory = msg.getMessageHistory();
		AutoAttachRecyclingImageView headImage = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.chat_businesscard_head);
			final View businesscardLayout = convertView.findViewById(R.id.chat_businesscard_layout);
			businesscardLayout.setVisibility(View.VISIBLE);
			// Received cards use the "from" frame and sent ones the "to" frame, applied through
			// ThemeManager.
			if(msg.isRecvFromServer()){
				ThemeManager.getInstance().add(businesscardLayout, "setBackgroundDrawable", R.drawable.v6_0_chat_item_frame_from, Drawable.class);
			}else{
				ThemeManager.getInstance().add(businesscardLayout, "setBackgroundDrawable", R.drawable.v6_0_chat_item_frame_to, Drawable.class);
			}
			TextView nameView = (TextView) convertView.findViewById(R.id.chat_businesscard_name);
			TextView descView = (TextView) convertView.findViewById(R.id.chat_businesscard_description);
			ImageView tagIcon = (ImageView) convertView.findViewById(R.id.chat_businesscard_tag_icon);
			TextView tagDescView = (TextView) convertView.findViewById(R.id.chat_businesscard_tag_desc);
			// Captured as final so the tap listener branches on the type seen at bind time.
			final String cardtype = messageHistory.businessCard.type;
			nameView.setText(messageHistory.businessCard.username);
			descView.setText(messageHistory.businessCard.description);
			String headurl = messageHistory.businessCard.headurl;
			// The default head is used both as the placeholder and as the image on failure.
			LoadOptions loadOption = new LoadOptions();
			loadOption.stubImage = R.drawable.common_default_head;
			loadOption.imageOnFail = R.drawable.common_default_head;
			// A null headurl is swapped for an empty string rather than passed to the loader.
			if (headurl!=null) {
				headImage.loadImage(headurl, loadOption, null);
			} else {
				headImage.loadImage("", loadOption, null);
			}
			// Example: type "0" with subtype "111" shows the new-join label, other subtypes the
			// plain card label; "10" and "1000" share one icon but use different labels.
			if("0".equals(cardtype)) {
				tagIcon.setImageResource(R.drawable.buddy_icon_mingpian);
				if ("111".equals(messageHistory.businessCard.subtype)) {
					tagDescView.setText(RenrenApplication.getContext().getString(R.string.chat_businesscard_new_join_mingpian));
				} else {
					tagDescView.setText(RenrenApplication.getContext().getString(R.string.chat_businesscard_mingpian));
				}
			} else if("10".equals(cardtype)) {
				tagIcon.setImageResource(R.drawable.buddy_icon_gonggongzhuye);
				tagDescView.setText(RenrenApplication.getContext().getString(R.string.chat_businesscard_gonggongzhuye));
			} else if("100".equals(cardtype)) {
				tagIcon.setImageResource(R.drawable.buddy_icon_qunmingpian);
				tagDescView.setText(RenrenApplication.getContext().getString(R.string.chat_businesscard_qunmingpian));
			} else if("1000".equals(cardtype)) {
				tagIcon.setImageResource(R.drawable.buddy_icon_gonggongzhuye);
				tagDescView.setText(RenrenApplication.getContext().getString(R.string.chat_businesscard_publicaccount));
			}
			businesscardLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The profile path needs businessCard.userid to be a decimal number, or
					// Long.parseLong throws inside the click.
					if("0".equals(cardtype)) {
						Bundle bundle = new Bundle();
						bundle.putLong("uid", Long.parseLong(msg.getMessageHistory().businessCard.userid));
						bundle.putString("name", msg.getMessageHistory().businessCard.username);
						bundle.putString("head_url", msg.getMessageHistory().businessCard.headurl);
						UserFragment2.show(adapter.mActivity, Long.parseLong(msg.getMessageHistory().businessCard.userid),
								msg.getMessageHistory().businessCard.username, msg.getMessageHistory().businessCard.headurl);
					} else if("10".equals(cardtype)) {
						Bundle bundle = new Bundle();
						bundle.putLong("uid", Long.parseLong(msg.getMessageHistory().businessCard.userid));
						bundle.putString("name", msg.getMessageHistory().businessCard.username);
						bundle.putString("head_url", msg.getMessageHistory().businessCard.headurl);
						UserFragment2.show(adapter.mActivity, Long.parseLong(msg.getMessageHistory().businessCard.userid),
								msg.getMessageHistory().businessCard.username, msg.getMessageHistory().businessCard.headurl);
					} else if("100".equals(cardtype)) {
						// For group cards the userid field holds the group id handed to the feed
						// fragment, opened as coming from chat.
						LbsGroupFeedFragment.ParamsBuilder builder = new LbsGroupFeedFragment.ParamsBuilder(Long.valueOf(Long.parseLong(msg.getMessageHistory().businessCard.userid)));
						builder.setFromChat(true);
						LbsGroupFeedFragment.show(adapter.getActivity(),builder);
					}else if("1000".equals(cardtype)) {
						// The row is disabled first so repeated taps are ignored while the page
						// lookup runs; only handleFinally re-enables it, and the progress
						// callbacks do nothing.
						businesscardLayout.setEnabled(false);
						String id = msg.getMessageHistory().businessCard.userid;
						PublicServiceSettingFragment.IProgressHandler imp = new PublicServiceSettingFragment.IProgressHandler(){
							@Override
							public void dismissProgressBar() {
							}

							@Override
							public void showProgressBar() {
							}

							@Override
							public void handleFinally() {
								businesscardLayout.setEnabled(true);
							}
							
						};
						// The id is passed as the raw string, without parsing.
						PublicServiceSettingFragment.showAccountJumpPageById(id, adapter.getActivity(),imp);
					}
				}
			});

			businesscardLayout.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// A long press uses the image choice menu. It returns true, so the long press
					// is reported as consumed.
					adapter.imageChoiceSelect(msg);
					return true;
				}
			});
	}

}
