/*
 * Shows a recording time as a count followed by a double-quote mark and tells a listener when the
 * time limit is reached. The Handler built in init does the work: message 0 redraws the text from
 * count, and message 1 calls the listener and then stopTimeIncreased. Only the two-argument
 * constructor calls init, so views made through the other constructors have no handler.
 */
package com.obvadex.renren.android.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Timer;

public class AudioChatRecordTimeTextView extends TextView {

	private Timer timer ;
	
	private int count = 0;
	
	private Handler handler ;
	
	
	private int sunTime ;
	
	/**
	 * 记录录音时间的监听
	 */
	public AudioChatRecordTimeListener mAudioChatRecordTimeListener;
	
	public AudioChatRecordTimeTextView(Context context) {
		super(context);
	}
	public AudioChatRecordTimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AudioChatRecordTimeTextView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	private void init(){
		handler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					AudioChatRecordTimeTextView.this.setText(count+"\"");
					break;
				case 1:
					doListener();
					stopTimeIncreased();
				default:
					break;
				}
			};
		};
	}
	
	/**
	 * 执行监听
	 */
	protected void doListener() {
		// The listener is optional; with none set, reaching the limit only stops counting.
		if(mAudioChatRecordTimeListener != null){
			mAudioChatRecordTimeListener.onTimereached();
		}
	}
	
	/**
	 * 设置监听
	 * @param L
	 */
	public void setOnAudioChatRecordTimeListener(AudioChatRecordTimeListener L){
		this.mAudioChatRecordTimeListener = L;
	}
	
	/**
	 * 停止time更新
	 */
	public void stopTimeIncreased(){
		// Resets count to 0 for the next recording. A cancelled java.util.Timer cannot schedule
		// more tasks, so counting again needs a new Timer.
		count = 0;
		if (timer != null) {
			timer.cancel();
		}
	}
	
	
}
