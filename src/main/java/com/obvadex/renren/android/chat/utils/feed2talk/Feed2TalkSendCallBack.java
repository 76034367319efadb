/*
 * Reports progress for a forwarded feed message. Each send event redraws the message with its own
 * code: 8 on start, 7 on success and 6 on error. Success then shows a custom centered toast built
 * from a layout. Failure shows a network-error toast when the flag is true and the
 * message_send_failed string otherwise.
 */
package com.obvadex.renren.android.chat.utils.feed2talk;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.chat.utils.MessageSendCallBack;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;

public class Feed2TalkSendCallBack implements MessageSendCallBack{
    private ChatMessageModel mMessage = null;

    public Feed2TalkSendCallBack(ChatMessageModel pMessage){
        this.mMessage = pMessage;
    }

    @Override
    public void onSendStart() {
        mMessage.notifyRedraw(8,0);
    }
    //转发消息 发送成功
    @Override
    public void onSendSuccess() {
        mMessage.notifyRedraw(7,0);
        showSendSucessToast();
    }
	//转发消息 发送失败
    @Override
    public void onSendError(boolean isNetWorkconected) {
        mMessage.notifyRedraw(6,0);
        // Here true selects the network-error toast. VoiceUploadResponse passes true on every
        // upload error.
        if(isNetWorkconected){
            Methods.showToastByNetworkError();
        }else {
        	String failed = RenrenApplication.getContext().getResources().getString(R.string.message_send_failed);
            Methods.showToast(failed,false);
        }
    }

    public void showSendSucessToast(){
        // Requires a current activity: the toast layout is inflated with its application context,
        // under that activity's feed_share_success view when one is found.
        BaseActivity activity=VarComponent.getCurrentActivity();
        LayoutInflater inflater=LayoutInflater.from(activity.getApplicationContext());
        View view=inflater.inflate(R.layout.v6_0_feed_share_sucess_toast, (ViewGroup)activity.findViewById(R.id.feed_share_success));

        Toast toast=new Toast(activity);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
