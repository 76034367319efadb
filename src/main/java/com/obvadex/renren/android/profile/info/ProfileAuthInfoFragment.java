/*
 * Lets the user edit a profile authentication description in one text box and sends the trimmed
 * text through ServiceProvider.updateAuthDesc. The starting text comes from the "auth_info"
 * argument. A text watcher keeps a character counter and the title-bar submit button in step with
 * the input. The submit click runs uploadAuthInfo, which refuses empty or unchanged text before
 * sending. The title bar must be built before the user types, because the watcher enables and
 * disables the button that getRightView creates.
 */
package com.obvadex.renren.android.profile.info;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonObject;

public class ProfileAuthInfoFragment extends BaseFragment {

    private TextView mTextCount;
    private EditText mAuthInfo;
    private View mRootView;

    /**
     * Starting description from the arguments, with null turned into "". uploadAuthInfo uses it to
     * reject a submit that changes nothing.
     */
    private String mOriginAuthInfo;  // 原始认证信息

    private TextView rightBtn;
    /**
     * Holds the trimmed text from the latest edit; until the first edit it holds the untrimmed
     * original.
     */
    public String mCurrentKey;

    private InputMethodManager mImm;
    private int currentCount;
    private long mUid;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mImm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mUid = args.getLong("uid");
        mOriginAuthInfo = (args.getString("auth_info") == null) ? "" : args.getString("auth_info");
        mRootView = inflater.inflate(R.layout.v8_6_2_profile_auth_info_layout, null);
        mAuthInfo = (EditText) mRootView.findViewById(R.id.auth_info_edittext);
        mTextCount = (TextView) mRootView.findViewById(R.id.text_count);
        // The text is set before the watcher is attached, so loading the original does not run
        // afterTextChanged and leaves the button in whatever state the title bar gave it.
        mAuthInfo.setText(mOriginAuthInfo);
        mCurrentKey = mOriginAuthInfo;
        // This first count is not capped, so a 40-character original shows 40 until the user
        // edits.
        mTextCount.setText(mCurrentKey.trim().length() + "");
        mAuthInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Leading and trailing spaces are trimmed, so they neither count nor enable the
                // button.
                mCurrentKey = editable.toString().trim();

                currentCount = mAuthInfo.getText().toString().trim().length();
                // Submit is enabled only for 1 to 30 trimmed characters. The counter never shows
                // more than 30, so 35 characters show "30" with the button disabled, and
                // whitespace-only text shows "0".
                if (currentCount <= 30 && currentCount > 0) {
                    mTextCount.setText(currentCount + "");
                    rightBtn.setEnabled(true);
                } else {
                    if (currentCount > 30) {
                        mTextCount.setText("30");
                    } else {
                        mTextCount.setText("0");
                    }
                    rightBtn.setEnabled(false);
                }

            }
        });
        return mRootView;
    }

    /**
     * Does nothing until onCreateView has set both mImm and mAuthInfo.
     */
    public void showSoftInput() {
        if (mImm != null && mAuthInfo != null) {
            mImm.showSoftInput(mAuthInfo, 0);
            // The cursor move is posted to the application handler, so it runs after this call
            // returns rather than inside it.
            RenrenApplication.getApplicationHandler().post(new Runnable() {
                @Override
                public void run() {
                    mAuthInfo.setSelection(mAuthInfo.getText().toString().length());
                }
            });
        }
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mAuthInfo.getWindowToken(), 0);
    }

    @Override
    public View getMiddleView(Context context, ViewGroup container) {
        TextView textView = TitleBarUtils.getTitleView(context);
        textView.setText("修改认证");
        return textView;
    }

    @Override
    public View getRightView(Context context, ViewGroup container) {
        rightBtn = TitleBarUtils.getRightTextView(context, "提交", getResources().getColor(R.color.white), R.drawable.common_btn_blue_selector);
        rightBtn.setTextSize(15);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is logged before validation, so a submit that uploadAuthInfo rejects
                // is still logged.
                OpLog.For("Df").lp("Ba").submit();
                hideSoftInput();
                uploadAuthInfo();
            }
        });
        return rightBtn;
    }

    @Override
    public View getLeftView(Context context, ViewGroup container) {
        View titleLeftView = super.getLeftView(context,container);
        // Replaces the default back action so the keyboard closes before the fragment is popped.
        titleLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftInput();
                getActivity().popFragment();
            }
        });
        return titleLeftView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        hideSoftInput();
    }

    private void uploadAuthInfo() {
        // The first two checks reject null or empty text, and the last one rejects text made only
        // of whitespace.
        if (TextUtils.isEmpty(mAuthInfo.getText()) || TextUtils.isEmpty(mAuthInfo.getText().toString()) || TextUtils.isEmpty(mAuthInfo.getText().toString().trim())) {
            Methods.showToast("认证信息不能为空哦", false);
            return;
        }
        // Compares the stored original with the trimmed current text. When there was no original
        // the check is skipped, so any non-empty text can be sent.
        if (!TextUtils.isEmpty(mOriginAuthInfo) && mOriginAuthInfo.equals(mAuthInfo.getText().toString().trim())) {
            Methods.showToast("还没有做任何修改哦！", false);
            return;
        }

        INetResponseWrapper mUploadAuthResponseWrapper = new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest iNetRequest, JsonObject jsonObject) {
                // Only result 1 (submitted) and result 0 (already under review) show a message; a
                // null body or any other result shows nothing.
                if (jsonObject == null) return;
                int result = (int) jsonObject.getNum("result");
                if (result == 1) {
                    Methods.showToast("认证资料修改已提交， 请耐心等候结果哦！", false);
                } else if (result == 0) {
                    Methods.showToast("你的申请正在审核中，请勿重复申请哦！", false);
                }
            }

        };

        ServiceProvider.updateAuthDesc(mAuthInfo.getText().toString().trim(), mUploadAuthResponseWrapper);
    }
}
