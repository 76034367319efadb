/*
 * Placeholder that shows either a rotating loading image or a reload row, never both, with
 * setLoading switching between them. It starts in the loading state; tapping the reload text
 * returns to loading and then calls the LoadingListener, if one is set. showLoadingView and
 * showReloadView make the view visible again even after setViewGone.
 */
package com.obvadex.renren.android.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;

public class PageLoadingView extends FrameLayout {

    private ImageView ivPageLoading;
    private LinearLayout viewPageReloadLayout;
    private LoadingListener loadingListener;

    public PageLoadingView(Context context) {
        this(context, null);
    }

    public PageLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.page_loading_layout, this);// 第二个参数传入this，布局会直接添加到当前View中

        ivPageLoading = (ImageView) findViewById(R.id.iv_page_loading);
        TextView tvPageReload = (TextView) findViewById(R.id.tv_page_reload);
        viewPageReloadLayout = (LinearLayout) findViewById(R.id.view_page_reload_layout);

        tvPageReload.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switching to loading first means the spinner is already showing when the
                // listener starts its reload.
                setLoading(true);

                if (loadingListener != null) {
                    loadingListener.reload();
                }
            }
        });

        // New instances start in the loading state with the animation running.
        setLoading(true);
    }

    /**
     * 显示加载中的View
     */
    public void showLoadingView() {

        setLoading(true);
    }

    /**
     * 显示点击重新加载的View
     */
    public void showReloadView() {

        setLoading(false);
    }

    /**
     * 将View设置为不可见
     */
    public void setViewGone() {

        setVisibility(GONE);
    }

    private void setLoading(boolean isLoading) {

        // Each state change also makes this container visible, undoing setViewGone.
        setVisibility(VISIBLE);

        if (isLoading) {
            viewPageReloadLayout.setVisibility(View.GONE);
            ivPageLoading.setVisibility(View.VISIBLE);

            // A new animation object is started on each call.
            ivPageLoading.startAnimation(getLoadingAnimation());

        } else {
            viewPageReloadLayout.setVisibility(View.VISIBLE);
            ivPageLoading.setVisibility(View.GONE);

            // Clearing stops the endless rotation on the hidden image.
            ivPageLoading.clearAnimation();
        }
    }

    /**
     * 获取菊花旋转的动画
     */
    private Animation getLoadingAnimation() {

        // One full turn about the image's own center every 1000 ms at constant speed, repeating
        // until cleared.
        Animation rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        return rotateAnimation;
    }

    public void setLoadingListener(LoadingListener loadingListener) {

        this.loadingListener = loadingListener;
    }

    public interface LoadingListener {

        void reload();
    }
}
