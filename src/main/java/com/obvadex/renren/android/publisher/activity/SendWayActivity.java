/*
 * Lets the user choose which identity a post is sent as, and returns that choice to the caller.
 * Clicks on three rows update the check icons, text colours and the int mode. Save puts mode into
 * the result Intent under "mode" with RESULT_OK, while Cancel just finishes. Both labels are built
 * the same way, one from Variables.user_name and one from the caller's "pageName" extra.
 */
package com.obvadex.renren.android.publisher.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.publisher.album.TitleBarLayout;
import com.obvadex.renren.android.utils.Variables;

public class SendWayActivity extends BaseActivity implements View.OnClickListener {

	private TitleBarLayout titleBar;
	private LinearLayout lySelf;
	private LinearLayout lyPublic;
	private LinearLayout lyPublicShowName;
	private TextView txPublic;
	private TextView txPublicSelect;
	private TextView txSelfText;
	private TextView txPublicText;
	private ImageView imgPublic;
	private ImageView imgSelf;

	/**
	 * Selected way: 1 for the self row, 0 for the public row, 3 after the show-name row is tapped.
	 * It starts at 1, so saving without any click returns 1.
	 */
	int mode = 1;

	@Override
	public void initData(Bundle savedInstanceState) {
		// Views must be looked up before listeners can be attached to them.
		initView();
		initListener();
	}

	private void initListener() {
		lySelf.setOnClickListener(this);
		lyPublic.setOnClickListener(this);
		lyPublicShowName.setOnClickListener(this);
		titleBar.setOnTitleBarClickListener(new TitleBarLayout.OnTitleBarClickListener() {
			@Override
			public void onCancel() {
				// Finishing without setResult leaves the caller with the default RESULT_CANCELED.
				finish();
			}

			@Override
			public void onSave() {
				Intent intent = new Intent();
				intent.putExtra("mode", mode);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public int getContentLayout() {
		return R.layout.activity_send_way;
	}

	private void initView() {
		lySelf = (LinearLayout) findViewById(R.id.lySelf);
		imgSelf = (ImageView) findViewById(R.id.imgSelf);
		lyPublic = (LinearLayout) findViewById(R.id.lyPublic);
		imgPublic = (ImageView) findViewById(R.id.imgPublic);
		lyPublicShowName = (LinearLayout) findViewById(R.id.lyPublicShowName);
		txPublic = (TextView) findViewById(R.id.txPublic);
		txPublicSelect = (TextView) findViewById(R.id.txPublicSelect);
		titleBar = (TitleBarLayout) findViewById(R.id.titleBar);
		txSelfText = (TextView) findViewById(R.id.txSelfText);
		txPublicText = (TextView) findViewById(R.id.txPublicText);

		// Read from the starting Intent; its length sets the end of the highlight span below.
		String pageName = getIntent().getStringExtra("pageName");


		SpannableString spannableString = new SpannableString("以【" + Variables.user_name + "】身份发布");
		ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.c_3580f9));
		// Colours from index 1 through the closing bracket. For a name of length 2, "以【Li】身份发布"
		// gets end 5, which covers 【Li】.
		spannableString.setSpan(span, 1, Variables.user_name.length() + 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		txSelfText.setText(spannableString);

		SpannableString spannableString2 = new SpannableString("以【" + pageName + "】身份发布");
		// Same range rule as above, sized by pageName instead of the user name.
		spannableString2.setSpan(span, 1, pageName.length() + 3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		txPublicText.setText(spannableString2);


		// Gives the public row its selected look for modes 0 and 3; both keep the self icon
		// hidden.
		if (mode == 0) {
			imgSelf.setVisibility(View.INVISIBLE);
			imgPublic.setVisibility(View.VISIBLE);
			txPublic.setTextColor(getResources().getColor(R.color.c_323232));
		}

		if (mode == 3) {
			imgSelf.setVisibility(View.INVISIBLE);
			imgPublic.setVisibility(View.VISIBLE);
			txPublicSelect.setSelected(false);
			txPublic.setTextColor(getResources().getColor(R.color.c_999999));
		}

	}

	@Override
	public void onClick(View v) {
		// Each branch sets both icons and the text colour together, so only one check mark shows
		// at a time.
		switch (v.getId()) {
			case R.id.lySelf:
				imgSelf.setVisibility(View.VISIBLE);
				imgPublic.setVisibility(View.INVISIBLE);
				txPublicSelect.setSelected(false);
				txPublic.setTextColor(getResources().getColor(R.color.c_999999));
				mode = 1;
				break;
			case R.id.lyPublic:
				imgSelf.setVisibility(View.INVISIBLE);
				imgPublic.setVisibility(View.VISIBLE);
				txPublic.setTextColor(getResources().getColor(R.color.c_323232));
				mode = 0;
				break;
			case R.id.lyPublicShowName:
				// Mode becomes 3 on every tap of this row. Only txPublicSelect's selected flag and
				// the text colour flip between taps, and the public icon shows either way.
				mode = 3;
				if (txPublicSelect.isSelected()) {
					imgSelf.setVisibility(View.INVISIBLE);
					imgPublic.setVisibility(View.VISIBLE);
					txPublicSelect.setSelected(false);
					txPublic.setTextColor(getResources().getColor(R.color.c_999999));
				} else {
					imgSelf.setVisibility(View.INVISIBLE);
					imgPublic.setVisibility(View.VISIBLE);
					txPublicSelect.setSelected(true);
					txPublic.setTextColor(getResources().getColor(R.color.c_323232));
				}
				break;
			default:
				break;
		}
	}
}
