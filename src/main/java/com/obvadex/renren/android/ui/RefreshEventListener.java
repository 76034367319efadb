/*
 * Callback for any component that can be told to refresh its content.
 */
package com.obvadex.renren.android.ui;

public interface RefreshEventListener {
	/*
	 * 用于执行刷新动作
	 */
    public void invokerefresh();
}
