/*
 * Declares a single no-argument change() callback for implementers.
 */
package com.obvadex.renren.android.setting;

public interface ThemeDirListener {

	public abstract void change();

}
