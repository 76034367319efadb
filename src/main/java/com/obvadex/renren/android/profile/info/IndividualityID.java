/*
 * Shows the user's personal ID if one is already set; otherwise it shows an edit form labelled
 * with the numeric uid. `show()` packs uid, the current ID and the live VIP state into arguments,
 * which `onCreate` reads back. A submit only proceeds when the state is 1 and the text passes
 * `checkValidate`, and then only after a confirmation dialog. `sendRequest` posts the trimmed,
 * lower-cased ID through `ServiceProvider.setSpecificId`. On success it stores the ID, redraws
 * through `mHandler` and broadcasts the change. Leaving by the title-bar back or the back key
 * returns the ID as "specialId" with `RESULT_OK` when one is set.
 */
package com.obvadex.renren.android.profile.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.live.vip.LiveVipService;
import com.obvadex.renren.android.profile.oct.ProfileFragment2016;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.ui.newui.TitleBarUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.EditTextWithClearButton;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

/**
 * 个性ID设置界面
 */
public class IndividualityID extends BaseFragment implements View.OnClickListener {

    private EditTextWithClearButton mEditView;
    private LinearLayout mShowView;
    private TextView mShowIdView;
    private LinearLayout mSetView;
    private TextView mSetIdView;
    private TextView mSubmitView;
    /**
     * Numeric user id shown as "ID:<uid>" in the edit form; 0 when the argument is missing.
     */
    private Long uid = 0L;
    /**
     * Empty or null means no personal ID yet; this decides which panel `populateViews` shows and
     * whether leaving returns a result.
     */
    private String indivID = "";
    /**
     * Only the value 1 lets a submit go ahead; `onCreate` uses -1 when the argument is absent, so
     * a missing state refuses submits.
     */
    private int liveVipState;
    private LinearLayout rootView = null;
    private Button mOpenVipView;
    /**
     * Request code handed to `showForResult`, so the caller can match the "specialId" result
     * returned on exit.
     */
    public static final int EDIT_SPECIAL_ID_REQUEST_CODE = 1;

    /**
     * `what` code posted to `mHandler` after a successful set.
     */
    private final int SUCCESS_SET = 1;

    /**
     * Writes the keys "uid", "individualID" and "liveVipState" that `onCreate` reads, so both
     * places must change together.
     */
    public static void show(Context context, Long uid, String indivID, int liveVipState) {
        Bundle args = new Bundle();
        args.putLong("uid", uid);
        args.putString("individualID", indivID);
        args.putInt("liveVipState", liveVipState);
        TerminalIAcitvity.showForResult(context, IndividualityID.class, args,
                EDIT_SPECIAL_ID_REQUEST_CODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "individualID" gives null, which `TextUtils.isEmpty` treats like an empty ID.
        uid = args.getLong("uid", 0);
        indivID = args.getString("individualID");
        liveVipState = args.getInt("liveVipState", -1);
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.vc_0_0_1_profile_individual_id, container);
        // Must run before `populateViews`, which uses the view fields filled here.
        findViews(parent, inflater);
        populateViews();
        return parent;
    }

    private void findViews(View parent, LayoutInflater inflater) {
        mShowView = (LinearLayout) parent.findViewById(R.id.showview);
        mShowIdView = (TextView) parent.findViewById(R.id.individual_id_show);
        mSetView = (LinearLayout) parent.findViewById(R.id.editview);
        mSetIdView = (TextView) parent.findViewById(R.id.id);
        mEditView = (EditTextWithClearButton) parent.findViewById(R.id.editid);
        mSubmitView = (TextView) parent.findViewById(R.id.submit);
        mSubmitView.setText(setSubmitText());
        mSubmitView.setOnClickListener(this);
        mOpenVipView = (Button) parent.findViewById(R.id.open_vip);
        mOpenVipView.setOnClickListener(this);
    }

    private void populateViews() {
        if (!TextUtils.isEmpty(indivID)) {
            mShowIdView.setText(indivID);
            mSetView.setVisibility(View.GONE);
            mShowView.setVisibility(View.VISIBLE);
        } else {//当前没有特殊ID
            // For example, uid 12345 is shown as "ID:12345" above the input box.
            mSetIdView.setText("ID:" + uid);
            mSetView.setVisibility(View.VISIBLE);
            mShowView.setVisibility(View.GONE);
        }
    }

    /**
     * The label is 10 characters long: characters 0–1 get an 18-unit density-scaled size and
     * characters 2–9 get 12, so the end indices must follow the text if it changes.
     */
    private SpannableString setSubmitText() {
        SpannableString spannableString = new SpannableString("申请(直播会员专享)");
        spannableString.setSpan(new AbsoluteSizeSpan(Methods.computePixelsWithDensity(18)), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(Methods.computePixelsWithDensity(12)), 2, 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public View getLeftView(Context context, ViewGroup layout) {
        View leftView = TitleBarUtils.getLeftBackView(context);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before leaving so it does not stay over the previous screen.
                Methods.hideSoftInputMethods(mEditView);
                // Returns the ID only when one exists, including one just set in this session, so
                // the caller can refresh without a reload.
                if (!TextUtils.isEmpty(indivID)) {
                    Intent intent = new Intent();
                    intent.putExtra("specialId", indivID);
                    getActivity().popFragment(Activity.RESULT_OK, intent);
                } else {
                    getActivity().popFragment();
                }
            }

        });
        return leftView;
    }

    @Override
    public String onSetTitleString() {
        return "人人ID";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the title-bar back; the key is consumed only on the branch that pops with a
        // result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Methods.hideSoftInputMethods(mEditView);
            if (!TextUtils.isEmpty(indivID)) {
                Intent intent = new Intent();
                intent.putExtra("specialId", indivID);
                getActivity().popFragment(Activity.RESULT_OK, intent);
                return true;
            } else {
                getActivity().popFragment();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // The raw text is validated, but the dialog and request use its trimmed,
                // lower-cased form, so "AbC123" is sent as "abc123".
                final String id = mEditView.getText().toString();
                // Members with any state other than 1 get a toast inviting them to open live VIP
                // instead of the dialog.
                if (liveVipState == 1) {
                    if (checkValidate(id)) {
                        OpLog.For("Df").lp("Aa").submit();
                        new RenrenConceptDialog.Builder(getActivity())
                                .setMessage("确认设置您的个性ID为“" + (id.trim().toLowerCase()) + "”吗?\n设置成功后将不能修改")
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The request is sent only from the positive button, and
                                        // the cancel button's handler is empty.
                                        sendRequest(id.trim().toLowerCase());
                                        OpLog.For("Df").lp("Ab").submit();

                                    }
                                })
                                .setNegativeButton("取消", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                    }
                                })
                                .create()
                                .show();
                    }
                } else {
                    Methods.showToast("开通直播会员即可申请哦！", false);
                }
                break;
            case R.id.open_vip:
                // Opens the live VIP purchase dialog, then reaches the default `break`.
                LiveVipService.showLiveVipDialog(getActivity(), true, null, null);
            default:
                break;
        }
    }

    /**
     * Checks run in order (empty, then length within 6–20 inclusive, then `Methods.isNumOrChara`),
     * and the first failure shows its toast and returns false; for example, "abc12" fails on
     * length.
     */
    private boolean checkValidate(String id) {
        if (TextUtils.isEmpty(id)) {
            Methods.showToast("个性ID不能为空!", false);
            return false;
        } else if (id.length() < 6 || id.length() > 20) {
            Methods.showToast(R.string.profile_individualityId_length_tip, true);
            return false;
        }
        if (!Methods.isNumOrChara(id)) {
            Methods.showToast(R.string.profile_individualityId_invalidate, true);
            return false;
        }
        return true;
    }

    private void sendRequest(final String specific_id) {
        // The application context is taken up front so the callback can read resources and send
        // the broadcast.
        final Context appContext = getActivity().getApplicationContext();
        ServiceProvider.setSpecificId(specific_id, new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue response) {
                // A null response is dropped with no toast.
                if (response == null) {
                    return;
                }
                JsonObject result = (JsonObject) response;
                // The server's `result` code picks the toast: 0 success, 1 already set, 2 ID
                // taken, 3 processing error, anything else a generic message.
                if (Methods.noError(request, result)) {
                    String toastString;
                    switch ((int) result.getNum("result")) {
                        case 0://成功
                            OpLog.For("Df").lp("Ab").rp("Aa").submit();
                            Methods.hideSoftInputMethods(mEditView);
                            toastString = appContext.getResources().getString(R.string.profile_specificId_success_toast);
                            // `indivID` is updated before `SUCCESS_SET` is posted, so
                            // `populateViews` switches to the display panel and a later exit
                            // returns this ID.
                            indivID = specific_id;
                            // `populateViews` runs through `mHandler`, on the thread whose looper
                            // created it, rather than inside the network callback.
                            mHandler.sendEmptyMessage(SUCCESS_SET);
                            // Tells listeners registered for `ProfileFragment2016`'s filter action
                            // about the new ID under the extra "specificId".
                            appContext.sendBroadcast(new Intent(ProfileFragment2016.mSpecificIdChangeReceiverFilter).putExtra("specificId", specific_id));
                            break;
                        case 1://当前用户已经设置过了不能再设置了
                            toastString = appContext.getResources().getString(R.string.profile_specificId_has_set);
                            break;
                        case 2://当前id已经被使用
                            toastString = appContext.getResources().getString(R.string.profile_specificId_repeat);
                            break;
                        case 3://其它 表示处理出现异常, 需要用户重新设置
                            toastString = appContext.getResources().getString(R.string.profile_specificId_exception);
                            break;
                        default:
                            toastString = "个性ID页面，设置个人签名返回结果异常!";
                            break;
                    }
                    Methods.showToast(toastString, false);
                } else {
                    // Error code -99 gets the generic network-exception toast, and any other error
                    // shows the server's `error_msg`.
                    int error_code = (int) result.getNum("error_code");
                    String error_msg = result.getString("error_msg");
                    if (error_code == -99) {
                        Methods.showToast(R.string.network_exception, false);
                    } else {
                        Methods.showToast(error_msg, false);
                    }
                }
            }
        }, false);
    }

    /**
     * Created with the creating thread's looper, and it reacts only to `SUCCESS_SET` by redrawing
     * the panels.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS_SET:
                    populateViews();
                    break;
            }
        }
    };
}
