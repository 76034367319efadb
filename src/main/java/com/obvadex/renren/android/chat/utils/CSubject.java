/*
 * Subject side of the observer pairing: integer redraw codes for the time display, unlisten mark,
 * error mark, sending state, progress bars and video progress, plus methods to register observers
 * and broadcast redraw or state changes to them. The codes are distinct values from 0 to 17.
 */
package com.obvadex.renren.android.chat.utils;

public interface CSubject {

	public static final int REDRAW_TIME = 1;

	public static final int REDRAW_UNLISTEN_VISIBLE = 2;

	public static final int REDRAW_UNLISTEN_GONE = 3;

	public static final int REDRAW_RESET_TIME = 4;

	public static final int REDRAW_UPDATE_TIME = 5;
	// 显示感叹号
	public static final int REDRAW_ERROR = 6;

	public static final int REDRAW_NOERROR = 7;

	public static final int REDRAW_SENDING = 8;

	public static final int REDRAW_SECRET_UI = 9;

	public static final int REDRAW_PROGRESS_VISIBLE = 10;

	public static final int REDRAW_PROGRESS_GONE = 11;

	// 开始更新进度条
	public static final int REDRAW_START_PROGRESS = 12;

	// 更新进度条
	public static final int REDRAW_UPDATE_PROGRESS = 13;

	// 结束进度条更新
	public static final int REDRAW_END_PROGRESS = 14;
	public static final int REDRAW_VIDEO_START_PROGRESS = 15;
    public static final int REDRAW_VIDEO_UPDATE_PROGRESS = 16;
    public static final int REDRAW_VIDEO_END_PROGRESS = 17;
	public static final int REDRAW_BUTTON = 0;

	/**
	 * type is one of the REDRAW codes above; every caller in these files passes 0 for data.
	 */
	public void notifyRedraw(int type, int data);

	public void notifyUpdate(int state);

	public void registorOberserver(CObserver observer);

	public void unregisorObserver(CObserver observer);
}
