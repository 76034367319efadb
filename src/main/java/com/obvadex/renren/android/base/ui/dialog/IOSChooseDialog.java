/*
 * Shows a two-button confirm dialog whose title, message and button labels come from the
 * constructor, and reports the tapped button to one listener. The constructor hides each part
 * whose text is empty, so the same layout serves both one-button and two-button prompts. A tap on
 * either button first calls the listener with CONFIRM or CANCEL and then dismisses the dialog.
 */
package com.obvadex.renren.android.base.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.views.BaseDialog;

public class IOSChooseDialog extends BaseDialog {
    //确定 100
    public static final int CONFIRM =100;
    //取消
    public static final int CANCEL  =101;
    @BindView(R.id.tv_dialog_ios_choose_title)
    TextView tvDialogIosChooseTitle;
    @BindView(R.id.tv_dialog_ios_choose_msg)
    TextView tvDialogIosChooseMsg;
    @BindView(R.id.v_dialog_ios_choose_title_bottom_line)
    View vDialogIosChooseTitleBottomLine;
    @BindView(R.id.tv_dialog_ios_choose_cancel)
    TextView tvDialogIosChooseCancel;
    @BindView(R.id.v_dialog_ios_choose_bottom_vertical_line)
    View vDialogIosChooseBottomVerticalLine;
    @BindView(R.id.tv_dialog_ios_choose_confirm)
    TextView tvDialogIosChooseConfirm;
    private OnItemClickListener onItemClickListener;

    /**
     * The bound views are used right after super returns, so they must already be set by then.
     * Empty means null or length zero. Example: cancelText "" and confirmText "OK" hide the cancel
     * button and the divider, which leaves one button.
     */
    public IOSChooseDialog(Context context, String mTitle, String msgText, String cancelText, String confirmText) {

        super(context);
        tvDialogIosChooseTitle.setText(mTitle);
        if (TextUtils.isEmpty(mTitle)) {
            tvDialogIosChooseTitle.setVisibility(View.GONE);
        }
        tvDialogIosChooseMsg.setText(msgText);
        tvDialogIosChooseCancel.setVisibility(TextUtils.isEmpty(cancelText)?View.GONE:View.VISIBLE);
        tvDialogIosChooseCancel.setText(cancelText);
        tvDialogIosChooseConfirm.setVisibility(TextUtils.isEmpty(confirmText)?View.GONE:View.VISIBLE);
        tvDialogIosChooseConfirm.setText(confirmText);
        vDialogIosChooseBottomVerticalLine.setVisibility(TextUtils.isEmpty(cancelText)?View.GONE:View.VISIBLE);

        // the divider between the buttons only shows when both buttons are shown
        if (TextUtils.isEmpty(confirmText)) {
            vDialogIosChooseBottomVerticalLine.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the title even when a title text was passed; nothing in this class shows it again.
     */
    public void setTitleGone() {
        tvDialogIosChooseTitle.setVisibility(View.GONE);
    }

    @Override
    public int getContentLayout() {
        return R.layout.dialog_ios_choose;
    }

    @Override
    protected void initView(View v) {
    }
    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Both buttons share this handler and are told apart by view id. The listener is optional, and
     * the dialog closes either way. The listener is called before dismiss, so it runs while the
     * dialog is still showing.
     */
    @OnClick({R.id.tv_dialog_ios_choose_cancel, R.id.tv_dialog_ios_choose_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_ios_choose_cancel:
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(CANCEL);
                }
                dismiss();
                break;
            case R.id.tv_dialog_ios_choose_confirm:
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(CONFIRM);
                }
                dismiss();
                break;
        }
    }

    /**
     * 设置点击监听
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives CONFIRM (100) or CANCEL (101); this class passes no other code.
     */
    public interface OnItemClickListener{

        void onItemClick(int RESULTCODE);
    }
}
