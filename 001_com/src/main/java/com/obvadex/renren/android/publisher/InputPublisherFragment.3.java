package com.obvadex.renren.android.publisher;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.publisher.Identity.MassOrgnizationInfo;
import com.obvadex.renren.android.publisher.Identity.SelectMassOrgAdminFragment;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.soundUGCPublisher.Sound_Pic_Data;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.base.resources.ThemeManager;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBar;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;
import java.util.ArrayList;

public class InputPublisherFragment extends BaseFragment implements
        SelectAlbumPopupWindow.OnAlbumSelectListener{

    private InputPublisherActivity mActivity;
    private SharedPreferences mPreference;
    private SharedPreferences mPreferenceWithExif;

    private long mContentId;
    private long mUserId;
    private TitleBar mTitleBar;
    private TextView mTitleView;
    public InputPublisherViews mViews;
    String mTitle;
    String mWhisperText;
    String mHint;
    int mWhisper;
    int mType;
    private SelectAlbumPopupWindow mSelectAlbumPopupWindow;
    private long mShare2MassSelAssId;
    private ArrayList<MassOrgnizationInfo> mAdminAssList;

    /**
     * -1 means privacy has not been received yet. While it is -1, checkbox changes only show a
     * toast and never change the @ button.
     */
    private int mPrivacy = -1;
    private Resources mResources;
    private InputMethodManager mImm;
    public static boolean mIsfinishActivity;
    public static boolean mIsfinishDialog;

    public String mThemeTag;
    private String strQrCodePath;
    private Sound_Pic_Data mSoundPicData;
    private int mPrivacyStateValue = 99;
    /**
     * 10086 is a sentinel for "no initial privacy supplied". Any other value overrides the default
     * taken from the main privacy setting.
     */
    private int mInitPrivacyStateValue = 10086;
    private boolean mEmotionSelectSwitch;
    private int EditTextHight = 0;
    private boolean KEYBOARD_SHOW = false;
    private boolean isPlay = false;

    private void initView() {
        // These flags are static and shared by all instances, so each new init clears any value
        // left by an earlier publisher.
        mIsfinishActivity = false;
        mIsfinishDialog = false;
        mPreference = mActivity.getSharedPreferences("default_position", Context.MODE_PRIVATE);
        mPreferenceWithExif = mActivity.getSharedPreferences("default_position_with_exif", Context.MODE_PRIVATE);
        initTitleBar();
        mImm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        initTextEditor();
        if(InputPublisherActivity.TAG_TOPIC_PUBLISHER.equals(mThemeTag)) {
            mViews.mAddPhotoBtn.setVisibility(View.VISIBLE);
        }
        //此View用于拦截触摸事件，用于关闭选择相册弹出窗
        mViews.mRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(mSelectAlbumPopupWindow != null && mSelectAlbumPopupWindow.isShowing()) {
                    mSelectAlbumPopupWindow.dismiss();
                }
                // Returning false lets the touch continue to the views below, so closing the popup
                // does not eat the gesture.
                return false;
            }
        });

        mViews.mOtherLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                hideSoftInput();
            }
        });

        initRencentPhotoComponent();

        initKeyboardListener();

        INetResponse privacyResponse = new INetResponse() {

            @Override
            public void response(INetRequest req, JsonValue oj) {

                if (oj instanceof JsonObject) {

                    final JsonObject obj = (JsonObject) oj;

                    // A response arriving after the fragment is detached is dropped, because the
                    // runnable would touch views and mActivity.
                    if(!isDetached()) {
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (Methods.noError(req, obj)) {
                                    // privacy_level must parse as an integer, or Integer.valueOf
                                    // throws NumberFormatException. Any value other than -1 marks
                                    // the privacy as known to the checkbox listener.
                                    mPrivacy = Integer.valueOf(obj.getJsonValue("privacy_level")
                                            .toString());
                                    if (mViews.mCheckBox.isChecked()) {
                                        mViews.mSelectAtFriendBtn
                                                .setClickable(false);
                                    }
                                }
                            }
                        });
                    }
                }
            }

        };

        // Type 4 hides the @ button. Types 2 and 3 fetch photo privacy with 0 and 1 as the second
        // argument. Type 1 fetches blog privacy. All other types get mPrivacy = 0 locally, with no
        // request.
        if (mType == 4) {
            mViews.mSelectAtFriendBtn.setVisibility(View.GONE);
        } else if (mType == 2){
            ServiceProvider.getPhotoPrivacy(privacyResponse, 0, mContentId,
                    mUserId, false);
        } else if(mType == 3){
            ServiceProvider.getPhotoPrivacy(privacyResponse, 1, mContentId,
                    mUserId, false);
        } else if(mType == 1){
            ServiceProvider.getBlogPrivacy(privacyResponse, mContentId,
                    mUserId, false);
        } else {
            mPrivacy = 0;
            // For type 5 the rule is inverted: the @ button is clickable only while the checkbox
            // is checked. For other types, a checked box disables it.
            if(mType == 5){
                if(!mViews.mCheckBox.isChecked()){
                    mViews.mSelectAtFriendBtn
                            .setClickable(false);
                }
            } else {
                if (mViews.mCheckBox.isChecked()) {
                    mViews.mSelectAtFriendBtn.setClickable(false);
                }
            }
        }


        // In landscape, the emoji and @-friends panels get a fixed 207dp height instead of their
        // layout height.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int plateHeight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 207, mActivity.getResources()
                            .getDisplayMetrics());
            mViews.mEmotionLayout.getLayoutParams().height = plateHeight;
            mViews.mEmotionLayout.requestLayout();

            mViews.mAtFriendsLayout.getLayoutParams().height = plateHeight;
            mViews.mAtFriendsLayout.requestLayout();
        }
        setPublsiherTitle(mTitle);
        initWhisper();
        initEmotionComponent();
        initAtLogic();

        mViews.mShare2MassOrgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When a valid sound recording exists, switching identity would drop it, so the
                // user must confirm before the selector opens. Otherwise it opens directly, with
                // the same request code 1023.
                if (isSoundDataValid(mSoundPicData)) {
                    RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(mActivity);
                    builder.setMessage("您社团和公共主页身份不支持发布语音信息，切换身份将导致已录制内容丢失，是否确认切换？");
                    builder.setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            SelectMassOrgAdminFragment.show(mActivity, mAdminAssList,
                                    mShare2MassSelAssId,
                                    1023);
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    RenrenConceptDialog conceptDialog = builder.create();
                    conceptDialog.show();
                }  else {
                    SelectMassOrgAdminFragment.show(mActivity, mAdminAssList, mShare2MassSelAssId,
                            1023);
                }
            }
        });

        //只有状态、照片或视频发布且不是二维码分享时才显示隐私设置
        if ((isStatusAndPhoto() || isVideoPublisher()) && TextUtils.isEmpty(strQrCodePath)) {
            if (SettingManager.getInstance().getMainPrivacy()) {
                mPrivacyStateValue = 99;
            } else {
                mPrivacyStateValue = 0;
            }
            // An explicitly supplied initial value wins over the 99/0 default chosen just above.
            if (mInitPrivacyStateValue != 10086) {
                mPrivacyStateValue = mInitPrivacyStateValue;
            }
            setPrivacyState();
            mViews.mPrivacyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle args = new Bundle();
                    args.putInt("privacy_value", mPrivacyStateValue);

                    // The current privacy value goes in as "privacy_value". The result comes back
                    // under request code 1024.
                    TerminalIAcitvity.showForResult(mActivity, PublisherPrivacyFragment.class, args, 1024);
                    if (isPhotoPublisher()) {
                        PublisherOpLog.logBtnClick("Fd");
                    } else if (isStatusPublisher()) {
                        PublisherOpLog.logBtnClick("Kd");
                    }
                }
            });
        } else {
            mViews.mPrivacyLayout.setVisibility(View.GONE);
        }
        initSoundRecorderView();
        initShareToThird();
        initWxWbPrivacyStatus();
        initFromRegisterView();
    }


    private void initTitleBar() {
        // An already assigned title bar is reused. The listener and title view are set again on
        // each call.
        if (mTitleBar == null) {
            mTitleBar = mActivity.getTitleBar();
        }
        mTitleBar.setTitleBarListener(this);

        mTitleView = mActivity.getTitleView();
        if(InputPublisherActivity.TAG_PHOTO_PUBLISHER.equals(mThemeTag) || InputPublisherActivity.TAG_TOPIC_PUBLISHER.equals(mThemeTag)) {
            // For photo and topic tags, mSelectAlbumPopupWindow must already be non-null here, or
            // this call throws NullPointerException.
            mSelectAlbumPopupWindow.setOnAlbumSelectListener(this);
            // The popup is two thirds of the portrait screen width, for example 1080px * 2 / 3 =
            // 720px.
            mSelectAlbumPopupWindow.setWidth(Variables.screenWidthForPortrait * 2 / 3);
            mTitleView.setCompoundDrawablePadding(DisplayUtil.dip2px(5));
            if (ThemeManager.getInstance().isDefualtTheme()) {
                mTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.newsfeed_sort_arrow_down), null);
            } else {
                mTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.newsfeed_sort_arrow_down_nodefault), null);
            }
            mTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelectAlbumPopupWindow != null) {
                        if (!mSelectAlbumPopupWindow.isShowing()) {
                            hideSoftInput();
                            if (ThemeManager.getInstance().isDefualtTheme()) {
                                mTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.newsfeed_sort_arrow_up), null);
                            } else {
                                mTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.newsfeed_sort_arrow_up_nodefault), null);
                            }
                            // This centers the popup under the title. For example, a 300px title
                            // and a 720px popup give an x offset of 150 - 360 = -210px.
                            mSelectAlbumPopupWindow.showAsDropDown(mTitleView, mTitleView.getWidth() / 2 - mSelectAlbumPopupWindow.getWidth() / 2, 0);
                        } else {
                            mSelectAlbumPopupWindow.dismiss();
                        }
                    }
                }
            });

            // The arrow is reset on every dismiss path: a title click, a touch on the root, or an
            // album being chosen.
            mSelectAlbumPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (ThemeManager.getInstance().isDefualtTheme()) {
                        mTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.newsfeed_sort_arrow_down), null);
                    } else {
                        mTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.newsfeed_sort_arrow_down_nodefault), null);
                    }
                }
            });
        }
    }

    private void setPublsiherTitle(String title) {
        mTitleView.setText(title);
    }

    private void initWhisper() {

        if (!TextUtils.isEmpty(mWhisperText)) {
            mViews.mCheckBox.setText(mWhisperText);
        }

        //设置@好友的逻辑
        mViews.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if (mType != 4) {
                    // Once privacy is known, checking the box toggles the @ button. For non-5
                    // types, disabling on check happens only when there is no whisper text.
                    if (mPrivacy != -1) {
                        if (mType == 5) {
                            if (isChecked) {
                                mViews.mSelectAtFriendBtn.setClickable(true);
                            } else if (!isChecked) {
                                mViews.mSelectAtFriendBtn.setClickable(false);
                                Methods.showToast(
                                        mResources
                                                .getString(R.string.publisher_visibility_at_disabled),
                                        false);
                            }

                        } else {
                            if (isChecked
                                    && TextUtils.isEmpty(mWhisperText)) {
                                mViews.mSelectAtFriendBtn.setClickable(false);
                                Methods.showToast(
                                        mResources
                                                .getString(R.string.message_no_at_friends),
                                        false);
                            } else if (!isChecked) {
                                mViews.mSelectAtFriendBtn.setClickable(true);
                            }
                        }

                    } else {
                        // 隐私未获取时只提示，不改变@好友按钮状态
                        if (mType == 5) {
                            if (!isChecked) {
                                Methods.showToast(
                                        mResources
                                                .getString(R.string.publisher_visibility_at_disabled),
                                        false);
                            }

                        } else {
                            if (isChecked) {
                                Methods.showToast(
                                        mResources
                                                .getString(R.string.message_no_at_friends),
                                        false);
                            }
                        }

                    }
                }
            }
        });
        mViews.mEditor.setHint(mHint);
        // 1 hides the checkbox. 2 forces it checked and locked. 3 shows it unchecked and editable.
        // Any other value hides it.
        switch (mWhisper) {
            case 1:
                mViews.mCheckBox.setVisibility(View.GONE);
                break;
            case 2:
                mViews.mCheckBox.setVisibility(View.VISIBLE);
                mViews.mCheckBox.setChecked(true);
                mViews.mCheckBox.setEnabled(false);
                break;
            case 3:
                mViews.mCheckBox.setVisibility(View.VISIBLE);
                mViews.mCheckBox.setChecked(false);
                mViews.mCheckBox.setEnabled(true);
                break;
            default:
                mViews.mCheckBox.setVisibility(View.GONE);
        }

        //  如果有指定的耳语，显示相关状态
        if (!TextUtils.isEmpty(mWhisperText)) {
            mViews.mCheckBox.setVisibility(View.VISIBLE);
            mViews.mCheckBox.setChecked(true);
            mViews.mCheckBox.setText(mWhisperText);
            mViews.mCheckBox.setEnabled(true);
        }
    }

    private int noSoundEditTextHight;

    private void initKeyboardListener() {
        mViews.mEditor.setDisallowInterceptTouchEvent(true);

        mViews.mRoot.setOnKeyboardChangeListener(new InputPublisherLayout.KeyboardChangeListener() {
            @Override
            public void onKeyboardChange(int state) {
                switch (state) {
                    // 键盘弹出
                    case 100:
                        // This is posted so that hiding the panels and requesting focus run after
                        // the keyboard-change callback has returned, not inside the current layout
                        // pass.
                        mViews.mRoot.post(new Runnable() {
                            @Override
                            public void run() {
                                mViews.mTransBgView.setVisibility(View.INVISIBLE);
                                mViews.mScrollView.setScrollable(true);
                                mViews.mEmotionLayout.setVisibility(View.GONE);
                                mViews.mRecorderView.setVisibility(View.GONE);
                                mViews.mMicBtn.setSelected(false);
                                mViews.mSelectEmotionBtn.setSelected(false);
                                mViews.mRoot.requestLayout();
                                mViews.mEditor.requestFocus();
                                mViews.mEditor.setDisallowInterceptTouchEvent(true);
                                Log.d("dev_tag", " 键盘弹出 高度为 " + mViews.mRoot.mKeyboardHeight);
                            }
                        });
                        // A keyboard coming up always ends emoji selection, so the switch is
                        // cleared here.
                        mEmotionSelectSwitch = false;
                        int statusBarHeight = Methods.getStatusBarHeight();
                        WindowManager wm = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
                        int screenHeight = wm.getDefaultDisplay().getHeight();
                        // The editor's max height is the screen height minus the keyboard, the
                        // status bar and a fixed 84dp. For example, a 1920px screen, an 800px
                        // keyboard, a 60px status bar and 84dp = 252px at density 3 give 1920 -
                        // 800 - 60 - 252 = 808px.
                        EditTextHight = screenHeight - mViews.mRoot.mKeyboardHeight - statusBarHeight - DisplayUtil.dip2px(84);
                        // This keeps the height from before the sound-player reduction, so the
                        // value without the extra row is still available.
                        noSoundEditTextHight = EditTextHight;
                        // The 41dp cut applies only while playing and only when KEYBOARD_SHOW is
                        // still false. The 101 branch never clears that flag, so after the first
                        // show a second show cannot subtract 41dp again (123px at density 3).
                        if(isPlay && !KEYBOARD_SHOW){
                            EditTextHight = EditTextHight - DisplayUtil.dip2px(41);
                        }
                        mViews.mEditor.setMaxHeight(EditTextHight);
                        KEYBOARD_SHOW = true;
                        // Once the keyboard is up, the window switches to pan mode, so later
                        // keyboard changes shift the window instead of resizing it.
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                        break;

                    // 键盘收起
                    case 101:
                        mViews.mRoot.post(new Runnable() {
                            @Override
                            public void run() {
                                mActivity.getResources().getDisplayMetrics();
                                mViews.mAtFriendsLayout.setVisibility(View.GONE);
                                mViews.mRoot.requestLayout();
                            }
                        });
                        break;

                    default:
                        break;
                }
            }
        });
    }
}
