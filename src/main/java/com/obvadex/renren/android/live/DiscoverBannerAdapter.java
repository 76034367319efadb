/*
 * Binds DiscoverBannerData items to banner pages, and each page loads its imgUrl with center crop.
 * A click listener is attached only when the adapter reports exactly one real item. A click stops
 * the banner's auto-roll by removing the runnable from the handler and then opens the item's
 * jumpUrl in a web view.
 */
package com.obvadex.renren.android.live;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.obvadex.renren.android.discover.DiscoverBannerData;
import com.obvadex.renren.android.view.BannerViewPagerAdapter;
import com.obvadex.renren.android.webview.BaseWebViewFragment;

public class DiscoverBannerAdapter extends BannerViewPagerAdapter {

	private Context context;
	private Handler mRollBannerHandler;
	private Runnable mRollBannerRunnable;

	public DiscoverBannerAdapter(Context context, Handler mRollBannerHandler, Runnable mRollBannerRunnable) {
		super(context);
		this.context = context;
		this.mRollBannerHandler = mRollBannerHandler;
		this.mRollBannerRunnable = mRollBannerRunnable;
	}

	@Override
	public void setDataToView(Object obj, BannerViewPagerAdapter.BannerHolder holder) {
		holder.mBannerImg.loadImage(((DiscoverBannerData) obj).imgUrl);
		holder.mBannerImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	@Override
	public void setItemClick(final Object obj, BannerViewPagerAdapter.BannerHolder holder) {
		if (getRealCount() == 1) {
			holder.mBannerImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removing the callback first stops any pending roll step while the web page
					// is open; nothing here posts it again.
					mRollBannerHandler.removeCallbacks(mRollBannerRunnable);
					BaseWebViewFragment.showForDiscoverBanner(context, null, ((DiscoverBannerData) obj).jumpUrl);
				}
			});
		}
	}
}
