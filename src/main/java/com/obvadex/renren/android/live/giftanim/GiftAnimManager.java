/*
 * Plays GIF gift animations over an activity's window, one at a time. startAnimation appends each
 * portrait-mode item to animList and loads it only when the list was empty. The head item is the
 * one playing, and giftAnimationCompleted removes it and loads the next after a failed load, a
 * non-GIF result or a finished GIF. Guard gifts reuse one view and may loop several times. Other
 * gifts get a new image view in a new LinearLayout, removed from the decor view after one loop.
 * The static show method plays one GIF in a caller's view, outside the queue.
 */
package com.obvadex.renren.android.live.giftanim;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.live.LiveVideoUtils;
import com.obvadex.renren.android.utils.Methods;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;

/**
 * Description:礼物动效工具类
 *
 */

public class GiftAnimManager {

    private final String TAG = "GiftAnimManager";

    private Activity mActivity;
    /**
     * The window's decor view cast to FrameLayout; every gift view is added here so it overlays
     * the whole screen.
     */
    private FrameLayout mContainer;
    /**
     * Created once and reused for every guard gift, so a new guard animation replaces the previous
     * one in the same view instead of stacking.
     */
    private AutoAttachRecyclingImageView mGiftGuardView;//守护礼物动画
    /** * 播放队列 */
    private List<GiftAnimItem> animList = Collections.synchronizedList(new LinkedList<GiftAnimItem>());
    private float mScreenWidth;
    private float mScreenHeight;
    /**
     * Full-screen, centered params shared by the senior and user-rank layouts when attaching to
     * the container.
     */
    private FrameLayout.LayoutParams mParams;

    /**
     * GIF load options shared by every queued load: no WebP, no cache, and a default image shown
     * on failure.
     */
    private LoadOptions options;
    private String actUrl = "";

    public GiftAnimManager(Activity activity) {
        clear();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenHeight = dm.heightPixels;
        mScreenWidth = dm.widthPixels;
        mActivity = activity;
        mContainer = (FrameLayout) activity.getWindow().getDecorView();
        mParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mParams.gravity = Gravity.CENTER;
        options = new LoadOptions();
        options.setRequestWebp(false);
        options.imageOnFail = R.drawable.vc_0_0_1_newsfeed_image_default;
        options.resContext = RenrenApplication.getContext();
        options.isGif = true;
        options.noCache = true;
        mGiftGuardView = new AutoAttachRecyclingImageView(activity);
    }

    /**
     * 开始动效
     *
     * @param giftAnimItem
     */
    public void startAnimation(GiftAnimItem giftAnimItem) {
        // 横屏下不显示礼物
        if (null != giftAnimItem && LiveVideoUtils.isPortrait(mActivity)) {
            // Items arriving in landscape are dropped, not queued. If something is already queued
            // the new item only waits; otherwise it becomes the head and loads now. Example: A, B
            // and C arrive together; A loads, B and C wait, and B loads only after A's completion
            // removes A.
            if (animList.size() >= 1) {
                animList.add(giftAnimItem);
            } else {
                animList.add(giftAnimItem);
                loadLiveVideoGifAnim(giftAnimItem);
            }
        }
    }


    private void clear() {
        if (animList != null && animList.size() >= 1) {
            animList.clear();
        }
    }

    /**
     * 加载GIf
     */
    private void loadLiveVideoGifAnim(GiftAnimItem giftAnimItem) {
        if (null == giftAnimItem) {
            return;
        }
        // Guard gifts go to the reusable looping view; every other type goes to the single-loop
        // normal path.
        if (giftAnimItem.giftType == GiftAnimItem.LIVE_PLAYER_GUARD_GIFT_TYPE) {
            loadLiveVideoGuardGifAnim(giftAnimItem);
        } else {
            loadLiveVideoNormalGifAnim(giftAnimItem);
        }

    }

    /**
     * 加载普通礼物
     *
     * @param giftAnimItem
     */
    private void loadLiveVideoNormalGifAnim(final GiftAnimItem giftAnimItem) {
        if (null == giftAnimItem) {
            return;
        }
        String path = giftAnimItem.actUrl;
        // A fresh view and wrapper layout per item, so each normal gift is added to and removed
        // from the window independently.
        final AutoAttachRecyclingImageView mGiftView = new AutoAttachRecyclingImageView(mActivity);
        // 礼物动画的容器
        final LinearLayout mGiftLinearLayout = new LinearLayout(mActivity);
        mGiftView.loadImage(path, options, new BaseImageLoadingListener() {
            @Override
            public void onLoadingFailed(String uri, RecyclingImageView view, LoadOptions options, FailReason failReason) {
                super.onLoadingFailed(uri, view, options, failReason);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the wrapper is hidden and the queue still advances, so one
                        // bad URL does not hold up later gifts.
                        mGiftLinearLayout.setVisibility(View.GONE);
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                        giftAnimationCompleted();
                    }
                });
            }

            @Override
            public boolean onNeedProgress() {
                return super.onNeedProgress();
            }

            @Override
            public void onLoadingProgress(int current, int total) {
                super.onLoadingProgress(current, total);
            }

            @Override
            public void onLoadingComplete(final String uri, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean fromMemory) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (drawable instanceof GifDrawable) {
                            final GifDrawable g = (GifDrawable) drawable;
                            mGiftView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            // Forcing one loop makes the completion listener fire once, which
                            // removes this item's layout and starts the next queued item.
                            g.setLoopCount(1);
                            g.addAnimationListener(new AnimationListener() {
                                @Override
                                public void onAnimationCompleted() {
                                    mContainer.removeView(mGiftLinearLayout);
                                    giftAnimationCompleted();
                                }
                            });
                            view.setImageDrawable(g);
                            // Only the senior and user-rank types attach the layout to the window;
                            // for other giftType values the drawable is set but the layout is not
                            // added here.
                            if (giftAnimItem.giftType == GiftAnimItem.SENIOR_GIFT_TYPE) {
                                // 高级礼物
                                playLiveVideoSeniorAnim(mGiftLinearLayout, view, giftAnimItem);
                            } else if (giftAnimItem.giftType == GiftAnimItem.USER_RANK_GIFT_TYPE) {
                                // 用户进场
                                playLiveVideoUserRankAnim(mGiftLinearLayout, view, giftAnimItem);
                            }
                        } else {
                            // A non-GIF result is skipped without being shown, and the queue moves
                            // on.
                            giftAnimationCompleted();
                        }
                    }
                });
            }
        });
    }


    /**
     * 加载用户守护礼物
     *
     * @param giftAnimItem
     */
    private void loadLiveVideoGuardGifAnim(final GiftAnimItem giftAnimItem) {
        if (null == giftAnimItem) {
            return;
        }
        String path = giftAnimItem.actUrl;
        mGiftGuardView.loadImage(path, options, new BaseImageLoadingListener() {
            @Override
            public void onLoadingFailed(String uri, RecyclingImageView view, LoadOptions options, FailReason failReason) {
                super.onLoadingFailed(uri, view, options, failReason);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                        giftAnimationCompleted();
                    }
                });
            }

            @Override
            public boolean onNeedProgress() {
                return super.onNeedProgress();
            }

            @Override
            public void onLoadingProgress(int current, int total) {
                super.onLoadingProgress(current, total);

            }

            @Override
            public void onLoadingComplete(final String uri, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean fromMemory) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (drawable instanceof GifDrawable) {
                            final GifDrawable g = (GifDrawable) drawable;
                            mGiftGuardView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            // The shared view may have been hidden by an earlier failed load, so
                            // it is made visible again before reuse.
                            if (mGiftGuardView.getVisibility() == View.GONE) {
                                mGiftGuardView.setVisibility(View.VISIBLE);
                            }
                            // The GIF loops loopCount times, and the listener counts completions
                            // through the item: with loopCount 3 the first two callbacks move
                            // currentLoop 1 to 2 to 3, and the third finishes the item and
                            // advances the queue.
                            g.setLoopCount(giftAnimItem.loopCount);
                            g.addAnimationListener(new AnimationListener() {
                                @Override
                                public void onAnimationCompleted() {
                                    if (giftAnimItem.isLoopOver()) {
                                        // The view is detached only when the item asks for it;
                                        // otherwise it stays attached for the next guard gift to
                                        // reuse.
                                        if (giftAnimItem.isRemoveView) {
                                            mContainer.removeView(mGiftGuardView);
                                        }
                                        giftAnimationCompleted();
                                    } else {
                                        giftAnimItem.nextLoop();
                                    }
                                }
                            });
                            view.setImageDrawable(g);
                            playLiveVideoGuardAnim(view, giftAnimItem);
                        } else {
                            giftAnimationCompleted();
                        }
                    }
                });
            }
        });
    }

    /**
     * 播放高级礼物动画
     * <p>此处的背景与动画图片左右边缘平行
     *
     * @param mGiftLinearLayout
     * @param mHighAttachView
     */
    private void playLiveVideoSeniorAnim(LinearLayout mGiftLinearLayout, ImageView mHighAttachView, GiftAnimItem giftAnimItem) {
        LinearLayout.LayoutParams mRelativeParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mRelativeParams.gravity = Gravity.CENTER;
        // Pushes the image 40dp down inside the layout, converted to pixels for the screen
        // density.
        mRelativeParams.setMargins(0, Methods.computePixelsWithDensity(40), 0, 0);
        // 判断是否需要暗背景
        if (giftAnimItem.hasBackground) {
            // Black at about half opacity, dimming the stream behind the gift.
            mGiftLinearLayout.setBackgroundColor(Color.parseColor("#7F000000"));
        }
        mGiftLinearLayout.addView(mHighAttachView, mRelativeParams);
        // SM-N9006 机型添加时不使用布局参数
        if (Build.MODEL.equals("SM-N9006")) {
            mContainer.addView(mGiftLinearLayout);
        } else {
            mContainer.addView(mGiftLinearLayout, mParams);
        }
    }

    /**
     * 播放用户进场
     *
     * @param mGiftLinearLayout
     * @param imageView
     */
    private void playLiveVideoUserRankAnim(LinearLayout mGiftLinearLayout, ImageView imageView, GiftAnimItem giftAnimItem) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        imageView.setLayoutParams(lp);
        // Vertical and centered so the optional rank text sits directly under the image.
        mGiftLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mGiftLinearLayout.setGravity(Gravity.CENTER);
        mGiftLinearLayout.addView(imageView);
        // SM-N9006 机型添加时不使用布局参数
        if (Build.MODEL.equals("SM-N9006")) {
            mContainer.addView(mGiftLinearLayout);
        } else {
            mContainer.addView(mGiftLinearLayout, mParams);
        }
        // 判断用户等级头衔是否为空
        if (TextUtils.isEmpty(giftAnimItem.userRank)) {
            // The layout is already attached by now, so an empty rank still shows the animation,
            // only without the text line.
            return;
        }
        // 用户等级头衔
        TextView levelText = new TextView(mActivity);
        levelText.setText(giftAnimItem.userRank);
        levelText.setTextColor(Color.WHITE);
        levelText.setTextSize(16f);
        levelText.setLayoutParams(lp);
        mGiftLinearLayout.addView(levelText);
        // The rank text gets its own view animation from resources, independent of the GIF
        // playback.
        levelText.startAnimation(AnimationUtils.loadAnimation(mActivity, R.anim.live_video_user_rank_level));
    }

    /**
     * 添加守护View
     *
     * @param view
     * @param giftAnimItem
     */
    private void playLiveVideoGuardAnim(ImageView view, GiftAnimItem giftAnimItem) {
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layout.gravity = Gravity.CENTER;
        layout.setMargins(0, Methods.computePixelsWithDensity(0), 0, 0);
        // The guard view is reused, so it is added only once; a later guard gift while it is still
        // attached just swaps its drawable.
        if (view != null && view.getParent() == mContainer) return;
        mContainer.addView(view, layout);
    }

    /**
     * 播放完成的回调
     */
    private void giftAnimationCompleted() {
        // Removes the finished head and loads the new head if there is one; once the list is
        // empty, the next startAnimation call loads immediately. With an empty list nothing is
        // removed.
        if (animList.size() >= 1) {
            animList.remove(0);
            if (animList.size() >= 1) {
                GiftAnimItem nextAnim = animList.get(0);
                Log.d(TAG, nextAnim.actUrl + ": " + animList.size());
                loadLiveVideoGifAnim(nextAnim);
            }
        }
    }

    /**
     * 显示Gif图
     *
     * @param actUrl
     */
    public static void show(final AutoAttachRecyclingImageView mGiftView, final String actUrl) {
        // Uses its own options, without a failure image, and never touches the queue; the view is
        // hidden on failure, on a non-GIF result, and after one loop.
        LoadOptions options = new LoadOptions();
        options.setRequestWebp(false);
        options.isGif = true;
        options.resContext = RenrenApplication.getContext();
        options.noCache = true;
        mGiftView.loadImage(actUrl, options, new BaseImageLoadingListener() {

            @Override
            public boolean onNeedProgress() {
                return super.onNeedProgress();
            }

            @Override
            public void onLoadingFailed(String uri, RecyclingImageView view, LoadOptions options, FailReason failReason) {
                super.onLoadingFailed(uri, view, options, failReason);
                // Loader callbacks are posted to the application handler before the view is
                // touched.
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mGiftView.setVisibility(View.INVISIBLE);
                    }
                });
            }

            @Override
            public void onLoadingProgress(int current, int total) {
                super.onLoadingProgress(current, total);
            }

            @Override
            public void onLoadingComplete(String url, final RecyclingImageView imageView,  LoadOptions options,final Drawable drawable,
                                          boolean fromMemory) {
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (drawable instanceof GifDrawable) {
                            final GifDrawable g = (GifDrawable) drawable;
                            g.setLoopCount(1);
                            g.addAnimationListener(new AnimationListener() {
                                @Override
                                public void onAnimationCompleted() {
                                    mGiftView.setVisibility(View.INVISIBLE);
                                }
                            });
                            imageView.setImageDrawable(g);
                            mGiftView.setVisibility(View.VISIBLE);
                        } else {
                            mGiftView.setVisibility(View.INVISIBLE);
                        }
                    }
                });

            }
        });
    }


}
