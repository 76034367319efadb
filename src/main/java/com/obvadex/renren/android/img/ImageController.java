/*
 * Singleton that picks how feed images load from the stored image-mode setting and the current
 * network type. A connectivity receiver, registered once in the constructor, remeasures the
 * network on each broadcast. In auto mode it calls the weakly held listener when the resolved mode
 * differs from the last recorded one. getImageMode records each result, and that record is the
 * fallback when no network is detected. It also rewrites URLs carrying WHITELIST size tokens and
 * builds a scale matrix.
 */
package com.obvadex.renren.android.img;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Methods;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ImageController {

	/**
	 * Tokens are matched in URLs as "p/<token>_". Order matters: getIndexFromUrl returns the first
	 * match, and getUrlsOfBiggerImages uses the entries before it.
	 */
	private static final String[] WHITELIST = new String[] {
	        "m2w480hq85lt", "m2w240hq85lt", "m2w150hq85lt", "m2w100hq80lt"
	};

	private static final String[] CROP_WHITELIST = new String[] {
	        "m3w506h506q90lt", "m3w300h300q70lt", "m3w480h144q85lt", "m3w144h480q85lt",
	        "m3w300h90q85lt", "m3w90h300q85lt", "m3w240h72q85lt", "m3w72h240q85lt"
	};

	private static final int[] CROP_HEIGHT = new int[] {
	        506, 300, 144, 480, 90, 300, 72, 240
	};

	private static final int[] CROP_WIDTH = new int[] {
	        506, 300, 480, 144, 300, 90, 240, 72
	};

	private static final int[] SIZES = new int[] {
	        480, 240, 150, 100
	};
	
	public static final int BIG_IMAGE_MAX_WIDTH = 480;
	public static final int SMALL_IMAGE_MAX_WIDTH = 240;

	public static final int IMAGE_MODE_NO = 1;
	public static final int IMAGE_MODE_SMALL = 2;
	public static final int IMAGE_MODE_BIG = 3;
	public static final int IMAGE_MODE_AUTO = 4;

	public static final int NET_STATE_UNAVAILABLE = 0;
	public static final int NET_STATE_WIFI = 1;
	public static final int NET_STATE_2G = 2;
	public static final int NET_STATE_3G = 3;

	public static final int NET_STATE_4G = 4;

	private static ImageController sInstance;

	/**
	 * Held weakly so a listener can still be collected; notifyModeAutoChanged skips it once it is
	 * cleared.
	 */
	private WeakReference<ModeAutoChangeListener> mModeChangeListener;

	private ConnectivityManager sConnectivityManager;

	private int mCurrentNetworkState = -1;
	
	private int mCurrentImageMode = -1;
	
	/**
	 * Last resolved mode, -1 until first resolved or loaded. It is the fallback when auto mode has
	 * no network and the baseline for change detection.
	 */
	private int mLastImageMode = -1;

	public interface ModeAutoChangeListener {
		void onChange();
	}

	private ImageController() {
		sConnectivityManager = (ConnectivityManager) RenrenApplication.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Read before refreshCurrentNetworkState, which resolves the mode through
		// getCurrentImageMode; left at -1 it would not count as auto.
		mCurrentImageMode = getImageModeFromSetting();
		refreshCurrentNetworkState();
		registerReceiver(ConnectivityManager.CONNECTIVITY_ACTION);
	}

	/**
	 * Synchronized so concurrent first calls create one instance and register one connectivity
	 * receiver.
	 */
	public static synchronized ImageController getInstance() {
		if (sInstance == null) {
			sInstance = new ImageController();
		}
		return sInstance;
	}

	public void setModeAutoChangeListener(ModeAutoChangeListener listener) {
	}

	public void removeModeAutoChangeListener(ModeAutoChangeListener listener) {
		if (mModeChangeListener != null && listener == mModeChangeListener.get()) {
			mModeChangeListener = null;
		}
	}

	void notifyModeAutoChanged() {
		if (mModeChangeListener != null && mModeChangeListener.get() != null) {
			mModeChangeListener.get().onChange();
		}
	}

	/**
	 * 根据设置和网络状态获取图片加载模式
	 * @return int mode
	 */
	public int getImageMode() {
		return getImageMode(true);
	}
	
	/**
	 * 根据设置和网络状态获取图片加载模式
	 * @return int mode
	 */
	private int getImageMode(boolean shouldUpdateLast) {
		int mode = IMAGE_MODE_BIG;
		if (getCurrentImageMode() == IMAGE_MODE_AUTO) {
			if (getCurrentNetworkState() == NET_STATE_WIFI
			        || getCurrentNetworkState() == NET_STATE_4G
			        || getCurrentNetworkState() == NET_STATE_3G) {
				mode = IMAGE_MODE_BIG;
			} else if (getCurrentNetworkState() == NET_STATE_2G){
				mode = IMAGE_MODE_SMALL;
			} else {
				// With no network in auto mode, the last resolved mode is reused. It is loaded
				// once from settings, and IMAGE_MODE_SMALL is used when none was stored. This load
				// happens even when shouldUpdateLast is false.
				if (mLastImageMode == -1) {
					mLastImageMode = SettingManager.getInstance().getLastImageMode();
					if (mLastImageMode == -1) {
						mLastImageMode = IMAGE_MODE_SMALL;
					}
				}
				mode = mLastImageMode;
			}
		} else {
			mode = getCurrentImageMode();
		}
		// getImageMode() records its result. refreshCurrentNetworkState passes false so it can
		// compare against the previous mode without overwriting it.
		if (shouldUpdateLast){
			mLastImageMode = mode;
		}
		return mode;
	}
	
	public void setCurrentImageMode(int mode) {
		mCurrentImageMode = mode;
	}

	public int getCurrentImageMode() {
		return mCurrentImageMode;
	}

	private void refreshCurrentNetworkState() {
		Log.d("rr", "refresh network...");
		mCurrentNetworkState = getNetworkState();

		Log.d("rr", "mCurrentNetWorkState: " + mCurrentNetworkState);
		int currentImageMode = getImageMode(false);
		Log.d("rr", "current imagemode: " + currentImageMode);
		Log.d("rr", "last imagemode: " + mLastImageMode);
		// No notification is sent before any mode has been recorded, or outside auto mode.
		// mLastImageMode is not updated here, so later broadcasts notify again until
		// getImageMode() records the new mode.
		if (mLastImageMode != -1 && mLastImageMode != currentImageMode) {
			if (getCurrentImageMode() == IMAGE_MODE_AUTO) {
				notifyModeAutoChanged();
			}
		}
	}

	private int getCurrentNetworkState() {
		return mCurrentNetworkState;
	}

	private int getImageModeFromSetting() {
		return SettingManager.getInstance().getFeedImageMode();
	}

	public int getNetworkState() {
			// Checks run from Wi-Fi down to 2G and the first match wins.
			if (Methods.checkIsWifi(RenrenApplication.getContext())) {
				return NET_STATE_WIFI;
			} else if (Methods.checkIs4G(RenrenApplication.getContext())) {
				return NET_STATE_4G;
			} else if (Methods.checkIs3G(RenrenApplication.getContext())) {
				return NET_STATE_3G;
			} else if (Methods.checkIs2G(RenrenApplication.getContext())) {
				return NET_STATE_2G;
			}

		return NET_STATE_UNAVAILABLE;
	}

	public List<String> getUrlsOfBiggerImages(String url) {
		List<String> urls = new ArrayList<String>();
		// Example: a URL with the token at index 2 yields two URLs, with that token replaced by
		// WHITELIST[0] and WHITELIST[1]. Index 0 gives an empty list, and no token gives null.
		int index = getIndexFromUrl(url);
		if (index == -1) {
			return null;
		}
		for (int i = 0; i < index; i++) {
			urls.add(url.replace(WHITELIST[index], WHITELIST[i]));
		}
		return urls;
	}

	public boolean isNoImage() {
		return getImageMode() == IMAGE_MODE_NO;
	}

	public String getOriginUrl(String url) {
		String originUrl = url;
		int index = getIndexFromUrl(url);
		if (index != -1) {
			// "a/p/m2w240hq85lt_b.gif.jpg" becomes "a/b.gif"; URLs without a token come back
			// unchanged.
			originUrl = originUrl.replace("p/" + WHITELIST[index] + "_", "");
			if (originUrl.endsWith(".gif.jpg")) {
				originUrl = originUrl.replace(".gif.jpg", ".gif");
			}
		}
		return originUrl;
	}

	/**
	 * Returns the first WHITELIST index whose "p/<token>_" appears in url, or -1; url must not be
	 * null.
	 */
	private int getIndexFromUrl(String url) {
		for (int i = 0, n = WHITELIST.length; i < n; i++) {
			if (url.contains("p/" + WHITELIST[i] + "_")) {
				return i;
			}
		}
		return -1;
	}

	private void registerReceiver(String action) {
		Context context = RenrenApplication.getContext();
		IntentFilter filter = new IntentFilter(action);
		context.registerReceiver(new NetworkStateRecevier(), filter);
	}

	class NetworkStateRecevier extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			getInstance().refreshCurrentNetworkState();
		}
	}
	public Matrix getScaleMatrix(float originWidth, float originHeight,
			float targetWidth, float targetHeight) {
		// The scale comes from the origin's longer side against the matching target side, and the
		// image is centered horizontally when width had more room. Example: 100x200 into 100x100
		// gives scale 0.5, new width 50 and dx 25; 200x100 into 100x100 gives scale 0.5 and no
		// shift.
		float scale = originWidth > originHeight ? targetWidth / originWidth :targetHeight / originHeight;
		int newWidth = (int) (originWidth * scale);
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale, 0, 0);
		float scaleHorizonal = targetWidth / originWidth;
		float scaleVertical = targetHeight / originHeight;
		if (scaleHorizonal > scaleVertical) {
			float dx = (targetWidth - newWidth) / 2;
			matrix.postTranslate(dx, 0);
		}
		return matrix;
	}
}
