/*
 * Shows a dismissible bar offering to share a photo whose details are stored as a JSON string by
 * SettingManager. On inflation the stored JSON is read into a ShareData holder and the buttons are
 * wired. The bar then appears with a timed auto-dismiss, or stays hidden when there is no image
 * URL. A broadcast on UPDATE_ACTION repeats that load-and-show. A share tap packs the holder into
 * a Bundle for WXEntryActivity, while closing or timing out clears the stored JSON, so a later
 * inflation finds nothing to show.
 */
package com.obvadex.renren.android.newsfeed;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.wxapi.WXEntryActivity;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;

import java.util.concurrent.TimeUnit;

public class ShareBarView extends LinearLayout implements View.OnClickListener {
	private Context mContext;
	/**
	 * Broadcast action that makes the bar re-read the stored share data and show itself again.
	 */
	public static String UPDATE_ACTION = "com.obvadex.renren.android.newsfeed.sharebarview";
	private AutoAttachRecyclingImageView mImageView;
	private TranslateAnimation mDismissAnim, mShowAnimation;
	/**
	 * Single holder reused across reloads; initData overwrites its fields in place rather than
	 * creating a new one.
	 */
	private ShareData mShareData = new ShareData();
	/**
	 * Bound to the main looper so the auto-dismiss runnable touches the view on the UI thread;
	 * updateView clears it before each new post.
	 */
	private Handler mRunInUIHandler = new Handler(Looper.getMainLooper());
	private BroadcastReceiver mReceiver;

	public ShareBarView(Context context) {
		super(context);
		mContext = context;
	}

	public ShareBarView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@TargetApi(11)
	public ShareBarView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		Methods.log("onFinishInflate()");
		// initData runs first so mShareData is filled before updateView decides visibility at the
		// end of this sequence.
		initData();
		super.onFinishInflate();
		mapViews();
		initAnim();
		registerReceiver();
		updateView(getDismissDelay());
	}

	private void mapViews() {
		mImageView = (AutoAttachRecyclingImageView) findViewById(R.id.share_bar_imgView);
		findViewById(R.id.share_bar_wb_btn).setOnClickListener(this);
		findViewById(R.id.share_bar_pyq_btn).setOnClickListener(this);
		findViewById(R.id.share_bar_wx_btn).setOnClickListener(this);
		findViewById(R.id.share_bar_close_btn).setOnClickListener(this);
		setOnClickListener(null);
	}
	private void updateView(long dismissDelay) {
		Methods.log("updateView dismissDelay = " + dismissDelay);
		if (mShareData != null && !TextUtils.isEmpty(mShareData.imgUrl)) {
			LoadOptions options = new LoadOptions();
			options.setSize(Methods.computePixelsWithDensity(30), Methods.computePixelsWithDensity(30));
			options.stubImage = R.drawable.vc_0_0_1_newsfeed_image_default;
			options.imageOnFail = R.drawable.vc_0_0_1_newsfeed_image_default;
			mImageView.loadImage(mShareData.imgUrl, options, null);
			setVisibility(View.VISIBLE);
			// Dropping any earlier timer means a re-show restarts the countdown instead of an
			// older runnable closing the bar early.
			mRunInUIHandler.removeCallbacksAndMessages(null);
			mRunInUIHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Skips dismissing a bar that is already gone, which would otherwise clear the
					// stored data and replay the slide-out again.
					if (getVisibility() == View.VISIBLE) {
						dismissShareBar();
					}
				}
			}, dismissDelay);
		} else {
			setVisibility(View.GONE);
		}
	}

	private void initData() {
		Methods.log("initData()");
		// With nothing stored, mShareData keeps whatever fields it already has.
		if (TextUtils.isEmpty(SettingManager.getInstance().getShareData())) {
			return;
		}
		JsonObject jsonObject = (JsonObject) JsonParser.parse(SettingManager.getInstance().getShareData());
		mShareData.imgUrl = jsonObject.getString("img_url");
		mShareData.totalCount = jsonObject.getNum("total_count");
		mShareData.title = jsonObject.getString("title");
		mShareData.photoTag = jsonObject.getString("photo_tag");
		mShareData.photoId = jsonObject.getNum("photo_id");
	}

	private void initAnim() {
		// Slides in from one own-height above its place down to its resting position over 350 ms.
		mShowAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAnimation.setDuration(350);  
        mShowAnimation.setFillAfter(true);
        mShowAnimation.setFillEnabled(true);
		
        // Slides up by its own height, the reverse of the show animation.
        mDismissAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        mDismissAnim.setDuration(350);  
        mDismissAnim.setFillAfter(true);
        mDismissAnim.setFillEnabled(true);
        mDismissAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Clearing ends the fill-after state so the view is not left shifted up when it is
				// next shown.
				clearAnimation();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.share_bar_wb_btn:
				Methods.log("wb onClick()");
				shareToThird("wb");
				break;
			case R.id.share_bar_pyq_btn:
				Methods.log("pyq onClick()");
				shareToThird("pyq");
				break;
			case R.id.share_bar_wx_btn:
				Methods.log("wx onClick()");
				shareToThird("wx");
				break;
			case R.id.share_bar_close_btn:
				Methods.log("close btn onClick()");
				dismissShareBar();
				break;
		}
	}

	private void shareToThird(String toType) {
		if (mShareData == null) {
			return;
		}
		if (!TextUtils.isEmpty(mShareData.imgUrl)) {
			final String imgUrl = mShareData.imgUrl;
			final Bundle bundle = new Bundle();
			// For example total_count 3 gives "mphotos", while 1 or 0 gives "photo".
			if (mShareData.totalCount > 1) {
				bundle.putString("type", "mphotos");
			} else {
				bundle.putString("type", "photo");
			}
			// "wb" gets share_type 7 with no share_to; "pyq" and "wx" get 8 plus a share_to naming
			// the target.
			if ("wb".equals(toType)) {
				bundle.putInt("share_type", 7);
			} else {
				bundle.putInt("share_type", 8);
				bundle.putString("share_to", toType);
			}
			bundle.putString("from", "xssy");
			bundle.putString("title", mShareData.title);
			bundle.putString("photo_tag", mShareData.photoTag);
			bundle.putString("img_url", imgUrl);
			bundle.putString("share_bitmap", imgUrl);
			bundle.putLong("photo_id", mShareData.photoId);
			bundle.putLong("source_id", mShareData.photoId);
			bundle.putLong("onwerid", Variables.user_id);
			// Opens WXEntryActivity from whatever activity VarComponent reports as current,
			// passing the whole bundle.
			WXEntryActivity.show(VarComponent.getCurrentActivity(), bundle);
		}
	}

	private void registerReceiver() {
		Methods.log("registerReceiver()");
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Methods.log("onReceive()");
				if (TextUtils.isEmpty(SettingManager.getInstance().getShareData())) {
					return;
				}
				initData();
				if (TextUtils.isEmpty(mShareData.imgUrl)) {
					return;
				}
				// Setting the flag makes getDismissDelay below return 30 seconds for this freshly
				// received data.
				SettingManager.getInstance().setFirstShow(true);
				updateView(getDismissDelay());
			}
		};
		// Registered on mContext, so the owner has to call unRegistReceiver to release it.
		mContext.registerReceiver(mReceiver, new IntentFilter(UPDATE_ACTION));
	}

	public void unRegistReceiver() {
		if (mReceiver != null) {
			mContext.unregisterReceiver(mReceiver);
		}
	}

	private void dismissShareBar() {
		// Clearing the stored JSON keeps initData from reloading this share on the next inflation.
		SettingManager.getInstance().setShareData("");
		startAnimation(mDismissAnim);
		// Visibility drops to GONE right after the slide-out is started rather than waiting for it
		// to end.
		setVisibility(View.GONE);
	}

	/**
	 * Consumes the first-show flag: the call that finds it set returns 30000 ms and clears it,
	 * later calls return 15000 ms.
	 */
	private long getDismissDelay() {
		if (SettingManager.getInstance().isFirstShow()) {
			SettingManager.getInstance().setFirstShow(false);
			return TimeUnit.SECONDS.toMillis(30);
		}
		return TimeUnit.SECONDS.toMillis(15);
	}

	/**
	 * Fields match the JSON keys img_url, total_count, title, photo_tag and photo_id read in
	 * initData.
	 */
	private class ShareData {
		public String imgUrl;
		public long totalCount;
		public String title;
		public String photoTag;
		public long photoId;
	}
}
