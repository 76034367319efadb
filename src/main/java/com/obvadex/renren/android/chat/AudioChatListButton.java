/*
 * Shows a voice message's play icon and animates it by swapping frames. Four static drawable
 * arrays hold the playing and idle frames for sent and received messages, and every instance
 * shares them. setState picks one of these arrays from the action and the direction, then shows
 * its first frame. Each later reDraw call moves to the next frame and wraps back to frame 0, so
 * setState has to run before reDraw.
 */
package com.obvadex.renren.android.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.network.talk.db.MessageDirection;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.ui.base.resources.RRResources;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;

public class AudioChatListButton extends ImageView{
	/**
	 * Fixed at three slots, which the static block fills. The other three arrays are created
	 * inside that block.
	 */
	public static Drawable[] sendplayingButtons=new Drawable[3];
	public static Drawable[] recvplayingButtons;
	public static Drawable[] sendplayButtons;
	public static Drawable[] recvplayButtons;
	   
	public AudioChatListButton(Context context) {
		super(context);
	}

	public AudioChatListButton(Context context,AttributeSet attrs) {
		super(context,attrs);
	}

	static {
		// Playing frames for sent voice, in animation order 2, 0, 1. setState reloads them from
		// the theme in the same order.
		sendplayingButtons[0]=VarComponent.getResource().getDrawable(R.drawable.vc_0_0_1_chat_talk_send_playing_2);
		sendplayingButtons[1]=VarComponent.getResource().getDrawable(R.drawable.vc_0_0_1_chat_talk_send_playing_0);
		sendplayingButtons[2]=VarComponent.getResource().getDrawable(R.drawable.vc_0_0_1_chat_talk_send_playing_1);
		
		recvplayingButtons=new Drawable[]{
				VarComponent.getResource().getDrawable(R.drawable.vc_0_0_1_chat_talk_rec_playing_2),
				VarComponent.getResource().getDrawable(R.drawable.vc_0_0_1_chat_talk_rec_playing_0),
				VarComponent.getResource().getDrawable(R.drawable.vc_0_0_1_chat_talk_rec_playing_1)
			};
		// Each idle array holds one frame, the same image as frame 0 of its playing array, so
		// stopped and playing icons start alike.
		sendplayButtons = new Drawable[]{
				VarComponent.getResource().getDrawable(R.drawable.vc_0_0_1_chat_talk_send_playing_2)
			};
		recvplayButtons = new Drawable[]{
				VarComponent.getResource().getDrawable(R.drawable.vc_0_0_1_chat_talk_rec_playing_2)
		};
	}
	public AudioChatListButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	/**
	 * Frames chosen by the last setState call. Until then this is a one-slot array with a null
	 * entry. num is the index of the frame on screen.
	 */
	Drawable[] drawables = new Drawable[1];
	int num = 0;
	/**
	 * Actions 0, 1 and 3 pick the idle frames and action 2 picks the playing frames. Any other
	 * action, or another direction, keeps the previous array, but num is still reset and frame 0
	 * shown.
	 */
	public void setState(int currentAction, MessageDirection dir)
	{
		switch(currentAction)
		{
		case 0:
		case 1:
		case 3:
			if (dir == MessageDirection.SEND_TO_SERVER) {
				final RRResources resources = ThemeManager.getInstance()
						.getResources();
				// For sent messages the frame is reloaded from the current theme's resources on
				// every call. Because the array is static, the new drawable reaches every
				// instance. Received frames keep what the static block loaded.
				sendplayButtons[0] = resources
						.getDrawabel(R.drawable.vc_0_0_1_chat_talk_send_playing_2);
				drawables = sendplayButtons;
			}
			else if (dir == MessageDirection.RECV_FROM_SERVER)
			{
				
				drawables = recvplayButtons;
			}
			break;
		case 2:
			if(dir == MessageDirection.SEND_TO_SERVER)
			{
				final RRResources resources = ThemeManager.getInstance()
						.getResources();
				sendplayingButtons[0] = resources.getDrawabel(R.drawable.vc_0_0_1_chat_talk_send_playing_2);
				sendplayingButtons[1] = resources.getDrawabel(R.drawable.vc_0_0_1_chat_talk_send_playing_0);
				sendplayingButtons[2] = resources.getDrawabel(R.drawable.vc_0_0_1_chat_talk_send_playing_1);
				
				drawables = AudioChatListButton.sendplayingButtons;
			}
			else if (dir == MessageDirection.RECV_FROM_SERVER)
			{
				drawables = recvplayingButtons;
			}
			break;
		}
		// Restarting at 0 makes a new state always begin on the array's first frame.
		num = 0;
		this.setImageDrawable(drawables[0]);
	}
	/**
	 * With three frames, successive calls show index 1, 2, 0, 1 and so on. With one frame, num
	 * stays at 0.
	 */
	public void reDraw() {
		
		if(num < drawables.length-1)
			++num;
		else
			num = 0;
		if(drawables.length==1)num=0;
		this.setImageDrawable(drawables[num]);
	}
	
}
