/*
 * Lets the user pick a ban length for a post's author from a radio group, then reports the choice
 * to a callback and closes. Submit reports the checked option's 1-based position among the group's
 * children. Cancel only dismisses. Submit stops with a toast when there is no network connection
 * or no option is checked.
 */
package com.obvadex.renren.android.group.views;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.base.utils.NetWorkUtils;
import com.obvadex.base.utils.T;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.views.ImageToast;
import com.obvadex.renren.android.feed.listeners.CommonCallback;
import com.obvadex.renren.android.lib.base.views.BaseDialog;

/**
 * @ClassNmae:EssayBannedDialog
 * @Description: 帖子管理中对帖子创建者的禁言弹窗
 */
public class EssayBannedDialog extends BaseDialog {

    /**
     * Builds and shows the dialog in one call; if callback is null, submit only closes the dialog.
     */
    public static void show(Context context, CommonCallback<Integer> callback) {
        EssayBannedDialog dialog = new EssayBannedDialog(context,callback);
        dialog.show();
    }
    @BindView(R.id.tv_essay_banned_cancel)
    TextView tvEssayBannedCancel;
    @BindView(R.id.tv_essay_banned_submit)
    TextView tvEssayBannedSubmit;

    @BindView(R.id.rg_essay_banned_user)
    RadioGroup rgEssayBannedUser;

    @BindView(R.id.rb_essay_banned_three_day)
    RadioButton rbEssayBannedThreeDay;//默认禁言3天

    private CommonCallback<Integer> callback;
    public EssayBannedDialog(Context context,CommonCallback<Integer> callback) {
        super(context);
        this.callback=callback;

    }

    @Override
    public int getContentLayout() {
        return R.layout.dialog_essay_banned_layout;
    }

    @Override
    protected void initView(View view) {
        rbEssayBannedThreeDay.setSelected(true);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @OnClick({R.id.tv_essay_banned_cancel,R.id.tv_essay_banned_submit})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.tv_essay_banned_cancel://取消
                dismiss();
                break;
            case R.id.tv_essay_banned_submit://提交
                submit();
                break;
        }
    }

    private void submit() {
        if (!NetWorkUtils.instance().isHaveConnected(context)) {
            T.show("请检查手机网络连接");
            return;
        }
        // RadioGroup returns -1 here when no button is checked.
        int checkedRadioButtonId = rgEssayBannedUser.getCheckedRadioButtonId();
        if (checkedRadioButtonId == -1) {
            ImageToast.showImageToast("请选择禁言时间");
            return;
        }
        // The reported value is the checked button's child position plus one, e.g. the third child
        // gives 3. It stays 0 if no child carries the checked id.
        int type=0;
        for (int i = 0; i < rgEssayBannedUser.getChildCount(); i++) {
            View childAt = rgEssayBannedUser.getChildAt(i);
            if (childAt.getId() == checkedRadioButtonId) {
                type=i+1;
            }
        }
        if (callback!=null){
            callback.callback(type);
        }
        dismiss();
    }
}
