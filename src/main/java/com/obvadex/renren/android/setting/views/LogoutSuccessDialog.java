/*
 * Closes out a completed logout. The dialog cannot be dismissed by back press or outside touch,
 * and it shows a message with two red phrases. Its only button runs logout(), which clears
 * per-user state held by several managers, dismisses, and then has DesktopService and the badge
 * reset. Fields come from LogoutSuccessDialog_ViewBinding and must be bound before initData uses
 * them.
 */
package com.obvadex.renren.android.setting.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.managers.DialogWindowManager;
import com.obvadex.renren.common.managers.UserManager;
import com.obvadex.renren.android.desktop.DesktopService;
import com.obvadex.renren.android.feed.db.BirthdayCacheUtil;
import com.obvadex.renren.android.friends.MyFriendManager;
import com.obvadex.renren.android.lib.base.views.BaseDialog;
import com.obvadex.renren.android.like.type.LikePkgManager;
import com.obvadex.renren.android.setting.utils.SettingManager;
import com.obvadex.renren.android.utils.BadgeUtils;
import com.obvadex.renren.android.utils.SharedPrefHelper;

public class LogoutSuccessDialog extends BaseDialog implements View.OnClickListener {

    @BindView(R.id.btn_logout_success_commit)
    Button btnLogoutSuccessCommit;
    @BindView(R.id.tv_logout_sucess_miaoshu)
    TextView tvLogoutSucessMiaoshu;

    public LogoutSuccessDialog(Context context) {
        super(context);
    }

    @Override
    public int getContentLayout() {
        return R.layout.dialog_logout_success;
    }

    @Override
    protected void initData() {
        // Both flags are off, so back presses and outside taps are ignored and the commit button
        // is the only way to close.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // toString drops existing styling. The ranges [5,8) and [17,20) need a message at least 20
        // characters long, or setSpan throws IndexOutOfBoundsException.
        spannableStringBuilder.append(tvLogoutSucessMiaoshu.getText().toString());
        spannableStringBuilder.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.c_FFFF4545)), 5, 8,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.c_FFFF4545)), 17, 20,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvLogoutSucessMiaoshu.setText(spannableStringBuilder);
        // The click listener is attached here because initListener is left empty.
        btnLogoutSuccessCommit.setOnClickListener(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_logout_success_commit:
                logout();
                break;
            default:
                break;
        }
    }

    /**
     * 退出登录
     *
     */
    private void logout() {
        // Writes 0L as the migration status; this is the first of a fixed sequence of resets run
        // on the click thread.
        UserManager.getInstance().setDataMigrationStatus(0L);
        //生日提醒
        BirthdayCacheUtil.getInstance().clearCache();
        DialogWindowManager.instance().release();
        //清空情绪包
        LikePkgManager.clear();
        // Writes -1 under "mfriend_count_key", then sets the third-party head URL to "" and the
        // login type to -1 via SettingManager.
        SharedPrefHelper.singlePutInt("mfriend_count_key", -1);
        SettingManager.getInstance().setThirdHeadUrl("");
        SettingManager.getInstance().setThirdLoginType(-1);

        MyFriendManager.getInstance().release();
        // The dialog is dismissed before DesktopService.logout and the badge call, and context is
        // still used after that for setBadge.
        dismiss();
        //清空桌面新鲜事服务本地缓存的用户信息
        DesktopService.getInstance().logout();
        // Passes 0 as the count to BadgeUtils.setBadge.
        BadgeUtils.setBadge(context,0);

    }
}
