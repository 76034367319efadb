/*
 * Screen where the user types and sends a short greeting to one target user. show and
 * showForResult pack the target id, optional default text, auto-send flag, request code and
 * external bundle into arguments, and onCreate reads them back under the same keys. The title-bar
 * send button rejects blank text and calls ServiceProvider.greet with mGreetResponse as callback.
 * On success the callback hides the keyboard, returns RESULT_OK with the external bundle when a
 * positive request code was given, and finishes the activity. With auto-send and a default text,
 * the send button is clicked once the enter animation ends.
 */
package com.obvadex.renren.android.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.ui.view.FullScreenGuideView;
import com.obvadex.renren.android.utils.ClickUtil;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * 打招呼页
 */
public class GreetFragment extends BaseFragment {

    /**
     * Assigned in onCreate and used by every click and network callback, so those callbacks rely
     * on onCreate having run first.
     */
    private BaseActivity mActivity;
    private InputMethodManager mIMM;

    private View mRootView;
    private EditText mGreetET;
    private TextView mCountNumTV;// 剩余字数显示

    private long mTargetId;
    private String mDefaultText;
    /**
     * Only showForResult can set this; it has an effect only together with a non-empty default
     * text in onEnterAnimationEnd.
     */
    private boolean mIsAutoSend = false; // 是否立即发送消息
    private ImageView mTopLeftIV;
    private TextView mTopRightTV;
    private Bundle mExternalArgs; // 外部传入的参数，通常用于结果回传
    /**
     * Stays 0 when opened through show, so no result is set; a caller of showForResult must pass a
     * value above 0 to receive one.
     */
    private int mRequestCode = 0; // 请求码

    private FullScreenGuideView mGuideView; // 引导蒙版

    /**
     * This class only subtracts it for the remaining-characters counter; nothing here cuts the
     * typed text to this length.
     */
    public static final int GREET_MAX_LENGTH = 30;

    public GreetFragment() {
    }

    /**
     * 显示打招呼 Fragment
     * 
     * @param context
     * @param personId 被打招呼的用户Id
     */
    public static void show(final Context context, long personId) {
        Bundle bundle = new Bundle();
        bundle.putLong("target_id", personId);
        TerminalIAcitvity.show(context, GreetFragment.class, bundle);
    }

    /**
     * 先显示打招呼界面，然后保存并回发送结果给指定activity
     * 
     * @param context
     * @param personId 被打招呼的用户Id
     * @param defaultContent 默认的打招呼的内容
     * @param requestCode 请方代码，用于区分请求
     * @param autoSend 是否直接发送
     */
    public static void showForResult(Context context, long personId, String defaultContent,
            int requestCode, Bundle externalBundle, boolean autoSend) {
        Bundle bundle = new Bundle();
        bundle.putLong("target_id", personId);
        bundle.putString("default_text", defaultContent);
        bundle.putBoolean("is_auto_send", autoSend);
        // The key spelling "requst_code" must match the one read in onCreate, or the request code
        // falls back to 0.
        bundle.putInt("requst_code", requestCode);
        // When no external bundle is given, the key is absent and onCreate reads null, which is
        // then placed in the result intent.
        if (externalBundle != null) {
            bundle.putBundle("external_args", externalBundle);
        }
        TerminalIAcitvity.showForResult(context, GreetFragment.class, bundle, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = (BaseActivity) getActivity();
        mIMM = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Missing keys fall back to 0, null and false, so opening through show gives no default
        // text, no auto-send and no result.
        if (args != null) {
            mTargetId = args.getLong("target_id");
            mDefaultText = args.getString("default_text");
            mIsAutoSend = args.getBoolean("is_auto_send");
            mRequestCode = args.getInt("requst_code");
            mExternalArgs = args.getBundle("external_args");
        }
    }

    @Override
    public String onSetTitleString() {
        return mActivity.getResources().getString(R.string.greet);
    }

    @Override
    public View getLeftView(Context context, ViewGroup container) {
        // Replaces the base back button's click so that the keyboard is hidden before the activity
        // finishes.
        mTopLeftIV = (ImageView) super.getLeftView(context, container);
        mTopLeftIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                mActivity.finish();
            }
        });
        return mTopLeftIV;
    }

    @Override
    public View getRightView(Context context, ViewGroup container) {
        mTopRightTV = TitleBarUtils.getRightTextView(context, context.getResources().getString(R.string.send));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mTopRightTV.getLayoutParams();
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.rightMargin = DisplayUtil.dip2px(10);
        mTopRightTV.setLayoutParams(layoutParams);
        mTopRightTV.setBackgroundResource(R.drawable.send_selector);
        mTopRightTV.setTextColor(0xFFFFFFFF);
        mTopRightTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mTopRightTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated fast taps are ignored, which keeps auto-send and a manual tap from
                // firing two greet requests in one burst.
                if(ClickUtil.isFastDoubleClick()) return;
                String  text = mGreetET.getText().toString();
                // Whitespace-only input is rejected, but accepted text is sent untrimmed; for
                // example "  hi " goes out as "  hi ".
                if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())){
                    Methods.showToast(R.string.no_empty_greet,false);
                } else {
                    ServiceProvider.greet(String.valueOf(mTargetId),
                            mGreetET.getText().toString(), mGreetResponse, false);
                }
            }
        });
        return mTopRightTV;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_greet, null);
        mGreetET = (EditText) mRootView.findViewById(R.id.greet_et);
        mCountNumTV = (TextView) mRootView.findViewById(R.id.count_num_tv);

        initViews();

        return mRootView;
    }

    @Override
    public void onEnterAnimationEnd(Animation animation) {
        super.onEnterAnimationEnd(animation);
        // The send button is enabled before performClick so the click listener runs; the default
        // text is already in the EditText from initViews, so it passes the blank check.
        if (mIsAutoSend && !TextUtils.isEmpty(mDefaultText)){
            mTopRightTV.setEnabled(true);
            mTopRightTV.performClick();
        }
    }

    private void initViews() {
        mGreetET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts down from GREET_MAX_LENGTH; 12 characters typed shows 18, and more than
                // 30 would show a negative number.
                mCountNumTV.setText(String.format(mActivity.getResources().
                        getString(R.string.left_num_of_char), GREET_MAX_LENGTH - s.length()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mCountNumTV.setText(String.format(mActivity.getResources()
                .getString(R.string.left_num_of_char), GREET_MAX_LENGTH));

        // Pre-fills the default greeting and shows the count left after it; for example, a
        // 10-character default shows 20.
        if (!TextUtils.isEmpty(mDefaultText)) {
            mGreetET.setText(mDefaultText);
            mCountNumTV.setText(String.format(mActivity.getResources()
                    .getString(R.string.left_num_of_char), GREET_MAX_LENGTH - mDefaultText.length()));
        }

        mGreetET.requestFocus();
        // The guide mask is shown while the setting is on; tapping it turns the setting off and
        // then opens the keyboard. Otherwise the keyboard request is posted with a 150 ms delay,
        // because the EditText is not yet attached to a window while onCreateView is running.
        if (SettingManager.getInstance().showGreetMask()) {
            mGuideView = new FullScreenGuideView(getActivity());
            mGuideView.addImageView(R.drawable.greet_mask, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, Variables.statusBarHeight + DisplayUtil.dip2px(60), 0, 0, null);
            mGuideView.setOnClickRootViewListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SettingManager.getInstance().setGreetMask(false);
                    showSoftInput();
                }
            });
            mGuideView.show();
        } else {
            mRootView.postDelayed(new Runnable() {
                @Override public void run() {
                    showSoftInput();
                }
            }, 150);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }

    private void showSoftInput() {
        mIMM.showSoftInput(mGreetET, 0);
    }
    private void hideSoftInput() {
        mIMM.hideSoftInputFromWindow(mGreetET.getWindowToken(), 0);
    }

    /**
     * Responses that are not JSON objects are dropped silently. Methods.noError decides success,
     * and the view and activity work is posted through runOnUiThread so it runs on the UI thread
     * whatever thread delivers the callback.
     */
    private INetResponse mGreetResponse = new INetResponse() {
        @Override
        public void response(INetRequest request, JsonValue jsonValue) {
            if (!(jsonValue instanceof JsonObject)) {
                return;
            }

            JsonObject result = (JsonObject) jsonValue;
            if (Methods.noError(request, result, true)) {
                Methods.showToast(R.string.greet_has_send, false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideSoftInput();
                        // A result intent is set only for a positive request code; in every
                        // success case the activity still finishes.
                        if(mRequestCode > 0) {
                            Intent data = new Intent();
                            data.putExtra("external_args", mExternalArgs);
                            mActivity.setResult(Activity.RESULT_OK, data);
                        }
                        mActivity.finish();
                    }
                });
            }
        }
    };
}
