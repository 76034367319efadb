/*
 * An Activity that hosts exactly one fragment in R.id.fragmentContainer; subclasses supply that
 * fragment through createFragment.
 */
package com.obvadex.renren.android.ui.base;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.view.Window;

import com.obvadex.renren.android.R;

/**
 * 
 * 单Fragment托管的Activity
 */
public abstract class SingleFragmentActivity extends FragmentActivity {

	protected abstract Fragment createFragment();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//取消标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fragment);
		/*
		 * 获取Fragment
		 */
		FragmentManager fm =getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.fragmentContainer);
		// After recreation, for example on rotation, the FragmentManager restores the old fragment
		// into the container. A new fragment is created only when none exists; without this check
		// a second copy would be stacked on top.
		if (fragment == null) {
			/*
			 * Fragment不存在， 则创建并添加实例
			 */
			fragment = createFragment();
			fm.beginTransaction().add(R.id.fragmentContainer, fragment).commit();

		}

	}
}
