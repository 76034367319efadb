/*
 * Shows a welcome screen after sign-in with the user's avatar and name, five staggered expanding
 * circles, and a one-time "registered" label. Five seconds after setup, startEnterApp either fades
 * the avatar and plays EnterAppView's exit animation, finishing when it completes, or opens
 * NewDesktopActivity straight away. The isShowAnimation extra picks between these two paths. The
 * back key is swallowed for the whole time the screen is shown.
 */
package com.obvadex.renren.android.login.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.obvadex.base.utils.DimensionUtils;
import com.obvadex.base.utils.SPUtil;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.utils.StatusBarUtils;
import com.obvadex.renren.common.views.CircleImageView;
import com.obvadex.renren.android.desktop.NewDesktopActivity;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.login.views.EnterAppView;
import com.obvadex.renren.android.utils.Variables;

public class EnterAppActivity extends BaseActivity implements EnterAppView.EnterAnimCompleteListener {


    @BindView(R.id.iv_enter_head)
    CircleImageView ivEnterHead;
    @BindView(R.id.tv_enter_app_name)
    TextView tvEnterAppName;
    @BindView(R.id.enter_app_view)
    EnterAppView enterAppView;
    @BindView(R.id.tv_enter_app_is_register_success)
    TextView tvEnterAppIsRegisterSuccess;
    @BindView(R.id.fl_enter_app)
    FrameLayout flEnterApp;

    /**
     * The default is true, so the animated exit runs unless the launch bundle sets
     * "isShowAnimation" to false.
     */
    private boolean mIsShowAnimation = true;

    @Override
    public void initToobarData() {
        StatusBarUtils.instance().setStatusBarTransparent(this);
    }

    @Override
    public void initData(Bundle bundle) {
        if (bundle != null) {
            mIsShowAnimation = bundle.getBoolean("isShowAnimation", true);
        }
        flEnterApp.setVisibility(View.VISIBLE);
        // This first listener is the empty enterApp below. startEnterApp later replaces it with
        // one that finishes the activity.
        enterAppView.setAnimCompleteListener(this);
        // Each circle is a 127dp square centred horizontally, with its bottom 50dp above
        // guideline1. Starts are delayed by i * 1000 ms, giving 0, 1000, 2000, 3000 and 4000 ms.
        for (int i = 0; i < 5; i++) {
            int intCircleWidth = DimensionUtils.instance().dip2px(this, 127);
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(intCircleWidth, intCircleWidth);
            layoutParams.bottomToBottom = R.id.guideline1;
            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.bottomMargin = DimensionUtils.instance().dip2px(this, 50);
            View view = new View(this);
            view.setBackground(ContextCompat.getDrawable(this, R.drawable.shape_enter_app_circle));
            view.setLayoutParams(layoutParams);
            // Every circle loads its own Animation instance, so each one runs on its own timer.
            Animation serviceAnim = AnimationUtils.loadAnimation(this, R.anim.renrenwang_enter_app_anim);
            view.setAnimation(serviceAnim);
            enterAppView.addView(view);
            view.postDelayed(serviceAnim::start, i * 1000);
        }

        // The avatar is loaded from Variables.head_url, and the default head image covers both
        // loading and failure.
        Glide.with(this).asBitmap().load(Variables.head_url)
                .placeholder(R.drawable.icon_common_default_head)
                .error(R.drawable.icon_common_default_head)
                .into(ivEnterHead);
        tvEnterAppName.setText(Variables.user_name);
        // The flag is cleared as soon as it is read, so the label appears only on the first entry
        // after it was set.
        boolean isHideIsRegisterSuccess = SPUtil.getBoolean("registerSuccess",false);
        if (isHideIsRegisterSuccess){
            SPUtil.putBoolean("registerSuccess",false);
            tvEnterAppIsRegisterSuccess.setVisibility(View.VISIBLE);
        }
        // At 5000 ms this runs after the last circle has started at 4000 ms.
        enterAppView.postDelayed(EnterAppActivity.this::startEnterApp, 5000);
    }

    @Override
    public int getContentLayout() {
        return R.layout.act_enter_app_layout;
    }

    private void startEnterApp() {
        if (mIsShowAnimation) {
            // The avatar fades from 1 to 0 over 500 ms after a 200 ms offset. fillAfter keeps it
            // invisible afterwards.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setDuration(500);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setStartOffset(200);
            if (ivEnterHead != null)
                ivEnterHead.startAnimation(alphaAnimation);
            enterAppView.startEnterAnim();
            // When the view reports completion, the activity finishes with no transition. This
            // path does not start NewDesktopActivity itself.
            enterAppView.setAnimCompleteListener(() -> {
                finish();
                overridePendingTransition(0, 0);
            });
        } else {
            startMainActivity();
        }
    }

    private void startMainActivity() {
        Bundle bundle = new Bundle();
        // Tab type 0 is sent both as a top-level extra and inside the nested sub-fragment bundle.
        bundle.putInt("extra_show_tab_type_top", 0);
        Intent intent = new Intent(this, NewDesktopActivity.class);
        intent.putExtra("extra_show_tab_type", 0);
        intent.putExtra("extra_sub_fragment_data", bundle);
        intent.putExtra("is_Delay_Translate", true);
        startActivity(intent);
        // Finishing right after the start keeps this screen out of the back stack, and the zero
        // transition avoids a visible switch.
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the user cannot leave before startEnterApp runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void enterApp() {

    }


    /**
     * Any bundle is copied into the intent extras. Without one, the animated path is used. The
     * transition is switched off on the caller.
     */
    public static void show(Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, EnterAppActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

}
