/*
 * Shows a floating counter over the current activity's window each time a like is added, and plays
 * a one-shot GIF when the running click count matches one of the like's configured egg numbers.
 * addEvent is the entry point: it rebinds to the current activity if that has changed, bumps the
 * click count, checks for an egg, then shows or updates the counter. The counter view lives in the
 * window's decor view. It fades out with a 300 ms alpha animation that is posted 1000 ms after the
 * latest event. The end of that fade removes the view and clears the prefix, so the next event
 * builds a fresh counter.
 */
package com.obvadex.renren.android.like;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.like.type.Like;
import com.obvadex.renren.android.like.type.LikeLoader;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;

public class LikeSimpleClickTracker {
    private final static String TAG = "tracker";

    private Activity mActivity;
    private Like mLike;
    private LikeData mLikeData;

    /**
     * Static, so the typeface loaded from assets is shared by every tracker and read only once.
     */
    private static Typeface mFont;
    private ObjectAnimator mHideAnim;
    private FrameLayout mDecorView;
    private FrameLayout.LayoutParams mIconAndCountParams;
    /**
     * Counts addEvent calls for this tracker and is compared with each egg's num; nothing here
     * resets it when the counter fades.
     */
    private AtomicInteger mClickCount = new AtomicInteger(0);
    private View mIconAndCountView;
    private ImageView iconIV;
    private TextView countTV;
    private TextView prefixTV;
    private String mPrefix;
    private AutoAttachRecyclingImageView mEggIV;
    private FrameLayout.LayoutParams mEggParams;
    private Handler mhHandler;

    public LikeSimpleClickTracker(Activity act, Like like, LikeData likeData) {
        mActivity = act;
        mLike = like;
        mLikeData = likeData;

        init(act);
    }

    public void addEvent(Bitmap bitmap) {
        // When the user has moved to another activity, the counter is removed from the old window
        // before init swaps mDecorView, since it would otherwise be left behind there; the new
        // window then gets a freshly built counter.
        if (mActivity != VarComponent.getCurrentActivity()) {
            if (mIconAndCountView != null) {
                mDecorView.removeView(mIconAndCountView);
                mIconAndCountView = null;
            }
            mActivity = VarComponent.getCurrentActivity();
            init(mActivity);
        }
        // The increment comes before the egg check, so an egg with num 3 plays on the third event.
        mClickCount.getAndIncrement();
        checkPaintedEgg();
        showLikeIconAndCount(bitmap);
    }

    private void checkPaintedEgg() {
        Like.PaintedEgg egg = findEgg();
        if (egg != null) {
            showPaintedEgg(egg);
        }
    }

    public void setPrefix(String prefix) {
        mPrefix = prefix;
    }

    private void init(Activity act) {
        mhHandler = new Handler(mActivity.getMainLooper());
        mDecorView = (FrameLayout) act.getWindow().getDecorView();
        mIconAndCountParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(36));
        mIconAndCountParams.gravity = Gravity.RIGHT;
        mIconAndCountParams.topMargin = DisplayUtil.dip2px(150);
        // Egg layout params are built only when the like has eggs; showPaintedEgg is reached only
        // through findEgg, which returns null for an empty list, so the params exist whenever they
        // are used.
        if (Methods.isCollectionEmpty(mLike.eggs)) {
        } else {
            int length = DisplayUtil.dip2px(150);
            mEggParams = new FrameLayout.LayoutParams(length, length);
            mEggParams.gravity = Gravity.CENTER;
        }
        if (mFont == null) {
            mFont = Typeface.createFromAsset(mActivity.getAssets(), "Typeface.ttf");
        }
        // The target may still be null here; hideTask sets the current counter view as the target
        // right before starting.
        mHideAnim = ObjectAnimator.ofFloat(mIconAndCountView, View.ALPHA, 1f, 0f);
        mHideAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the reference makes the next showLikeIconAndCount find or inflate the
                // view again and re-read the prefix.
                if (mIconAndCountView != null) {
                    mDecorView.removeView(mIconAndCountView);
                    mIconAndCountView = null;
                    mPrefix = null;
                }
            }
        });
        mHideAnim.setDuration(300);
    }

    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            if (mIconAndCountView != null) {
                mHideAnim.setTarget(mIconAndCountView);
                mHideAnim.start();
            }
        }
    };

    /**
     * Removing the pending task before reposting keeps the counter visible during rapid events:
     * with events at 0 ms and 700 ms the fade starts at 1700 ms, not at 1000 ms.
     */
    public void hideCounter() {
        RenrenApplication.getApplicationHandler().removeCallbacks(hideTask);
        RenrenApplication.getApplicationHandler().postDelayed(hideTask, 1000);
    }

    private Like.PaintedEgg findEgg() {
        if (Methods.isCollectionEmpty(mLike.eggs)) {
            return null;
        }
        // The first egg whose num equals the current count wins; a later egg with the same num
        // never plays.
        for (Like.PaintedEgg egg : mLike.eggs) {
            Methods.logInfo(TAG, "mClickCount:" + mClickCount.get() + ", egg.num:" + egg.num);
            if (egg.num == mClickCount.get()) {
                return egg;
            }
        }
        return null;
    }

    private void showPaintedEgg(final Like.PaintedEgg egg) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    GifDrawable gifDrawable = null;
                    // A downloaded GIF is used when its file exists; otherwise the bundled default
                    // GIF plays now and the loader is asked to fetch this egg.
                    if (!TextUtils.isEmpty(egg.localUrl) && new File(egg.localUrl).exists()) {
                        gifDrawable = new GifDrawable(egg.localUrl);
                    } else {
                        gifDrawable = new GifDrawable(RenrenApplication.getContext().getResources(), R.drawable.paint_egg_default);
                        LikeLoader.loadPaintedEgg(mLike, egg);
                    }
                    // Played once; on completion the view is taken off the decor view, while
                    // mEggIV itself is kept for reuse.
                    gifDrawable.setLoopCount(1);
                    gifDrawable.addAnimationListener(new AnimationListener() {
                        @Override
                        public void onAnimationCompleted() {
                            mDecorView.removeView(mEggIV);
                        }
                    });
                    if (mEggIV == null) {
                        mEggIV = new AutoAttachRecyclingImageView(mActivity);
                        mEggIV.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }
                    // A previous egg may still be attached if its GIF has not finished, so it is
                    // detached first, because addView throws for a view that already has a parent.
                    if (mEggIV.getParent() != null) {
                        ((ViewGroup) mEggIV.getParent()).removeView(mEggIV);
                    }
                    mEggIV.setImageDrawable(gifDrawable);
                    mDecorView.addView(mEggIV, mEggParams);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void showLikeIconAndCount(Bitmap bitmap) {
        if (mIconAndCountView == null) {
            // A counter with this id already in the window, for example one built by another
            // tracker, is reused instead of inflating a second one.
            View temp = mDecorView.findViewById(R.id.like_frequency_count_layout);
            if (temp != null) {
                mIconAndCountView = temp;
            } else {
                mIconAndCountView = View.inflate(mActivity, R.layout.like_count_layout, null);
                mDecorView.addView(mIconAndCountView, mIconAndCountParams);
            }
            iconIV = (ImageView) mIconAndCountView.findViewById(R.id.like_counter_icon);
            countTV = (TextView) mIconAndCountView.findViewById(R.id.like_counter_text);
            prefixTV = (TextView) mIconAndCountView.findViewById(R.id.like_counter_prefix);
            // Prefix, font and icon are applied only when the view is bound, so a setPrefix call
            // while the counter is showing takes effect only after it fades.
            if (!TextUtils.isEmpty(mPrefix)) {
                prefixTV.setText(mPrefix);
                prefixTV.setVisibility(View.VISIBLE);
            } else {
                prefixTV.setVisibility(View.GONE);
            }
            countTV.setTypeface(mFont);
            Log.d(TAG, "showLikeIconAndCount");
            // With a null or recycled bitmap the icon is left unset, but the count is still set
            // and the hide still scheduled.
            if (bitmap != null && !bitmap.isRecycled()) {
                iconIV.setImageBitmap(bitmap);
            }
        }
        // The number shown comes from the like data's host count, not from mClickCount, and is
        // refreshed on every event.
        countTV.setText("" + mLikeData.getHostLikeCount());
        hideCounter();
    }
}
