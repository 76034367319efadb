/*
 * Sends three redraw requests to the wrapped ChatMessageModel for the stages of a group card send.
 * Start uses code 8, success uses 7 and error uses 6, each with 0 as the second argument. Success
 * also shows a centred short toast, inflated inside the current activity.
 */
package com.obvadex.renren.android.chat.utils;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.chat.ChatMessageModel;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.base.BaseActivity;

/**
 * Send callback for a group card message; each stage asks the message model to redraw with its own
 * code, and success also shows the toast.
 */
public class GroupCardSendImpl implements MessageSendCallBack {
	
	private ChatMessageModel mMessage = null;
	
	public GroupCardSendImpl(ChatMessageModel message){
		mMessage = message;
	}
	
	public void onSendStart() {
		mMessage.notifyRedraw(8, 0);
	}

	public void onSendSuccess() {
		mMessage.notifyRedraw(7, 0);
		showSendSucessToast();
	}

	public void onSendError(boolean showNotebook) {
		mMessage.notifyRedraw(6, 0);
	}
	
	/**
	 * Inflates the success layout and uses the view found by id in the current activity as its
	 * parent; if that lookup finds nothing, inflate gets a null root. The activity from
	 * VarComponent is used without a null check.
	 */
	public void showSendSucessToast(){
		BaseActivity activity = VarComponent.getCurrentActivity();
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.v6_0_feed_share_sucess_toast, 
                        (ViewGroup)activity.findViewById(R.id.feed_share_success));
        Toast toastStart = new Toast(activity);
        toastStart.setView(view);
        toastStart.setDuration(Toast.LENGTH_SHORT);
        toastStart.setGravity(Gravity.CENTER, 0, 0);
        toastStart.show();
	}

}
