/*
 * Popup window that holds a title bar and a seek bar for filter strength. The caller sets the
 * title and the seek bar listener.
 */
package com.obvadex.renren.android.publisher.photo;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.publisher.PubSimpleTitleBar;

public class PhotoFilterProgressPW extends PopupWindow{

	private PubSimpleTitleBar mProgressTB;
	
	private SeekBar mFilterSeekBar;
	
	public PhotoFilterProgressPW(Context context, int width, int height) {
		super(width, height);
		View view = LayoutInflater.from(context).inflate(R.layout.photo_filter_progress_pw_layout, null);
		mProgressTB = (PubSimpleTitleBar)view.findViewById(R.id.photo_filter_progress_tb);
		mFilterSeekBar = (SeekBar)view.findViewById(R.id.photo_filter_seekbar);
		
		setContentView(view);
		setFocusable(true);  
		// A background drawable is set so that, together with outside-touchable, a touch outside
		// the popup can dismiss it.
		setBackgroundDrawable(new ColorDrawable());
		setOutsideTouchable(true);
		
		// Starts at 100. No listener is attached yet, so this initial position triggers no
		// callback.
		mFilterSeekBar.setProgress(100);
	}
	
	public void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener){
		mFilterSeekBar.setOnSeekBarChangeListener(listener);
	}
	
	public void setProgress(int progress){
		mFilterSeekBar.setProgress(progress);
	}
	
	public void setTitle(String title){
		mProgressTB.setTitleString(title);
	}
}
