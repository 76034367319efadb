/*
 * Full-screen guide activity that pages through the feature images from NewFeatureAdapter and
 * keeps a row of indicator dots in step with the current page. onCreate builds the pager and
 * adapter, then initRadio fills the dot group from the adapter's count. The page listener repaints
 * the dots, or hides them on the last page. Any returning activity result closes the screen.
 */
package com.obvadex.renren.android.newfeatures;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

public class NewFeatureActivity extends BaseActivity {

	public static final String IS_FROM_VERSION_INTRO_KEY = "is_from_version_intro";

	private FrameLayout layoutGuide;
	private ViewPager mViewPager;
	private RadioGroup mPagerPoint;
	private NewFeatureAdapter mAdapter;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.v7_new_feature_guide);
		layoutGuide = findViewById(R.id.layout_guide);
		mViewPager = layoutGuide.findViewById(R.id.guide_view_pager);
		mPagerPoint = layoutGuide.findViewById(R.id.guide_point);
		mPagerPoint.setLayoutParams(getPointPs());
		boolean isFromVersionIntro = false;
		if(null != getIntent()){
			// Defaults to false when the extra is absent; the flag decides whether the adapter's
			// buttons only close the guide.
			isFromVersionIntro = getIntent().getBooleanExtra(IS_FROM_VERSION_INTRO_KEY, false);
		}
		mAdapter = new NewFeatureAdapter(this, isFromVersionIntro,getIntent());
		mViewPager.setAdapter(mAdapter);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				int index = position % mAdapter.getCount();

				// On the last page (index 2 of 3) the dots are hidden, which leaves room for the
				// action button the adapter draws there.
				if (index == mAdapter.getCount() - 1) {
					mPagerPoint.setVisibility(View.GONE);
				} else {
					mPagerPoint.setVisibility(View.VISIBLE);
					mPagerPoint.setVisibility(View.VISIBLE);
					for (int i = 0; i < mPagerPoint.getChildCount(); i++) {
						ImageView currentPoint = (ImageView) mPagerPoint.getChildAt(i);
						if (i == index) {
							currentPoint.setImageResource(R.drawable.guide_page_selected_point);
						} else {
							currentPoint.setImageResource(R.drawable.guide_page_normal_point);
						}
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Runs after setAdapter so that getCount is available when the dots are built.
		initRadio();
	}

	private void initRadio() {
		mPagerPoint.setVisibility(View.GONE);

		if (mAdapter == null) {
			return;
		}

		int count = mAdapter.getCount();
		// With zero or one page the dots stay hidden.
		if (count <= 1) {
			return;
		} else {
			mPagerPoint.setVisibility(View.VISIBLE);
		}

		for (int i = 0; i < count; i++) {
			ImageView genderImageView = new ImageView(this);

			if (i == 0) {
				genderImageView.setImageResource(R.drawable.guide_page_selected_point);
				genderImageView.setPadding(0, 0, 0, 0);
			} else {
				genderImageView.setImageResource(R.drawable.guide_page_normal_point);
				// Each dot after the first gets 15dp of left padding as spacing, and the first dot
				// starts selected to match page 0.
				genderImageView.setPadding(Methods.computePixelsWithDensity(15), 0, 0, 0);
			}

			mPagerPoint.addView(genderImageView);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		this.finish();
	}

	private FrameLayout.LayoutParams getPointPs() {
		// The bottom margin is 90/800 of the portrait height, so 1600 px gives 90*1600/800 = 180
		// px; multiplying first keeps integer division from truncating the ratio to zero.
		int height =  90 * Variables.screenHeightForPortrait/800;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER);
		lp.setMargins(0, 0, 0, height);
		return lp;
	}

}
