/*
 * Wraps the caller's content view in a full-screen frame and animates it in when the screen first
 * starts. On that first start, the frame's black backdrop fades from transparent to alpha 0xa6,
 * and the content scales from zero to full size. On finish, the backdrop is cleared and the exit
 * transition plays. show() starts this activity with a fragment class name and its arguments as
 * extras and turns off the default entry transition. setContentView must run before onStart,
 * because onStart reads both the container and the content view.
 */
package com.obvadex.renren.android.comment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.annotations.ProguardKeep;
import com.obvadex.renren.android.ui.newui.TerminalIAcitvity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

/**
 * 这是一个在finish的时候可以自动全透明背景的Activity
 */
public class CommentActivity extends TerminalIAcitvity {

    private FrameLayout container;
    private Animation animationUp;
    private View contentView;

    @Override
    public void setContentView(View contentView) {

        // The wrapper frame fills the screen; its 10dp top padding leaves a strip where the dim
        // backdrop shows above the content.
        container = new FrameLayout(this);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int padding = Methods.computePixelsWithDensity(10);
        container.setPadding(0, padding, 0, 0);
        container.addView(contentView);
        // The content starts invisible so that onStart can tell a first start from a later one,
        // such as returning from another screen.
        contentView.setVisibility(View.INVISIBLE);
        contentView.setBackgroundResource(R.drawable.comment_activity_background);
        contentView.setPadding(0, Methods.computePixelsWithDensity(3), 0, 0);
        this.contentView = contentView;
        super.setContentView(container);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 仅在内容尚未显示时播放进入动画
        boolean thereK = (contentView.getVisibility() != View.VISIBLE);
        if (!thereK) {
            return;
        }
        // ObjectAnimator drives the "color" property by calling ViewHolder.setColor by name, so
        // that method name must keep matching the string. It animates from 0 to 0xa6 (166 of 255)
        // over 200ms.
        Animator alpha = ObjectAnimator.ofInt(new ViewHolder(container), "color", 0, 0xa6)
                .setDuration(200);
        alpha.setInterpolator(new AccelerateInterpolator());
        contentView.setPivotX(0);
        // With the pivot at x 0 and y at the portrait screen height, the content grows out of the
        // bottom-left corner.
        contentView.setPivotY(Variables.screenHeightForPortrait);
        Animator animatorX = ObjectAnimator.ofFloat(contentView, "scaleX", 0f, 1).setDuration(300);
        animatorX.setInterpolator(new DecelerateInterpolator());
        Animator animatorY = ObjectAnimator.ofFloat(contentView, "scaleY", 0f, 1).setDuration(300);
        animatorY.setInterpolator(new DecelerateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alpha, animatorX, animatorY);
        animatorSet.start();
        contentView.setVisibility(View.VISIBLE);
    }


    public static void show(Context context, Class<?> fragment, Bundle args) {
        // A rapid repeat tap is ignored. The activity is also started only when the context is an
        // Activity, because overridePendingTransition needs one.
        if (Methods.isQuickClick()) return;
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("the_show_fragment", fragment.getName());
        intent.putExtra("the_fragment_args", args);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Dropping the backdrop at once stops the dim layer from lingering while the slide-down
        // exit animation plays.
        container.setBackgroundDrawable(null);
        overridePendingTransition(R.anim.still_when_down, R.anim.comment_window_down);
    }

    /**
     * Adapts an int alpha to a black background colour so ObjectAnimator can animate it.
     */
    public static class ViewHolder {
        private View v;
        private int color;

        public ViewHolder(View v) {
            this.v = v;
        }

        @ProguardKeep
        public int getColor() {
            return color;
        }

        @ProguardKeep //不要混淆这个方法
        public void setColor(int color) {
            this.color = color;
            // For example, 0xa6 becomes argb(0xa6, 0, 0, 0), a partly transparent black.
            v.setBackgroundColor(Color.argb(color, 0, 0, 0));
            v.invalidate();
        }
    }
}
