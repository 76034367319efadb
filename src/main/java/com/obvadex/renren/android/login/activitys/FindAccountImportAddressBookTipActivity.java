/*
 * Shows a screen that asks for contact-list permission and sends the user to the next onboarding
 * step based on the answer. initData stores step 1 under a per-user preference key and passes it
 * to the presenter. It then calls showRequestPermissionDialog either at once or, when the intent
 * asked for the entry animation, 6 seconds later; that method posts the actual permission request
 * 3 seconds after it runs. If permission is granted, the loading animation starts and the
 * presenter fetches contacts; if it is refused, or the user taps skip, the presenter is given step
 * 2. startSendNoveltyActivity and startContactFriendActivity are the view callbacks that leave
 * this screen, and each finishes it.
 */
package com.obvadex.renren.android.login.activitys;

import android.Manifest;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.obvadex.base.utils.SPUtil;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.base.utils.PermissionUtils;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.login.iviews.IFindAccountImportAddressBookTipView;
import com.obvadex.renren.android.login.presenters.FindAccountImportAddressBookTipPresenter;
import com.obvadex.renren.android.utils.Variables;

public class FindAccountImportAddressBookTipActivity extends BaseActivity<FindAccountImportAddressBookTipPresenter> implements IFindAccountImportAddressBookTipView {
    /**
     * Set by the skip button and read by the permission runnable when it fires, so a request still
     * waiting on the handler is dropped after a skip.
     */
    private boolean isSkip;
    /**
     * Comes from the intent extra isShowAnimation. When true, EnterAppActivity is shown over this
     * screen and the permission flow waits 6 extra seconds.
     */
    private boolean mIsShowAnimation;
    /**
     * Kept as a final field so onDestroy can remove this exact instance from the application
     * handler.
     */
    private final Runnable mShowDialogRunnable = this::showRequestPermissionDialog;
    /**
     * Holds the most recently posted permission request so onDestroy can remove it; it is null
     * until showRequestPermissionDialog has run.
     */
    private Runnable mRequestPermissionRunnable;

    /**
     * 提示请求权限的文字
     */
    @BindView(R.id.tv_find_account_import_address_book_tip)
    TextView tvFindAccountImportAddressBookTip;
    /**
     * 跳过按钮
     */
    @BindView(R.id.tv_find_account_import_address_book_skip)
    TextView tvFindAccountImportAddressBookSkip;
    /**
     * 加载动画布局
     */

    @BindView(R.id.lav_find_account_import_address_book_tip_loading)
    LottieAnimationView lavFindAccountImportAddressBookTipLoading;


    @Override
    public void initToobarData() {
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // With no extras the flag stays false, and the permission flow starts without the extra
        // delay.
        if (getIntent().getExtras() != null) {
            mIsShowAnimation = getIntent().getExtras().getBoolean("isShowAnimation", false);
            if (mIsShowAnimation) {
                EnterAppActivity.show(this, null);
            }
        }
        super.onCreate(savedInstanceState);
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        // The key is built from the current user id, so user 42 gives FISSION_STEP_42; the other
        // onboarding screens write 2 and 3 under the same key.
        SPUtil.putInt("FISSION_STEP_" + Variables.user_id, 1);
        // A saved instance state overrides the intent flag; if the key is absent, the default
        // keeps the value read from the intent.
        if (savedInstanceState != null) {
            mIsShowAnimation = savedInstanceState.getBoolean("isShowAnimation", mIsShowAnimation);
        }
        getPresenter().setStep(1);
        if (mIsShowAnimation) {
            // With the animation, the dialog runnable runs after 6000 ms and posts the request
            // 3000 ms later, so the prompt appears about 9 s after start; without it, about 3 s.
            RenrenApplication.getApplicationHandler().postDelayed(mShowDialogRunnable, 6 * 1000);
        } else {
            showRequestPermissionDialog();
        }

    }

    /**
     * 禁止返回事件
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so the user cannot leave this step; all other keys get the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDestroy() {
        // Callbacks still pending on the shared application handler would otherwise run after the
        // activity is gone, touching its views or starting another screen.
        RenrenApplication.getApplicationHandler().removeCallbacks(mShowDialogRunnable);
        if (mRequestPermissionRunnable != null) {
            RenrenApplication.getApplicationHandler().removeCallbacks(mRequestPermissionRunnable);
        }
        super.onDestroy();
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_find_account_import_address_book;
    }

    @Override
    public void showRootLayoutStatus(int show) {

    }


    @Override
    public void startSendNoveltyActivity() {
        // Finishing after the transition keeps this screen off the back stack, so the user cannot
        // return to the permission step.
        intent2Activity(FindAccountSendNoveltyMainActivity.class);
        overridePendingTransition(R.anim.right_enter_alpha, R.anim.left_exit_alpha);
        finish();
    }

    @Override
    protected FindAccountImportAddressBookTipPresenter createPresenter() {
        return new FindAccountImportAddressBookTipPresenter(this, this, initTag());
    }

    @OnClick({R.id.tv_find_account_import_address_book_tip, R.id.tv_find_account_import_address_book_skip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_find_account_import_address_book_tip:
                break;
            case R.id.tv_find_account_import_address_book_skip:
                // isSkip is raised before step 2 is reported, so a permission runnable still
                // waiting returns without prompting.
                isSkip = true;
                getPresenter().setStep(2);
                break;
        }
    }

    @Override
    public void startLoadingAnim() {
        // Makes the animation visible and restarts it from progress 0 on every call.
        lavFindAccountImportAddressBookTipLoading.setVisibility(View.VISIBLE);
        lavFindAccountImportAddressBookTipLoading.setProgress(0);
        lavFindAccountImportAddressBookTipLoading.playAnimation();
    }

    @Override
    public void startContactFriendActivity() {
        // 进入通讯录页面
        intent2Activity(AddContactsFriendsActivity.class);
        overridePendingTransition(R.anim.right_enter_alpha, R.anim.left_exit_alpha);
        finish();
    }

    @Override
    public void showRequestPermissionDialog() {
        // 延迟三秒后请求通讯录权限
        mRequestPermissionRunnable = () -> {
            // The flag is checked when the runnable fires, not when it is posted, so a skip during
            // the 3-second wait cancels the prompt.
            if(isSkip) return;
            PermissionUtils.getInstance().requestPermission(this,
                    agree -> {
                        // The bound views become null once the binding's unbind clears them, so a
                        // callback arriving after that returns without touching the UI.
                        if (tvFindAccountImportAddressBookSkip==null){
                            return;
                        }
                        // The skip button is hidden for both outcomes, because the choice has now
                        // been made.
                        tvFindAccountImportAddressBookSkip.setVisibility(View.GONE);
                        if (agree) {
                            // 通过 显示 加载动画 和提示语句
                            startLoadingAnim();
                            tvFindAccountImportAddressBookTip.setText("加载中...");
                            if (getPresenter() != null) {
                                // Status 1 is recorded before the contact fetch starts.
                                getPresenter().setContactOpenStatus(1);
                                // 获取通讯录数据
                                getPresenter().getContact();

                            }
                        } else {
                            // 不允许 跳过
                            if (getPresenter() != null) {
                                // A refusal is recorded as status 0 and moves straight to step 2,
                                // the same step the skip button sets.
                                getPresenter().setContactOpenStatus(0);
                                getPresenter().setStep(2);
                            }

                        }
                    }, Manifest.permission.READ_CONTACTS);
        };
        // The request is posted, not run at once, so the tip text is on screen for 3000 ms before
        // the system prompt appears.
        RenrenApplication.getApplicationHandler().postDelayed(mRequestPermissionRunnable, 3 * 1000);
    }

}
