/*
 * Shows a centred dialog with a spinning image and an optional hint text. The static factories
 * either only build the dialog with createLoading, leaving the caller to show it, or build and
 * show it with showLoading, which defaults to the "加载中..." text and to cancelable. getContentView
 * inflates the layout and caches the image and text views. bindData then uses those views to set
 * or hide the text and start an endless rotation, and dismiss stops that rotation before closing.
 */
package com.obvadex.renren.android.feed.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.view.BaseCenterDialog;

public class LoadingDialog extends BaseCenterDialog {

    private ImageView ivLoading;
    private TextView tvLoadingText;
    /**
     * Reported through isCancelable(); every overload without this argument passes true.
     */
    private boolean isCancelable;
    private String hintText;


    /**
     * Private, so instances come only from the static factories below.
     */
    private LoadingDialog(Context context, String text, boolean isCancelable){
        super(context);
        this.isCancelable = isCancelable;
        this.hintText = text;
    }

    @Override
    public boolean isCancelable() {
        return isCancelable;
    }

    @Override
    protected View getContentView(ViewGroup rootView, LayoutInflater inflater) {
        // Passing rootView with attachToRoot false gives the layout its parent's layout params but
        // returns the layout itself rather than rootView.
        View rootLayout = inflater.inflate(R.layout.dialog_loading_layout, rootView, false);
        // Kept in fields because bindData and dismiss need these views later; bindData therefore
        // needs this method to have run first.
        ivLoading = rootLayout.findViewById(R.id.iv_dialog_loading);
        tvLoadingText = rootLayout.findViewById(R.id.tv_dialog_loading_text);
        return rootLayout;
    }

    private Animation getAnimation() {
        // Both pivots at 0.5 relative to the image itself make it spin about its own centre; with
        // a linear interpolator over 1000 ms this is a steady 360 degrees per second until
        // cleared.
        Animation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);//设置动画持续时间
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);//设置重复次数
        return animation;
    }

    @Override
    public void dismiss() {
        // ivLoading stays null if the content view was never built; clearing stops the infinite
        // repeat along with the dialog.
        if (ivLoading != null)
            ivLoading.clearAnimation();
        super.dismiss();
    }

    @Override
    protected void bindData() {
       // A null or empty hint hides the text view, so only the spinner is left.
       if (!TextUtils.isEmpty(hintText)) {
            tvLoadingText.setText(hintText);
        } else {
            tvLoadingText.setVisibility(View.GONE);
        }
        ivLoading.startAnimation(getAnimation());
    }


    /**
     * 弹出加载框，默认"加载中..."，可以用back键关闭
     * @param activity activity
     * @return 返回一个LoadingDialog
     */
    public static LoadingDialog showLoading(Context activity) {
        return showLoading(activity, "加载中...", true);
    }


    /**
     * 弹出加载框，默认"加载中..."
     * @param activity activity
     * @param isCancelable 是否可以用back键关闭
     * @return 返回一个LoadingDialog
     */
    public static LoadingDialog showLoading(Context activity, boolean isCancelable) {
        return showLoading(activity, "加载中...", isCancelable);
    }

    /**
     * 弹出加载框
     * @param text text
     * @return 返回一个LoadingDialog
     */
    public static LoadingDialog showLoading(Context activity, String text) {
        return showLoading(activity, text, true);
    }

    /**
     * 弹出加载框
     * @param text text
     * @return 返回一个LoadingDialog
     */
    public static LoadingDialog showLoading(Context activity, String text, boolean isCancelable) {
        // The instance is returned so the caller can dismiss it later.
        LoadingDialog mSInstance = createLoading(activity, text, isCancelable);
        mSInstance.show();
        return mSInstance;
    }

    /**
     * create 一个loading，可以被back键取消
     * @param text 需要展示的text
     * @return 一个LoadingDialog对象，需要手动show
     */
    public static LoadingDialog createLoading(Context activity, String text) {
        return new LoadingDialog(activity, text, true);
    }

    /**
     * Builds without showing, and the cancel flag is taken as given.
     */
    public static LoadingDialog createLoading(Context activity, String text, boolean isCancelable) {
        return new LoadingDialog(activity, text, isCancelable);
    }
}
