/*
 * Single-item tab header that inflates one layout holding a text label and an underline, adds it
 * as its only child, and restyles both when the selection changes.
 */
package com.obvadex.renren.android.photo.stamportaggather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;

public class PhotoStampSelectedBarLayout extends LinearLayout{
	
	private TextView mTtext;
	private View mLine;
	private View convertView;
	
	public PhotoStampSelectedBarLayout(Context context) {
		this(context,null);
	}
	public PhotoStampSelectedBarLayout(Context context, AttributeSet attrs) {
		this(context, attrs , 0);
	}
	/**
	 * The shorter constructors chain here, so init runs once per instance whichever constructor is
	 * used.
	 */
	public PhotoStampSelectedBarLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		convertView = View.inflate(getContext(), R.layout.photo_stamp_selected_bar_item_layout, null);
		mTtext = (TextView) convertView.findViewById(R.id.text_content);
		mLine = convertView.findViewById(R.id.text_line);
		addView(convertView);
	}
	public void setTextContent(String str){
		mTtext.setText(str);
	}
	/**
	 * Selected sets the selected text state, 17 sp and a visible underline. Unselected sets 15 sp
	 * and INVISIBLE, which keeps the line's space so the bar height does not change.
	 */
	public void textIsSelected(boolean toSelected){
		if (toSelected) {
			mTtext.setSelected(true);
			mTtext.setTextSize(17);
			mLine.setVisibility(View.VISIBLE);
		} else {
			mTtext.setSelected(false);
			mTtext.setTextSize(15);
			mLine.setVisibility(View.INVISIBLE);
		}
	}

}
