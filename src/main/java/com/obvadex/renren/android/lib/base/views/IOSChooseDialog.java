/*
 * Builds a two-button confirm or cancel dialog with an optional title and a message. The
 * constructor fills the bound views and hides the title, and each button, whose text is empty. It
 * shows the divider between the buttons only when both have text. A click on either button reports
 * CONFIRM or CANCEL to the optional listener and then dismisses the dialog. The bound fields are
 * used right after super(context), so they must already be bound when it returns.
 */
package com.obvadex.renren.android.lib.base.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.renren.android.lib.base.R;
import com.obvadex.renren.android.lib.base.R2;

/**
 * 类描述：IOS风格的对话框
 */
public class IOSChooseDialog extends BaseDialog {

    /**
     * The result codes passed to OnItemClickListener.onItemClick that tell the two buttons apart.
     */
    public static final int CONFIRM = 100;
    public static final int CANCEL = 101;


    @BindView(R2.id.tv_dialog_ios_choose_title)
    TextView tvDialogIosChooseTitle;
    @BindView(R2.id.tv_dialog_ios_choose_msg)
    TextView tvDialogIosChooseMsg;
    @BindView(R2.id.v_dialog_ios_choose_title_bottom_line)
    View vDialogIosChooseTitleBottomLine;
    @BindView(R2.id.tv_dialog_ios_choose_cancel)
    TextView tvDialogIosChooseCancel;
    @BindView(R2.id.v_dialog_ios_choose_bottom_vertical_line)
    View vDialogIosChooseBottomVerticalLine;
    @BindView(R2.id.tv_dialog_ios_choose_confirm)
    TextView tvDialogIosChooseConfirm;

    public IOSChooseDialog(Context context, String mTitle, String msgText, String cancelText, String confirmText) {
        super(context);

        tvDialogIosChooseTitle.setText(mTitle);
        if (TextUtils.isEmpty(mTitle)) {
            tvDialogIosChooseTitle.setVisibility(View.GONE);
        }

        tvDialogIosChooseMsg.setText(msgText);

        tvDialogIosChooseCancel.setVisibility(TextUtils.isEmpty(cancelText) ? View.GONE : View.VISIBLE);
        tvDialogIosChooseCancel.setText(cancelText);

        tvDialogIosChooseConfirm.setVisibility(TextUtils.isEmpty(confirmText) ? View.GONE : View.VISIBLE);
        tvDialogIosChooseConfirm.setText(confirmText);

        // The divider is shown only when both texts are non-empty. For example, cancel "No" with
        // confirm "" hides the confirm button and the divider, and leaves only the cancel button.
        vDialogIosChooseBottomVerticalLine.setVisibility(TextUtils.isEmpty(cancelText) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(confirmText)) {
            vDialogIosChooseBottomVerticalLine.setVisibility(View.GONE);
        }
    }


    /**
     * 设置 标题 View隐藏
     */
    public void setTitleGone() {
        // Hides the title even when the constructor was given a non-empty one.
        tvDialogIosChooseTitle.setVisibility(View.GONE);
    }

    @Override protected void initView(View view) {

    }

    @Override
    public int getContentLayout() {
        return R.layout.dialog_ios_choose;
    }

    @Override protected void initListener() {

    }

    @Override protected void initData() {

    }

    /**
     * The annotation takes R2 ids, but the body compares against R ids, because view.getId()
     * returns the runtime id.
     */
    @OnClick({R2.id.tv_dialog_ios_choose_cancel, R2.id.tv_dialog_ios_choose_confirm})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tv_dialog_ios_choose_cancel) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(CANCEL);
            }
            dismiss();
        } else if (id == R.id.tv_dialog_ios_choose_confirm) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(CONFIRM);
            }
            dismiss();
        }
    }

    /**
     * Optional. When no listener is set, both buttons still dismiss the dialog.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int postion);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
