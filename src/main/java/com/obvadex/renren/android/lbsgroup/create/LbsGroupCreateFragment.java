/*
 * Runs the screen for creating a group, either private or public, and submits it to the server. A
 * tapped head image is cropped, uploaded, and the resulting URLs come back through a local
 * broadcast into a handler, which files them under whichever mode is selected. Switching modes
 * stashes the name, intro and head of the mode being left and restores those of the other, so each
 * mode keeps its own draft. Public groups also need a location picked from the check-in list and a
 * server check that the user may still create one. Submission validates the current mode, sends
 * the matching create call, then opens the next screen and closes this activity.
 */
package com.obvadex.renren.android.lbsgroup.create;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.lbs.CheckInListFragment;
import com.obvadex.renren.android.lbsgroup.groupfeed.LbsGroupFeedFragment;
import com.obvadex.renren.android.lbsgroup.groupfeed.LbsGroupTab;
import com.obvadex.renren.android.publisher.photo.PhotoManager;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.base.AnimationManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.FileUtils;
import com.obvadex.renren.utils.ViewMapUtil;
import com.obvadex.renren.utils.ViewMapping;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;
import com.obvadex.renren.utils.json.JsonValue;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;

/**
 * The layout is bound through this annotation, and each annotated field below is filled from the
 * view with the given id.
 */
@ViewMapping(R.layout.lbs_group_create_layout)
public class LbsGroupCreateFragment extends BaseFragment implements PhotoManager.CropListener {

	/**
	 * Rebuilt on every getRightView call; the submit click handler and the permission check both
	 * enable and disable it.
	 */
	private TextView titleRightBtn;
	private View backBtnView;
	private BaseActivity mActivity;
	@ViewMapping(R.id.group_name_create_edit_text)
	private EditText mGroupName;
	@ViewMapping(R.id.lbsgroup_create_fill_description_edit)
	private EditText mGroupIntro;
	@ViewMapping(R.id.lbsgroup_create_fill_description_info)
	private TextView mGroupIntroText;
	@ViewMapping(R.id.lbsgroup_header)
	private RoundedImageView mGroupHeadImg;
	@ViewMapping(R.id.private_group)
	private TextView mPrivateGroup;
	@ViewMapping(R.id.public_group)
	private TextView mPublicGroup;
	@ViewMapping(R.id.group_choose_privilege_showtext)
	private TextView mGroupChooseShowText;
	@ViewMapping(R.id.private_group_layout)
	private RelativeLayout mPrivateLayout;
	@ViewMapping(R.id.public_group_layout)
	private RelativeLayout mPublicLayout;
	@ViewMapping(R.id.public_group_line)
	private View mPublicGroupLine;
	@ViewMapping(R.id.private_group_line)
	private View mPrivateGroupLine;
	@ViewMapping(R.id.choose_position_layout)
	private LinearLayout mChoosePositionLayout;
	@ViewMapping(R.id.choose_position_divider_line)
	private View mChoosePositionDividerLine;
	@ViewMapping(R.id.lbs_group_create_linear)
	private LinearLayout mGroupCreateLinear;
	@ViewMapping(R.id.position_name)
	private TextView mPositionName;
	@ViewMapping(R.id.can_create_public_group)
	private LinearLayout mShowCreatePublicGroup;
	@ViewMapping(R.id.has_no_permission_create_group)
	private FrameLayout mShowHasNoPermissionCreategroup;



	private Boolean mIsFromNearGroup = false;// 是否从附近的群进入

	private boolean isPrivateGroup = false;


	/**
	 * Set from the qualification response; 0 lets the user submit a public group, and the public
	 * tab treats any other value as no permission.
	 */
	private long has_created_too_many_group = 0;
	/**
	 * Scratch copy of the latest successful upload, filled in the receiver and copied into one of
	 * the two per-mode maps by the handler.
	 */
	private HashMap<String, String> head_urls = new HashMap<String, String>();
	private BroadcastReceiver mReceiver = null;
	private Handler mHandler = null;

	/**
	 * Message codes sent to mHandler by the upload receiver, one for each upload_state value it
	 * recognises.
	 */
	private static final int SUCCESS = 10001;
	private static final int UPLOADING = 10002;
	private static final int FAILED = 10003;
	/**
	 * 保存私群的头像路径
	 */
	private HashMap<String, String> mPrivateGroupHeadUrl = new HashMap<String, String>();
	/**
	 * 保存共群的头像路径
	 */
	private HashMap<String, String> mPublicGroupHeadUrl = new HashMap<String, String>();

	/**
	 * Limit shown by the intro counter; the validation checks compare against a literal 300.
	 */
	private int CONTENT_MAX_LENGTH = 300;

	/**
	 * Required for a public group; set together with the coordinates and name in parsePoiData.
	 */
	private String mPoiID = null;
	/**
	 * The next four hold the name and intro of the mode not currently shown, swapped in and out by
	 * the mode tabs.
	 */
	private String mPrivateGroupName;
	private String mPrivateGroupInfo;
	private String mPublicGroupName;
	private String mPublicGroupInfo;
	private String mPoiName = null;
	/**
	 * Replaced by parsePoiData; because a public submission needs mPoiID, which is set in the same
	 * call, the coordinates sent are those of the chosen location.
	 */
	private double latitude = 255000000;
	private double longitude = 255000000;

	/**
	 * Colours the intro counter: red when over the limit, gray otherwise.
	 */
	public ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
	/**
	 * Built in onCreate because it needs resources.
	 */
	public ForegroundColorSpan graySpan;


	/**
	 * Opens this fragment inside TerminalIAcitvity, passing the bundle through; is_from_neargroup
	 * is the only key read from it.
	 */
	public static void show(Context context, Bundle bundle) {
		TerminalIAcitvity.show(context, LbsGroupCreateFragment.class, bundle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		graySpan = new ForegroundColorSpan(getResources().getColor(R.color.v_5_6_record_info_textcolor));
		// The keyboard starts hidden and the window resizes around it so the form stays reachable
		// while typing.
		mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	protected View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Every annotated view field is used in the lines right after this, so the mapping must
		// happen first.
		View rootView = ViewMapUtil.viewMappingAll(this, inflater, null);
		mGroupChooseShowText.setText(R.string.lbsgroup_choose_public_privilege_tip_txt);
		mPublicGroup.setSelected(true);
		mPublicGroupLine.setVisibility(View.VISIBLE);
		mPrivateGroup.setSelected(false);
		mPrivateGroupLine.setVisibility(View.INVISIBLE);
		// The flag is only passed on to the completion screen after a public group is created.
		if (args != null) {
			mIsFromNearGroup = args.getBoolean("is_from_neargroup", false);
		}
		if (mGroupHeadImg != null) {
			mGroupHeadImg.setCornerRadius(Methods.computePixelsWithDensity(74));
		}
		// The receiver and handler are set up before listeners so an upload started from the head
		// image always has somewhere to report.
		initHeadImageLoad();
		initListener();
		initProgressBar((ViewGroup) rootView.getRootView());
		// Runs last so the progress bar set up just above can be shown while the check is pending.
		isQualifiedToCreatePublicGroup();//验证是否可以创建群组
		return rootView;
	}

	@Override
	public String onSetTitleString() {
		return getResources().getString(R.string.add_friend_create_group);
	}

	@Override
	public View getLeftView(Context context, ViewGroup vg) {
		// Built once and reused on later calls.
		if (backBtnView == null) {
			backBtnView = TitleBarUtils.getLeftBackView(context);
			backBtnView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Methods.hideSoftInputMethods(view);

					mActivity.popFragment();
				}
			});
		}
		return backBtnView;
	}

	@Override
	public View getRightView(Context context, ViewGroup vg) {
		titleRightBtn = TitleBarUtils.getRightTextView(mActivity, getResources().getString(R.string.v6_0_freshman_group_name_complete_title));
		titleRightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled first so a double tap cannot send two requests; it is re-enabled here
				// if validation fails, or once the response arrives.
				titleRightBtn.setEnabled(false);
				//点击完成按钮，提交资料
				if (isCheckedValid()) {
					sendCreateRequest();
				} else {
					titleRightBtn.setEnabled(true);
				}
			}
		});
		return titleRightBtn;
	}

	/**
	 * 提交创建请求
	 */
	private void sendCreateRequest() {
		// The progress bar is dismissed by the final runnable in the response handler.
		if(isInitProgressBar()){
			showProgressBar();
		}
		String groupName = "";
		if (!TextUtils.isEmpty(mGroupName.getText())) {
			groupName = mGroupName.getText().toString();
		}
		// Public head URLs are read up front; the private ones are read only in the private branch
		// below.
		String img_tiny = mPublicGroupHeadUrl.get("img_tiny");
		String img_head = mPublicGroupHeadUrl.get("img_head");
		String img_main = mPublicGroupHeadUrl.get("img_main");
		String img_large = mPublicGroupHeadUrl.get("img_large");
		INetResponse response = new INetResponse() {
			@Override
			public void response(INetRequest request, JsonValue value) {
				if (value instanceof JsonObject) {
					final JsonObject map = (JsonObject) value;
					// Transport and API errors are handled by noError; a response that passes it
					// can still carry a non-1 code, whose summary is shown as a toast.
					if (Methods.noError(request, map)) {
						RenrenApplication.getApplicationHandler().post(new Runnable() {
							@Override
							public void run() {
								if (map != null) {
									int code = (int) map.getNum("code");
									String summary = map.getString("summary");
									if (code == 1) {
										AnimationManager.overridePendingTransition(mActivity, true, AnimationManager.ActivityAnimationType.RENREN_DEFAULT_BACK);
										// The mode is read when the response arrives, not when the
										// request was sent.
										if(isPrivateGroup) {
											//private group
											long group_id = map.getNum("group_id");
											// A new private group opens straight on its members
											// tab, using the group_id from the response.
											LbsGroupFeedFragment.ParamsBuilder builder = new LbsGroupFeedFragment.ParamsBuilder(group_id);
											builder.setShowTab(LbsGroupTab.GROUP_MEMBERS);
											LbsGroupFeedFragment.show(mActivity, builder);
										} else {
											Bundle infoBundle = new Bundle();
											infoBundle.putString("summary", summary);
											infoBundle.putInt("user_type", 1);
											infoBundle.putBoolean("is_from_neargroup", mIsFromNearGroup);
											LbsGroupCreateCompleteFragment.show(mActivity, infoBundle);
										}
										// The activity is closed half a second after the next
										// screen is launched.
										RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
											@Override
											public void run() {
												mActivity.finish(false);
											}
										}, 500);

									} else {
										Toast.makeText(mActivity, summary, Toast.LENGTH_SHORT).show();
									}
								}
							}
						});
					} else {
						if (Methods.isNetworkError(map)) {
							Methods.showToast(getResources().getString(R.string.network_exception), false);
						}
					}
				} else {
					Methods.showToast(getResources().getString(R.string.v6_1_0_lbsgroup_create_fill_profile_create_default_error), false);
				}

				// Posted on every response path, success or failure, so the submit button never
				// stays disabled.
				RenrenApplication.getApplicationHandler().post(new Runnable() {
					@Override
					public void run() {
						titleRightBtn.setEnabled(true);
						if(isInitProgressBar()){
							dismissProgressBar();
						}
					}
				});
			}
		};
		// An intro made only of whitespace is sent as an empty string; otherwise it is sent as
		// typed, untrimmed.
		String info = "";
		if (!TextUtils.isEmpty(mGroupIntro.getText())
				&& mGroupIntro.getText().toString().trim().length() > 0) {
			info = mGroupIntro.getText().toString();
		}
		if(isPrivateGroup) {
			//private group
			String privateImgTiny = mPrivateGroupHeadUrl.get("img_tiny");
			String privateImgHead = mPrivateGroupHeadUrl.get("img_head");
			String privateImgMain = mPrivateGroupHeadUrl.get("img_main");
			String privateImgLarge = mPrivateGroupHeadUrl.get("img_large");
			// A private group sends the current user id and the private head URLs, and no
			// location.
			ServiceProvider.createPrivateGroup(response, groupName, Variables.user_id, privateImgHead, privateImgTiny, privateImgMain,
					privateImgLarge, 0, info, false);
		} else {
			//Public group
			NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
			// Locale.US fixes the decimal point and grouping is off, so for example 39904200 / 1E6
			// is sent as "39.9042" rather than a localised or grouped form.
			numberFormat.setGroupingUsed(false);
			numberFormat.setMaximumFractionDigits(6);
			ServiceProvider.createGroup(response, groupName, 1,
					numberFormat.format(latitude / 1E6), numberFormat.format(longitude / 1E6),
					info, true,
					mPoiID, 0, img_head, img_tiny, img_main, img_large, false);
		}
	}

	/**
	 * Receiver and handler together turn upload broadcasts into UI updates; onReceive only
	 * forwards to mHandler, which is assigned later in this same method.
	 */
	private void initHeadImageLoad() {
		//上传头像的广播
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String uploadState = intent.getStringExtra("upload_state");
				// Only the three known states are handled; any other state string is ignored.
				if (uploadState.equals("success")) {
					head_urls.put("img_tiny", intent.getStringExtra("img_tiny"));
					head_urls.put("img_head", intent.getStringExtra("img_head"));
					head_urls.put("img_main", intent.getStringExtra("img_main"));
					head_urls.put("img_large", intent.getStringExtra("img_large"));
					mHandler.sendEmptyMessage(SUCCESS);
				} else if (uploadState.equals("uploading")) {
					mHandler.sendEmptyMessage(UPLOADING);
				} else if (uploadState.equals("failed")) {
					mHandler.sendEmptyMessage(FAILED);
				}
			}
		};
		IntentFilter chooseHeadFilter = new IntentFilter("com.obvadex.renren.android.lbsgroup.chooseHead");
		// On Android 13 and later the receiver is registered as not exported; the sender also sets
		// the package, so the broadcast stays inside the app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, chooseHeadFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, chooseHeadFilter);
		}

		mHandler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				switch (msg.what) {
					case SUCCESS:
						if (null != mGroupHeadImg) {
							setHeadImage(mGroupHeadImg, head_urls.get("img_main"));
							// The upload is stored under the mode selected when the message is
							// handled, so switching tabs mid-upload files it under the new mode.
							if(isPrivateGroup) {
								mPrivateGroupHeadUrl.put("img_tiny", head_urls.get("img_tiny"));
								mPrivateGroupHeadUrl.put("img_head", head_urls.get("img_head"));
								mPrivateGroupHeadUrl.put("img_main", head_urls.get("img_main"));
								mPrivateGroupHeadUrl.put("img_large", head_urls.get("img_large"));
							} else {
								mPublicGroupHeadUrl.put("img_tiny", head_urls.get("img_tiny"));
								mPublicGroupHeadUrl.put("img_head", head_urls.get("img_head"));
								mPublicGroupHeadUrl.put("img_main", head_urls.get("img_main"));
								mPublicGroupHeadUrl.put("img_large", head_urls.get("img_large"));
							}
						}
						if(isInitProgressBar()){
							dismissProgressBar();
						}

						break;
					case UPLOADING:
						if(isInitProgressBar()){
							showProgressBar();
						}

						break;
					case FAILED:
						if(isInitProgressBar()){
							dismissProgressBar();
						}
						break;
				}
			}
		};
	}

	private void setHeadImage(RoundedImageView roundedImageView, String headImageUrl) {
		// An empty URL leaves the current image in place.
		if (TextUtils.isEmpty(headImageUrl)) {
			return;
		}
		// The listener only calls the base behaviour.
		roundedImageView.loadImage(headImageUrl, null, new
				BaseImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, RecyclingImageView view,
												  LoadOptions options, Drawable loadedDrawable,
												  boolean sync) {
						super.onLoadingComplete(imageUri, view, options, loadedDrawable, sync);
					}
				});
	}


	private void initListener() {

		// Tapping the form background just hides the keyboard.
		mGroupCreateLinear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Methods.hideSoftInputMethods(view);
			}
		});


		mPrivateLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Repeat taps on the active tab do nothing, so the stash below is not overwritten
				// with the same mode's text.
				if (isPrivateGroup) {
					return;
				}
				isPrivateGroup = true;
				Methods.hideSoftInputMethods(view);
				mPrivateGroup.setSelected(true);
				mPrivateGroupLine.setVisibility(View.VISIBLE);
				mPublicGroup.setSelected(false);
				mPublicGroupLine.setVisibility(View.INVISIBLE);
				mGroupChooseShowText.setText(R.string.lbsgroup_choose_private_privilege_tip_txt);
				// The permission limit applies only to public groups, so the private tab always
				// shows the form and enables submit.
				mShowCreatePublicGroup.setVisibility(View.VISIBLE);
				mShowHasNoPermissionCreategroup.setVisibility(View.GONE);
				mChoosePositionDividerLine.setVisibility(View.GONE);
				mChoosePositionLayout.setVisibility(View.GONE);
				titleRightBtn.setEnabled(true);

				// Each mode shows its own uploaded head, or the default drawable if none has been
				// uploaded for it.
				if(!TextUtils.isEmpty(mPrivateGroupHeadUrl.get("img_main"))) {
					setHeadImage(mGroupHeadImg, mPrivateGroupHeadUrl.get("img_main"));
				} else {
					mGroupHeadImg.setImageResource(R.drawable.create_group_head_image);
				}
				// The visible fields still hold the public draft here, so they are saved before
				// being replaced with the private one.
				if(!TextUtils.isEmpty(mGroupName.getText())) {
					mPublicGroupName = mGroupName.getText().toString();
				} else {
					mPublicGroupName = "";
				}
				if(!TextUtils.isEmpty(mPrivateGroupName)) {
					// The cursor is put at the end of the restored text.
					mGroupName.setText(mPrivateGroupName);
					mGroupName.setSelection(mPrivateGroupName.length());
				} else {
					mGroupName.setText("");
				}
				mGroupIntro.setHint(getResources().getString(R.string.lbsgroup_private_fill_profile_introduce_hint_text));
				if(!TextUtils.isEmpty(mGroupIntro.getText())) {
					mPublicGroupInfo = mGroupIntro.getText().toString();
				} else {
					mPublicGroupInfo = "";
				}
				if(!TextUtils.isEmpty(mPrivateGroupInfo)) {
					mGroupIntro.setText(mPrivateGroupInfo);
					mGroupIntro.setSelection(mPrivateGroupInfo.length());
				} else {
					mGroupIntro.setText("");
				}

			}
		});

		mPublicLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Mirror of the private tab: leaving private mode saves the visible fields as the
				// private draft and restores the public one.
				if (!isPrivateGroup) {
					return;
				}
				isPrivateGroup = false;
				Methods.hideSoftInputMethods(view);
				mPrivateGroup.setSelected(false);
				mPrivateGroupLine.setVisibility(View.INVISIBLE);
				mPublicGroup.setSelected(true);
				mPublicGroupLine.setVisibility(View.VISIBLE);
				mGroupChooseShowText.setText(R.string.lbsgroup_choose_public_privilege_tip_txt);
				mChoosePositionDividerLine.setVisibility(View.VISIBLE);
				mChoosePositionLayout.setVisibility(View.VISIBLE);
				// When the user may not create a public group the no-permission panel shows and
				// submission stays disabled; the fields are swapped back either way.
				if (has_created_too_many_group == 0) {
					mShowCreatePublicGroup.setVisibility(View.VISIBLE);
					mShowHasNoPermissionCreategroup.setVisibility(View.GONE);
					titleRightBtn.setEnabled(true);
				} else {
					mShowCreatePublicGroup.setVisibility(View.GONE);
					mShowHasNoPermissionCreategroup.setVisibility(View.VISIBLE);
					titleRightBtn.setEnabled(false);
				}
					// Head and text are swapped back even when the no-permission panel is showing.
					if(!TextUtils.isEmpty(mPublicGroupHeadUrl.get("img_main"))) {
						setHeadImage(mGroupHeadImg, mPublicGroupHeadUrl.get("img_main"));
					} else {
						mGroupHeadImg.setImageResource(R.drawable.create_group_head_image);
					}
					if(!TextUtils.isEmpty(mGroupName.getText())) {
						mPrivateGroupName = mGroupName.getText().toString();
					} else {
						mPrivateGroupName = "";
					}
					if(!TextUtils.isEmpty(mPublicGroupName)) {
						mGroupName.setText(mPublicGroupName);
						mGroupName.setSelection(mPublicGroupName.length());
					} else {
						mGroupName.setText("");
					}
					mGroupIntro.setHint(getResources().getString(R.string.lbsgroup_fill_profile_introduce_hint_text));
					if(!TextUtils.isEmpty(mGroupIntro.getText())) {
						mPrivateGroupInfo = mGroupIntro.getText().toString();
					} else {
						mPrivateGroupInfo = "";
					}
					if(!TextUtils.isEmpty(mPublicGroupInfo)) {
						mGroupIntro.setText(mPublicGroupInfo);
						mGroupIntro.setSelection(mPublicGroupInfo.length());
					} else {
						mGroupIntro.setText("");
					}
			}
		});

		mChoosePositionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The boolean result is not used here.
				onTap();
			}
		});

		mGroupHeadImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The crop result comes back through onCropFinish, since this fragment is passed
				// as the listener.
				getActivity().changeAvatar(LbsGroupCreateFragment.this);
			}
		});

		mGroupIntro.addTextChangedListener(mTextWatcher);

		mGroupName.addTextChangedListener(mGroupNameTextWatcher);
	}

	protected boolean onTap() {
		String title = getResources().getString(R.string.v6_1_0_lbsgroup_create_fill_profile_choose_location);
		// Request code 128 is the one onActivityResult matches; the current POI id and name are
		// passed along with it.
		CheckInListFragment.show(mActivity, 0, 0, 0, 0, 0, null, null, mPoiID, mPoiName, 128, "FromLbsGroupCreateFill",0,title);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Cancelled picks, other request codes, a missing or empty poiData, or JSON that is not an
		// object all leave the previous location unchanged.
		if (requestCode == 128) {
			if (resultCode == Activity.RESULT_OK) {
				if (intent != null) {
					String poiDataStr = intent.getStringExtra("poiData");
					if (!TextUtils.isEmpty(poiDataStr)) {
						JsonValue value = JsonParser.parse(poiDataStr);
						if (value instanceof JsonObject) {
							JsonObject map = (JsonObject) value;
							parsePoiData(map);
						}
					}
				}
			}
		}
	}

	/**
	 * Overwrites all four location fields from the picked POI and shows its name in the position
	 * row.
	 */
	private void parsePoiData(JsonObject map) {
		if (map != null) {
			latitude = map.getNum("lat");
			longitude = map.getNum("lon");
			mPoiName = map.getString("poi_name");
			mPoiID = map.getString("pid");

			mPositionName.setText(mPoiName);
		}
	}

	/**
	 * Checks run in order and stop at the first failure, which shows one toast and returns false;
	 * true only when every check for the current mode passes.
	 */
	private boolean isCheckedValid() {
		if (isPrivateGroup) {
			if(TextUtils.isEmpty(mPrivateGroupHeadUrl.get("img_main"))){
				Methods.showToast(R.string.group_header_choose_toast, false);
				return false;
			}
			// A name made only of whitespace is cleared so the hint shows again.
			if (TextUtils.isEmpty(mGroupName.getText())
					|| mGroupName.getText().toString().trim().length() == 0) {
				mGroupName.getText().clear();
				Methods.showToast(R.string.create_group_name__null, false);
				return false;
			}
			// Length counts the untrimmed text, so " a" has length 2 and passes.
			if(mGroupName.getText().toString().length() < 2) {
				Methods.showToast(R.string.create_group_name__null, false);
				return false;
			}
			// Private intros are optional; only the upper bound is checked.
			if (!TextUtils.isEmpty(mGroupIntro.getText()) && mGroupIntro.getText().toString().length() > 300) {
				Methods.showToast(R.string.lbsgroup_create_private_introduce_exceed, false);
				return false;
			}

		}else {
			if(TextUtils.isEmpty(mPublicGroupHeadUrl.get("img_main"))){
				Methods.showToast(R.string.group_header_choose_toast, false);
				return false;
			}
			if (TextUtils.isEmpty(mGroupName.getText())
					|| mGroupName.getText().toString().trim().length() == 0) {
				mGroupName.getText().clear();
				Methods.showToast(R.string.create_group_name__null, false);
				return false;
			}
			if(mGroupName.getText().toString().length() < 2) {
				Methods.showToast(R.string.create_group_name__null, false);
				return false;
			}
			// Public groups also need a picked location and an intro.
			if (mPoiID == null || mPoiID.length() == 0) {
				Methods.showToast(R.string.create_group_choose_position_info, false);
				return false;
			}
			if (TextUtils.isEmpty(mGroupIntro.getText())
					|| mGroupIntro.getText().toString().trim().length() == 0) {
				mGroupIntro.getText().clear();
				Methods.showToast(R.string.lbsgroup_create_profile_name_introduce_null, false);
				return false;
			}
			int len = mGroupIntro.getText().toString().length();
			// The untrimmed length must be 10 to 300, so 9 characters fail, and 10 and 300 pass.
			if (len < 10 || len > 300) {
				Methods.showToast(R.string.lbsgroup_create_profile_name_introduce_null, false);
				return false;
			}
		}
		return true;
	}

	@Override
	public void onDestroy() {
		// Registered in onCreateView through initHeadImageLoad, so this pairs with that
		// registration.
		mActivity.unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	//验证是否可以创建公共群组
	private void isQualifiedToCreatePublicGroup() {
		// With no connection the check is skipped and has_created_too_many_group stays 0, so
		// public submission stays allowed.
		if (!Methods.checkNet(RenrenApplication.getContext(), true)) {
			// If no connection, just return
			return;
		}
		INetResponse response = new INetResponse() {
			@Override
			public void response(INetRequest request, JsonValue value) {
				if (null != value && value instanceof JsonObject) {
					JsonObject jsonObject = (JsonObject) value;
					Methods.log(value.toJsonString());
					if(Methods.noError(request, jsonObject)) {
						has_created_too_many_group = jsonObject.getNum("has_created_too_many_group");
						// Only the value 1 triggers the toast and the panel here, while the public
						// tab treats any nonzero value as no permission.
						if(has_created_too_many_group == 1) {
							Methods.showToast(R.string.lbsgroup_create_has_not_permission_create, false);
							// If the user is on the private tab when the answer arrives, the panel
							// is applied later, when they switch to the public tab.
							if(!isPrivateGroup) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										titleRightBtn.setEnabled(false);
										mShowCreatePublicGroup.setVisibility(View.GONE);
										mShowHasNoPermissionCreategroup.setVisibility(View.VISIBLE);
									}
								});
							}
						}
					}
				}
				// The progress bar shown before the request is dismissed whatever the response
				// was.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isInitProgressBar()) {
							dismissProgressBar();
						}
					}
				});
			}
		};
		if (isInitProgressBar()) {
			showProgressBar();
		}
		ServiceProvider.isQualifiedToCreateGroup(response, Variables.user_id, false);
	}

	TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Shows the live count against the limit, for example "301/300" in red once the intro
			// is one character over.
			int len = mGroupIntro.length();
			String temp = len + "/" + CONTENT_MAX_LENGTH;
			if (len > CONTENT_MAX_LENGTH) {
				SpannableStringBuilder builder = new SpannableStringBuilder(temp);
				builder.setSpan(redSpan, 0, temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mGroupIntroText.setText(builder);
			} else {
				SpannableStringBuilder builder = new SpannableStringBuilder(temp);
				builder.setSpan(graySpan, 0, temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mGroupIntroText.setText(builder);
			}
		}
	};

	TextWatcher mGroupNameTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			mGroupName.length();

		}

		@Override
		public void afterTextChanged(Editable editable) {

		}
	};

	/** 更换头像，上传头像 */
	private void uploadHeadOnlyForGroupCreate(final byte[] stream, final String sendPhotoPath) {

		// The response is handled on the UI thread, and every outcome ends in a broadcast that
		// mHandler turns into a head update or a dismissed progress bar.
		ServiceProvider.uploadPhoto4Chat(new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue obj) {

				getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (obj instanceof JsonObject) {
									JsonObject map = (JsonObject) obj;
									Methods.log(this,"tag",
											"<----response UploadPortraitFragment headPhotoResponse obj = "
													+ obj);
									if (Methods.noError(req, map)) {
										Methods.showToast(
												RenrenApplication.getContext().getResources()
														.getString(R.string.publisher_upload_headimage_success), true);
										Intent intentBroadcast = new Intent();
										intentBroadcast.setAction("com.obvadex.renren.android.lbsgroup.chooseHead");
										intentBroadcast.setPackage(getActivity().getPackageName());
										intentBroadcast.putExtra("upload_state", "success");
										// The four URLs in the response are passed on as extras,
										// where the receiver copies them into head_urls.
										intentBroadcast.putExtra("img_tiny", map.getString("img_tiny"));
										intentBroadcast.putExtra("img_head", map.getString("img_head"));
										intentBroadcast.putExtra("img_main", map.getString("img_main"));
										intentBroadcast.putExtra("img_large", map.getString("img_large"));
										getActivity().sendBroadcast(intentBroadcast);
									} else {
										Intent intentBroadcast = new Intent();
										intentBroadcast.setAction("com.obvadex.renren.android.lbsgroup.chooseHead");
										intentBroadcast.setPackage(getActivity().getPackageName());
										intentBroadcast.putExtra("upload_state", "failed");
										getActivity().sendBroadcast(intentBroadcast);
										// An error response shows the server's error_msg after the
										// failed broadcast.
										Methods.showToast(map.getString("error_msg"), false);
									}
								} else {
									Intent intentBroadcast = new Intent();
									intentBroadcast.setAction("com.obvadex.renren.android.lbsgroup.chooseHead");
									intentBroadcast.setPackage(getActivity().getPackageName());
									intentBroadcast.putExtra("upload_state", "failed");
									getActivity().sendBroadcast(intentBroadcast);
								}
								// The cropped temporary file is deleted once the upload has
								// answered, whether it succeeded or failed.
								if (sendPhotoPath != null) {
									FileUtils.deletefile(sendPhotoPath);
								}
							}
						}
				);
			}
		}, stream, null, false, null);

		// Sent right after the request is started, so the receiver shows the progress bar while
		// the upload runs.
		Intent intentBroadcast = new Intent();
		intentBroadcast.setAction("com.obvadex.renren.android.lbsgroup.chooseHead");
		intentBroadcast.setPackage(getActivity().getPackageName());
		intentBroadcast.putExtra("upload_state", "uploading");
		getActivity().sendBroadcast(intentBroadcast);
	}

	@Override
	public void onCropFinish(Uri uri) {
		//上传头像
		byte[] stream = Methods.toByteArray(uri.getPath());
		uploadHeadOnlyForGroupCreate(stream, uri.getPath());
	}
}
