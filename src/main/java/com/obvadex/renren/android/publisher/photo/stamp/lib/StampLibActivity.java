/*
 * Hosts StampLibFragment through SingleFragmentActivity. It clears the recycling image loader's
 * memory cache and requests garbage collection both when created and when destroyed.
 */
package com.obvadex.renren.android.publisher.photo.stamp.lib;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.log.LogUtil;
import com.obvadex.renren.android.ui.base.SingleFragmentActivity;

/**
 * 图章库
 * */
public class StampLibActivity extends SingleFragmentActivity {

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Runs after super.onCreate, so the fragment may already be created, but it runs before
		// the fragment's grid loads its images.
		RecyclingImageLoader.clearMemoryCache();
		System.gc();
		LogUtil.logObjectAndMethod("fraglife", this);
	}

	@Override
	protected Fragment createFragment() {
		return StampLibFragment.newInstance();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RecyclingImageLoader.clearMemoryCache();
		System.gc();
		LogUtil.logObjectAndMethod("fraglife", this);
	}

}
