/*
 * Subclasses set up an InputPublisherFragment and supply its send-button handler; the finish and
 * start hooks do nothing by default.
 */
package com.obvadex.renren.android.publisher;

import android.view.View;

public abstract class PublisherTheme {

	public abstract void initTheme(InputPublisherFragment publisher);
	
	public abstract View.OnClickListener sendBtnClickListener();
	
	public void OnActivityFinish() {
		
	}
	
	public void onStart() {
		
	}
}
