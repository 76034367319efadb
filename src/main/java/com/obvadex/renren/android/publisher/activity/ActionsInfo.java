/*
 * Extends SendFunc with a grey state: alternate text, a grey value and a selection flag, filled by
 * overloaded constructors that also set the inherited text and drawable.
 */
package com.obvadex.renren.android.publisher.activity;

public class ActionsInfo extends SendFunc {
	public ActionsInfo() {}
	public ActionsInfo(String showText, int drawble) {
		this.showText = showText;
		this.drawable = drawble;
	}

	public ActionsInfo(String showText, int drawble, int gray) {
		this.showText = showText;
		this.gray = gray;
		this.drawable = drawble;
	}
	public ActionsInfo(String showText, String grayText, int drawble, int gray) {
		this.showText = showText;
		this.grayText = grayText;
		this.drawable = drawble;
		this.gray = gray;
	}
	public String grayText;
	public int gray;
	/**
	 * No constructor sets this, so it starts false.
	 */
	public boolean select;
	}
