/*
 * Lets the user edit a friend-request message, prefilled with their own name and capped at
 * maxLength characters, and send it for the user id from the Bundle. A TextWatcher keeps the
 * counter, its colour, the clear icon and the send button in step with the text. Sending calls
 * FriendNetManager.addApply; when errorCode is 0, the page closes with RESULT_OK and notifies the
 * static callback. Callers start it through one of the two show methods.
 */
package com.obvadex.renren.android.profile.personal.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.net.FriendNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.relation.IRelationCallback;
import com.obvadex.renren.android.relation.RelationUtils;
import com.obvadex.renren.android.utils.Variables;

public class FriendVerificationActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_edit_title)
    TextView tvEditTitle;
    @BindView(R.id.tv_save_info)
    TextView tvSaveInfo;

    @BindView(R.id.et_input_verify_status)
    EditText etInputVerifyStatus;
    @BindView(R.id.iv_cancle_input)
    ImageView ivCancleInput;
    @BindView(R.id.tv_input_max)
    TextView tvInputMax;
    /**
     * Limit used in the input filter, the counter label and the send check.
     */
    private int maxLength = 30;
    private long userId;
    /**
     * Static, so it outlives any one screen; only the three-argument show sets it, and the
     * two-argument show leaves whatever value is already there.
     */
    private static IRelationCallback mCallback;

    @Override
    public int getContentLayout() {
        return R.layout.activity_friend_verification;
    }

    @Override
    public void initData(Bundle savestate) {
        // Without a bundle this returns before the title, the prefilled text and the watcher are
        // set up, and userId stays 0.
        if(savestate == null) {
            return;
        }
        userId = savestate.getLong("userId");
        tvSaveInfo.setText("发送");
        tvEditTitle.setText("好友验证");
        userId = savestate.getLong("userId");
        // Set before the watcher is attached, so the watcher does not fire for it; that is why the
        // counter is filled in by hand on the next line.
        etInputVerifyStatus.setText("我是" + Variables.user_name + "，请求添加你为好友");
        tvInputMax.setText("(" + etInputVerifyStatus.getText().length() + "/" + maxLength + ")");
        tvSaveInfo.setEnabled(true);
        // The LengthFilter truncates typed or pasted text at 30 characters.
        etInputVerifyStatus.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        etInputVerifyStatus.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Red counter text when over maxLength, grey otherwise.
                if (s.length() > maxLength) {
                    tvInputMax.setTextColor(getResources().getColor(R.color.c_FF2D2D));
                    RelationUtils.showRelationTips(R.string.input_limit);
                } else {
                    tvInputMax.setTextColor(getResources().getColor(R.color.c_626262));
                }
                // The clear icon shows only while there is text.
                if (s.length() > 0) {
                    ivCancleInput.setVisibility(View.VISIBLE);
                } else {
                    ivCancleInput.setVisibility(View.GONE);
                }
                tvInputMax.setText("(" + s.length() + "/" + maxLength + ")");
                // Called for its side effect on the send button; the returned boolean is ignored
                // here.
                isRequestAddFrien();
            }
        });
    }

    /**
     * Enables send only if the trimmed text is non-empty and at most maxLength long; "   " trims
     * to empty, so send is disabled and this returns false. The same result gates the send at
     * onViewClicked.
     */
    private boolean isRequestAddFrien() {
        if (TextUtils.isEmpty(etInputVerifyStatus.getText().toString().trim()) || etInputVerifyStatus.getText().toString().trim().length() > maxLength) {
            tvSaveInfo.setEnabled(false);
            return false;
        } else {
            tvSaveInfo.setEnabled(true);
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * Sends the request and reads the JSON status string in onSuccess; the result drives either
     * the success steps or an error message.
     */
    public void campusLibraryAddFriendRequest(long userID, String status) {
        FriendNetManager.addApply(userID, status, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String statusOb) {
                // A blank response is ignored and any parse failure is swallowed, so the user sees
                // nothing and stays on this page.
                if (!TextUtils.isEmpty(statusOb)) {
                    try {
                        final JSONObject json = JSONObject.parseObject(statusOb);
                        // fastjson's getIntValue gives 0 for a missing key, so a response without
                        // errorCode counts as success.
                        final int errorCode = json.getIntValue("errorCode");
                        final String errorMsg = json.getString("errorMsg");
                        if (errorCode == 0) {
                            // The success steps run on the UI thread in order: the tip, hiding the
                            // keyboard, the callback with true, RESULT_OK for a caller that used
                            // request code 1080, then finish.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    RelationUtils.showRelationTips("好友申请已发送");
                                    hintKeyBoard();
                                    if (mCallback != null) {
                                        mCallback.onHandleRelation(true,null,null);
                                    }
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                        } else {
                            // Non-zero codes pass errorMsg to T.show and keep the page open.
                            T.show(errorMsg);
                        }
                    } catch (Exception e) {
                    }
                }
            }

            // Failures are ignored; the send button stays enabled, so the user can tap again.
            @Override
            public void onFailure(Object failureObj) {
            }
        });
    }

    /**
     * Hides the soft keyboard only when the input method is active and a focused view has a window
     * token; otherwise it does nothing.
     */
    public void hintKeyBoard() {
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //如果window上view获取焦点 && view不为空
        if (imm.isActive() && getCurrentFocus() != null) {
            //拿到view的token 不为空
            if (getCurrentFocus().getWindowToken() != null) {
                //表示软键盘窗口总是隐藏，除非开始时以SHOW_FORCED显示。
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @OnClick({R.id.iv_back, R.id.iv_cancle_input, R.id.tv_save_info})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_cancle_input:
                // Setting empty text fires the watcher, which hides this icon, resets the counter
                // to (0/30) and disables send.
                etInputVerifyStatus.setText("");
                break;
            case R.id.tv_save_info:
                // The check uses the trimmed text but the untrimmed text is sent: "  hi " passes
                // as "hi" and is sent with its spaces.
                if (isRequestAddFrien()) {
                    campusLibraryAddFriendRequest(userId, etInputVerifyStatus.getText().toString());
                }
                break;
        }
    }

    /**
     * Starts for a result with request code 1080, so the caller's onActivityResult sees RESULT_OK
     * after a successful send; mCallback is left as it was.
     */
    public static void show(Activity mContext, long userId) {
        Intent intent = new Intent(mContext, FriendVerificationActivity.class);
        intent.putExtra("userId", userId);
        mContext.startActivityForResult(intent, 1080);
    }
    /**
     * Plain startActivity, so no result reaches the caller; the callback replaces any earlier one
     * in the static field and is told true on success.
     */
    public static void show(Context mContext, long userId,IRelationCallback callback) {
        Intent intent = new Intent(mContext, FriendVerificationActivity.class);
        intent.putExtra("userId", userId);
        mContext.startActivity(intent);
        mCallback = callback;
    }
}
