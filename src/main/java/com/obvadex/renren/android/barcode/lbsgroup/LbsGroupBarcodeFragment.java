/*
 * Shows a group's QR barcode screen on top of the shared barcode fragment. Group id, name, head
 * image, number, barcode URL and user type come from the arguments in onCreate and fill the header
 * views once the view exists. The barcode is then either downloaded from the given URL or
 * requested from the server. Only user type 1 keeps the right button and gets the option menu,
 * whose second item asks for a new barcode. A barcode URL returned by another screen is downloaded
 * and later handed back to the caller as a result on back or left-button press.
 */
package com.obvadex.renren.android.barcode.lbsgroup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.barcode.BaseBarCodeFragment;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.publisher.InputPublisherFragment;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

public class LbsGroupBarcodeFragment extends BaseBarCodeFragment {
	private static String TAG = "GroupManageGroupBarcodeFragment";
	private String mGroupName = "";
	private String mGroupHeadUrl = "";
	private String mGroupNumber = "";
	private long group_id;
	protected Handler mHandler = new Handler();
	/**
	 * Passed as the type argument to every getDIYResultUrl call here, and also the default for
	 * mUserType.
	 */
	private static final int TYPE = 4;
	/**
	 * Defaulting to TYPE rather than 1 means the right button is hidden and the option menu is
	 * empty unless the arguments say otherwise.
	 */
	private int mUserType = TYPE;
	public static final int LBSGROUP_BARCODE_REQUEST_CODE = 7415;

	public static final void show(Context context, Bundle bundle) {
		TerminalIAcitvity.showForResult(context,
				LbsGroupBarcodeFragment.class, bundle,
				LBSGROUP_BARCODE_REQUEST_CODE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before onViewCreated, which copies these fields into the header views.
		getArgs();
	}

	/**
	 * Fills fields from the inherited args; if args is null the field defaults stay. A missing key
	 * reads as null for strings and 0 for numbers, so a missing user type becomes 0, not TYPE.
	 */
	private void getArgs() {
		if (args != null) {
			group_id = args.getLong("group_id");
			mGroupName = args.getString("group_name");
			mGroupHeadUrl = args.getString("group_head_img_url");
			mGroupNumber = args.getString("group_number");
			mBarCodeUrl = args.getString("barcode_url");
			mUserType = args.getInt("current_user_type");
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mTipsView.setText(R.string.scanning_barcode_group);
		Drawable leftDrawable = getResources().getDrawable(
				R.drawable.group_ic_group_number);
		// setCompoundDrawables does not size the drawable, so bounds are set from its minimum size
		// or it would not be drawn.
		leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
				leftDrawable.getMinimumHeight());
		mDescView.setCompoundDrawables(leftDrawable, null, null, null);
		mDescView.setCompoundDrawablePadding(Methods.computePixelsWithDensity(5));
		mUserNameView.setText(mGroupName);
		mDescView.setText(mGroupNumber);
		loadHeadImage(mGroupHeadUrl, R.drawable.common_default_head);
		setBottomListeners(group_id);
		hideRightBtn();
	}

	private void hideRightBtn() {
		// Anything but type 1 loses the button; the null check covers layouts without one.
		if (mUserType != 1 && rightBtn != null) {
			rightBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public String onSetTitleString() {
		return getResources().getString(R.string.v6_0_freshman_profile_group_barcode);
	}

	@Override
	protected void getData() {
		// A non-empty URL from the arguments or a result is downloaded directly; otherwise a
		// barcode is requested for group_id with type TYPE.
		if (!TextUtils.isEmpty(mBarCodeUrl)) {
			downLoadBarCode(mBarCodeUrl);
		} else {
			getDIYResultUrl(group_id, 0, TYPE, true);
		}
	}

	public void shareGroup(String barcodeUrl) {
		ServiceProvider.shareGroup(new INetResponse() {

			@Override
			public void response(INetRequest request, JsonValue response) {
				// Responses that are not a JSON object are ignored without any toast.
				if (response instanceof JsonObject) {
					JsonObject jsonObject = (JsonObject) response;
					// checkError is true when "code" is 0; this branch then picks a message from
					// error_msg, and the else branch shows the success toast.
					if (checkError(jsonObject)) {
						if (!TextUtils.isEmpty(jsonObject
								.getString("error_msg"))) {
							int errorCode = (int) jsonObject
									.getNum("error_code");
							// Codes -99 and -97 both show the network-exception toast; any other
							// code shows error_msg as the server sent it.
							switch (errorCode) {
							case -99:
							case -97:
								Methods.showToast(R.string.network_exception,
										false);
								break;
							default:
								Methods.showToast(
										jsonObject
												.getString("error_msg"),
										false);
								break;
							}
						} else {
							Methods.showToast(
									getResources().getString(
											R.string.share_failed),
									false);
						}
					} else {
						Methods.showToast(
								getResources().getString(
										R.string.share_success),
								false);
					}
				}
			}
		}, group_id, barcodeUrl);
	}

	/**
	 * True only when the numeric "code" field, truncated to int, equals 0.
	 */
	private static boolean checkError(JsonObject res) {
		int errCode = (int) res.getNum("code");
		return errCode == 0;
	}

	/**
	 * Bound to the application's main looper, so handleMessage runs on the UI thread whichever
	 * thread sends. Only what 0 is handled, with msg.obj holding the barcode URL as a String; it
	 * dismisses the publisher dialog, sends the share request and finishes the publisher activity.
	 */
	Handler mShareHandler = new Handler(RenrenApplication.getContext()
			.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				InputPublisherFragment.dismissDialog();
				String barcodeUrl = (String) msg.obj;
				shareGroup(barcodeUrl);
				InputPublisherFragment.finishActivity();
			}
		}
	};

	@Override
	public View getLeftView(Context context, ViewGroup parent) {
		View leftView = super.getLeftView(context, parent);
		leftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns RESULT_OK with barcode_url only after onActivityResult set
				// isNeedActivityResult and the URL is non-empty; otherwise pops with 0
				// (RESULT_CANCELED) and no data.
				if (isNeedActivityResult
						&& !TextUtils.isEmpty(mBarCodeUrl)) {
					Intent intent = new Intent();
					intent.putExtra("barcode_url", mBarCodeUrl);
					getActivity().popFragment(Activity.RESULT_OK, intent);
				} else {
					getActivity().popFragment(0, null);
				}
			}
		});
		return leftView;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same rule as the left button; returning true consumes the key so the base class does not
		// also handle it.
		if (keyCode == KeyEvent.KEYCODE_BACK && isNeedActivityResult
				&& !TextUtils.isEmpty(mBarCodeUrl)) {
			Intent intent = new Intent();
			intent.putExtra("barcode_url", mBarCodeUrl);
			getActivity().popFragment(Activity.RESULT_OK, intent);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void showMoreOptionDialog() {
		// Position 1 requests a fresh barcode; position 0 and any other item do nothing.
		if (mUserType == 1) {
			final String[] strings = new String[2];
			strings[0] = "DIY二维码";
			strings[1] = "换一张";
			showMoreOptionDialog(strings, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					switch (position) {
					case 1:
						getDIYResultUrl(group_id, 0, TYPE, true);
						break;
					default:
						break;
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult requestCode = " + requestCode
				+ " resultCode = " + resultCode);
		// Any other result, or a null intent, leaves the current barcode alone; super is still
		// called in every case.
		if (resultCode == Activity.RESULT_OK && data != null) {
			isNeedActivityResult = true;
			mBarCodeUrl = data.getStringExtra("barcode_url");
			Log.d(TAG, "onActivityResult mBarCodeUrl = " + mBarCodeUrl);
			downLoadBarCode(mBarCodeUrl);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
