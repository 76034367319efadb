/*
 * Turns incoming "invite_chat" messages into a one-on-one video request dialog on the app's top
 * activity. checkActionType filters messages by type. onRecvNode drops a message while the app is
 * in the background, when none was passed, or while a dialog is pending. Otherwise it packs the
 * sender's ID into a Bundle and posts the dialog to the UI thread. The canShowDialog flag, shared
 * by the message thread and the UI thread, allows one dialog at a time and is reset when either
 * button is pressed. Choosing to view opens PrivateChatLiveActivity with the bundle.
 */
package com.obvadex.renren.android.privatechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.network.talk.Action;
import com.obvadex.renren.android.network.talk.xmpp.node.Message;
import com.obvadex.renren.android.network.talk.xmpp.node.PrivateChatNode;
import com.obvadex.renren.android.privatechat.ui.PrivateChatHintDialog;
import com.obvadex.renren.android.utils.DisplayUtil;

public class PrivateChatAction extends Action<Message> {


    /**
     * 用来控制是否可以创建对话框
     */
    private volatile boolean canShowDialog = true;


    public PrivateChatAction() {
        super(Message.class);
    }

    @Override
    public void onRecvNode(Message t) {

        // Requests arriving while the app is in the background are discarded, not queued.
        if (RenrenApplication.isAppBackground()){

            return;
        }
        //如果没有传进消息则不操作
        if (t == null) {
            return;
        }

        //如果对话框正在显示则不创建
        if (!canShowDialog){

            return;
        }

        // These fields are read without null checks, so the message must carry inviteInfo and each
        // of these child nodes.
        PrivateChatNode inviteInfo = t.inviteInfo;

        String type = inviteInfo.type.getValue();
        String linking_uid = inviteInfo.from.getValue();
        String head = inviteInfo.head.getValue();
        String name = inviteInfo.name.getValue();
        String level = inviteInfo.level.getValue();
        String follow = inviteInfo.follow.getValue();

        final Bundle bundle = new Bundle();
        // Only the sender's ID is forwarded to the dialog and, through it, to the live activity.
        bundle.putString("linking_uid", linking_uid);

        // Cleared before posting, so any message that arrives before the dialog appears is
        // dropped.
        canShowDialog = false;
        showDialogForTopActivity(bundle);
    }

    private void showDialogForTopActivity(final Bundle bundle) {

        // The top activity is cast to Activity for runOnUiThread; the dialog and the later Intent
        // use it as their context.
        final Context context = RenrenApplication.getTopActivity();
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PrivateChatHintDialog.SetTwoBttonClickListener twoBttonClickListener = new PrivateChatHintDialog.SetTwoBttonClickListener() {
                    @Override
                    public void setBttonClickLIstener(Button groupBttom, Button rightBttom, final PrivateChatHintDialog dialog) {

                        groupBttom.setText("忽略");
                        groupBttom.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Either button dismisses the dialog and reopens the gate for the
                                // next request.
                                dialog.dismiss();
                                canShowDialog = true;
                            }
                        });
                        rightBttom.setText("立即查看");
                        rightBttom.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                dialog.dismiss();
                                canShowDialog = true;
                                // The bundle is nested under "linking_user_data" rather than
                                // merged into the Intent's extras.
                                Intent intent = new Intent(context, PrivateChatLiveActivity.class);
                                intent.putExtra("linking_user_data",bundle);
                                context.startActivity(intent);
                            }
                        });
                    }
                };

                PrivateChatHintDialog.OnDealTextListener dealTextListener = new PrivateChatHintDialog.OnDealTextListener() {
                    @Override
                    public void onDealTxet(TextView hintTv, TextView hintButton, PrivateChatHintDialog dialog) {

                        Spanned hint ;
                        // From Android N the fromHtml overload that takes a flag is used; older
                        // versions have only the single-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            hint= Html.fromHtml("<font color='#333333'>您收到一条</font><font color='#ff2f60'>1v1视频</font><font color='#333333'>申请</font>",Html.FROM_HTML_MODE_COMPACT);
                        } else {
                            hint= Html.fromHtml("<font color='#333333'>您收到一条</font><font color='#ff2f60'>1v1视频</font><font color='#333333'>申请</font>");
                        }
                        hintTv.setText(hint);

                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) hintTv.getLayoutParams();
                        // Moves the hint text down by 48dp and hides the dialog's single hint
                        // button, since the two buttons set above handle the choices.
                        layoutParams.topMargin = DisplayUtil.dip2px(48);

                        hintButton.setVisibility(View.GONE);
                    }
                };
                // The dialog gets 135dp converted to pixels, along with both listeners.
                new PrivateChatHintDialog(context, DisplayUtil.dip2px(135), twoBttonClickListener, dealTextListener).show();

                canShowDialog = false;
            }
        });
    }

    @Override
    public boolean checkActionType(Message t) throws Exception {

        // Accepts only messages whose type equals "invite_chat".
        return t.type.equals("invite_chat");
    }
}
