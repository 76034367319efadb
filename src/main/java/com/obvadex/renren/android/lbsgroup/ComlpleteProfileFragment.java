/*
 * Shows a profile-completion screen that loads the current user's or page's profile, lets the user
 * pick a gender once and a school, and submits them. onCreateView builds the views and calls
 * getUserInfoFromNet, whose reply goes to mHandler to fill the form. A cropped avatar from
 * onCropFinish is uploaded and unlocks the submit button. Submitting goes through updateGender,
 * which picks an update flag from what changed and, on success, refreshes the profile, sets the
 * has_profile_completed result and finishes the host activity. The has* flags are shared between
 * these callbacks and the submit listener.
 */
package com.obvadex.renren.android.lbsgroup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.profile.ProfileDataHelper;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.profile.info.NewSchool;
import com.obvadex.renren.android.profile.info.NewSchoolInfo;
import com.obvadex.renren.android.profile.info.WorkInfo;
import com.obvadex.renren.android.publisher.photo.PhotoManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.HashMap;

public class ComlpleteProfileFragment extends BaseFragment implements PhotoManager.CropListener {
	private ProfileModel mModel;
	private ProgressDialog mDialog;
	private TextView mUserName;
	private AutoAttachRecyclingImageView mHeadView;
	private Button mSubmitButton;
	private RadioButton mMaleBtn;
	private RadioButton mFemaleBtn;
	private NewSchoolInfo mSchoolInfo;
	private WorkInfo mWorkInfo;
	private long mSchoolid;
	private String mSchoolName;
	private boolean mIsPage = false; // 是否是个公共主页
	public static final int REQUESTCODE_SCHOOL = 10001; // 选择学校
	public static final int REQUSETCODE_MODIFY = 10002; // 修改资料
	private ProfileDataHelper mDataHelper;
	private TextView mUserSchool;
	private static final int SUCCESS = 10001;
	private static final int FAILE = 10002;
	private static final int UPDATEUI = 10003;
	//默认未选择性别,未修改性别
	private boolean hasModifySchool = false;
	/**
	 * Set only by the radio click listener, so a gender loaded from the server is not re-sent on
	 * submit.
	 */
	private boolean hasModifyGender = false;
	/**
	 * Set after a successful avatar upload; together with is_real_head_img it decides whether
	 * submit is allowed.
	 */
	private boolean hasUploadHeader = false;
	/**
	 * Read from the arguments. 0 is also the value when the key is absent, and it means submit is
	 * refused until an avatar is uploaded here.
	 */
	private long is_real_head_img = 0;

	private View mRootView;

	private Gender mGender = Gender.NOTSET;

	public static void show(Context context, Bundle args) {
		TerminalIAcitvity.showForResult(context,
				ComlpleteProfileFragment.class, args, REQUSETCODE_MODIFY);
	}

	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// mIsPage is fixed here, before any view exists, and decides which profile endpoint
		// getUserInfoFromNet calls.
		mIsPage = Methods.isPage(Variables.user_id);
		getData(args);
		super.onCreate(savedInstanceState);
	}

	private void getData(Bundle bundle){
		if(bundle !=null){
			is_real_head_img = bundle.getLong("is_real_head_img");
		}
	}
	
	/**
	 * A known gender checks the matching button and locks both buttons; NOTSET clears both and
	 * unlocks them. The click listener calls back into this method, so the user's first pick locks
	 * the buttons and gender can be chosen only once.
	 */
	private void setGender(Gender gender) {
		mGender = gender;
		switch (mGender) {
		case MALE:
			mMaleBtn.setChecked(true);
			mFemaleBtn.setChecked(false);
			// 设置性别不可编辑
			setGenderEditable(false);
			break;
		case FAMALE:
			mMaleBtn.setChecked(false);
			mFemaleBtn.setChecked(true);
			// 设置性别不可编辑
			setGenderEditable(false);
			break;
		case NOTSET:
			mMaleBtn.setChecked(false);
			mFemaleBtn.setChecked(false);
			// 设置可编辑
			setGenderEditable(true);
			break;
		default:
			break;

		}
	}

	private void setGenderEditable(boolean editable) {
		// A null listener detaches any earlier one when the buttons are locked.
		View.OnClickListener listener = null;
		if (editable) {
			listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (v == mMaleBtn) {
						setGender(Gender.MALE);
					} else {
						setGender(Gender.FAMALE);
					}
					hasModifyGender = true;
				}
			};
		}
		mMaleBtn.setEnabled(editable);
		mFemaleBtn.setEnabled(editable);

		mMaleBtn.setOnClickListener(listener);
		mFemaleBtn.setOnClickListener(listener);
	}

	/**
	 * The read and write encodings are opposite. fromGetInfoFormat maps 1 to MALE and 0 to FAMALE,
	 * while toUpdateInfoFormat sends MALE as 0 and FAMALE as 1. Any other value read gives NOTSET.
	 */
	private enum Gender {
		MALE, FAMALE, NOTSET;
		public static Gender fromGetInfoFormat(int gender) {
			switch (gender) {
			case 0:
				return FAMALE;
			case 1:
				return MALE;
			default:
				return NOTSET;
			}
		}

		/**
		 * Throws for NOTSET, so callers must check before converting, as updateGender does.
		 */
		public static int toUpdateInfoFormat(Gender gender) {
			switch (gender) {
			case FAMALE:
				return 1;
			case MALE:
				return 0;
			default:
				throw new IllegalArgumentException("不支持将性别设置为空");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		// The extras are the ones CompleteSchoolActivity puts when a row is tapped. With null
		// data, as after back is pressed there, the school stays unchanged but the animation is
		// still reset.
		if (requestCode == REQUESTCODE_SCHOOL) {// 选择学校返回
			if (data != null) {
				hasModifySchool = true;
				mSchoolName = data.getStringExtra("schoolname");
				mSchoolid = data.getLongExtra("schoolid", 0L);
				mUserSchool.setText(mSchoolName);
				mUserSchool.setTextColor(getResources().getColor(
						R.color.light_gray));
			}
			CompleteSchoolAnimationUtils.resetAnimation(mRootView, getActivity());
		}
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mDialog = new ProgressDialog(getActivity());
		mSchoolInfo = new NewSchoolInfo();
		mWorkInfo = new WorkInfo();
		mDataHelper = ProfileDataHelper.getInstance();
		mRootView = inflater.inflate(
				R.layout.complete_profile_layout, null);
		mHeadView = (AutoAttachRecyclingImageView) mRootView
				.findViewById(R.id.modify_head_img);
		mUserName = (TextView) mRootView.findViewById(R.id.m_user_name);
		mSubmitButton = (Button) mRootView.findViewById(R.id.btn_submit);
		mMaleBtn = (RadioButton) mRootView.findViewById(R.id.radiomale);
		mFemaleBtn = (RadioButton) mRootView.findViewById(R.id.radiofemale);
		if (Variables.head_url != null) {
			mHeadView.loadImage(Variables.head_url, null, null);
		}
		mUserName.setHint(Variables.user_name);

		mUserSchool = (TextView) mRootView
				.findViewById(R.id.register_input_school_edittext);

		final View mainlayout = mRootView.findViewById(R.id.mainlayout);

		mSubmitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submit is refused while the profile has no real head image and nothing was
				// uploaded on this screen.
				if (is_real_head_img == 0 && !hasUploadHeader) {
					Toast.makeText(getActivity(), R.string.has_not_upload_header_alert_info, Toast.LENGTH_SHORT).show();
					return;
				}
				Gender gender = mGender;
				// A gender that was only loaded from the server is sent as NOTSET, so only a pick
				// the user made is submitted.
				if (!hasModifyGender)
					gender = Gender.NOTSET;

				if (hasModifySchool)
					updateGender(gender, mSchoolName, mSchoolid);
				else
					updateGender(gender, null, 0);
			}
		});
		mUserSchool.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The offset is the negative of the main layout's measured height minus
				// computePixelsWithDensity(60) minus the button height. For example, heights of
				// 1000 and 120 pixels with a conversion result of 180 give -700.
				int len = -1
						* (mainlayout.getMeasuredHeight()
								- Methods.computePixelsWithDensity(60)-mSubmitButton.getMeasuredHeight());
				CompleteSchoolAnimationUtils.startAnimation(mRootView,
						getActivity(), len, REQUESTCODE_SCHOOL);
			}
		});
		getUserInfoFromNet();
		mHeadView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().changeAvatar(
						ComlpleteProfileFragment.this);
			}
		});
		return mRootView;
	}

	/**
	 * Runs the UI side of getUserInfoFromNet's reply. mModel is written in the network callback
	 * before SUCCESS is sent and is read here.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {

			case SUCCESS:
				mDialog.dismiss();
				getResources();
				mSchoolInfo.parseSchools(mModel.schoolInfo);
				mWorkInfo.parseString(mModel.workInfo);
				if (!TextUtils.isEmpty(mModel.user_name)) {
					mUserName.setHint(mModel.user_name);
				}
				setGender(Gender.fromGetInfoFormat(mModel.gender));
				// A school already on the profile is shown and the field is made unclickable, so
				// only users with no school can pick one.
				if (mSchoolInfo.getTotalCount() > 0) {
					NewSchool i = mSchoolInfo.schools.get(0);
					mUserSchool.setText(i.schoolName);
					mUserSchool.setClickable(false);
				}
				if (mModel.headUrl != null) {
					mHeadView.loadImage(mModel.headUrl, null, null);
				}
				break;

			case FAILE:
				mDialog.dismiss();
				// A failed load closes the screen instead of showing an empty form.
				getActivity().popFragment();
				break;

			}
		}
	};

	@Override
	public View getMiddleView(Context context, ViewGroup container) {
		TextView titleView = TitleBarUtils.getTitleView(context);
		titleView.setText("个人资料");
		return titleView;
	}

	/**
	 * Each call refetches the whole profile. It runs at start, after an avatar upload and after a
	 * successful update.
	 */
	private void getUserInfoFromNet() {
		INetResponse response = new INetResponse() {
			@Override
			public void response(INetRequest request, JsonValue json) {
				JsonObject jsonObject = (JsonObject) json;
				if (Methods.noError(request, jsonObject)) {
					// The parsed model is also stored through the helper before the UI is told.
					mModel = mDataHelper.parseInfo(mIsPage, jsonObject);
					mDataHelper.setModel(getActivity(), mModel);
					mDataHelper.saveUserInfo(getActivity(), mModel);
					// 保存字段
					mHandler.sendEmptyMessage(SUCCESS);
				} else {
					mHandler.sendEmptyMessage(FAILE);
				}

			}
		};
		if (mIsPage) {
			mDataHelper
					.getPageInfoFromNet(Variables.user_id, response);

		} else {
			mDataHelper.getUserInfoFromNet(
					Variables.user_id, response, false);
		}
	}

	private void updateGender(Gender gender, String sName, long sId) {
		// 16: 只改性别, 4096: 只改学校, 4112: 性别和学校都改
		int updateFlag;
		// Trace: MALE with a school name gives 16, then 4112. NOTSET with a name gives 4096.
		// NOTSET without a name leaves -1 and returns without sending a request.
		if (gender != Gender.NOTSET) {
			updateFlag = 16;
		} else {
			updateFlag = -1;
		}
		if (!TextUtils.isEmpty(sName)) {
			if (updateFlag == 16) {
				updateFlag = 4112;
			} else {
				updateFlag = 4096;
			}
		} else if (updateFlag != 16) {
			return;
		}
		INetResponse response = new INetResponse() {

			@Override
			public void response(INetRequest req, JsonValue res) {
				// Non-object or error replies are dropped silently, and the screen stays open.
				if (!(res instanceof JsonObject)) {
					return;
				}
				JsonObject jo = (JsonObject) res;
				if (!Methods.noError(req, jo)) {
					return;
				}
				if ((int) jo.getNum("result") == 1) {
					Methods.showToast("修改资料成功", false);
					// Posted to the application handler so that the refresh, the result and the
					// finish run there rather than in the network callback.
					RenrenApplication.getApplicationHandler().post(
							new Runnable() {

								@Override
								public void run() {
									getUserInfoFromNet();
									Intent updateIntent = new Intent();
									updateIntent.putExtra("has_profile_completed", 1);
									getActivity().setResult(REQUSETCODE_MODIFY, updateIntent);
									getActivity().finish();

								}
							});
				}

			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		if (gender != Gender.NOTSET) {
			params.put("update_gender", String.valueOf(Gender
					.toUpdateInfoFormat(gender)));
		}
		// School id and name are sent as one JSON string. An empty name sends no school even if
		// sId is set.
		if (!TextUtils.isEmpty(sName)) {
			JsonObject jsonObject = new JsonObject();
			jsonObject.put("school_id", sId);
			jsonObject.put("school_name", sName);
			params.put("update_school_general", jsonObject.toJsonString());
		}
		ServiceProvider.updateInfo(updateFlag, params, response);

	}

	@Override
	public void onCropFinish(final Uri path) {
		// Reads the cropped file into bytes and uploads it; the reply is handled on the UI thread.
		ServiceProvider.uploadHeadPhoto(Methods.toByteArray(path.getPath()), 0,
				"10551", "", new INetResponse() {
					@Override
					public void response(INetRequest request, JsonValue response) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (response instanceof JsonObject) {
									JsonObject jo = (JsonObject) response;
									if (!Methods.noError(request, jo)) {
										return;
									}
									if (jo.getNum("result") == 1) {
										// Only a result of 1 unlocks submit and triggers the
										// refresh.
										hasUploadHeader = true;
										getUserInfoFromNet();
										Methods.showToastWithResStr(R.string.publisher_upload_headimage_success);
									}
								}
							}
						});
					}
				}, 0);
	}
}
