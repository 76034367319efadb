/*
 * Plays the entry animation shown when the app is entered. One shared instance fills the entry
 * layout with the avatar from Variables.head_url and the name from Variables.user_name, fades the
 * avatar out, and starts EnterAppView's own animation. When that view reports it has finished, the
 * overlay is hidden and the caller's listener is told. The given layout must contain every view id
 * looked up here.
 */
package com.obvadex.renren.android.campuslibrary.utils;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvadex.renren.android.R;
import com.obvadex.renren.common.views.CircleImageView;
import com.obvadex.renren.android.login.views.EnterAppView;
import com.obvadex.renren.android.utils.Variables;

/**
 * 进入应用时的头像渐隐动画
 */
public class EnterAppUtils {
    private static EnterAppUtils mEnterAppUtils = null;

    private EnterAppUtils() {
    }

    /**
     * Creates the single instance on first use. The null check and the creation both run under the
     * class lock, so concurrent first calls still end up with one instance.
     */
    public static EnterAppUtils getInstance() {
        synchronized (EnterAppUtils.class) {
            if (null == mEnterAppUtils) {
                mEnterAppUtils = new EnterAppUtils();
            }
        }
        return mEnterAppUtils;
    }

    /**
     * 开始进入动画：头像渐隐，动画结束后隐藏进入布局
     */
    public void startEnterAnim(final Activity activity, final RelativeLayout relativeLayout, final EnterAppView.EnterAnimCompleteListener
            enterAnimCompleteListener) {
        CircleImageView ivEnterHead = relativeLayout.findViewById(R.id.iv_enter_head);
        TextView tvEnterAppName = relativeLayout.findViewById(R.id.tv_enter_app_name);
        EnterAppView enterAppView = relativeLayout.findViewById(R.id.enter_app_view);
        TextView tvRegisterSuccess = relativeLayout.findViewById(R.id.tv_enter_app_is_register_success);
        FrameLayout fl_enter_app = relativeLayout.findViewById(R.id.fl_enter_app);
        // The overlay is shown before its content is filled in, and it stays visible until
        // EnterAppView's completion callback hides it.
        fl_enter_app.setVisibility(View.VISIBLE);
        Glide.with(activity).asBitmap().load(Variables.head_url).into(ivEnterHead);
        tvEnterAppName.setText(Variables.user_name);
        // Fades from fully opaque to transparent over 500 ms after a 200 ms delay. fillAfter keeps
        // the avatar transparent once the fade ends instead of letting it reappear.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setStartOffset(200);
        if(ivEnterHead != null) {
            ivEnterHead.startAnimation(animation);
        }
        enterAppView.startEnterAnim();
        // On completion the overlay is hidden first, then the caller's listener is called if one
        // was given.
        enterAppView.setAnimCompleteListener(new EnterAppView.EnterAnimCompleteListener() {
            @Override
            public void enterApp() {
                fl_enter_app.setVisibility(View.GONE);
                if (enterAnimCompleteListener != null) {
                    enterAnimCompleteListener.enterApp();
                }
            }
        });
    }
}
