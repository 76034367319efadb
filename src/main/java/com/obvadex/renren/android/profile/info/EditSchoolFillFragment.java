/*
 * Lets the user fill in one school entry of a profile (university, high school, technical school,
 * junior middle school or elementary school, chosen by the type argument) and save it. The
 * fragment either edits an existing entry picked by index or builds a new one. Picking a school
 * opens a search screen whose result is handled in onActivityResult, and university departments
 * are fetched once a school id is known. On save, the school list is serialized into request
 * params and either sent to the server or, for request code 1011, broadcast to the caller, which
 * then finishes. A failed server save rolls the edited entry back.
 */
package com.obvadex.renren.android.profile.info;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.profile.ProfileDataHelper;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.RenrenConceptProgressDialog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class EditSchoolFillFragment extends BaseFragment implements View.OnClickListener {
	private TextView editSchool;
	private TextView editDepart;
	private LinearLayout departLayout;
	private TextView editEnroll;
	/**
	 * Entry being edited; when an index is given it is the same object held in
	 * mSchoolInfo.schools, so edits to it also change that list.
	 */
	private NewSchool mSchool = null;
	/**
	 * -1 (the default when no "index" is passed) means a new entry; otherwise it must be a valid
	 * position in mSchoolInfo.schools.
	 */
	private int mIndex;
	
	/**
	 * School level 0 to 4; only 0 shows and requires the department row.
	 */
	private int mType;
	private ProfileModel mModel;
	private NewSchoolInfo mSchoolInfo;
	/**
	 * Same value as the 8 passed to the recommend-schools call in getDepartments.
	 */
	public static final int TYPE_DEPARTMENT = 8;
	
	
	private ProfileDataHelper mDataHelper;
	
	private View dividerDepart;

	protected RenrenConceptProgressDialog mProgressDialog;

	/**
	 * Packs type, request code and model into the fragment arguments; keyCode serves as both the
	 * activity request code and the "request_code" argument read back in onCreate.
	 */
	public static void showForResult(Context context, int keyCode, ProfileModel model, int type) {
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putInt("request_code", keyCode);
		bundle.putSerializable("model", model);
		TerminalIAcitvity.showForResult(context, EditSchoolFillFragment.class, bundle, keyCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mProgressDialog = new RenrenConceptProgressDialog(getActivity());
		this.mDataHelper=ProfileDataHelper.getInstance();
		mType = args.getInt("type");
		mIndex = args.getInt("index", -1);
		// Keeps the existing requestCode when the argument is absent; updateSchoolInfo checks this
		// value against 1011 to choose between broadcasting and a network save.
		this.requestCode = args.getInt("request_code", this.requestCode);
		mModel = (ProfileModel) args.getSerializable("model");
		mSchoolInfo = new NewSchoolInfo();
		// The model's schoolInfo string must be present and parseable, since mIndex indexes into
		// the list built here.
		mSchoolInfo.parseSchools(mModel.schoolInfo);
		if(mIndex >= 0 ){
			mSchool = mSchoolInfo.schools.get(mIndex);
		}else{
			mSchool = new NewSchool();
			mSchool.type = mType;
		}
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.vc_0_0_1_profile_edit_school_fill, null);
		findViews(rootView);

		// 如果是编辑,使用传过来的值
		if (mIndex >= 0) {
			editSchool.setText(mSchool.schoolName);
			// The department is only shown for universities, so it is only filled in for type 0.
			if (mType == 0) {
				editDepart.setText(mSchool.department);
			}
			editEnroll.setText(String.valueOf(mSchool.enrollYear));
		}
		return rootView;
	}

	private void findViews(View rootView) {
		this.editSchool = (TextView) rootView.findViewById(R.id.school);
		this.editEnroll = (TextView) rootView.findViewById(R.id.enroll);

		editSchool.setOnClickListener(this);
		editEnroll.setOnClickListener(this);

		departLayout = (LinearLayout) rootView.findViewById(R.id.departlayout);
		this.editDepart = (TextView) rootView.findViewById(R.id.department);
		dividerDepart = rootView.findViewById(R.id.departlayout_bottom_line);
		// The department row and its divider are made visible and clickable only for universities.
		if (mType == 0) {
			departLayout.setVisibility(View.VISIBLE);
			dividerDepart.setVisibility(View.VISIBLE);
			editDepart.setOnClickListener(this);
		}
		editSchool.setOnClickListener(this);
	}

	/**
	 * Message 0 follows a successful department fetch and opens the picker; any other value, such
	 * as the -1 sent on error, only hides the progress dialog in the first line.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			hideProfileDialog();
			switch (msg.what) {
			case 0:
				hideProfileDialog();
				showDepartsDialog();
				break;
			case 2:
				getActivity().popFragment();
				getActivity().popFragment();
				break;
			case 3:
				hideProfileDialog();
			default:
				break;
			}
		}
	};
	/**
	 * Department names of the selected school, refilled by parseDepartsData and cleared when a
	 * different school is chosen.
	 */
	ArrayList<String> departNames = new ArrayList<String>();

	/**
	 * 显示院系信息
	 */
	private void showDepartsDialog() {
		// An empty result still shows one fallback entry so the dialog never opens blank.
		if (departNames.size() == 0) {
			departNames.add("其它院系");
		}
		new AlertDialog.Builder(getActivity()).setTitle("学院信息").setItems(departNames.toArray(new String[] {}), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String departName = departNames.get(which);
				editDepart.setText(departName);
			}
		}).show();
	}

	private void showYearPickerDialog() {
		int curr = Calendar.getInstance().get(Calendar.YEAR);
		// Lists years from the current one down to 1901, so a current year Y gives Y minus 1900
		// choices; the curr - 100 branch applies only if the clock reads a year before 1900.
		int end = 1900;
		if (end > curr) {
			end = curr - 100;
		}
		final ArrayList<String> years = new ArrayList<String>();
		for (int year = curr; year > end; year--) {
			years.add("" + year);
		}

		new AlertDialog.Builder(getActivity()).setTitle("选择入学年份").setItems(years.toArray(new String[] {}), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String year = years.get(which);
				editEnroll.setText(year);
			}
		}).show();
	}

	/**
	 * Compares trimmed field text with the entry's stored values; an empty enroll field compares
	 * as "0", so it matches an enrollYear of 0.
	 */
	private boolean nothingChanged() {
		String tmpSchool = editSchool.getText().toString().trim();
		String tmpDepart = editDepart.getText().toString().trim();
		String tmpEnroll = editEnroll.getText().toString().trim();
		if (tmpEnroll.equals("")) {
			tmpEnroll = "0";
		}
		boolean flag = tmpSchool.equals(mSchool.schoolName.trim()) && tmpEnroll.equals(String.valueOf(mSchool.enrollYear));
		if (mType == 0) {// 上大学
			Log.d("depart", flag + "mschool " + mSchool.department.trim());
			return flag && tmpDepart.equals(mSchool.department.trim());
		} else {
			return flag;
		}
	}

	@Override
	public View getLeftView(Context context, ViewGroup container) {
		View leftBackView = TitleBarUtils.getLeftBackView(context);
		leftBackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (nothingChanged()) {
					getActivity().popFragment();
				} else {
					showExitModifyUndone();
				}
			}
		});
		return leftBackView;
	}
	/**
	 * Hardware back follows the same rule as the title-bar back button and always consumes the
	 * key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (nothingChanged()) {
				getActivity().popFragment();
			} else {
				showExitModifyUndone();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public View getRightView(Context context, ViewGroup container) {
		TextView rightTextView = TitleBarUtils.getRightTextView(context,"完成",getResources().getColor(R.color.white),R.drawable.common_btn_blue_selector);
		rightTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tmpSchool = editSchool.getText().toString();
				String tmpDepart = editDepart.getText().toString();
				String tmpEnroll = editEnroll.getText().toString();

				// Rejects empty school or year for every type, and an empty department only for
				// universities.
				if (tmpSchool.equals("") || tmpEnroll.equals("")) {
					Methods.showToast("您填写的信息不全", false);
					return ;
				} else if (mType == 0 && tmpDepart.equals("")) {
					Methods.showToast("您填写的信息不全", false);
					return ;
				} else {
					// Here text is compared untrimmed and the department is compared for every
					// type, unlike nothingChanged.
					if (tmpSchool.equals(mSchool.schoolName) && tmpDepart.equals(mSchool.department) && tmpEnroll.equals(String.valueOf(mSchool.enrollYear))) {
						Methods.showToast("本次没有任何修改", false);
						getActivity().popFragment();
					} else {
						updateSchoolInfo();
					}
				}
			
			}
		});
		return rightTextView;
	}
	/**
	 * 更新学校信息
	 */
	public void updateSchoolInfo() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Old values are captured before mutation so restoreSchool can roll the entry back after a
		// failed response.
		final String oldName = mSchool.schoolName;
		final String oldDepart = mSchool.department;
		final int oldEnroll = mSchool.enrollYear;
		if (mType == 0) {
			mSchool.department = editDepart.getText().toString();
		}
		mSchool.schoolName = editSchool.getText().toString();
		//防止用户输入无意义的字符串
		if(!TextUtils.isDigitsOnly(editEnroll.getText().toString())){
			return;
		}
		mSchool.enrollYear = Integer.parseInt(editEnroll.getText().toString());

		// A new entry is added only once, so saving the same entry again after a failed attempt
		// does not duplicate it.
		if (mIndex < 0 && !mSchoolInfo.schools.contains(mSchool)) { // 新增学校
			mSchoolInfo.addSchool(mType, mSchool);
		}
		String url = "";
		// Each level maps to its own type flag and param key: 0 gives 1, 1 gives 256, 2 gives 128,
		// 3 gives 512 and 4 gives 1024.
		int type = 1;
		switch (mType) {
		case 1:
			type = 1 << 8;
			url = "save_high_school_info";
			break;
		case 0:
			url = "save_university_info";
			break;
		case 2:
			type = 1 << 7;
			url = "save_technical_school";
			break;
		case 3:
			type = 1 << 9;
			url = "save_juniormiddle_school";
			break;
		case 4:
			type = 1 << 10;
			url = "save_elementary_school";
			break;
		}

		// The whole list for this level is serialized, not only the edited entry.
		params.put(url, mSchoolInfo.getUpdateStr(mType));

		INetResponse response = new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue response) {
				final JsonObject result = (JsonObject) response;
				// The outcome is handled on the application handler before touching dialogs,
				// toasts or the fragment stack.
				RenrenApplication.getApplicationHandler().post(new Runnable() {
					@Override
					public void run() {
						if (Methods.noError(req, result)) {
							// Success needs both a response without error and a "result" field
							// equal to 1; otherwise the in-memory entry is restored and the model
							// is not saved.
							if ((int) result.getNum("result") == 1) {
								saveUserInfo();
								hideProfileDialog();
								Methods.showToast("修改完成", false);
								getActivity().popFragment();
							} else {
								hideProfileDialog();
								restoreSchool(oldName, oldDepart, oldEnroll);
								Methods.showToast("修改失败", false);
							}
						} else {
							hideProfileDialog();
							restoreSchool(oldName, oldDepart, oldEnroll);
						}
					}
				});
			}
		};
		Log.d("Morgan", "EditSchool request code = " + requestCode);
		// With request code 1011 nothing is sent here; type, params, school name and the full
		// school info are broadcast with the finished action and the activity closes.
		if (requestCode == 1011) {
			Intent intent = new Intent();
			intent.putExtra("type", type);
			intent.putExtra("params", params);
			intent.putExtra("school_name", mSchool.schoolName);
			intent.putExtra("school_info", mSchoolInfo);
	        intent.setAction("action.edit.school.finished");
			getActivity().sendBroadcast(intent);
			this.getActivity().finish();
		}else {
			showProfileDialog("...");
			ServiceProvider.updateInfo(type, params, response);
		}
		
	}

	private void restoreSchool(String name, String depart, int enroll) {
		mSchool.schoolName = name;
		mSchool.department = depart;
		mSchool.enrollYear = enroll;
	}

	/**
	 * Writes the serialized list back into the model and stores it through the data helper, only
	 * after the server accepted the change.
	 */
	private void saveUserInfo() {
		mModel.schoolInfo=mSchoolInfo.toString();
		mDataHelper.setModel(getActivity(), mModel);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.school:
			Bundle bundle=new Bundle();
			bundle.putInt("type", mType);
			// 733 is the request code matched in onActivityResult.
			TerminalIAcitvity.showForResult(getActivity(), EditProfileSearchFragment.class, bundle, 733);
			break;
		case R.id.department:
			// Departments are looked up by school id, so a school must be chosen from search
			// first.
			if (mSchool.schoolId <= 0) {
				Methods.showToast("请先选择学校,然后再选择院系", false);
				return;
			}
			showProfileDialog("加载学院信息...");
			getDepartments();
			break;
		case R.id.enroll:
			showYearPickerDialog();
			break;
		}
	}
	private void getDepartments() {
		JsonObject jsonObject=new JsonObject();
		// The request body is a JSON object holding only the university id.
		jsonObject.put("university_id", mSchool.schoolId);
		String vals=jsonObject.toJsonString();
		INetResponse response=new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue response) {
				JsonObject result = (JsonObject) response;
				if (Methods.noError(req, result)) {
					parseDepartsData(result);
					uiHandler.sendEmptyMessage(0);
				} else {
					uiHandler.sendEmptyMessage(-1);
				}
			}
		};
		ServiceProvider.m_schoolsGetRecommendSchools(response, 8, vals, 0,false);
	}
	/**
	 * Clears the cache first, so null, missing or empty lists leave it empty and showDepartsDialog
	 * then shows only its fallback entry.
	 */
	private void parseDepartsData(JsonObject data) {
		departNames.clear();

		if (data == null)
			return;
		JsonArray array = data.getJsonArray("university_department_list");
		if (array == null)
			return;
		if (array.size() == 0)
			return;

		JsonValue[] values = array.getValue();
		int size = values.length;
		int i = 0;
		ArrayList<String> tmpNames = new ArrayList<String>();
		for (; i < size; i++) {
			// Each record is split on commas and its second field kept; for example "12,History"
			// yields "History", while a record without a comma is skipped.
			String departRecord[] = values[i].toString().split(",");
			if (departRecord.length != 1) {
				tmpNames.add(departRecord[1]);
			}
		}
		departNames.addAll(tmpNames);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 733) {
			if (data != null) {
				String school = data.getStringExtra("schoolName");
				long schoolId = data.getLongExtra("schoolId", -1);
				// Accepts only a positive id with a non-empty name that differs from the current
				// text; a new school clears the department text and cache, since they belong to
				// the old school.
				if (schoolId > 0) {
					if (!TextUtils.isEmpty(school)) {
						if (!school.equals(editSchool.getText().toString())) {
							departNames.clear();
							editDepart.setText("");
							mSchool.schoolId = schoolId;
							editSchool.setText(school);
						}
					}
				}
			}
		}
	}
	@Override
	public String onSetTitleString() {
		// An unknown type gives an empty title.
		String title = "";
		switch (mType) {
		case 1:
			title = "高中信息";
			break;
		case 0:
			title = "大学信息";
			break;
		case 3:
			title = "初中信息";
			break;
		case 4:
			title = "小学信息";
			break;
		case 2:
			title = "专科学校信息";
			break;
		}
		return title;
	}

	private void showExitModifyUndone() {
		new RenrenConceptDialog.Builder(EditSchoolFillFragment.this.getActivity()).setMessage("是否取消编辑").setPositiveButton("是", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().popFragment();
			}
		}).setNegativeButton("否", new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		}).create().show();
	}

	public void showProfileDialog(String string) {
		// The isShowing check keeps a second call from showing the dialog again while it is
		// already up.
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.setMessage("处理中，请稍后...");
			mProgressDialog.show();
		}
	}

	public void hideProfileDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
