/*
 * Wraps the inflated sso_base_title_layout. The constructor inflates it with no parent and looks
 * up the middle text view and the right button once; the other methods read or change those
 * widgets. Callers place the view from getView into their own layout.
 */
package com.obvadex.renren.android.sso;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;

public class SSO_BaseTitleLayout {
	
	private Context context;
	private LinearLayout titleLayout;
	protected TextView middleTextView;
	protected Button rightButton;


	public SSO_BaseTitleLayout(Context context) {
		this.context = context;
		// Inflated without a parent, so the LayoutParams a caller passes to addView decide its
		// size.
		titleLayout = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.sso_base_title_layout, null);
		middleTextView = (TextView) titleLayout.findViewById(R.id.sso_title_middle_textview);
		rightButton = (Button)titleLayout.findViewById(R.id.sso_title_right_button);
	}

	public ViewGroup getView() {

		return (ViewGroup) titleLayout;
	}
	
	public Button getTitleRight(){
		return rightButton;
	}
	
	public TextView getTitleMiddle() {
		return middleTextView;
	}
	
	/**
	 * 设置标题
	 * @param str
	 */
	public void setTitleMiddle(String str){
		getTitleMiddle().setText(str);
	}
	
	
	/**
	 * 标题右边操作
	 * @param listener
	 */
	public void setTitleRightButtonListener(View.OnClickListener listener) {
		rightButton.setOnClickListener(listener);
	}
	
	/**
	 * 设置标题的右边按钮是否可见
	 * @param disable true：可见；false：不可见。
	 */
	public void setTitleRightButtonVisibility(boolean disable) {
		if (disable) {
			rightButton.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the button's space, so the middle text does not
			// shift.
			rightButton.setVisibility(View.INVISIBLE);
		}
	}
	
	
	public void setTitleListener(View.OnClickListener listener){
		titleLayout.setOnClickListener(listener);
	}
	
}
