/*
 * Shows a dialog that cannot be cancelled and makes the user replace a flagged account name,
 * nickname, or both. On setup, accountIsMobile asks the server which of the two must change and
 * stores the answers in isEditAccountSuccess and isEditUserNameSuccess. isShowEditAccountButton,
 * isShowEditNikcNameButton and isShowNextButton then redraw the check marks and the Next button
 * from those flags. Tapping an uncheck mark swaps the summary panel for an edit panel, whose next
 * button runs local checks and then network calls. A successful change updates Variables, saves
 * the value through AccountDAO and returns to the summary, and isShowNextButton makes Next visible
 * only when both flags are true.
 */
package com.obvadex.renren.android.login.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.common.bean.CommonHttpResult;
import com.obvadex.renren.android.common.interfaces.HttpResultListener;
import com.obvadex.renren.android.common.views.BaseDialog;
import com.obvadex.renren.android.common.views.CommonProgressDialog;
import com.obvadex.renren.android.dao.AccountDAO;
import com.obvadex.renren.android.dao.DAOFactory;
import com.obvadex.renren.android.net.PersonaNetManager;
import com.obvadex.renren.android.network.listeners.CommonResponseListener;
import com.obvadex.renren.android.utils.Variables;
import com.google.gson.internal.LinkedTreeMap;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InformationMonitoringDialog extends BaseDialog {
    @BindView(R.id.iv_dialog_information_monitoring_top)
    ImageView ivDialogInformationMonitoringTop;
    @BindView(R.id.tv_dialog_information_monitoring_account_format_tip)
    TextView tvDialogInformationMonitoringAccountFormatTip;
    @BindView(R.id.tv_dialog_information_monitoring_account_format_title)
    TextView tvDialogInformationMonitoringAccountFormatTitle;
    @BindView(R.id.tv_dialog_information_monitoring_account_format_check)
    TextView tvDialogInformationMonitoringAccountFormatCheck;
    @BindView(R.id.tv_dialog_information_monitoring_account_format_uncheck)
    TextView tvDialogInformationMonitoringAccountFormatUncheck;
    @BindView(R.id.v_dialog_information_monitoring_account_format_line)
    View vDialogInformationMonitoringAccountFormatLine;
    @BindView(R.id.tv_dialog_information_monitoring_nickname_title)
    TextView tvDialogInformationMonitoringNicknameTitle;
    @BindView(R.id.tv_dialog_information_monitoring_nickname_tip)
    TextView tvDialogInformationMonitoringNicknameTip;
    @BindView(R.id.tv_dialog_information_monitoring_nickname_check)
    TextView tvDialogInformationMonitoringNicknameCheck;
    @BindView(R.id.tv_dialog_information_monitoring_nickname_uncheck)
    TextView tvDialogInformationMonitoringNicknameUncheck;
    @BindView(R.id.tv_dialog_information_monitoring_next)
    TextView tvDialogInformationMonitoringNext;
    /**
     * Summary panel. onViewClicked hides it while an edit panel is open and shows it again on
     * back, and a successful change shows it again too.
     */
    @BindView(R.id.cl_dialog_information_monitoring)
    ConstraintLayout clDialogInformationMonitoring;

    //**************************************************修改帐号*****************************************
    @BindView(R.id.tv_dialog_edit_account_tip)
    TextView tvDialogEditAccountTip;
    @BindView(R.id.et_dialog_edit_account)
    EditText etDialogEditAccount;
    @BindView(R.id.tv_dialog_edit_account_error_tip)
    TextView tvDialogEditAccountErrorTip;
    @BindView(R.id.tv_dialog_edit_account_format_tip)
    TextView tvDialogEditAccountFormatTip;
    @BindView(R.id.tv_dialog_edit_account_format_back)
    TextView tvDialogEditAccountFormatBack;
    @BindView(R.id.tv_dialog_edit_account_format_next)
    TextView tvDialogEditAccountFormatNext;
    /**
     * Edit-account panel, shown by the account uncheck mark and hidden by its back button or a
     * successful changeAccount.
     */
    @BindView(R.id.cl_dialog_information_monitoring_edit_account)
    ConstraintLayout clDialogInformationMonitoringEditAccount;
    @BindView(R.id.tv_dialog_edit_account_title)
    TextView tvDialogEditAccountTitle;
    @BindView(R.id.tv_dialog_edit_account_second_title)
    TextView tvDialogEditAccountSecondTitle;
    @BindView(R.id.v_dialog_edit_account_line)
    View vDialogEditAccountLine;

    //**********************************************修改昵称**************************************
    @BindView(R.id.tv_dialog_edit_nickname_tip)
    TextView tvDialogEditNicknameTip;
    @BindView(R.id.et_dialog_edit_nickname)
    EditText etDialogEditNickname;
    @BindView(R.id.tv_dialog_edit_nickname_error_tip)
    TextView tvDialogEditNicknameErrorTip;
    @BindView(R.id.tv_dialog_edit_nickname_format_tip)
    TextView tvDialogEditNicknameFormatTip;
    @BindView(R.id.tv_dialog_edit_nickname_format_back)
    TextView tvDialogEditNicknameFormatBack;
    @BindView(R.id.tv_dialog_edit_nickname_format_next)
    TextView tvDialogEditNicknameFormatNext;
    /**
     * Edit-nickname panel, shown by the nickname uncheck mark and hidden by its back button or a
     * successful editUserName.
     */
    @BindView(R.id.cl_dialog_information_monitoring_edit_nickname)
    ConstraintLayout clDialogInformationMonitoringEditNickname;
    @BindView(R.id.tv_dialog_edit_nickname_title)
    TextView tvDialogEditNicknameTitle;
    @BindView(R.id.tv_dialog_edit_nickname_second_title)
    TextView tvDialogEditNicknameSecondTitle;
    @BindView(R.id.v_dialog_edit_nickname_line)
    View vDialogEditNicknameLine;

    public InformationMonitoringDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getContentLayout() {
        return R.layout.dialog_infomation_monitoring;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initData() {
        // The window is null-checked before it is centred, stretched to full width and given its
        // content's height.
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
        }
        // Neither an outside tap nor back closes the dialog, so the dismiss() behind the Next
        // button is the exit offered here.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Starts the server query that decides which rows still need changing; until its answer
        // arrives, both flags keep their default false.
        accountIsMobile();
    }

    @Override
    protected void initListener() {
    }

    @OnClick({R.id.tv_dialog_information_monitoring_account_format_uncheck, R.id.tv_dialog_information_monitoring_next
            , R.id.tv_dialog_information_monitoring_nickname_uncheck, R.id.tv_dialog_edit_account_format_back,
            R.id.tv_dialog_edit_account_format_next, R.id.tv_dialog_edit_nickname_format_back,
            R.id.tv_dialog_edit_nickname_format_next})
    public void onViewClicked(View view) {
        // Dispatches on the tapped view's ID; the uncheck and back cases only swap which panel is
        // visible.
        switch (view.getId()) {
            case R.id.tv_dialog_information_monitoring_account_format_uncheck:
                clDialogInformationMonitoring.setVisibility(View.GONE);
                clDialogInformationMonitoringEditAccount.setVisibility(View.VISIBLE);
                // Fills %s with the current Variables.account and stores the result back into
                // accountTips, so a later tap formats text that has already been filled in.
                accountTips = String.format(accountTips,Variables.account);

                SpannableString sStr = new SpannableString(accountTips);
                // Bold starts one character before "{", at the opening quote, and ends just before
                // "}". For account abc123 the text reads “{abc123}”, so the bold part is “{abc123.
                // The braces stay in the shown text.
                int start = accountTips.indexOf("{") - 1;
                int end = accountTips.indexOf("}");

                // The span is set only when "}" comes after the computed start index.
                if (end > start)
                    sStr.setSpan(new StyleSpan(Typeface.BOLD),
                            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvDialogEditAccountTip.setText(sStr);
                break;
            case R.id.tv_dialog_information_monitoring_next :
                dismiss();
                break;
            case R.id.tv_dialog_information_monitoring_nickname_uncheck:
                clDialogInformationMonitoring.setVisibility(View.GONE);
                clDialogInformationMonitoringEditNickname.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_dialog_edit_account_format_back:
                clDialogInformationMonitoring.setVisibility(View.VISIBLE);
                clDialogInformationMonitoringEditAccount.setVisibility(View.GONE);
                break;
            case R.id.tv_dialog_edit_account_format_next:
                // Validates locally; changeAccount is reached only if every check passes.
                verifyAccount();
                break;
            case R.id.tv_dialog_edit_nickname_format_back:
                clDialogInformationMonitoring.setVisibility(View.VISIBLE);
                clDialogInformationMonitoringEditNickname.setVisibility(View.GONE);
                break;
            case R.id.tv_dialog_edit_nickname_format_next:
                verifyNickName();
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so each input shows only one
     * error. Empty input returns silently, which matches onTextChanged2 keeping the next button
     * disabled for empty or whitespace-only text.
     */
    private void verifyAccount() {
        if (TextUtils.isEmpty(getAccount())) {
            return;
        }
        // Clears any earlier error before re-checking, so a stale message does not stay after the
        // input is corrected.
        tvDialogEditAccountErrorTip.setVisibility(View.GONE);
        int length = getAccount().length();
        // Length is counted in UTF-16 chars after trimming: abcde (5) is rejected, abcdef (6)
        // passes, and 31 chars is rejected.
        if (length < 6 || length > 30) {
            tvDialogEditAccountErrorTip.setVisibility(View.VISIBLE);
            tvDialogEditAccountErrorTip.setText("帐号必须为6~30位");
            return;
        }

        // matches() needs the whole string to fit, and the pattern requires a Latin letter first,
        // so 1abcdef fails and abcdef1 passes.
        Pattern pattern = Pattern.compile(haveAFirst);
        boolean isTrueAFirst = pattern.matcher(getAccount()).matches();
        if (!isTrueAFirst) {
            tvDialogEditAccountErrorTip.setVisibility(View.VISIBLE);
            tvDialogEditAccountErrorTip.setText("必须以英文字母开头");
            return;
        }

        // find() rejects the input if any character lies in U+4E00–U+9FA5, wherever it appears.
        Pattern p = Pattern.compile(hasChiness);
        Matcher m = p.matcher(getAccount());
        if (m.find()) {
            tvDialogEditAccountErrorTip.setVisibility(View.VISIBLE);
            tvDialogEditAccountErrorTip.setText("仅可包含英文、数字和半角符号");
            return;
        }

        // On Android the default charset is UTF-8, so byte count exceeds char count whenever any
        // non-ASCII char is present. For example, abcdeé is 6 chars but 7 bytes. Such input is
        // rejected here unless it also holds an out-of-range char, in which case the emoji check
        // below rejects it instead.
        if (getAccount().getBytes().length > getAccount().length()) {
            if (!noContainsEmoji(getAccount())) {
                tvDialogEditAccountErrorTip.setVisibility(View.VISIBLE);
                tvDialogEditAccountErrorTip.setText("仅可包含英文、数字和半角符号");
                return;
            }
        }

        // # and @ are refused even though they are ASCII and passed every earlier check.
        if (getAccount().contains("#") || getAccount().contains("@")) {
            tvDialogEditAccountErrorTip.setVisibility(View.VISIBLE);
            tvDialogEditAccountErrorTip.setText("不能包含emoji、#和@");
            return;
        }
        // Catches input holding a char outside isEmojiCharacter's accepted ranges, for example
        // abcde😀: 7 chars, two of them surrogates.
        if (noContainsEmoji(getAccount())) {
            tvDialogEditAccountErrorTip.setVisibility(View.VISIBLE);
            tvDialogEditAccountErrorTip.setText("不能包含emoji、#和@");
            return;
        }

        changeAccount();
    }

    /**
     * Returns true as soon as any char is classed as out of range by isEmojiCharacter, and false
     * for an empty string; true means at least one such char was found.
     */
    private boolean noContainsEmoji(String userNickName) {
        int len = userNickName.length();
        for (int i = 0; i < len; i++) {
            char codePoint = userNickName.charAt(i);
            if (isEmojiCharacter(codePoint)) {
                return true;
            }
        }
        return false;
    }

    // 不在常规字符范围内的字符视为emoji
    private boolean isEmojiCharacter(char codePoint) {
        // A Java char holds at most 0xFFFF, so a supplementary character such as most emoji
        // arrives as two surrogate halves in 0xD800–0xDFFF. No accepted range covers that span, so
        // those halves are reported. So are controls below 0x20 other than NUL, tab, LF and CR,
        // and 0xFFFE–0xFFFF.
        return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }

    /**
     * Sends the trimmed account to the server behind a progress dialog. Only an OK result changes
     * local state, and the progress dialog is dismissed on every response or failure.
     */
    private void changeAccount() {
        CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(context, "验证名字中...");
        commonProgressDialog.show();
        PersonaNetManager.chengeAccount(getAccount(), CommonHttpResult.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                commonProgressDialog.dismiss();
                // A null success object leaves the panel and error tip as they are, after the
                // progress dialog is dismissed.
                if (successOb != null) {
                    CommonHttpResult httpResult = (CommonHttpResult) successOb;
                    if (httpResult.resultIsOk()) {
                        clDialogInformationMonitoring.setVisibility(View.VISIBLE);
                        clDialogInformationMonitoringEditAccount.setVisibility(View.GONE);
                        // The flag must be set before the two refresh calls, because both read it
                        // to decide what to show.
                        isEditAccountSuccess = true;
                        isShowEditAccountButton();
                        isShowNextButton();
                        // Variables.account is updated even if the DAO lookup below fails, in
                        // which case the failure is only printed.
                        Variables.account = getAccount();
                        try {
                            AccountDAO accountDAO = (AccountDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.ACCOUNT);
                            accountDAO.saveAccount(context, getAccount());
                        } catch (NotFoundDAOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A rejected change stays on the edit panel and shows the server's
                        // errorMsg.
                        tvDialogEditAccountErrorTip.setVisibility(View.VISIBLE);
                        tvDialogEditAccountErrorTip.setText(httpResult.errorMsg);
                    }
                }
            }

            @Override
            public void onFailure(Object failureObj) {
                // A network failure only closes the progress dialog; the error tip stays hidden
                // because verifyAccount cleared it.
                commonProgressDialog.dismiss();
            }
        });
    }

    /**
     * Rejects trimmed nicknames longer than 12 chars locally before any network call.
     */
    private void verifyNickName() {
        if (TextUtils.isEmpty(getNickName())) {
            return;
        }
        tvDialogEditNicknameErrorTip.setVisibility(View.GONE);
        int length = getNickName().length();
        //仅支持名字长度为1~12
        if (length < 1 || length > 12) {
            tvDialogEditNicknameErrorTip.setVisibility(View.VISIBLE);
            tvDialogEditNicknameErrorTip.setText("长度为1~12位");
            return;
        }
        // The server word check runs first, and editUserName is reached only from its callback.
        verifyNickNameWithBackLine();
    }

    private void verifyNickNameWithBackLine() {
        CommonProgressDialog commonProgressDialog = CommonProgressDialog.makeDialog(context, "验证名字中...");
        commonProgressDialog.show();
        PersonaNetManager.checkNickName(new HttpResultListener<Boolean>() {
            @Override
            public void onComplete(String string, CommonHttpResult<Boolean> httpResult) {
                commonProgressDialog.dismiss();
                // Only an explicit false from the server blocks the rename; a null or true data
                // value proceeds to editUserName.
                if (httpResult.data != null && !httpResult.data) {
                    tvDialogEditNicknameErrorTip.setVisibility(View.VISIBLE);
                    tvDialogEditNicknameErrorTip.setText("昵称中包含违禁词汇");
                } else {
                    editUserName();
                }
            }
        });
    }

    /**
     * Renames the user on the server. On success it updates Variables.user_name, the stored name
     * and the IM profile nickname, then returns to the summary.
     */
    private void editUserName() {
        CommonProgressDialog progressDialog = CommonProgressDialog.makeDialog(context, "修改中...");
        progressDialog.show();
        PersonaNetManager.updateUserName("", getNickName(), false, CommonHttpResult.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                progressDialog.dismiss();
                if (successOb instanceof CommonHttpResult) {
                    CommonHttpResult commonHttpResult = (CommonHttpResult) successOb;
                    if (commonHttpResult.resultIsOk()) {
                        Variables.user_name = getNickName();
                        try {
                            AccountDAO accountDAO = (AccountDAO) DAOFactory.getInstance().getDAO(DAOFactory.DAOTYPE.ACCOUNT);
                            accountDAO.saveName(context, getNickName());
                        } catch (NotFoundDAOException e) {
                            e.printStackTrace();
                        }
                        // Pushes the new nickname into the IM profile so chat shows the same name.
                        V2TIMUserFullInfo v2TIMUserFullInfo = new V2TIMUserFullInfo();
                        v2TIMUserFullInfo.setNickname(getNickName());
                        PersonaNetManager.setImUserInfo(v2TIMUserFullInfo);
                        // UI changes are posted to the top activity's UI thread when one exists;
                        // otherwise they run directly on the callback's thread.
                        if (RenrenApplication.getTopActivity() != null) {
                            RenrenApplication.getTopActivity().runOnUiThread(() -> {
                                clDialogInformationMonitoring.setVisibility(View.VISIBLE);
                                clDialogInformationMonitoringEditNickname.setVisibility(View.GONE);
                                isEditUserNameSuccess = true;
                                isShowEditNikcNameButton();
                            });
                        } else {
                            clDialogInformationMonitoring.setVisibility(View.VISIBLE);
                            clDialogInformationMonitoringEditNickname.setVisibility(View.GONE);
                            isEditUserNameSuccess = true;
                            isShowEditNikcNameButton();
                        }
                    } else {
                        String error_msg = commonHttpResult.errorMsg;
                        if (RenrenApplication.getTopActivity() != null) {
                            RenrenApplication.getTopActivity().runOnUiThread(() -> {
                                tvDialogEditNicknameErrorTip.setVisibility(View.VISIBLE);
                                tvDialogEditNicknameErrorTip.setText(error_msg);
                            });
                        } else {
                            tvDialogEditNicknameErrorTip.setVisibility(View.VISIBLE);
                            tvDialogEditNicknameErrorTip.setText(error_msg);
                        }
                    }
                }
                // Re-evaluates Next after every success callback, whether or not the rename was
                // accepted and even when successOb is not a CommonHttpResult.
                if (RenrenApplication.getTopActivity() != null) {
                    RenrenApplication.getTopActivity().runOnUiThread(() -> {
                        isShowNextButton();
                    });
                } else {
                    isShowNextButton();
                }

            }

            @Override
            public void onFailure(Object failureObj) {
                // A network failure only closes the progress dialog, leaving the edit panel open
                // with no error shown.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * true means that item no longer needs changing. Both start false, are set from the server by
     * accountIsMobile, and flip to true after a successful change.
     */
    private boolean isEditAccountSuccess;
    private boolean isEditUserNameSuccess;

    /**
     * With both flags true it shows Next, swaps the top image and hides every row of the summary
     * panel. Otherwise it hides Next and shows the check-account image.
     */
    private void isShowNextButton() {
        if (isEditAccountSuccess && isEditUserNameSuccess) {
            tvDialogInformationMonitoringNext.setVisibility(View.VISIBLE);
            ivDialogInformationMonitoringTop.setImageResource(R.drawable.icon_dialog_add_pwd_top_finish);
            tvDialogInformationMonitoringAccountFormatTitle.setVisibility(View.GONE);
            tvDialogInformationMonitoringAccountFormatTip.setVisibility(View.GONE);
            tvDialogInformationMonitoringAccountFormatCheck.setVisibility(View.GONE);
            tvDialogInformationMonitoringAccountFormatUncheck.setVisibility(View.GONE);
            vDialogInformationMonitoringAccountFormatLine.setVisibility(View.GONE);
            tvDialogInformationMonitoringNicknameTitle.setVisibility(View.GONE);
            tvDialogInformationMonitoringNicknameTip.setVisibility(View.GONE);
            tvDialogInformationMonitoringNicknameCheck.setVisibility(View.GONE);
            tvDialogInformationMonitoringNicknameUncheck.setVisibility(View.GONE);
        } else {
            tvDialogInformationMonitoringNext.setVisibility(View.GONE);
            ivDialogInformationMonitoringTop.setImageResource(R.drawable.icon_dialog_check_account_top);
        }
    }

    /**
     * Enables the nickname next button only while the trimmed text is non-empty, so whitespace
     * alone keeps it disabled.
     */
    @OnTextChanged(value = R.id.et_dialog_edit_nickname, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onTextChanged() {
        if (!TextUtils.isEmpty(getNickName())) {
            tvDialogEditNicknameFormatNext.setEnabled(true);
        } else {
            tvDialogEditNicknameFormatNext.setEnabled(false);
        }
    }

    /**
     * Same rule for the account field's next button.
     */
    @OnTextChanged(value = R.id.et_dialog_edit_account, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onTextChanged2() {
        if (!TextUtils.isEmpty(getAccount())) {
            tvDialogEditAccountFormatNext.setEnabled(true);
        } else {
            tvDialogEditAccountFormatNext.setEnabled(false);
        }
    }

    /**
     * Shows exactly one of the check or uncheck marks for the account row, chosen by
     * isEditAccountSuccess.
     */
    private void isShowEditAccountButton() {
        if (isEditAccountSuccess) {
            tvDialogInformationMonitoringAccountFormatCheck.setVisibility(View.VISIBLE);
            tvDialogInformationMonitoringAccountFormatUncheck.setVisibility(View.GONE);
        } else {
            tvDialogInformationMonitoringAccountFormatCheck.setVisibility(View.GONE);
            tvDialogInformationMonitoringAccountFormatUncheck.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same toggle for the nickname row, driven by isEditUserNameSuccess.
     */
    private void isShowEditNikcNameButton() {
        if (isEditUserNameSuccess) {
            tvDialogInformationMonitoringNicknameCheck.setVisibility(View.VISIBLE);
            tvDialogInformationMonitoringNicknameUncheck.setVisibility(View.GONE);
        } else {
            tvDialogInformationMonitoringNicknameCheck.setVisibility(View.GONE);
            tvDialogInformationMonitoringNicknameUncheck.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads and trims the field on every call, so leading or trailing spaces never reach
     * validation or the server.
     */
    private String getNickName() {
        return etDialogEditNickname.getText().toString().trim();
    }

    private String getAccount() {
        return etDialogEditAccount.getText().toString().trim();
    }

    /**
     * Template with one %s slot, wrapped in braces that onViewClicked uses to place the bold span.
     */
    private String accountTips = "您当前的帐号名称为“{%s}”。由纯数字构成的帐号名称会增大帐号被窃取的风险。因此，您必须设置一个新的帐号名称才能继续使用。\n修改完成后，您仍可使用手机号进行登录，也可以使用新设置的账号登录。";
    private String haveAFirst = "^[A-Za-z].*";
    /**
     * Matches a single character in U+4E00–U+9FA5; verifyAccount uses it with find(), so one such
     * character anywhere fails.
     */
    private String hasChiness = "[\\u4e00-\\u9fa5]";
    /**
     * Asks the server whether the account and nickname need resetting and turns the answer into
     * the two flags. A non-OK result or a failure leaves both flags false.
     */
    private void accountIsMobile() {
        PersonaNetManager.checkAccountOrName(CommonHttpResult.class, new CommonResponseListener() {
            @Override
            public void onSuccess(Object successOb, String result) {
                try {
                    CommonHttpResult commonHttpResult = (CommonHttpResult) successOb;
                    if (commonHttpResult.resultIsOk()) {
                        // Gson deserializes an untyped data field into a LinkedTreeMap, so values
                        // are read by key.
                        LinkedTreeMap data = (LinkedTreeMap) commonHttpResult.data;
                        // The cast unboxes the value, so a missing key throws; the catch below
                        // then prints the error and leaves the UI unchanged.
                        boolean accountReset = (boolean) data.get("accountReset");
                        boolean nicknameReset = (boolean) data.get("nicknameReset");
                        // A reset flag of true means that item still needs changing, so its
                        // success flag is the inverse. For example, accountReset true and
                        // nicknameReset false give an account uncheck mark, a nickname check mark
                        // and a hidden Next.
                        isEditAccountSuccess = !accountReset;
                        isEditUserNameSuccess = !nicknameReset;
                        isShowEditAccountButton();
                        isShowEditNikcNameButton();
                        isShowNextButton();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Object failureObj) {
            }
        });
    }
}
