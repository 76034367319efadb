/*
 * Declares a title bar contract: hooks before and after building into a ViewGroup, and factories
 * for its left, middle and right views.
 */
package com.obvadex.renren.android.ui.newui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface ITitleBar {
	public void preTitleBar(ViewGroup group);

	public void postTitleBar(ViewGroup group);

	public View getLeftView(Context context, ViewGroup group);

	public View getMiddleView(Context context, ViewGroup group);

	public View getRightView(Context context, ViewGroup group);

}
