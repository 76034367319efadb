/*
 * Lets the user edit a profile signature in a single EditText and upload it. show() packs the uid
 * and current signature into arguments and opens the fragment for a result; onCreateView reads
 * them back, fills the field and raises the keyboard after a short delay. The title bar's save
 * button runs submitSignature, which uploads only when the text differs from mOriginalText and
 * keeps a progress dialog up until the network response arrives. On success it broadcasts the new
 * content and closes the fragment. The back key and back button close at once when nothing
 * changed, and otherwise ask for confirmation.
 */
package com.obvadex.renren.android.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.RenrenConceptProgressDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.Timer;
import java.util.TimerTask;

public class ProfileSignatureEditFragment extends BaseFragment {

    private View mRootView;
    private InputMethodManager mImm;
    private EditText mEdittext;
    /**
     * Text taken as already saved: the signature passed in at start ("" when none), then the
     * trimmed field text after a successful upload. Every unsaved-change check compares the field
     * against it.
     */
    private String mOriginalText;
    /**
     * User id read from the arguments; it is used only as an extra in the success broadcast.
     */
    private long mUid;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            default:
                break;
            }
        }
    };
    /**
     * Created once in onCreateView, shown when an upload starts and dismissed on every response
     * path.
     */
    protected RenrenConceptProgressDialog mProgressDialog;
    public static final String BUNDLE_KEY = "signature";

    /**
     * Request code passed to showForResult so the calling activity can match the result to this
     * screen.
     */
    public static final int EDIT_SIGNATURE_REQUEST_CODE = 722;

    public ProfileSignatureEditFragment() {

    }

    /**
     * The instanceof check only rules out a null activity, since the parameter is already a
     * BaseActivity. The keys "uid" and "textsig" must match the ones read in onCreateView.
     */
    public static void show(BaseActivity activity, long uid, String signature) {
        if (activity instanceof BaseActivity) {
            Bundle args = new Bundle();
            args.putLong("uid", uid);
            args.putString("textsig", signature);
            TerminalIAcitvity.showForResult(activity, ProfileSignatureEditFragment.class, args,
                    EDIT_SIGNATURE_REQUEST_CODE);
        }
    }

    @Override
    protected View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        mImm = (InputMethodManager)getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // A missing signature becomes "", so the later equals comparisons never see null.
        mOriginalText = args.getString("textsig") == null ? "" : args
                .getString("textsig");
        mUid = args.getLong("uid");
        mRootView = inflater.inflate(R.layout.vc_0_0_1_profile_signature, null);
        mEdittext = (EditText) mRootView.findViewById(R.id.edittext);
        mEdittext.setText(mOriginalText);
        mEdittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only warns and does not cut the text, so at 140 or more characters (140 exactly
                // included) the toast appears after every edit, and the text can still be saved.
                if (s.toString().length() >= 140) {
                    Methods.showToast("您输入的字数已超过限制", false);
                }
            }
        });
        initProgressDialog();
        // The keyboard is requested 200 ms after the view is created, from the Timer's own thread.
        // cancel() inside the task ends that thread after its single run.
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {
                showSoftInput();
                timer.cancel();
            }
        };
        timer.schedule(timerTask, 200);
        return mRootView;

    }

    private void initProgressDialog() {
        mProgressDialog = new RenrenConceptProgressDialog(getActivity());
        mProgressDialog.setMessage("签名上传中...");
    }

    @Override
    public View getMiddleView(Context context, ViewGroup container) {
        TextView middleView = TitleBarUtils.getTitleView(context);
        middleView.setText("自我介绍");
        return middleView;
    }

    @Override
    public View getRightView(Context context, ViewGroup container) {
        // Save button: it hides the keyboard, starts the submit and then logs an operation event.
        View rightView = TitleBarUtils.getRightTextView(context, "保存",
                getResources().getColor(R.color.white),
                R.drawable.common_btn_blue_selector);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftInput();
                submitSignature();
                OpLog.For("De").lp("Aa").submit();
            }
        });
        return rightView;
    }

    /**
     * For unchanged text, checkValidate shows its toast and the fragment closes at once. For
     * changed text the asynchronous upload starts, and the progress dialog stays up until a
     * response path dismisses it.
     */
    private void submitSignature() {
        if (checkValidate(mEdittext.getText().toString())) {
            uploadTextSignature();
            showProgressDialog();
        } else {
            ProfileSignatureEditFragment.this.getActivity().popFragment();
        }
    }

    private boolean checkValidate(String text) {
        // The comparison is exact and untrimmed, so adding only a trailing space counts as a
        // change.
        if (text.toString().equals(mOriginalText)) {
            Methods.showToast("本次未作修改", false);
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both branches still fall through to super.onKeyDown, so the base class also sees the
        // back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideSoftInput();
            if (mEdittext.getText().toString().equals(mOriginalText)) {
                getActivity().popFragment();
            } else {
                showExitModifyUndone();
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View getLeftView(Context context, ViewGroup container) {
        View leftView = TitleBarUtils.getLeftBackView(context);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                // Same rule as the hardware back key: equal text closes the screen, and any
                // difference asks for confirmation first.
                if (mEdittext.getText().toString().equals(mOriginalText)) {
                    getActivity().popFragment();
                } else {
                    showExitModifyUndone();
                }
            }
        });
        return leftView;
    }

    /**
     * 显示输入框，并将光标移到末尾
     */
    public void showSoftInput() {
        if (mImm == null || mEdittext == null) {
            return;
        }
        mImm.showSoftInput(mEdittext, 0);
        // The cursor move is posted to the application handler so it runs after setText has
        // settled. It puts the caret after the last character, for example at index 12 for a
        // 12-character signature.
        RenrenApplication.getApplicationHandler().post(new Runnable() {
            @Override
            public void run() {
                mEdittext.setSelection(mEdittext.getText().toString().length());
            }
        });
    }

    /**
     * 
     * @category 隐藏输入框
     */
    private void hideSoftInput() {
        mImm.hideSoftInputFromWindow(mEdittext.getWindowToken(), 0);
    }

    /**
     * 上传签名
     */
    private void uploadTextSignature() {
        // UI work in this callback goes through runOnUiThread, either directly or through
        // dismissProgressDialog.
        INetResponse response = new INetResponse() {
            /**
             * 返回成功失败
             */

            @Override
            public void response(INetRequest request, JsonValue response) {
                JsonObject result = (JsonObject)response;
                // Success needs both Methods.noError and a non-null "content" field; a reply
                // without content is reported as a failed upload.
                if (Methods.noError(request, result)) {
                    final String content = result.getString("content");
                    if (content != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // mOriginalText takes the trimmed field text rather than the
                                // server's content, so later comparisons are made against what the
                                // user typed.
                                mOriginalText = mEdittext.getText().toString()
                                        .trim();
                                dismissProgressDialog();
                                Methods.showToast("上传签名成功", false);
                                // If the fragment has lost its activity while the request ran, the
                                // dialog is dismissed and the toast shown, but no broadcast is
                                // sent and nothing is popped.
                                if (ProfileSignatureEditFragment.this.getActivity() == null) {
                                    return;
                                }
                                // 发送广播
                                Intent intent = new Intent(
                                        "com.meltavex.android.mobile.profile.signature");
                                intent.putExtra("uid", mUid);
                                intent.putExtra("content", content);
                                // Listeners receive the uid and the content string returned by the
                                // server.
                                ProfileSignatureEditFragment.this.getActivity().sendBroadcast(intent);
                                // 发送广播
                                Intent eintent = new Intent(
                                        "com.meltavex.android.mobile.profile.info.data");
                                // This broadcast carries no extras and is sticky, so a receiver
                                // registered later still gets it.
                                ProfileSignatureEditFragment.this.getActivity().sendStickyBroadcast(eintent);

                                ProfileSignatureEditFragment.this.getActivity().popFragment();
                            }
                        });
                    } else {
                        Methods.showToast("上传签名失败", false);
                        dismissProgressDialog();
                    }
                } else {
                    dismissProgressDialog();
                    // The server's error text is shown when present; otherwise a generic
                    // upload-failed message is shown.
                    String errMsg = result.getString("error_msg");
                    if (errMsg == null) {
                        errMsg = "上传签名失败";
                    }
                    Methods.showToast(errMsg, false);
                }
            }
        };
        // Sends the raw, untrimmed field text, while the copy stored after success is trimmed.
        ServiceProvider.adddSignature(mEdittext.getText().toString(), response);
    }

    private void showProgressDialog() {
        // A second save while the dialog is showing leaves the dialog as it is, but
        // submitSignature has still sent another upload.
        if (mProgressDialog != null && !mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * "Yes" closes the fragment and discards the edits; "No" only closes the dialog.
     */
    private void showExitModifyUndone() {
        RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(
                getActivity());
        builder.setMessage("是否取消编辑");
        builder.setPositiveButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().popFragment();
            }
        });
        builder.setNegativeButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        builder.create().show();
    }

    @Override
    public void clear() {

    }

}
