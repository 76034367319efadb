/*
 * Popup menu for starting a chat: it inflates popup_create_chat and gives each of its three
 * entries (add friend, create group chat, scan QR code) a click handler. Each handler logs a BI
 * event, opens the matching screen from the host Activity, then dismisses the popup.
 */
package com.obvadex.renren.android.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.camera.activitys.QrCodeActivity;
import com.obvadex.renren.android.friends.FriendAddActivity;
import com.obvadex.renren.android.publisher.album.ContactSelectActivity;
import com.obvadex.renren.android.utils.BIUtils;

public class ChatCreatPopup extends PopupWindow {
    private TextView txAddFriend, txCreateGroupChat,
            txSweep;
    /**
     * Host Activity used to inflate the layout, log events and launch the target screens.
     */
    Activity context;

    public ChatCreatPopup(Activity context) {
        super(context);
        this.context = context;
        // A background drawable is set together with outside-touchable and focusable so that a
        // touch outside the popup or the back key dismisses it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        View popupView = View.inflate(context, R.layout.popup_create_chat, null);
        setContentView(popupView);
        // initView must run before initListener, which sets listeners on the fields initView
        // assigns.
        initView(popupView);
        initListener();
    }

    private void initListener() {
        txAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BIUtils.onEvent(context, "rr_app_chat_plus_addfriends");
                Intent addFriendIntent = new Intent(context, FriendAddActivity.class);
                context.startActivity(addFriendIntent);
                dismiss();
            }
        });
        txCreateGroupChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BIUtils.onEvent(context, "rr_app_chat_plus_creategroup");
                ContactSelectActivity.show(context,null,1);
                dismiss();
            }
        });
        txSweep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BIUtils.onEvent(context,"rr_app_chat_plus_scan");
                QrCodeActivity.startQrCodeActivity(context);
                dismiss();

            }
        });
    }
    private void initView(View parentView) {
        txAddFriend = parentView.findViewById(R.id.txAddFriend);
        txCreateGroupChat = parentView.findViewById(R.id.txCreateGroupChat);
        txSweep = parentView.findViewById(R.id.txSweep);
    }
}
