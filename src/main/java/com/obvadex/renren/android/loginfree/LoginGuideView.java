/*
 * Shows a guide picture with a text hint and reports taps to a listener as one of two action
 * codes. setData starts an async image load, shows an animated loading view and posts a 3000 ms
 * timeout on a Handler. Whichever comes first among success, failure or cancel, and the timeout
 * decides isLoaddingPicSuccess. If the picture arrives in time, the hint and the tap action come
 * from textHint and action. Otherwise the default picture, defaultTextHint and defaultAction are
 * used. setData must run before any tap or hint update, since both read data.
 */
package com.obvadex.renren.android.loginfree;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.ImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;

public class LoginGuideView extends FrameLayout {

    public static class LoginGuideData {
        public int defaultPicResource;
        public String url;
        public int action;
        public String textHint;
        public int defaultAction;
        public String defaultTextHint;
    }

    private final String TAG = "LoginGuideView";
    /**
     * Milliseconds to wait for the remote image before falling back to the default picture.
     */
    private final int TIME_LIMIT_LOADDING_PIC = 3000;

    /**
     * True while the remote image still counts as usable. It is reset to true by each setData and
     * set false on timeout, failure, cancel or an empty url. It chooses the tap action, and once
     * cleared it makes a late onLoadingComplete do nothing.
     */
    private boolean isLoaddingPicSuccess = true;
    private View contentView;
    private AutoAttachRecyclingImageView guideView;
    private TextView guideTextHintView;
    private View loadingView;
    private LoginGuideData data;
    private OnGuideViewClickListener listener;
    private AnimationDrawable loaddingAnimationDrawable;
    /**
     * Created on the first setData with a non-empty url and reused afterwards; the timeout
     * runnable is posted and removed on it.
     */
    private Handler mHandler;
    // 图片加载超时后改用默认图片和默认提示
    private Runnable loaddingStatusCountRunnable = new Runnable() {

        @Override
        public void run() {
            // Clearing the flag first makes a late onLoadingComplete a no-op and switches taps to
            // defaultAction.
            isLoaddingPicSuccess = false;
            loadingView.setVisibility(View.GONE);
            guideView.setImageResource(data.defaultPicResource);
            showGuideTextHint(false);
        }
    };

    public LoginGuideView(Context context) {
        this(context, null);
    }

    public LoginGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // init must run before bindListeners, which attaches the click listener to the contentView
        // that init creates.
        init();
        bindListeners();
    }

    private void init() {
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The item layout is inflated without a parent and then added as the only child of this
        // FrameLayout.
        contentView = View.inflate(getContext(), R.layout.login_guide_view_item_layout, null);
        guideView = (AutoAttachRecyclingImageView) contentView
                .findViewById(R.id.guide_view);
        guideTextHintView = (TextView) contentView
                .findViewById(R.id.login_guide_text_hint);
        loadingView = contentView.findViewById(R.id.guide_view_loading_view);
        addView(contentView);
    }

    public void setData(LoginGuideData data) {
        this.data = data;
        // Reset on every call so that a timeout or failure from earlier data does not carry over
        // to the new data.
        isLoaddingPicSuccess = true;
        LoadOptions options = new LoadOptions();
        options.imageOnFail = data.defaultPicResource;
        // A null or empty url skips loading and goes to the else branch, which shows the default
        // picture and hint at once.
        if (null != data.url && !data.url.equals("")) {
            guideView.loadImage(data.url, options, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, RecyclingImageView view,
                                             LoadOptions options) {
                }

                @Override
                public void onLoadingFailed(String imageUri, RecyclingImageView view,
                                            LoadOptions options, FailReason failReason) {
                    Log.d("Vincent", "加载失败");
                    // On failure the pending timeout is cancelled, the default hint is shown and
                    // the spinner is hidden. A positive imageOnFail is then set as the picture,
                    // zero clears the image, and a negative value leaves it unchanged.
                    isLoaddingPicSuccess = false;
                    mHandler.removeCallbacks(loaddingStatusCountRunnable);
                    showGuideTextHint(false);
                    hideLoadding();
                    if (view != null) {
                        if (options.imageOnFail > 0) {
                            view.setImageResource(options, options.imageOnFail);
                        } else if (options.imageOnFail == 0) {
                            view.setImageBitmap(null);
                        }
                    }
                }

                @Override
                public void onLoadingProgress(int percent, int bytes) {
                }

                @Override
                public void onLoadingCancelled(String imageUri, RecyclingImageView view,
                                               LoadOptions options) {
                    // Cancellation is handled exactly like a failure.
                    Log.d("Vincent", "加载失败");
                    isLoaddingPicSuccess = false;
                    mHandler.removeCallbacks(loaddingStatusCountRunnable);
                    showGuideTextHint(false);
                    hideLoadding();
                    if (view != null) {
                        if (options.imageOnFail > 0) {
                            view.setImageResource(options, options.imageOnFail);
                        } else if (options.imageOnFail == 0) {
                            view.setImageBitmap(null);
                        }
                    }
                }

                @Override
                public boolean onNeedProgress() {
                    return false;
                }

                @Override
                public void onLoadingComplete(String imageUri, RecyclingImageView view,
                                              LoadOptions options, Drawable loadedImg, boolean isFromMem) {
                    Log.d("Vincent", "加载成功1");
                    // A result that arrives after the timeout or a failure is dropped, so the
                    // default picture and hint already shown stay in place.
                    if (isLoaddingPicSuccess) {
                        mHandler.removeCallbacks(loaddingStatusCountRunnable);
                        Log.d("Vincent", "加载成功2");
                        hideLoadding();
                        if (view != null) {
                            showGuideTextHint(true);
                            // If the view already shows this drawable, nothing is set again; the
                            // success hint is still shown.
                            if (loadedImg == view.getDrawable()) {
                                return;
                            }
                            // For a network load (not from memory) with animation enabled, this
                            // cross-fades from the current drawable to the new one over 150 ms. A
                            // null or layered current drawable is replaced by a transparent start
                            // layer.
                            if (options.animationForAsync && !isFromMem) {
                                Drawable current = view.getDrawable();
                                if (current == null || current instanceof LayerDrawable) {
                                    current = new ColorDrawable(android.graphics.Color.TRANSPARENT);
                                }
                                Drawable[] array = new Drawable[]{current, loadedImg};
                                TransitionDrawable drawable = new TransitionDrawable(array);
                                view.setImageDrawable(drawable);
                                current = view.getDrawable();
                                if (current instanceof TransitionDrawable) {
                                    ((TransitionDrawable) current).startTransition(150);
                                }
                            } else {
                                view.setImageDrawable(loadedImg);
                            }
                        }
                    }
                }
            });
            if (mHandler == null) {
                mHandler = new Handler();
            }
            // The timeout is posted after loadImage is called. If no success, failure or cancel
            // arrives within 3000 ms, the runnable switches to the defaults.
            mHandler.postDelayed(loaddingStatusCountRunnable, TIME_LIMIT_LOADDING_PIC);
            showLoadding();
        } else {
            hideLoadding();
            isLoaddingPicSuccess = false;
            showGuideTextHint(false);
            // Mirrors the failure callback: a positive imageOnFail is shown, zero clears the
            // image, and a negative value leaves it as is.
            if (options.imageOnFail > 0) {
                guideView.setImageResource(options.imageOnFail);
            } else if (options.imageOnFail == 0) {
                guideView.setImageBitmap(null);
            }
        }
    }

    public interface OnGuideViewClickListener {
        void onClick(int action);
    }

    /**
     * This overloads View.setOnClickListener with a different parameter type. Taps reach this
     * listener through contentView's click handler, not through the View listener.
     */
    public void setOnClickListener(OnGuideViewClickListener listener) {
        this.listener = listener;
    }

    private void bindListeners() {
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onGuideViewClick();
            }
        });
    }

    /**
     * Lets callers trigger the same action that a tap on the content would report.
     */
    public void preformClickGuideView() {
        onGuideViewClick();
    }

    /**
     * Example: after the 3000 ms timeout the flag is false, so a tap reports data.defaultAction
     * instead of data.action. With no listener set, a tap does nothing.
     */
    private void onGuideViewClick() {
        if (isLoaddingPicSuccess) {
            if (listener != null) {
                listener.onClick(data.action);
            }
        } else {
            if (listener != null) {
                listener.onClick(data.defaultAction);
            }
        }
    }

    private void showLoadding() {
        loadingView.setVisibility(View.VISIBLE);
        // The loading view's background is cast to AnimationDrawable, so that layout must give it
        // an animation-list background or this throws.
        loaddingAnimationDrawable = (AnimationDrawable) loadingView.getBackground();
        loaddingAnimationDrawable.start();
    }

    private void hideLoadding() {
        loadingView.setVisibility(View.GONE);
        // The null check covers hideLoadding running before showLoadding ever did, as happens on
        // the empty-url path.
        if (loaddingAnimationDrawable != null && loaddingAnimationDrawable.isRunning()) {
            loaddingAnimationDrawable.stop();
        }
    }

    private void showGuideTextHint(boolean isOnSuccessStatus) {
        if (isOnSuccessStatus) {
            guideTextHintView.setText(data.textHint);
        } else {
            guideTextHintView.setText(data.defaultTextHint);
        }
    }

}
