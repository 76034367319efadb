/*
 * A PopupWindow that puts a full-screen, half-transparent black mask window behind itself while it
 * is shown through showAtLocation or the three-argument showAsDropDown, and takes the mask away
 * again in dismiss. Both constructors give the popup the same setup: focus, outside-touch
 * dismissal, an empty background, the centre animation style and the window manager the mask is
 * added to. The mask's own back-key and touch handlers call dismiss, so tapping the dimmed area or
 * pressing back removes the mask and the popup together.
 */
package com.obvadex.renren.android.profile.ProfileHeader;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.publisher.imgpicker.camera.util.ScreenUtils;

/*
 * 1、设置显示动画 2、设置窗口背景颜色及阴影蒙版
 */
public class BasePopupWindow extends PopupWindow {

	/**
	 * Window manager used to add and remove the mask view.
	 */
	protected WindowManager wm;
	/**
	 * The mask currently attached to the window manager, or null when none is attached;
	 * removeMaskView relies on this null.
	 */
	protected View maskView;
	protected Context mContext;

	public BasePopupWindow(Context context, int w, int h) {
		super(w, h);
		// The popup is given the sub-panel window type and the mask the panel type, so the popup
		// is layered above its own mask.
		initType();

		mContext = context;
		setFocusable(true);
		setOutsideTouchable(true); // 当触摸到窗口之外的任何东西,窗口将被关闭。当设置这个标志,window manager 将向你传达来自触摸事件
		// A non-null background lets PopupWindow itself handle outside touches and the back key
		// and dismiss the popup.
		setBackgroundDrawable(new ColorDrawable()); // 这是一个空的背景

		setAnimationStyle(R.style.Animations_PopUpMenu_Center);

		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	public BasePopupWindow(Context context) {
		// The popup is sized to the full screen.
		super(ScreenUtils.getScreenWidth(context), ScreenUtils
				.getScreenHeight(context));
		initType();

		mContext = context;
		setFocusable(true);

		setOutsideTouchable(true); // 当触摸到窗口之外的任何东西,窗口将被关闭。当设置这个标志,window manager 将向你传达来自触摸事件
		setBackgroundDrawable(new ColorDrawable()); // 这是一个空的背景

		setAnimationStyle(R.style.Animations_PopUpMenu_Center);

		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		
		// The mask is added first under the parent's window token, so it belongs to the same app
		// window and is placed before the popup shows over it.
		addMaskView(parent.getWindowToken());
		super.showAtLocation(parent, gravity, x, y);
	}

	public void showAsDropDown(View anchor, int xoff, int yoff) {
		addMaskView(anchor.getWindowToken());
		super.showAsDropDown(anchor, xoff, yoff);
	}

	public void dismiss() {
		removeMaskView();
		super.dismiss();
	}

	/**
	 * Builds a full-screen translucent panel window for the mask under the given token, with
	 * toast-style fade animations.
	 */
	private void addMaskView(IBinder token) {
		WindowManager.LayoutParams paramsMask = new WindowManager.LayoutParams();
		paramsMask.width = WindowManager.LayoutParams.MATCH_PARENT; // 全屏阴影蒙版
		paramsMask.height = WindowManager.LayoutParams.MATCH_PARENT;
		
		paramsMask.format = PixelFormat.TRANSLUCENT;
		paramsMask.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
		paramsMask.token = token;
		paramsMask.windowAnimations = android.R.style.Animation_Toast; // Toast的动画
		// Any mask left from an earlier show is removed first, so repeated shows do not leave an
		// extra mask in the window manager.
		removeMaskView();
		maskView = new View(mContext);
		// Half-transparent black dims whatever lies under the popup.
		maskView.setBackgroundColor(0x7f000000);
		maskView.setFitsSystemWindows(false);
		maskView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismiss();
					return true;
				}
				return false;
			}
		});
		maskView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the mask, including the first down, closes the popup; returning
				// false leaves the event unconsumed.
				dismiss();
				return false;
			}
		});

		wm.addView(maskView, paramsMask);
	}

	private void removeMaskView() {
		// Once the mask is gone this does nothing, so dismiss may run more than once.
		if (maskView != null) {
			// The mask is removed at once, before super.dismiss starts the popup's exit.
			wm.removeViewImmediate(maskView);
			maskView = null;
		}
	}

	@TargetApi(23)
	private void initType() {
		int windowLayoutType = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
		setWindowLayoutType(windowLayoutType);
	}
}
