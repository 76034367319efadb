/*
 * Shows a profile's four contact fields (QQ, MSN, mobile, homepage) and, for the signed-in user's
 * own profile, lets them be edited and saved. onCreate reads the ProfileModel and ContactInfo from
 * the fragment arguments, findViews fills the fields, and the title bar's right button calls
 * updateUserInfo. nothingChangedBeforeLeave both snapshots the EditText contents into the after*
 * fields and compares them with the stored values, so it has to run before anything reads those
 * fields. When the server reports success, saveUserInfo writes the new values into contactInfo and
 * the model, persists the model through ProfileDataHelper, and the fragment pops with RESULT_OK
 * and the serialized contact info.
 */
package com.obvadex.renren.android.profile.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.profile.ProfileDataHelper;
import com.obvadex.renren.android.profile.ProfileModel;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.RenrenConceptProgressDialog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.HashMap;

public class EditContactFragment extends BaseFragment {

    public static final int EDIT_CONTACT_REQUEST_CODE = 5;
    private static final String TAG = "EditContactFragment";
    ContactInfo contactInfo;
    ProfileModel model;
    /**
     * True only when the profile's uid equals Variables.user_id; decides whether the fields are
     * editable and whether the done button is shown.
     */
    boolean isMe;

    ProfileDataHelper dataHelper;
    private EditText editQQ, editMsn, editMobile, editWebsite;

    private RelativeLayout mQQLayout, mMsnLayout, mMobileLayout, mWebLayout;

    private View mQQLine, mMsnLine, mMobileLine, mWebLine;

    /**
     * Snapshot of the four EditText contents, filled by nothingChangedBeforeLeave and null until
     * it first runs; updateUserInfo and saveUserInfo read these rather than the views.
     */
    private String afterQQ, afterMsn, afterMobile, afterWebsite;

    /**
     * 用于编辑信息过程中判断是否有信息保存成功
     */
    private boolean isChange = false;

    @Override
    public String onSetTitleString() {
        return "联系方式";
    }

    protected RenrenConceptProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgressDialog = new RenrenConceptProgressDialog(getActivity());
        dataHelper = ProfileDataHelper.getInstance();
        // Both extras are required; if either is missing the hosting activity is finished and isMe
        // keeps its default of false.
        model = (ProfileModel) args.getSerializable("model");
        contactInfo = (ContactInfo) args.getSerializable("contactInfo");
        if (model == null || contactInfo == null) {
            getActivity().finish();
            return;
        }
        isMe = model.uid == Variables.user_id;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.vc_0_0_1_profile_edit_contact, null);
        findViews(v);
        return v;
    }

    private void findViews(View v) {
        editQQ = (EditText) v.findViewById(R.id.QQ);
        editMsn = (EditText) v.findViewById(R.id.msn);
        editMobile = (EditText) v.findViewById(R.id.mobile);
        editWebsite = (EditText) v.findViewById(R.id.website);

        mQQLayout = (RelativeLayout) v.findViewById(R.id.qqcell);
        mMsnLayout = (RelativeLayout) v.findViewById(R.id.msncell);
        mMobileLayout = (RelativeLayout) v.findViewById(R.id.mobilecell);
        mWebLayout = (RelativeLayout) v.findViewById(R.id.webcell);

        mQQLine = v.findViewById(R.id.line_below_qq);
        mMsnLine = v.findViewById(R.id.line_below_msn);
        mMobileLine = v.findViewById(R.id.line_below_mobile);
        mWebLine = v.findViewById(R.id.line_below_web);

        // Own profile: each field shows its stored value with HTML entities decoded, so a stored
        // "a&amp;b" appears as "a&b", and stays editable.
        if (isMe) {
            editQQ.setText(decodeHtml(contactInfo.qq));
            editMsn.setText(decodeHtml(contactInfo.msn));
            editMobile.setText(decodeHtml(contactInfo.mobile));
            editWebsite.setText(decodeHtml(contactInfo.homepage));
        } else {
            View[] container = new View[]{mQQLayout, mMsnLayout, mMobileLayout, mWebLayout};
            EditText[] edits = new EditText[]{editQQ, editMsn, editMobile, editWebsite};
            View[] lines = new View[]{mQQLine, mMsnLine, mMobileLine, mWebLine};
            String[] values = new String[]{contactInfo.qq, contactInfo.msn, contactInfo.mobile, contactInfo.homepage};
            for (int i = 0; i < container.length; i++) {
                if (TextUtils.isEmpty(values[i])) {
                    container[i].setVisibility(View.GONE);
                    lines[i].setVisibility(View.GONE);
                } else {
                    edits[i].setText(Html.fromHtml(values[i]).toString());
                    edits[i].setEnabled(false);
                }
            }
        }
    }

    public void updateUserInfo() {
        final HashMap<String, String> mParam = new HashMap<String, String>();

        // Called first because it also refreshes the after* fields that the checks and the request
        // below depend on.
        if (nothingChangedBeforeLeave()) {
            Methods.showToast("本次没有修改", false);
            hideSoftInput();
            getActivity().popFragment();
        } else {
            // QQ号输入合法性检查
            if (!TextUtils.isEmpty(afterQQ.trim()) && !Methods.isNumric(afterQQ.trim())) {
                Methods.showToast("QQ号不合法，请重新输入", false);
                return;
            }
            // 手机号输入合法性检查
            if (!TextUtils.isEmpty(afterMobile.trim()) && !Methods.isNumric(afterMobile.trim())) {
                Methods.showToast("手机号不合法，请重新输入", false);
                return;
            }
            Log.d(TAG, "afterQQ = " + afterQQ + " afterMsn = " + afterMsn + " afterMobile = " + afterMobile + " afterWebsite = " + afterWebsite);
            // The whole contact record is sent as the ContactInfo string under the key
            // save_contactinfo, not only the changed fields.
            mParam.put("save_contactinfo", new ContactInfo(afterQQ, afterMsn, afterMobile, afterWebsite).toString());

            INetResponse iNetResponse = new INetResponse() {
                @Override
                public void response(final INetRequest req, JsonValue response) {
                    final JsonObject obj = (JsonObject) response;
                    // The reply is handled in a Runnable posted to the application handler, which
                    // is where the toasts, the dialog dismissal and the fragment pop happen.
                    RenrenApplication.getApplicationHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (Methods.noError(req, obj)) {
                                int result = (int) obj.getNum("result");
                                // Only result 1 counts as success; any other value shows a failure
                                // toast and leaves the fragment open with the edits intact so the
                                // user can retry.
                                if (result == 1) {
                                    saveUserInfo();
                                    isChange = true;
                                    Methods.showToast("修改完成", false);
                                    EditContactFragment.this.hideSoftInput();
                                    hideProfileDialog();
                                    if (isChange) {
                                        Intent data = new Intent();
                                        // The caller receives the string that saveUserInfo just
                                        // stored in model.contactInfo, under the extra name
                                        // "contactInfo".
                                        data.putExtra("contactInfo", model.contactInfo);
                                        getActivity().popFragment(Activity.RESULT_OK, data);
                                    } else {
                                        getActivity().popFragment();
                                    }
                                } else {
                                    Methods.showToast("修改失败", false);
                                    EditContactFragment.this.hideSoftInput();
                                    hideProfileDialog();
                                }

                            } else {
                                // When Methods.noError rejects the reply, only the progress dialog
                                // is dismissed here and the screen stays open.
                                hideProfileDialog();
                            }
                        }
                    });

                }
            };
            showProfileDialog("...");
            ServiceProvider.updateInfo(4, mParam, iNetResponse);
        }
    }

    /**
     * Mutates contactInfo in place, so later calls to nothingChangedBeforeLeave compare against
     * the saved values; then stores its string form on the model and persists the model.
     */
    private void saveUserInfo() {
        contactInfo.qq = afterQQ;
        contactInfo.msn = afterMsn;
        contactInfo.mobile = afterMobile;
        contactInfo.homepage = afterWebsite;
        model.contactInfo = contactInfo.toString();
        dataHelper.setModel(getActivity(), model);
    }

    @Override
    public void postTitleBar(ViewGroup titleBar) {

    }

    @Override
    public View getRightView(Context context, ViewGroup container) {
        // The done button is created for every profile but only visible and clickable when viewing
        // one's own profile.
        View rightView = TitleBarUtils.getRightTextView(context, "完成", getResources().getColor(R.color.white), R.drawable.common_btn_blue_selector);
        if (isMe) {
            rightView.setVisibility(View.VISIBLE);
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditContactFragment.this.updateUserInfo();
                }
            });
        } else {
            rightView.setVisibility(View.GONE);
        }
        return rightView;
    }

    @Override
    public View getLeftView(Context context, ViewGroup container) {
        View leftView = TitleBarUtils.getLeftBackView(context);
        // Back arrow: the keyboard is hidden first, then the fragment leaves directly if nothing
        // changed or asks for confirmation otherwise.
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditContactFragment.this.hideSoftInput();
                if (nothingChangedBeforeLeave()) {
                    getActivity().popFragment();
                } else {
                    showExitModifyUndone();
                }
            }
        });
        return leftView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back: unchanged input falls through to the default handling; changed input
        // consumes the event by returning true and shows the confirmation dialog instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (nothingChangedBeforeLeave()) {
                return super.onKeyDown(keyCode, event);
            } else {
                hideSoftInput();
                showExitModifyUndone();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true when all four fields match their stored values. Comparing decoded forms lets
     * HTML-escaped stored text match plain typed text, for example stored "a&amp;b" equals typed
     * "a&b", and a null stored value matches an empty field.
     */
    private boolean nothingChangedBeforeLeave() {
        afterQQ = editQQ.getText().toString();
        afterMsn = editMsn.getText().toString();
        afterMobile = editMobile.getText().toString();
        afterWebsite = editWebsite.getText().toString();

        return decodeHtml(afterQQ).equals(decodeHtml(contactInfo.qq))
                && decodeHtml(afterMsn).equals(decodeHtml(contactInfo.msn))
                && decodeHtml(afterMobile).equals(decodeHtml(contactInfo.mobile))
                && decodeHtml(afterWebsite).equals(decodeHtml(contactInfo.homepage));
    }

    /**
     * Maps null to "" so the equals calls in nothingChangedBeforeLeave never receive null.
     */
    private static String decodeHtml(String value) {
        return value == null ? "" : Html.fromHtml(value).toString();
    }

    private void hideSoftInput() {
        // The keyboard is closed through the focused view's window token; with no focused view
        // nothing is done.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showExitModifyUndone() {
        RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(getActivity());
        // "Yes" discards the edits by popping the fragment; "No" has an empty listener, so the
        // user stays with the edits unchanged.
        final RenrenConceptDialog exitModifyUndone = builder.setMessage("是否取消编辑").setPositiveButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().popFragment();
            }
        }).setNegativeButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).create();
        exitModifyUndone.show();
    }

    /**
     * Shows the single shared progress dialog with a fixed message, only if it exists and is not
     * already showing.
     */
    public void showProfileDialog(String hintMsg) {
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

    /**
     * Dismisses the progress dialog; message 0 hides the keyboard and pops the fragment, any other
     * value hides the keyboard and keeps the screen open.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideProfileDialog();
            if (msg.what == 0) {
                EditContactFragment.this.hideSoftInput();
                getActivity().popFragment();
            } else {
                EditContactFragment.this.hideSoftInput();
                hideProfileDialog();
            }
        }
    };
}
