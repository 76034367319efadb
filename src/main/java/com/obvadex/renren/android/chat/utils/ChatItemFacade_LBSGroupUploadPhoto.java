/*
 * Renders the notice that photos were uploaded to a group. It applies the themed frame, feeds the
 * message to the preview view, and sets a title formatted from a string resource with data2 and
 * data1. The preview receives the message twice: once at once, and again after the first layout
 * pass, when the container's measured width is known.
 */
package com.obvadex.renren.android.chat.utils;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatListAdapter;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.network.talk.db.module.MessageHistory;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;

/**
 * chat item facade for lbsgroup upload photo item
 */
public class ChatItemFacade_LBSGroupUploadPhoto extends ChatItemFacade {

    @Override
    protected void facadeByChild(View convertView, final ChatMessageModel model, final ChatListAdapter adapter) {
        final MessageHistory msg = model.getMessageHistory();
        final LinearLayout uploadLayout = (LinearLayout) convertView.findViewById(R.id.chat_lbs_upload_layout);
        if (model.isRecvFromServer()) {
            ThemeManager.getInstance().add(uploadLayout, "setBackgroundDrawable", R.drawable.vc_0_0_1_chat_item_from, Drawable.class);
        } else {
            ThemeManager.getInstance().add(uploadLayout, "setBackgroundDrawable", R.drawable.vc_0_0_1_chat_item_to, Drawable.class);
        }
        final ChatItemFacade_LBSGroupUploadPhoto_Image photoView = (ChatItemFacade_LBSGroupUploadPhoto_Image) uploadLayout.findViewById(R.id.chat_lbs_upload_preview);
        // The listener removes itself on its first call, so it runs once per bind. It passes the
        // measured width before calling setMessage again, so the second call can size the preview
        // to the real container.
        uploadLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //remove this listener
                uploadLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                //get width
                int containerWidth = uploadLayout.getMeasuredWidth();
                photoView.initContainerWidth(containerWidth);
                photoView.setMessage(msg);
            }
        });
        // This first call runs before any width has been given to the preview by this bind. The
        // layout listener above repeats it once the width is known.
        photoView.setMessage(msg);
        //init uploadLayout
        uploadLayout.setVisibility(View.VISIBLE);
        // Setting even an empty listener makes the bubble clickable and replaces any click
        // listener left on a reused view.
        uploadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //init text
        TextView uploadTextView = (TextView) uploadLayout.findViewById(R.id.chat_lbs_upload_title);
        // The format arguments go in as data2 first, then data1.
        String uploadText = RenrenApplication.getContext().getString(R.string.chat_lbs_upload_info, msg.data2, msg.data1);
        // Only sent messages change the title color. Received ones keep whatever color the view
        // already has.
        if (!model.isRecvFromServer()) {
            uploadTextView.setTextColor(ThemeManager.getInstance().getResources().getColor(R.color.chat_message_to_text_color));
        }
        uploadTextView.setText(uploadText);
    }
}
