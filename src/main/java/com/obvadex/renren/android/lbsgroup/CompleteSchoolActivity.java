/*
 * Lets the user search schools by name and return the chosen one. Each edit in the text box sends
 * a recommendation request. The reply is parsed into parallel name and id arrays that
 * SchoolAdapter shows. Tapping a row returns schoolname and schoolid with result code
 * REQUESTCODE_SCHOOL, then finishes. Back, or the title-bar back view, finishes without setting a
 * result.
 */
package com.obvadex.renren.android.lbsgroup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.newui.ITitleBar;
import com.obvadex.renren.android.ui.newui.TitleBar;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.EditTextWithClearButton;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class CompleteSchoolActivity extends BaseActivity implements
		ITitleBar {
	/**
	 * Parallel to mSchools: index i holds the id for mSchools[i], or null when that entry could
	 * not be parsed.
	 */
	private Integer[] mSchoolIds = {};
	private SchoolAdapter mAdapter;
	private ListView mListView;
	private EditTextWithClearButton mEditText;
	private String[] mSchools = {};
	private String mSchoolName;
	private long mSchoolid;
	private ViewGroup mRootView;
	private  TitleBar titleBar;
	private View backBtnView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.lbsgroup_school_info);
			showActivityAnimation = false;
			initView();
	}

	/**
	 * Turns the caller's activity animation off just for this launch, then back on; the caller
	 * must be a BaseActivity.
	 */
	public static void show(Activity activity, int requestcode) {
		BaseActivity ba = (BaseActivity) activity;
		ba.setActivityAnimation(false);
		activity.startActivityForResult(new Intent(activity,
				CompleteSchoolActivity.class), requestcode);
		ba.setActivityAnimation(true);
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRootView = (ViewGroup) findViewById(R.id.lbsgroup_complete_school_layout);
		View schoolLayout = inflater.inflate(
				R.layout.lbsgroup_complete_schoolinfo, null);
		titleBar = new TitleBar(this);
        int height=(int) getResources().getDimension(R.dimen.titlebar_height);
        titleBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height));
		// The inflated layout is attached before the lookups below, because findViewById on the
		// activity only finds views already in its hierarchy.
		mRootView.addView(titleBar);
		mRootView.addView(schoolLayout);
		titleBar.setTitleBarListener(this);
		mListView = (ListView) findViewById(R.id.register_input_school_list);
		mEditText = (EditTextWithClearButton) findViewById(R.id.register_input_school_edittext);
		mEditText.requestFocus();
		mAdapter = new SchoolAdapter();
		mListView.setAdapter(mAdapter);
		mEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				// Every non-empty change sends a request; clearing the box hides the list.
				if (s.length() != 0) {
					getRecommendSchool(s.toString());
				} else {
					mListView.setVisibility(View.GONE);
				}
			}
		});
	}

	private void getRecommendSchool(final String str) {
		Methods.log("getRecommendSchool " + str);
		INetResponse iNetResponse = new INetResponse() {
			@Override
			public void response(INetRequest re, JsonValue res) {
				Pair reP = Methods.noError(res);
				// The length is checked when the reply arrives. If the box then holds fewer than
				// two non-blank characters, the reply is dropped, even though a single character
				// still sends a request.
				if (!(Boolean) reP.first || reP.second == null
						|| TextUtils.getTrimmedLength(mEditText.getText()) < 2) {
					return;
				}
				final JsonObject QueryReturn = (JsonObject) reP.second;
				JsonValue[] sarray = QueryReturn
						.getJsonArray("university_list").getValue();
				final String[] schools = new String[sarray.length];
				final Integer[] schoolIds = new Integer[sarray.length];
				for (int i = 0; i < sarray.length; i++) {
					// Entry text is split on commas, so "12,Name" gives id 12 and name Name. If
					// the first part is not all digits, both slots stay null.
					String[] inf = sarray[i].toString().split(",");
					if (TextUtils.isDigitsOnly(inf[0])) {
						schoolIds[i] = Integer.parseInt(inf[0]);
						schools[i] = inf[1];
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Replies for text that is no longer in the box are dropped.
						if (!str.equals(mEditText.getText().toString())) {
							return;
						}
						mSchools = schools;
						mSchoolIds = schoolIds;
						mListView.setVisibility(View.VISIBLE);
						// Setting the adapter again makes the list redraw from the new arrays.
						mListView.setAdapter(mAdapter);
						// The first result becomes the default selection, but only a row tap
						// returns a result.
						if (mSchools.length > 0 && mSchoolIds[0] != null) {
							mSchoolName = mSchools[0];
							mSchoolid = mSchoolIds[0];
						}
					}
				});
			}
		};
		// The request body is a JSON string that holds the typed text.
		JsonObject jo = new JsonObject();
		jo.put("school_name", str);
		jo.put("school_type", "0123");
		jo.put("parse_type", 1L);
		ServiceProvider.m_schoolsGetRecommendSchools(iNetResponse, 4, jo
				.toJsonString(), 1, false);
	}

	/**
	 * Reads the activity's arrays directly, so the list must only be redrawn after they are
	 * swapped on the UI thread. getItem returns the position itself.
	 */
	class SchoolAdapter extends BaseAdapter {

		public SchoolAdapter() {
		}

		public int getCount() {
			return mSchools.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int id) {
			return id;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new TextView is built for each row; convertView is not reused.
			TextView et = new TextView(CompleteSchoolActivity.this);
			et.setText(mSchools[position]);
			et.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Rows whose id could not be parsed ignore taps.
					if (mSchoolIds[position] == null) {
						return;
					}
					mSchoolName = mSchools[position];
					mSchoolid = mSchoolIds[position];
					mEditText.setText(mSchools[position]);
					mEditText.setSelection(mSchools[position].length());
					mListView.setVisibility(View.GONE);
					Intent data = new Intent();
					data.putExtra("schoolname", mSchoolName);
					data.putExtra("schoolid", mSchoolid);
					// The result code is REQUESTCODE_SCHOOL rather than RESULT_OK. The profile
					// screen checks only the request code and the extras.
					setResult(ComlpleteProfileFragment.REQUESTCODE_SCHOOL, data);
					mEditText.clearFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm
							.hideSoftInputFromWindow(mEditText.getWindowToken(),
									0);
					finish();
				}
			});
			return et;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// Finishes without calling super and without setting a result, so the caller receives null
		// data.
		mEditText.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		finish();
	}

	@Override
	public View getLeftView(Context context, ViewGroup container) {
		// Built once and cached, so repeated title-bar calls reuse the same view.
		if (backBtnView == null) {
			backBtnView = TitleBarUtils.getLeftBackView(context);
			backBtnView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mEditText.clearFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
					finish();
				}
			});
		}
		return backBtnView;
	}

	@Override
	public void preTitleBar(ViewGroup container) {
	}

	@Override
	public View getMiddleView(Context context, ViewGroup container) {
		TextView titleView = TitleBarUtils.getTitleView(context);
		titleView.setText(R.string.v6_0_3_lbsgroup_complete_userinfo_title);
		return titleView;
	}

	@Override
	public View getRightView(Context context, ViewGroup container) {

		// No right-side view is shown in the title bar.
		return null;
	}

	@Override
	public void postTitleBar(ViewGroup container) {

	}
}
