/*
 * Shows a short intermediate screen before the first send-novelty step, then moves on by itself.
 * One runnable opens the first step with a transition and finishes this activity. initData posts
 * it on the application handler with an 8-second delay when the entry animation was requested, and
 * a 2-second delay otherwise; onDestroy removes it so it cannot fire later. Back presses are
 * swallowed.
 */
package com.obvadex.renren.android.login.activitys;

import android.os.Bundle;
import android.view.KeyEvent;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;

public class FindAccountSendNoveltyMainActivity extends BaseActivity {
    private boolean mIsShowAnimation;
    /**
     * Kept as a final field so the same instance can be removed from the handler in onDestroy.
     */
    private final Runnable mOpenFirstStep = () -> {
        intent2Activity(FindAccountSendNoveltyFirstActivity.class);
        overridePendingTransition(R.anim.right_enter_alpha, R.anim.left_exit_alpha);
        finish();
    };

    @Override
    public void initToobarData() {
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent().getExtras() != null) {
            // When true, EnterAppActivity is shown over this screen and the wait before moving on
            // grows to 8 seconds.
            mIsShowAnimation = getIntent().getExtras().getBoolean("isShowAnimation", false);
            if (mIsShowAnimation) {
                EnterAppActivity.show(this, null);
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A saved instance state overrides the intent flag; if the key is absent, the default
            // keeps the value from the intent.
            mIsShowAnimation = savedInstanceState.getBoolean("isShowAnimation", mIsShowAnimation);
        }
        if (mIsShowAnimation) {
            // With the entry screen shown the wait is 8000 ms; otherwise it is 2000 ms.
            RenrenApplication.getApplicationHandler().postDelayed(mOpenFirstStep, 8 * 1000);
        } else {
            RenrenApplication.getApplicationHandler().postDelayed(mOpenFirstStep, 2 * 1000);
        }

    }

    @Override
    public void onDestroy() {
        // Removing the runnable stops a delayed call from opening the next step after this
        // activity is gone.
        RenrenApplication.getApplicationHandler().removeCallbacks(mOpenFirstStep);
        super.onDestroy();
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
        // The back key is consumed so this screen cannot be left before the runnable fires.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_find_account_send_novelty_main;
    }
}
