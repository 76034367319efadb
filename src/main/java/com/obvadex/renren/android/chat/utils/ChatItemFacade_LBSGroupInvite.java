/*
 * Renders a group invitation bubble. It applies the themed frame, shows the group name from data2
 * and the description from data3, and loads the avatar from data4, using the default head as both
 * stub and failure image. Tapping anywhere on the item opens the feed page for the group id in
 * data0, flagged as opened from chat.
 */
package com.obvadex.renren.android.chat.utils;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.lbsgroup.groupfeed.LbsGroupFeedFragment;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;

public class ChatItemFacade_LBSGroupInvite extends ChatItemFacade {
    @Override
    public void facadeByChild(View convertView, final ChatMessageModel model, final ChatListAdapter adapter) {
        View layout = convertView.findViewById(R.id.chat_lbs_from_layout);
        layout.setVisibility(View.VISIBLE);
        if (model.isRecvFromServer()) {
            ThemeManager.getInstance().add(layout, "setBackgroundDrawable", R.drawable.vc_0_0_1_chat_item_from, Drawable.class);
        } else {
            ThemeManager.getInstance().add(layout, "setBackgroundDrawable", R.drawable.vc_0_0_1_chat_item_to, Drawable.class);
        }
        // These views are looked up on convertView, not on the bubble layout found above.
        AutoAttachRecyclingImageView groupHead = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.chat_lbs_group_photo);
        TextView groupName = (TextView) convertView.findViewById(R.id.chat_lbs_group_name);
        TextView groupDesc = (TextView) convertView.findViewById(R.id.chat_lbs_group_description);
        final MessageHistory msg = model.getMessageHistory();
        groupName.setText(msg.data2);
        groupDesc.setText(msg.data3);
        Log.v("wyf", "data4 " + msg.data4);
        final LoadOptions options = new LoadOptions();
        options.stubImage = R.drawable.common_default_head;
        options.imageOnFail = R.drawable.common_default_head;

        // A null avatar URL is replaced by an empty string, so loadImage is called on every bind
        // with the same options.
        if (msg.data4 != null) {
            groupHead.loadImage(msg.data4, options, null);
        } else {
            groupHead.loadImage("", options, null);
        }
        // The listener goes on the whole row, not only the bubble, so a tap anywhere on the item
        // opens the group.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a group id the tap only logs an error. A non-numeric data0 would instead
                // make Long.valueOf throw.
                if(msg == null || msg.data0 == null) {
                    Log.e("MARK", "ChatItemFacade_LBS - 92 - msg == null 或 msg.data0 == null");
                } else {
                    LbsGroupFeedFragment.ParamsBuilder builder = new LbsGroupFeedFragment.ParamsBuilder(Long.valueOf(msg.data0));
                    builder.setFromChat(true);
                    LbsGroupFeedFragment.show(adapter.getActivity(), builder);
                }
            }
        });
    }
}
