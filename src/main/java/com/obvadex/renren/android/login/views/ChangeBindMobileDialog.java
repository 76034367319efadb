/*
 * Asks the user to confirm moving a mobile number from another account to the current one. The
 * dialog shows that account's avatar, name, optional origin and a warning that names it. The
 * constructor fills these views right after super(context), so the bound fields must already be
 * set when the base constructor returns, or these calls throw NullPointerException. Cancel and
 * confirm report CANCEL or CONFIRM to the optional listener, then dismiss.
 */
package com.obvadex.renren.android.login.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.views.BaseDialog;

public class ChangeBindMobileDialog extends BaseDialog {

    @BindView(R.id.tv_dialog_change_bind_mobile_title)
    TextView tvDialogChangeBindMobileTitle;
    @BindView(R.id.tv_dialog_change_bind_mobile_avatar)
    ImageView tvDialogChangeBindMobileAvatar;
    @BindView(R.id.tv_dialog_change_bind_mobile_name)
    TextView tvDialogChangeBindMobileName;
    @BindView(R.id.tv_dialog_change_bind_mobile_address)
    TextView tvDialogChangeBindMobileAddress;
    @BindView(R.id.tv_dialog_change_bind_mobile_msg)
    TextView tvDialogChangeBindMobileMsg;
    @BindView(R.id.v_dialog_change_bind_mobile_title_bottom_line)
    View vDialogChangeBindMobileTitleBottomLine;
    @BindView(R.id.tv_dialog_change_bind_mobile_cancel)
    TextView tvDialogChangeBindMobileCancel;
    @BindView(R.id.tv_dialog_change_bind_mobile_confirm)
    TextView tvDialogChangeBindMobileConfirm;
    @BindView(R.id.v_dialog_change_bind_mobile_bottom_vertical_line)
    View vDialogChangeBindMobileBottomVerticalLine;

    /**
     * These are the codes passed to onItemClick. They are distinct from the 0/1 codes of
     * AddPwdDialog.
     */
    public static final int CONFIRM = 100;
    public static final int CANCEL = 101;

    private OnItemClickListener onItemClickListener;

    public ChangeBindMobileDialog(Context context, String avatarUrl, String userName, String address) {
        super(context);
        // Loads the avatar into a circular crop. The default avatar shows while the image loads
        // and also when the load fails.
        Glide.with(context).load(avatarUrl)
                .apply(new RequestOptions().circleCrop().placeholder(R.drawable.icon_renrenwang_recall_default_avatar)
                        .error(R.drawable.icon_renrenwang_recall_default_avatar))
                .into(tvDialogChangeBindMobileAvatar);
        tvDialogChangeBindMobileName.setText(userName);
        // The warning text embeds userName as given. A null name is concatenated as the text
        // "null", while setText above receives the name itself.
        tvDialogChangeBindMobileMsg.setText("选择“换绑”后，" + userName + "将无法使用该手 机号登录，该手机号将与你的帐号绑定。 是否确认操作？");
        // A null or empty address leaves the address view as the layout defines it, with no "来自"
        // prefix.
        if (!TextUtils.isEmpty(address)) {
            tvDialogChangeBindMobileAddress.setText("来自" + address);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.dialog_change_bind_mobile;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Both buttons notify the listener before dismissing, so the callback runs while the dialog is
     * still showing. Back or an outside tap reports nothing, because no cancel policy is set in
     * this class.
     */
    @OnClick({R.id.tv_dialog_change_bind_mobile_cancel, R.id.tv_dialog_change_bind_mobile_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_dialog_change_bind_mobile_cancel:
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(CANCEL);
                }
                dismiss();
                break;
            case R.id.tv_dialog_change_bind_mobile_confirm:
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(CONFIRM);
                }
                dismiss();
                break;

            default:
                break;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int type);
    }
}
