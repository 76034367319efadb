/*
 * Collects a user's real name, ID card number, bank card number, optionally a phone number with an
 * SMS code, and an ID card photo, then submits them for identity verification. The static show
 * methods set the shared isShowPhone flag and open the fragment in a host activity. onCreateView
 * builds the views, wires the listeners and restores a JSON draft cached in SettingManager, which
 * onDestroy writes back. Submitting first uploads the photo bytes, and only a reply with code 0
 * and a token leads to a second request carrying the text fields and that token. A one-second
 * Handler loop runs from view creation to onDestroy and drives the resend countdown on the
 * verification code button.
 */
package com.obvadex.renren.android.setting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.photo.model.PhotoInfoModel;
import com.obvadex.renren.android.publisher.photo.PhotoManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.IdCardUtils;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证
 */
public class BindIDCardFragment extends BaseFragment implements View.OnClickListener, PhotoManager.PickListener {

	/**
	 * Request code recorded by showForResult and read by the cancel button; being static, it stays
	 * set for later instances opened through show, which does not reset it.
	 */
	private static int request_Code;
	private EditText mNameEdit;
	private EditText mIdCardEdit;
	private EditText mBankEdit;
	private EditText mPhoneEdit;
	private EditText mVerifyCodeEdit;
	private Button mVerifyCodeBtn;
	private RelativeLayout mAddPhotoLayout;
	private ImageView mDeletePhotoIv;
	private AutoAttachRecyclingImageView mAddPhotoIv;
	private AutoAttachRecyclingImageView mPhotoExampleIv;
	private Button mCommitBtn;
	/**
	 * Bytes of the loaded ID photo, filled only after the image decodes successfully; null means
	 * no photo, which blocks submission.
	 */
	private byte[] mAddPhotoData;
	private View mPhoneLayout;
	/**
	 * Static flag deciding whether the phone and code rows are shown and required; set by both
	 * show methods and cleared by verifyUser.
	 */
	private static boolean isShowPhone;
	private InputMethodManager imm;
	private View mContentView;
	/**
	 * Photo box size in pixels, computed once in initData and used both for the layout params and
	 * as the decode size of the picked image.
	 */
	private int photoWidth;
	private int photoHeight;
	/**
	 * Horizontal padding reapplied after every background change on the code button, since a new
	 * background drawable can replace the view's padding.
	 */
	private int paddingLeft = Methods.computePixelsWithDensity(8);
	/**
	 * Local path of the current photo, saved into the draft cache so the photo reloads next time;
	 * cleared when the photo is deleted.
	 */
	private String photoUrl;

	/**
	 * The flag goes into the static field before launch because the shown code reads that field,
	 * not the bundle entry.
	 */
	public static void show(Context context, boolean isPhone) {
		isShowPhone = isPhone;
		Bundle data = new Bundle();
		data.putBoolean("is_show_phone", isShowPhone);
		TerminalIAcitvity.show(context, BindIDCardFragment.class, data);
	}
	/**
	 * Same as show, but also records requestCode so the cancel button can decide whether to return
	 * a result.
	 */
	public static void showForResult(Context context, boolean isPhone, int requestCode){
		isShowPhone = isPhone;
		request_Code = requestCode;
		Bundle data = new Bundle();
		data.putBoolean("is_show_phone", isShowPhone);
		TerminalIAcitvity.showForResult(context, BindIDCardFragment.class, data, requestCode);
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_bind_id_card_layout, null);
		initView();
		setListener();
		// initView must run first, because setListener and initData dereference the view fields it
		// assigns.
		initData();
		// ADJUST_PAN pans the window so the focused field stays visible above the keyboard instead
		// of resizing the layout.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		return mContentView;
	}

	private void initData() {
		if (!isShowPhone) {
			mPhoneLayout.setVisibility(View.GONE);
		}
		mDeletePhotoIv.setVisibility(View.INVISIBLE);
		// Two boxes share the width left after a 60dp margin, at a 4:3 ratio; e.g. a 1080px screen
		// at density 3 gives (1080 - 180) / 2 = 450 wide and 450 * 3 / 4 = 337 high.
		photoWidth = (Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(60)) / 2;
		photoHeight = photoWidth * 3 / 4;
		RelativeLayout.LayoutParams exampleLayoutParams = (RelativeLayout.LayoutParams) mPhotoExampleIv.getLayoutParams();
		exampleLayoutParams.width = photoWidth;
		exampleLayoutParams.height = photoHeight;
		RelativeLayout.LayoutParams addPhotoLayoutParams = (RelativeLayout.LayoutParams) mAddPhotoLayout.getLayoutParams();
		addPhotoLayoutParams.width = photoWidth;
		addPhotoLayoutParams.height = photoHeight;
		RelativeLayout.LayoutParams addPhotoIvLayoutParams = (RelativeLayout.LayoutParams) mAddPhotoIv.getLayoutParams();
		addPhotoIvLayoutParams.width = photoWidth;
		addPhotoIvLayoutParams.height = photoHeight;
		// The timer starts here and ticks until onDestroy; mResendTimeLeft starts at 0, so before
		// any code is sent each tick just counts below zero.
		startTimerCounter();
		mVerifyCodeBtn.setEnabled(true);
		mVerifyCodeBtn.setText(R.string.get_verify_code);
		isSendedVeriyCode = false;
		// The cache is the JSON string written by setBindIdCardCache; if it cannot be parsed, the
		// exception is caught and every field stays empty.
		String cache = SettingManager.getInstance().getBindIdCardCache();
		try {
			JSONObject object = new JSONObject(cache);
			if (object.has("name") && !TextUtils.isEmpty(object.getString("name"))) {
				mNameEdit.setText(object.getString("name"));
			}
			if (object.has("idcard") && !TextUtils.isEmpty(object.getString("idcard"))) {
				mIdCardEdit.setText(object.getString("idcard"));
			}
			if (object.has("bank") && !TextUtils.isEmpty(object.getString("bank"))) {
				mBankEdit.setText(object.getString("bank"));
			}
			// The cached phone is restored only when the phone row is visible.
			if (isShowPhone && object.has("phone") && !TextUtils.isEmpty(object.getString("phone"))) {
				mPhoneEdit.setText(object.getString("phone"));
			}
			// Reloading the cached path refills mAddPhotoData once the image decodes, so a
			// restored draft can be submitted without picking again.
			if (object.has("photo") && !TextUtils.isEmpty(object.getString("photo"))) {
				addPhotoLoadImage(object.getString("photo"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Snapshots every field, the phone included even when its row is hidden; with no photo,
	 * photoUrl is null and the restore in initData skips the photo.
	 */
	private void setBindIdCardCache () {
		JSONObject object = new JSONObject();
		try {
			object.put("name", mNameEdit.getText().toString());
			object.put("idcard", mIdCardEdit.getText().toString());
			object.put("bank", mBankEdit.getText().toString());
			object.put("phone", mPhoneEdit.getText().toString());
			object.put("photo", photoUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SettingManager.getInstance().setBindIdCardCache(object.toString());
	}

	private void setListener() {
		mVerifyCodeBtn.setOnClickListener(this);
		mAddPhotoLayout.setOnClickListener(this);
		mDeletePhotoIv.setOnClickListener(this);
		mCommitBtn.setOnClickListener(this);

		// These watchers only warn with a toast once a field passes its length limit; they never
		// truncate the text.
		mNameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (mNameEdit.getText().toString().length() > 10) {
					Methods.showToast(R.string.please_input_real_name, false);
				}
			}
		});

		mIdCardEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (mIdCardEdit.getText().toString().length() > 18) {
					Methods.showToast(R.string.please_input_read_id_card, false);
				}
			}
		});

		mBankEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (mBankEdit.getText().toString().length() > 21) {
					Methods.showToast(R.string.please_input_real_bank_id, false);
				}
			}
		});

		mPhoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Over 11 characters warns; exactly 11 refreshes the code button's colour through
				// updateVerifyCodeButton.
				if (mPhoneEdit.getText().toString().length() > 11) {
					Methods.showToast(R.string.please_input_real_phone_number, false);
				} else if (mPhoneEdit.getText().toString().length() == 11) {
					updateVerifyCodeButton();
				}
			}
		});

		mVerifyCodeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (mVerifyCodeEdit.getText().toString().length() > 6) {
					Methods.showToast(R.string.verify_code_is_six_number, false);
				}
			}
		});
		// strips spaces from typed or pasted input
		InputFilter[] filters = new InputFilter[] {
				new InputFilter() {
					@Override
					public CharSequence filter(CharSequence src, int start, int end, Spanned dest,
											   int dstart, int dend) {
						// An empty source, as on deletion, returns null, which tells the framework
						// to accept the change unchanged.
						if (src.length() < 1) {
							return null;
						}
						char[] chars = src.toString().toCharArray();
						char[] newChars = new char[chars.length];
						int index = 0;
						for (int i = 0; i < chars.length; i++) {
							if (chars[i] != ' ') {
								newChars[index] = chars[i];
								index += 1;
							}
						}
						return String.valueOf(newChars).trim();
					}
				} };

		// One stateless filter array is shared by all five fields.
		mNameEdit.setFilters(filters);
		mIdCardEdit.setFilters(filters);
		mBankEdit.setFilters(filters);
		mPhoneEdit.setFilters(filters);
		mVerifyCodeEdit.setFilters(filters);
	}

	/**
	 * Starts from the disabled gray state and returns at the first failed rule, so the button
	 * turns blue only when every check passes.
	 */
	private void updateCommitBtn () {
		mCommitBtn.setEnabled(false);
		mCommitBtn.setBackgroundResource(R.drawable.common_btn_gray_normal);
		if (mNameEdit.getText().toString().length() > 10) {
			return;
		}
		// The ID must be exactly 18 characters, pass isValidatedAllIdcard and make
		// IdCardUtils.isMore18 return true.
		if (mIdCardEdit.getText().toString().length() == 18) {
			if (new IdCardUtils().isValidatedAllIdcard(mIdCardEdit.getText().toString())) {
				if (!IdCardUtils.isMore18(mIdCardEdit.getText().toString())) {
					return;
				}
			} else {
				return;
			}
		} else {
			return;
		}
		if (mBankEdit.getText().toString().length() > 21) {
			return;
		}
		if (isShowPhone && mPhoneEdit.getText().toString().length() != 11) {
			return;
		}
		if (isShowPhone && mVerifyCodeEdit.getText().toString().length() != 6) {
			return;
		}
		if (mAddPhotoData == null) {
			return;
		}
		mCommitBtn.setEnabled(true);
		mCommitBtn.setBackgroundResource(R.drawable.common_btn_blue_selector);
	}

	/**
	 * Checks fields in screen order; the first failure shows its own toast and returns false, so
	 * at most one message appears per tap.
	 */
	private boolean verifyInputInfo() {
		if (TextUtils.isEmpty(mNameEdit.getText().toString()) || mNameEdit.getText().toString().length() > 10) {
			Methods.showToast(R.string.please_input_real_name, false);
			return false;
		}
		if (TextUtils.isEmpty(mIdCardEdit.getText().toString()) || mIdCardEdit.getText().toString().length() > 18) {
			Methods.showToast(R.string.please_input_read_id_card, false);
			return false;
		}
		if (TextUtils.isEmpty(mBankEdit.getText().toString()) || mBankEdit.getText().toString().length() > 21) {
			Methods.showToast(R.string.please_input_real_bank_id, false);
			return false;
		}
		// Phone and code are required only when the phone row is shown.
		if (isShowPhone && (TextUtils.isEmpty(mPhoneEdit.getText().toString()) || mPhoneEdit.getText().toString().length() != 11)) {
			Methods.showToast(R.string.please_input_real_phone_number, false);
			return false;
		}
		if (isShowPhone && (TextUtils.isEmpty(mVerifyCodeEdit.getText().toString()) || mVerifyCodeEdit.getText().toString().length() != 6)) {
			Methods.showToast(R.string.verify_code_is_six_number, false);
			return false;
		}
		if (mAddPhotoData == null) {
			Methods.showToast(R.string.need_add_id_card_photo, false);
			return false;
		}
		return true;
	}


	private boolean validatePhoneNumber() {
		String phone = mPhoneEdit.getText().toString().trim();
		// Character code 49 is '1', so the number must be 11 characters, start with 1 and pass
		// Methods.isNumric.
		if (phone == null || phone.length() != 11 || phone.charAt(0) != 49 || !Methods.isNumric(phone)) {
			Methods.showToast("手机号应该为以\"1\"开头的11位数字", true);
			return false;
		}
		return true;
	}

	private void initView() {
		mNameEdit = mContentView.findViewById(R.id.bind_id_card_name_edit);
		mIdCardEdit = mContentView.findViewById(R.id.bind_id_card_id_edit);
		mBankEdit = mContentView.findViewById(R.id.bind_id_card_bank_edit);
		mPhoneEdit = mContentView.findViewById(R.id.bind_id_card_phone_edit);
		mVerifyCodeEdit = mContentView.findViewById(R.id.bind_id_card_verify_code_edit);

		mPhoneLayout = mContentView.findViewById(R.id.bind_id_card_phone_layout);
		mVerifyCodeBtn = mContentView.findViewById(R.id.bind_id_card_get_verify_code_btn);
		mAddPhotoLayout = mContentView.findViewById(R.id.bind_id_card_add_photo_layout);
		mDeletePhotoIv = mContentView.findViewById(R.id.bind_id_card_delete_photo_iv);
		mAddPhotoIv = mContentView.findViewById(R.id.bind_id_card_add_photo_iv);
		mPhotoExampleIv = mContentView.findViewById(R.id.bind_id_card_example_iv);
		mCommitBtn = mContentView.findViewById(R.id.bind_id_card_commit_btn);

		// The progress bar is attached to the activity's decor view, which this cast assumes is a
		// FrameLayout.
		View rootView = getActivity().getWindow().getDecorView();
		initProgressBar((FrameLayout) rootView);
	}

	@Override
	public String onSetTitleString() {
		return getActivity().getResources().getString(R.string.setting_bind_id_card);
	}

	@Override
	public View getRightView(Context context, ViewGroup container) {
		TextView textView = new TextView(context);

		textView.setText("取消");
		textView.setTextSize(14);
		final int px = Methods.computePixelsWithDensity(20);
		textView.setPadding(0, 0, px, 0);
		textView.setTextColor(getResources().getColor(R.color.blue_light));
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // For request code 112, the caller receives RESULT_OK with is_close set
			    // before the activity closes.
			    if (request_Code == 112){
					Intent intent=new Intent();
					intent.putExtra("is_close",true);
					getActivity().setResult(Activity.RESULT_OK,intent);
				}
				getActivity().finish();
			}
		});

		return textView;
	}

	@Override
	public View getLeftView(Context context, ViewGroup container) {
		// The back arrow leaves the screen and then hides the keyboard; the bank field's window
		// token serves because all fields share one window.
		ImageView imageView = TitleBarUtils.getLeftBackView(context);

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				getActivity().onBackPressed();
				imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mBankEdit.getWindowToken(), 0);
			}
		});
		return imageView;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.bind_id_card_get_verify_code_btn:
				// The code is requested only for a valid phone number; while the countdown runs
				// the button is disabled, so these clicks do not arrive.
				if (validatePhoneNumber()) {
					resendBindVerifyCode();
				}
				break;
			case R.id.bind_id_card_add_photo_layout:
				Bundle bundle = new Bundle();
				bundle.putBoolean("is_reversal", false);
				// The picked photo comes back through onPickFinish or onPickCancel, since this
				// fragment is passed as the PickListener.
				getActivity().pickPhoto(this, bundle, 1, 4);
				break;
			case R.id.bind_id_card_delete_photo_iv:
				// Deleting when no photo has loaded does nothing.
				if (mAddPhotoData == null) {
					return;
				}
				mAddPhotoIv.setImageResource(R.color.transparent);
				mAddPhotoIv.setVisibility(View.INVISIBLE);
				// Clearing both the bytes and the path makes the next cache save drop the photo as
				// well.
				mAddPhotoData = null;
				photoUrl = null;
				mDeletePhotoIv.setVisibility(View.INVISIBLE);
				Methods.showToast(R.string.need_add_id_card_photo, false);
				break;
			case R.id.bind_id_card_commit_btn:
				if (verifyInputInfo()) {
					uploadIdCardInfo();
				}
				break;

			default:
				break;
		}

	}

	@Override
	public void onPickFinish(ArrayList<PhotoInfoModel> selectList) {
		// Only a selection of exactly one photo is used; an empty, null or larger list is ignored.
		if (selectList != null && selectList.size() == 1) {
			PhotoInfoModel info = selectList.get(0);
			if (!TextUtils.isEmpty(info.mOriginPhotoPath)) {
				addPhotoLoadImage(info.mOriginPhotoPath);
			}
		}
	}

	@Override
	public void onPickCancel() {

	}

	private void addPhotoLoadImage(final String localUri) {
		// The path is stored before loading, so it is cached even if decoding then fails, while
		// mAddPhotoData stays unchanged.
		photoUrl = localUri;
		LoadOptions options = new LoadOptions();
		options.setSize(photoWidth, photoHeight);
		options.stubImage = -1;
		options.imageOnFail = -1;

		mAddPhotoIv.loadImage(RecyclingUtils.Scheme.FILE.wrap(localUri), options, new BaseImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, RecyclingImageView view,
												LoadOptions options, Drawable drawable, boolean fromMemCache) {
				super.onLoadingComplete(imageUri, view, options, drawable, fromMemCache);
				mAddPhotoIv.setVisibility(View.VISIBLE);
				mDeletePhotoIv.setVisibility(View.VISIBLE);
				// The file bytes are read only after a successful decode, so non-null data always
				// goes with a visible photo and delete icon.
				mAddPhotoData = Methods.toByteArray(localUri);
			}
			@Override
			public void onLoadingFailed(String imageUri, RecyclingImageView view,
										LoadOptions options, FailReason failReason) {
				super.onLoadingFailed(imageUri, view, options, failReason);
				Methods.showToast(R.string.please_add_photo_again, false);
			}
		});
	}


	/**
	 * 下面是处理验证码的代码
	 */
	private boolean isSendedVeriyCode;
	/**
	 * Seconds left before a new code may be requested; set to 60 by disableResendButton and
	 * lowered by one each tick.
	 */
	private int mResendTimeLeft;
	private final Handler mTimerHandler = new Handler();
	private final Runnable mTimerRunnable = new Runnable() {
		@Override
		public void run() {
			onEverySecond();
			// The runnable reposts itself, so the single post in startTimerCounter keeps it
			// running until onDestroy removes it.
			mTimerHandler.postDelayed(this, 1000);
		}
	};

	private void startTimerCounter() {
		mTimerHandler.postDelayed(mTimerRunnable, 1000);
	}

	/**
	 * Trace after a send: 60 becomes 59 on the first tick and shows "已发送59秒"; the tick that
	 * reaches 0 finds the button disabled and re-enables it; later ticks go negative and change
	 * nothing.
	 */
	private void onEverySecond() {
		mResendTimeLeft--;
		if (mResendTimeLeft > 0) {
			setResendButtionText(mResendTimeLeft);
		} else {
			if (!mVerifyCodeBtn.isEnabled()) {
				enableResendButton();
			}
		}
	}

	private void setResendButtionText(final int... timeLeft) {
		// The timer keeps firing until onDestroy, also after the fragment leaves its activity, so
		// this guard stops UI updates when there is no activity.
		if (getActivity() == null){
			return;
		}
		// While this is true, updateVerifyCodeButton keeps the button gray even for a complete
		// phone number.
		isSendedVeriyCode = true;
		mVerifyCodeBtn.setBackgroundResource(R.drawable.round_22_height_btn_gray_normal);
		mVerifyCodeBtn.setPadding(paddingLeft, 0, paddingLeft, 0);
		String text = "已发送";
		// Called with no argument, as by disableResendButton, the text has no seconds; a positive
		// argument appends the count.
		if (timeLeft.length > 0) {
			final int n = timeLeft[0];
			if (n > 0) {
				text = "已发送" + n + "秒";
			}
		} else {
			text = "已发送";
		}
		mVerifyCodeBtn.setText(text);
	}

	/**
	 * Resets the sent flag and restores the green, clickable "get again" state; posted to the UI
	 * thread.
	 */
	private void enableResendButton() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isSendedVeriyCode = false;
				mVerifyCodeBtn.setBackgroundResource(R.drawable.round_22_height_btn_green_selector);
				mVerifyCodeBtn.setPadding(paddingLeft, 0, paddingLeft, 0);
				mVerifyCodeBtn.setText(R.string.get_verify_code_again);
				mVerifyCodeBtn.setEnabled(true);
			}
		});
	}

	/**
	 * Shows the plain sent text, disables the button and arms a 60-second countdown that
	 * onEverySecond then displays.
	 */
	private void disableResendButton() {
		setResendButtionText();
		mVerifyCodeBtn.setEnabled(false);

		mResendTimeLeft = 60;
	}

	/**
	 * 下面是绑定新手机相关的代码
	 */
	private void onResendVerifyCodeReturn(INetRequest req, JsonValue jsonString) {
		// The progress bar is dismissed whatever comes back; replies that are not JSON objects, or
		// that fail Methods.noError, change nothing else.
		dismissProgressBar();
		if (jsonString instanceof JsonObject) {
			final JsonObject jo = (JsonObject) jsonString;
			if (Methods.noError(req, jo)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only result 1 starts the countdown; any other result shows a failure
						// toast and leaves the button clickable.
						if (jo.getNum("result") == 1) {
							disableResendButton();
						} else {
							Methods.showToastWithResStr(getActivity(), R.string.Methods_java_58);
						}
					}
				});
			}
		}
	}

	private void resendBindVerifyCode() {
		INetResponse iNetResponse = new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue jsonString) {
				onResendVerifyCodeReturn(req, jsonString);
			}
		};
		if (mPhoneEdit.getText() != null) {
			ServiceProvider.newVerifyMobileBind(iNetResponse, mPhoneEdit.getText().toString().trim(), "", null);
			showProgressBar();
		}
	}

	/**
	 * Only the colour changes here; whether the button is enabled is left to the countdown
	 * methods.
	 */
	private void updateVerifyCodeButton() {
		if (isSendedVeriyCode || TextUtils.isEmpty(mPhoneEdit.getText()) || mPhoneEdit.getText().length() != 11) {
			mVerifyCodeBtn.setBackgroundResource(R.drawable.round_22_height_btn_gray_normal);
		} else {
			mVerifyCodeBtn.setBackgroundResource(R.drawable.round_22_height_btn_green_selector);
		}
		mVerifyCodeBtn.setPadding(paddingLeft, 0, paddingLeft, 0);
	}

	/**
	 * 上传资料
	 */
	private void uploadIdCardInfo () {
		// One progress bar covers both requests and is dismissed on each exit path: upload error,
		// upload rejection, or the audit reply.
		showProgressBar();
		ServiceProvider.uploadIdCard(new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue jsonValue) {
				final JsonObject jsonObject = (JsonObject) jsonValue;
				Log.d("Alex", "uploadIdCard response received");
				if (Methods.noError(req, jsonObject)) {
					// The second request is sent only when the upload reports code 0 with a
					// non-empty token; otherwise the server's message is shown.
					if (jsonObject.containsKey("code") && jsonObject.getNum("code") == 0 && !TextUtils.isEmpty(jsonObject.getString("token"))) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Fields are read when the upload reply arrives, so edits made
								// during the upload are what gets sent with the token.
								final String name = mNameEdit.getText().toString();
								final String idCard = mIdCardEdit.getText().toString();
								final String bank = mBankEdit.getText().toString();
								final String phone = mPhoneEdit.getText().toString();
								final String code = mVerifyCodeEdit.getText().toString();
								final String token = jsonObject.getString("token");
								ServiceProvider.auditIdAndBindCellPhone(new INetResponse() {
									@Override
									public void response(INetRequest req, JsonValue jsonValue) {
										dismissProgressBar();
										JsonObject jsonObject = (JsonObject) jsonValue;
										Log.d("Alex", "uploadIdCardInfo: " + jsonObject.toJsonString());
										if (Methods.noError(req, jsonObject)) {
											// Result 1 opens the success dialog; any other result
											// is shown in a toast with its number.
											if (jsonObject.getNum("result") == 1) {
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														showCommitedDialog();
													}
												});
											} else {
												Methods.showToast("认证失败:" + jsonObject.getNum("result") + "，请稍后重试。", false);
											}
										} else {
											// When the audit fails in phone mode, verifyUser runs
											// and may switch the screen out of phone mode.
											if (isShowPhone) {
												verifyUser();
											}
										}
									}
								}, true, name, idCard, bank, isShowPhone, phone, code, token, false);
							}
						});
					} else {
						dismissProgressBar();
						Methods.showToast(jsonObject.getString("message"), false);
					}
				} else {
					dismissProgressBar();
				}
			}
		}, mAddPhotoData,false);
	}

	/**
	 * 验证用户
	 */
	private void verifyUser () {
		// Result 1 ends here; error code 35007 hides the phone row and clears the static flag, so
		// later checks and submits skip phone and code.
		ServiceProvider.livevideoVerifyUser(new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue jsonValue) {
				JsonObject jsonObject = (JsonObject) jsonValue;
				android.util.Log.d("Alex", "livevideoVerifyUser: " + jsonObject.toJsonString());
				if (jsonObject.containsKey("result") && jsonObject.getNum("result") == 1) {
					return;
				}
				if (jsonObject.containsKey("error_code") && (int)jsonObject.getNum("error_code") == 35007) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mPhoneLayout.setVisibility(View.GONE);
							isShowPhone = false;
						}
					});
				}
			}
		}, 1, false);
	}

	/**
	 * Success dialog with only an OK button, which leaves the screen through onBackPressed.
	 */
	private void showCommitedDialog() {
		RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(getActivity());
		RenrenConceptDialog dialog = builder.setTitle("提交成功")
				.setMessage(R.string.commit_bind_id_card_success)
				.setPositiveButton(R.string.reward_detail_ok_btn,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								getActivity().onBackPressed();
							}
						}
				).create();

		dialog.setNegativeButtonGone();
		// With cancel disabled and unrepeated back key events consumed, OK is the only way to
		// close the dialog.
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					return true;
				}
				return false;
			}
		});
		dialog.setTitleSize(16);
		dialog.setViewPaddings(Methods.computePixelsWithDensity(10), 0, Methods.computePixelsWithDensity(8), 0);
		dialog.setMessageLineSpacing(Methods.computePixelsWithDensity(4));
		dialog.show();
	}

	@Override
	public void onDestroy() {
		// The draft is saved whenever the fragment is destroyed, including after a successful
		// submit, and the timer is stopped before the base cleanup.
		setBindIdCardCache();
		mTimerHandler.removeCallbacks(mTimerRunnable);
		super.onDestroy();
	}
}
