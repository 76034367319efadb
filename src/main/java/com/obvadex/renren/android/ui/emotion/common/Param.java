/*
 * Holds a list position, a parent ViewGroup and an ImageAdapter together as one value.
 */
package com.obvadex.renren.android.ui.emotion.common;

import android.view.ViewGroup;

class Param {
	int position;
	ImageAdapter adapter;
	ViewGroup viewGroup;
	public Param(int position, ViewGroup viewGroup, ImageAdapter adapter) {
		this.position = position;
		this.viewGroup = viewGroup;
		this.adapter = adapter;
	}

}
