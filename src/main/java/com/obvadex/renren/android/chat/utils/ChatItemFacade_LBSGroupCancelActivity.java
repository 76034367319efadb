/*
 * Renders the chat bubble announcing that a group activity was cancelled. It picks the incoming or
 * outgoing frame through ThemeManager, fills subject, time and location from the message's data
 * fields, and shows the cancelled stamp. Only a long-press handler is installed, so a tap does
 * nothing.
 */
package com.obvadex.renren.android.chat.utils;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.utils.Methods;

public class ChatItemFacade_LBSGroupCancelActivity extends ChatItemFacade {
    @Override
    protected void facadeByChild(View convertView, final ChatMessageModel model, final ChatListAdapter adapter) {


        Log.d("zxc", "CancelActiviyt Facade ");
        final MessageHistory msg = model.getMessageHistory();

        final View layout = convertView.findViewById(R.id.chat_item_lbsgroup_activity_layout);
        // Clearing the click listener matters because the create-activity facade sets one on a
        // view with the same id, and a reused row would otherwise keep opening the detail page.
        layout.setOnClickListener(null);
        layout.setOnLongClickListener(new OnGroupActivityLongClickImpl(adapter, model));
        if (model.isRecvFromServer()) {
            // Calling findViewById on the layout with its own id returns the layout itself, so the
            // themed frame goes on the bubble. Received messages get the "from" frame and sent
            // ones the "to" frame.
            ThemeManager.getInstance().add(layout.findViewById(R.id.chat_item_lbsgroup_activity_layout), "setBackgroundDrawable", R.drawable.v6_0_chat_item_frame_from, Drawable.class);
        } else {
            ThemeManager.getInstance().add(layout.findViewById(R.id.chat_item_lbsgroup_activity_layout), "setBackgroundDrawable", R.drawable.v6_0_chat_item_frame_to, Drawable.class);
        }


        // These are the same data1, data2 and data5 slots the create-activity facade reads, so
        // both bubbles show matching fields.
        String subject = msg.data1;
        String datetime = msg.data2;
        String location = msg.data5;
        Methods.log("subject " + subject + " time " + datetime + " location " + location);

        TextView subjectTv = (TextView) layout.findViewById(R.id.chat_item_lbsgroup_activity_layout_subject);
        TextView datetimeTv = (TextView) layout.findViewById(R.id.chat_item_lbsgroup_activity_layout_datetime);
        TextView locationTv = (TextView) layout.findViewById(R.id.chat_item_lbsgroup_activity_layout_location);

        //赋新值
        final TextView title = (TextView) layout.findViewById(R.id.activity_title);
        title.setText(RenrenApplication.getContext().getString(R.string.groupfeed_cancel_activity));
        ImageView cancelImg = (ImageView) layout.findViewById(R.id.chat_item_lbsgroup_activity_layout_canceled_img);
        subjectTv.setText(subject);
        datetimeTv.setText(datetime);
        locationTv.setText(location);
        layout.setVisibility(View.VISIBLE);
        // The stamp must be made visible on every bind, because the create-activity facade sets
        // the same view to GONE.
        cancelImg.setVisibility(View.VISIBLE);
        // This overwrites the text set just above. A null or empty location shows a fixed
        // placeholder instead of a blank line.
        if (TextUtils.isEmpty(location)) {
            locationTv.setText("无");
        } else {
            locationTv.setText(location);
        }
    }
}
