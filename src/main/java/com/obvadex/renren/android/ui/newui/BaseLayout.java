/*
 * Stacks a full-size StackLayout body with an optional NewDesktopTabHost along the bottom, and
 * sizes both by hand. Each onMeasure pass sets two flags: whether the soft keyboard seems open,
 * and whether two listed device models need the status bar taken out. onLayout then reads those
 * flags to place the children, so layout always follows the latest measure. showTabHost(true)
 * creates the tab host on first use; after that the shown code only hides or shows it.
 * statusBarHeight is static and kept once a positive value is read, so all instances share it.
 */
package com.obvadex.renren.android.ui.newui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.utils.Variables;

public class BaseLayout extends ViewGroup {
	private final static String TAG = "BaseLayout";

	private Context context;
	private LayoutInflater inflater;

	/**
	 * Recomputed on every onMeasure; it can only become true while the tab host is shown.
	 */
	private boolean isSoftInputShow = false;
	private boolean isShowTab = false;
	private boolean isShowTitle = true;

	private View body;
	private NewDesktopTabHost tabHost;

	/**
	 * Stays 0 until the window frame reports a positive top. While it is 0, every measure with
	 * tabs shown queries the frame again.
	 */
	private static int statusBarHeight = 0;

	public BaseLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBaseLayout(context);
	}

	public BaseLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public BaseLayout(Context context) {
		this(context, null);
	}

	public void setTransparent() {
		if (body != null) {
			body.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	public NewDesktopTabHost getTabHost() {
		return tabHost;
	}

	public boolean isTabShow() {
		return isShowTab;
	};

	/**
	 * Creates and adds the tab host on the first enable. Later calls only toggle between VISIBLE
	 * and GONE, so the host's state and listener are kept.
	 */
	public void showTabHost(boolean enable) {
		Log.v("miniPublisherView", "showTabHost(), enable:" + enable);
		isShowTab = enable;
		if (isShowTab) {
			if (tabHost == null) {
				tabHost = new NewDesktopTabHost(context);
				this.addView(tabHost);
			} else {
				tabHost.setVisibility(View.VISIBLE);
			}
		} else {
			if (tabHost != null)
				tabHost.setVisibility(View.GONE);
		}

		invalidate();
	}

	/**
	 * Has no effect until showTabHost(true) has created the tab host, so call it after that.
	 */
	public void setTabItemClickListener(NewDesktopTabHost.TabItemClickListener listener) {
		if (tabHost != null)
			tabHost.setTabItemClickListener(listener);
	}

	/**
	 * The cast holds because initBaseLayout always creates body as a StackLayout.
	 */
	public void setFragmentAnimationEnable(boolean enable) {
		if (body != null) {
			((StackLayout) body).enableViewAnimation(enable);
		}
	}

	/**
	 * body is added first, so a tab host added later is drawn above it.
	 */
	private void initBaseLayout(Context context) {
		this.context = context;
		body = new StackLayout(context);
		body.setId(R.id.container);
		body.setBackgroundColor(Color.WHITE);
		this.addView(body, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		if (isShowTab) {
			tabHost = new NewDesktopTabHost(context);
			this.addView(tabHost);
		}
	}

	/**
	 * Set or cleared in each onMeasure and read in onLayout, which shifts the body down by the
	 * same amount that onMeasure removed.
	 */
	private boolean allScreenShowBug = false;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		isSoftInputShow = false;
		if (isShowTab) {
			// Records the full height that the parent offered, before any tab or keyboard
			// adjustment.
			Variables.contentHeightForPortrait = height;
			if (statusBarHeight <= 0) {
				Rect rectangle = new Rect();
				this.getWindowVisibleDisplayFrame(rectangle);
				statusBarHeight = rectangle.top;
				if (statusBarHeight > 0) {
					Variables.statusBarHeight = statusBarHeight;
				}
			}
			int screenHeight = ((WindowManager) getContext()
					.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
					.getHeight();
			// Treats the keyboard as open when the visible height plus the status bar falls below
			// three quarters of the screen. For example, with screen 1920, status bar 75 and
			// height 1200: 1440 > 1275, so it is open. With height 1800 it is closed.
			if (screenHeight * 3 / 4 > statusBarHeight + height) {
				isSoftInputShow = true;
			} else {
				isSoftInputShow = false;
			}

			Log.v("miniPublisherView", "isSoftInputShow:" + isSoftInputShow + ", screenHeight:"
					+ screenHeight + ", height:" + height + ", statusBarHeight:" + statusBarHeight);

		}
		Log.v("miniPublisherView", "isShowTab:" + isShowTab);

		allScreenShowBug = false;
		int contentHeight = height;
		// Applies only when the offered height equals the stored full portrait screen height and
		// Build.MODEL is one of the two listed values.
		if (height == Variables.screenHeightForPortrait) {
			String model = Build.MODEL;
			if ("LT26ii".equals(model) || "LT26i".equals(model)) {
				allScreenShowBug = true;
				if (statusBarHeight > 0) {
					contentHeight = height - statusBarHeight;// 需要将状态栏的高度排除了
				} else {
					contentHeight = height - 50;// 需要将状态栏的高度排除了
				}
			}
		}

		// Stays 0 while the keyboard is open, so the body then gets the whole contentHeight and
		// the tab host is not measured.
		int bottomHeight = 0;
		if (isShowTab && !isSoftInputShow) {
			bottomHeight = (int) getResources().getDimension(R.dimen.tabhost_height);
			if (ThemeManager.getInstance().isDefualtTheme()) {
				bottomHeight = (int) getResources().getDimension(R.dimen.default_tabhost_height);
			}
		}
		if (isShowTab && tabHost != null && bottomHeight > 0) {
			if (ThemeManager.getInstance().isDefualtTheme()) {
				// Adding EXACTLY to a size builds an exact measure spec. The body is measured
				// before the tab host, so it reads tabheight as it was last set in initTabs or in
				// the host's previous onMeasure.
				measureChild(body, width + MeasureSpec.EXACTLY, // tobody的高度要减去tab的高度
						contentHeight - tabHost.tabheight + MeasureSpec.EXACTLY);
				measureChild(tabHost, width + MeasureSpec.EXACTLY, bottomHeight
						+ MeasureSpec.EXACTLY);
			} else {
				// With a non-default theme, the tabhost_bottomextra_height dimension is added back
				// to the body height.
				measureChild(
						body,
						width + MeasureSpec.EXACTLY, // tobody的高度要减去tab的高度
						contentHeight
								- tabHost.tabheight
								+ MeasureSpec.EXACTLY
								+ (int) getResources().getDimension(
										R.dimen.tabhost_bottomextra_height));
				measureChild(tabHost, width + MeasureSpec.EXACTLY, bottomHeight
						+ MeasureSpec.EXACTLY);
			}
		} else {
			measureChild(body, width + MeasureSpec.EXACTLY, contentHeight + MeasureSpec.EXACTLY);
		}
		Log.d(TAG, "body heght " + body.getMeasuredHeight() + "  height " + contentHeight);
		// Reports the full offered size, whatever the children measured.
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.d(TAG, "OntouchEvent " + event.toString());
		return super.onTouchEvent(event);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		int height = bottom - top;

		int topOffset = 0;
		// Uses the same status bar height, or the 50 px fallback, that onMeasure subtracted.
		if (allScreenShowBug) {
			if (statusBarHeight > 0) {
				topOffset = statusBarHeight;
			} else {
				topOffset = 50;
			}
		}

		float buttomExtraHeight = RenrenApplication.getContext().getResources()
				.getDimension(R.dimen.tabhost_topextra_height);

		if (isShowTab && tabHost != null && !isSoftInputShow) {
			// The tab host sits at the bottom edge. The body still runs down to the full height,
			// so its lower part lies under the tab host.
			tabHost.layout(0, height + topOffset - tabHost.getMeasuredHeight(), width, height
					+ topOffset);
			body.layout(0, 0 + topOffset, body.getMeasuredWidth(), height);
		} else {
			// Without a visible tab bar, the body uses its own measured height, shifted by
			// topOffset.
			body.layout(0, 0 + topOffset, body.getMeasuredWidth(), body.getMeasuredHeight()
					+ topOffset);
		}

	}

}
