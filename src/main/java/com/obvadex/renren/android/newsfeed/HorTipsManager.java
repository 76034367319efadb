/*
 * Tracks which tip banners over a feed list are showing and toggles their views. Each show or hide
 * call first sets or clears a flag on the calling thread, then posts the visibility change to the
 * UI thread through the activity. Because of this, the flags can change before the views do. Five
 * flags are static and so shared by every instance, while two belong to each instance. Each
 * constructor fills only one of the two list fields, and only the matching header method works
 * with it.
 */
package com.obvadex.renren.android.newsfeed;

import android.app.Activity;
import android.view.View;

import com.obvadex.renren.android.view.NewsFeedScrollOverListView;
import com.obvadex.renren.android.view.ScrollOverListView;

public class HorTipsManager {
	public final String TAG = "HotTipsManager";
	
	private NewsFeedScrollOverListView mListView;
	private ScrollOverListView mCommonListView;
	private Activity mActivity;
	
	/**
	 * Static, so a tip marked showing by one instance counts as showing for all of them until some
	 * hide call clears it.
	 */
	public static boolean messageNotiiceTipShow = false;
	public static boolean remindPhotoTipShow = false;
	public static boolean missedFeedTipShow = false;
	public static boolean dailyHotSpotTipShow = false;
	public static boolean operationTipsShow = false;
	/**
	 * Per-instance flags, unlike the static ones above, so a new manager starts with both false.
	 */
	public boolean isGuideToDiscoverShowing = false;
	public boolean recommentAccountShow = false;
	//是否正在显示
	public boolean isHasViewShowing() {
		// Reads flags, not views, so a tip counts as showing from the moment its show method is
		// called, even before the posted runnable has made it visible.
		return messageNotiiceTipShow || 
				remindPhotoTipShow ||
				missedFeedTipShow ||
				dailyHotSpotTipShow ||
				operationTipsShow ||
				isGuideToDiscoverShowing||
		        recommentAccountShow;
	}
	
	public HorTipsManager(NewsFeedScrollOverListView listView, Activity act){
		this.mListView = listView;
		this.mActivity = act;
	}
	
	public HorTipsManager(ScrollOverListView listView, Activity act){
		this.mCommonListView = listView;
		this.mActivity = act;
	}
	
	/**
	 * Only usable on an instance built with the first constructor; the second one leaves mListView
	 * null.
	 */
	public void addHeaderView(View view){
		mListView.addHeaderView(view);
	}
	/**
	 * Counterpart of addHeaderView for instances built with the ScrollOverListView constructor;
	 * mCommonListView is null otherwise.
	 */
	public void addScrollListViewHeader(View view){
		mCommonListView.addHeaderView(view);
	}
	public void showMessageNoticeTip(final View view) {
		messageNotiiceTipShow = true;
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// Only a GONE view is revealed, so an INVISIBLE view stays hidden even though the
				// flag says showing; a null view just updates the flag.
				if(view != null && view.getVisibility() == View.GONE) {
					view.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void hideMessageNoticeTip(final View view) {
		messageNotiiceTipShow = false;
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// Only a VISIBLE view is hidden; an INVISIBLE one is left alone.
				if(view != null && view.getVisibility() == View.VISIBLE) {
					view.setVisibility(View.GONE);
				}
			}
		});
	}
	public void showRemindPhotoTip(final View view) {
		remindPhotoTipShow = true;
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if(view != null && view.getVisibility() == View.GONE) {
					view.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void hideRemindPhotoUploadTip(final View view) {
		remindPhotoTipShow = false;
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if(view != null && view.getVisibility() == View.VISIBLE) {
					view.setVisibility(View.GONE);
				}
			}
		});
	}

	public void showMissedNewFeedTip(final View view) {
		missedFeedTipShow = true;
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// Unlike the message and photo tips, this sets VISIBLE whatever the current state,
				// so INVISIBLE views are shown too.
				if(view != null) {
					view.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void hideMissFeedTip(final View view) {
		missedFeedTipShow = false;
		// There is no separate hide method for the daily hot spot tip, so this is the only call
		// that resets its flag.
		dailyHotSpotTipShow = false;
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if(view != null && view.getVisibility() == View.VISIBLE) {
					view.setVisibility(View.GONE);
				}
			}
		});
	}

	public void showDailyHotSpotTip(final View view) {
		dailyHotSpotTipShow = true;
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if(view != null) {
					view.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void showRecommendSubscribeTip(final View view) {
		recommentAccountShow = true;
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if(view != null) {
					view.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void hideRecommendSubscribeTip(final View view) {
		recommentAccountShow = false;
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if(view != null && view.getVisibility() == View.VISIBLE) {
					view.setVisibility(View.GONE);
				}
			}
		});
	}
	public void showOperationNoticeTip(final View view) {
		operationTipsShow = true;
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if(view != null) {
					view.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void hideOperationNoticeTip(final View view) {
		operationTipsShow = false;
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if(view != null && view.getVisibility() == View.VISIBLE) {
					view.setVisibility(View.GONE);
				}
			}
		});
	}
	
	public void showGuideToDiscoverTip(final View view) {
		isGuideToDiscoverShowing = true;
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if(view != null) {
					view.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void hideGuideToDiscoverTip(final View view) {
		isGuideToDiscoverShowing = false;
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if(view != null && view.getVisibility() == View.VISIBLE) {
					view.setVisibility(View.GONE);
				}
			}
		});
	}
}
