/*
 * Shows a centred, full-width dialog that prompts the user to add a login password. The close icon
 * and the "know" button report code 0 to the optional listener, and the go-to-setting button
 * reports code 1; each then dismisses the dialog. The "next" button does not dismiss. It records
 * the current time under a per-user preference key and switches the same dialog to a tip state.
 * The views are bound from the dialog_add_pwd layout, and their clicks reach onViewClicked through
 * the generated binding class.
 */
package com.obvadex.renren.android.login.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.SPUtil;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.views.BaseDialog;
import com.obvadex.renren.android.utils.Variables;

public class AddPwdDialog extends BaseDialog {

    @BindView(R.id.iv_dialog_add_pwd_top)
    ImageView ivDialogAddPwdTop;
    @BindView(R.id.tv_dialog_add_pwd_tip)
    TextView tvDialogAddPwdTip;
    @BindView(R.id.tv_dialog_add_pwd_goto_setting)
    TextView tvDialogAddPwdGotoSetting;
    @BindView(R.id.tv_dialog_add_pwd_next_cancel)
    TextView tvDialogAddPwdNextCancel;
    @BindView(R.id.tv_dialog_add_pwd_know_cancel)
    TextView tvDialogAddPwdKnowCancel;

    /**
     * Optional callback that is set through setOnButtonClickListener. Every call to it is
     * null-checked, so the dialog still dismisses when no listener is set.
     */
    private OnButtonClickListener onButtonClickListener;

    public AddPwdDialog(Context context) {
        super(context);
    }

    @Override
    public int getContentLayout() {
        return R.layout.dialog_add_pwd;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // A null window skips the sizing, so the dialog keeps its default placement and size.
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // MATCH_PARENT width with WRAP_CONTENT height makes a full-width strip, sized to its
            // content, centred vertically by the gravity above.
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
        }
        // Tapping outside or pressing back dismisses the dialog without calling the listener, so
        // callers get no 0 or 1 for those exits.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @OnClick({R.id.iv_dialog_add_pwd_close, R.id.tv_dialog_add_pwd_next_cancel, R.id.tv_dialog_add_pwd_know_cancel, R.id.tv_dialog_add_pwd_goto_setting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The close icon and the "know" button share one path: report 0 first, then dismiss,
            // so the listener runs while the dialog is still showing.
            case R.id.iv_dialog_add_pwd_close:
            case R.id.tv_dialog_add_pwd_know_cancel:
                if (onButtonClickListener != null) {
                    onButtonClickListener.onButtonClick(0);
                }
                dismiss();
                break;
            case R.id.tv_dialog_add_pwd_next_cancel:
                // Appending Variables.user_id keeps a separate timestamp for each user, in
                // milliseconds since the epoch. The dialog stays open and only changes its
                // content.
                SPUtil.putlong("IS_SHOW_ADD_DIALOG_TIME" + Variables.user_id,System.currentTimeMillis());
                switchDialogStatus();
                break;
            case R.id.tv_dialog_add_pwd_goto_setting:
                if (onButtonClickListener != null) {
                    onButtonClickListener.onButtonClick(1);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Leaves the "know" button as the only action and replaces the tip text and top image. Nothing
     * in this class restores the first state, so a shown instance cannot return to the
     * go-to-setting choice.
     */
    private void switchDialogStatus(){
        tvDialogAddPwdGotoSetting.setVisibility(View.GONE);
        tvDialogAddPwdNextCancel.setVisibility(View.GONE);
        tvDialogAddPwdKnowCancel.setVisibility(View.VISIBLE);
        tvDialogAddPwdTip.setText("您可以在“我的”标签页中选择右上角的菜单，选择“设置”-“帐号与安全”来手动设置登录密码。");
        ivDialogAddPwdTop.setImageResource(R.drawable.icon_dialog_add_pwd_top_tip);
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    /**
     * The listener receives 0 for close or "know" and 1 for go-to-setting. The "next" button never
     * reaches it.
     */
    public interface OnButtonClickListener{
        /**
         * 0 close
         * 1 gotoSetting
         */
        void onButtonClick(int type);
    }
}
