/*
 * Floating overlay view inflated from a layout with clear, stop and size labels. The clear label
 * starts CrashHandlerService with intent flags 3 and the stop label with flags 2. The owner gets
 * window parameters from getWindowLayoutParams, adds the view to a window itself and records that
 * with setHasAddToWindow. updateFileSize writes a byte count into the size label.
 */
package com.obvadex.renren.android.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.service.CrashHandlerService;

public class CrashHandlerPopupWindow extends LinearLayout {

	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mLayoutParams;
	private View mMainLayout;
	private boolean mHasAddToWindow;
	private TextView mTxtClear;
	private TextView mTxtStop;
	private TextView mTxtSize;
	private Context mContext;

	public CrashHandlerPopupWindow(Context context) {
		super(context);

		mContext = context;
		mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		mMainLayout = LayoutInflater.from(mContext).inflate(
				R.layout.crash_handler_layout, null);

		mTxtClear = mMainLayout.findViewById(R.id.crash_handler_textview_clear);
		mTxtClear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext, CrashHandlerService.class);
				intent.setFlags(3);
				mContext.startService(intent);
			}
		});

		mTxtStop = mMainLayout.findViewById(R.id.crash_handler_textview_stop);
		mTxtStop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CrashHandlerService.class);
				intent.setFlags(2);
				mContext.startService(intent);
			}
		});

		mTxtSize = mMainLayout.findViewById(R.id.crash_handler_textview_size);

		addView(mMainLayout);
	}

	/**
	 * The parameters are built once and reused; x and y are applied only when both are positive,
	 * so otherwise the last position, or 0,0 at first, is kept.
	 */
	public WindowManager.LayoutParams getWindowLayoutParams(int x, int y) {
		initView();
		if (x > 0 && y > 0) {
			mLayoutParams.x = x;
			mLayoutParams.y = y;
		}

		return mLayoutParams;
	}

	public void initView() {
		if (mLayoutParams == null) {
			mLayoutParams = new WindowManager.LayoutParams();
			// Top-left gravity makes x and y offsets from the screen's top-left corner.
			mLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			mLayoutParams.format = PixelFormat.RGBA_8888;
			// Not focusable, so key input keeps going to the windows behind the overlay.
			mLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			// A system alert window sits above other apps and needs the overlay permission on the
			// device.
			mLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			mLayoutParams.alpha = 1.0f;
		}
	}

	public void setHasAddToWindow(boolean hasAddToWindow) {
		this.mHasAddToWindow = hasAddToWindow;
	}

	public boolean hasAddToWindow() {
		return mHasAddToWindow;
	}

	/**
	 * Bytes become KB; up to 100 KB shows whole KB, e.g. 51200 gives "50KB". Above that it shows
	 * MB truncated to two decimals, e.g. 1572864 bytes gives 1536 KB, 1.5 MB, 150, and "1.5MB".
	 */
	public void updateFileSize(long fileSize) {
		float size = fileSize / 1024f;
		if (size > 100) {
			float gbSize = size / 1024f;
			long result = (long)(gbSize * 100);
			mTxtSize.setText((float)result / 100 + "MB");
		} else {
			mTxtSize.setText((int)size + "KB");
		}
	}
}
