/*
 * Plays the banner that announces a user entering the live room. Entries are added to a FIFO deque
 * by addEnterAnimToDeque. Each getAnimationAndShow call posts one delayed task that polls the
 * head, lets initData fill the name, level badge, medal, VIP, planet and car parts of the banner
 * views, and calls beginAnimation to slide the banner in and, after the entry's duration, out
 * again. The shared flags showFlag and oneAnimationEnd connect these steps: comingAnimation marks
 * a banner busy and leavingAnimation marks it done, so polling skips while a banner is on screen
 * unless show() resets the flag. Car and planet effects go through the LiveGiftShowManager given
 * to setGiftManager, and VIP, planet and APNG resources load asynchronously, with their callbacks
 * rebuilding the name text when they arrive.
 */
package com.obvadex.renren.android.live;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import androidx.annotation.ArrayRes;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.event.EventCenter;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.ImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.live.car.utils.LiveCarUtil;
import com.obvadex.renren.android.live.comment.FrameAnimation;
import com.obvadex.renren.android.live.comment.LiveComingAnim;
import com.obvadex.renren.android.live.giftShow.LiveGiftShowManager;
import com.obvadex.renren.android.live.giftanim.ApngDownloadInfo;
import com.obvadex.renren.android.live.giftanim.ApngDownloadManager;
import com.obvadex.renren.android.live.giftanim.GiftAnim;
import com.obvadex.renren.android.live.giftanim.OnApngDownloadListener;
import com.obvadex.renren.android.profile.ProfileIconUtils;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.utils.VerticalImageSpan;
import com.obvadex.renren.android.view.apng.assist.ApngDownloadUtil;
import com.obvadex.renren.android.view.apng.assist.FileUtils;
import com.obvadex.renren.android.view.apng.imageaware.ApngSurfaceView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 主要负责直播间进入逻辑的View
 */
public class LiveComingViewManager {

    private static final String TAG = "LiveComingViewManager";
    private View fatherView;
    private TextView userNameTV;
    private TextView userLevelIconTV;
    /**
     * 底线图片
     */
    private ImageView mDownLine;

    /**
     * 顶线图片
     */
    private ImageView mUpLine;

    /**
     * 进入效果 图片
     */
    private ImageView mEnterLayer;
    private ImageView ivMedal;
    private AutoAttachRecyclingImageView ivGuizu;
    private AutoAttachRecyclingImageView ivVip;
    /**
     * 提示文本 “进入直播间”
     */
    private TextView tvEnterHint;

    /**
     * Pixel size given to a loaded VIP logo drawable before it is wrapped in a span; both VIP load
     * paths set it to 17 by 12 dp just before use.
     */
    public int vipWidth;
    public int vipHeight;

    /**
     * Pixel bounds for the planet nobility logo span, set to 19 by 15 dp at the start of
     * showPlanetDynamicMethod and applied in its load callback.
     */
    public int planetWidth;
    public int planetHeight;

    /**
     * Name text sizes picked by changeToCommentMode: 15 in vertical mode, 12 otherwise;
     * TextView.setTextSize reads the value as sp.
     */
    public static final int COMMMENT_FONT_SIZE = 15;
    public static final int COMMON_FONT_SIZE = 12;

    /**
     * Rounded pill inside the banner whose background is set per entry; startExtraAnimation
     * measures it to size how far the lines and enter layer travel.
     */
    private View subView;

    //判断上下线条和进入效果图展示的时机的比率
    private static final float UP_LINE_RATIO = 0.7F;
    /**
     * Fallback travel ratios, used when startExtraAnimation computes a value outside (0, 1) for
     * the up line or enter layer, or outside (-1, 0) for the down line, which travels to the left.
     */
    private static final float DOWN_LINE_RATIO = -0.7F;
    private static final float ENTER_LAYER_RATIO = 0.6F;

    //进入效果图的宽度和高度
    private int mEnterLayerWidth;
    /**
     * Enter-layer size in pixels, re-read from dimension resources at the start of every initData
     * call.
     */
    private int mEnterLayerHeight;


    //用于判断当前动画是否结束
    public boolean showFlag = true;
    /**
     * showFlag allows playback at all and is cleared by destroy and dismiss; oneAnimationEnd is
     * false from the moment a slide-in starts until the slide-out ends, and getAnimationAndShow
     * returns at once unless both are true.
     */
    public boolean oneAnimationEnd = true;


    /**
     * Duration in ms of each slide-in and slide-out; each delayed poll waits lastAnimDuring, set
     * to the last shown entry's duration plus twice this value. For an entry of 3000 ms the banner
     * moves or shows for 4000 ms (slide-out starts at 3000 and lasts 1000) and the next poll waits
     * 5000 ms.
     */
    public long animationShowDuring = 1000;

    //每次动画播放时间
    private long lastAnimDuring = 0;

    /**
     * Client type from the constructor; displayCarAnim only checks whether it is 2, in which case
     * magic cars get no car animation from this class.
     */
    private int mClientType = 0;

    /**
     * Name text size in sp, set by changeToCommentMode and applied only in the non-medal branch of
     * initData.
     */
    public int fontSize = 12;
    /**
     * 保存WeakReference<Activity>对象
     */
    private WeakReference<Activity> mWeakReferenceActivity;
    /**
     * FIFO of pending entries: addEnterAnimToDeque appends at the tail and the delayed task in
     * getAnimationAndShow polls the head. Only non-blocking calls are used, so polling an empty
     * deque just yields null.
     */
    private LinkedBlockingDeque<LiveComingAnim> tempComingDatas = new LinkedBlockingDeque<LiveComingAnim>();
    /**
     * Medal names matched exactly by the switch in initData to pick the medal icon, background and
     * frame array; any other non-empty name still gets the wide medal layout, but none of those
     * three resources are set.
     */
    public static final String MEDAL_SHENSHENGWANGZHE = "神圣王者";
    public static final String MEDAL_BAIYIN_SHENSHENGQISHI = "白银神圣骑士";
    public static final String MEDAL_QINGTONG_SHENSHENGQISHI = "青铜神圣骑士";
    /**
     * Surface that plays the first planet APNG item; displayPlanetAnim queues the item on it and
     * makes it visible.
     */
    private ApngSurfaceView mPlanetApngView;
    /**
     * Guardian icon span created once in the constructor and reused for every entry's name text.
     */
    private VerticalImageSpan guardianSpan;
    /**
     * Last VIP logo span built by getVerticalVipImageSpan; it is replaced on each load result.
     */
    public VerticalImageSpan vipSpan;
    /**
     * Name text shared by appendUserStatus, which builds it, and the getVerticalVipImageSpan
     * callbacks, which attach the VIP icon to its last character and set it on the view; the
     * callbacks use whatever value the field holds when they run.
     */
    private SpannableString spannaleStr = null;
    /**
     * Created anew on every initData call and used by showPlanetDynamicMethod to download a planet
     * APNG that is not cached yet.
     */
    private ApngDownloadManager mApngDownloadManager;

    /**
     * Source of the GiftAnim that plays car effects; displayCarAnim and displayPlanetAnim
     * dereference it without a null check, so setGiftManager has to be called before any entry
     * with a car or planet is shown.
     */
    private LiveGiftShowManager mLiveGiftShowManager;
    private View commentRootView;

    /**
     * The banner root is looked up inside the comment view first, because initViews and every
     * later step find their children through fatherView. The guardian span takes its context from
     * the referenced Activity at this point.
     */
    public LiveComingViewManager(WeakReference<Activity> weakReferenceActivity, final View commentRootView, int aClientType) {
        mWeakReferenceActivity = weakReferenceActivity;
        this.commentRootView = commentRootView;
        fatherView = commentRootView.findViewById(R.id.my_outer_view);
        initViews();
        guardianSpan = new VerticalImageSpan(weakReferenceActivity.get(), R.drawable.live_room_comment_guardian_icon, 1);
        mClientType = aClientType;
    }

    /**
     * Stops playback: clearing showFlag makes the pending poll and slide-out tasks return without
     * acting, and clearing the deque drops every entry not yet shown.
     */
    public void destroy() {
        this.showFlag = false;
        this.tempComingDatas.clear();
    }

    /**
     * 从队列拿出数据并且播放
     */
    public void getAnimationAndShow() {
        // Only one banner plays at a time: while a slide-in or slide-out runs, or after destroy or
        // dismiss, the call does nothing and the entry stays queued.
        if (!oneAnimationEnd || !showFlag) {
            return;
        }
        // The poll is delayed by lastAnimDuring so the previous banner has slid out first; before
        // any entry has been shown the delay is 0 ms.
        if (mWeakReferenceActivity != null && mWeakReferenceActivity.get() != null && fatherView != null) {
            fatherView.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Flags are checked again because destroy, dismiss or another slide-in may
                    // have happened during the delay.
                    if(!(oneAnimationEnd && showFlag))
                    {
                        return;
                    }

                    // The entry leaves the deque here even if it is not shown below, so landscape
                    // entries and entries without a medal or star level are dropped.
                    LiveComingAnim tempData = tempComingDatas.pollFirst();

                    if (tempData != null) {
                        // In landscape the entry is discarded and lastAnimDuring keeps its old
                        // value.
                        if (LiveVideoUtils.isPortrait(mWeakReferenceActivity.get())) {
                            initData(tempData);
                            // Only entries with a medal or a star level step of at least 1
                            // animate; for the rest, initData has already hidden the banner.
                            if (hasMeadl(tempData) || tempData.consumeLevelModel.starLevelStep >= 1) {
                                beginAnimation(tempData.duration, tempData.animType);
                                // Example: duration 3000 with the default 1000 ms slide gives 5000
                                // ms before the next poll.
                                lastAnimDuring = tempData.duration + 2 * animationShowDuring;
                            }
                        }
                    }
                }
            }, lastAnimDuring);
        } else {
            // Without a live Activity or banner view nothing can be shown, so every later call is
            // blocked until show() sets the flag again.
            showFlag = false;
        }

    }


    /**
     * 将实时数据存入动画队列
     *
     * @param defaultData
     */
    public void addEnterAnimToDeque(LiveCommentData defaultData) {

        // Null data is ignored. Adding does not start playback; getAnimationAndShow has to be
        // called for the entry to appear.
        if(defaultData == null)
        {
            return;
        }

        LiveComingAnim tempData = new LiveComingAnim(defaultData);

        tempComingDatas.addLast(tempData);
    }

    /**
     * 初始化View
     */
    public void initViews() {
        // All lookups go through fatherView, which the constructor sets first; most later code
        // uses these views without null checks, so the ids must exist in that layout.
        subView = fatherView.findViewById(R.id.live_sub);
        userLevelIconTV = (TextView) fatherView.findViewById(R.id.coming_user_level_icon);
        userNameTV = (TextView) fatherView.findViewById(R.id.coming_user_name);
        mUpLine = (ImageView) fatherView.findViewById(R.id.up_line);
        mDownLine = (ImageView) fatherView.findViewById(R.id.down_line);
        mEnterLayer = (ImageView) fatherView.findViewById(R.id.live_enter_layer);
        mPlanetApngView = (ApngSurfaceView) fatherView.findViewById(R.id.planet_apng_surface_view);
        ivMedal = (ImageView) fatherView.findViewById(R.id.coming_meadl);
        ivGuizu = (AutoAttachRecyclingImageView) fatherView.findViewById(R.id.coming_icon_guizu);
        ivVip = (AutoAttachRecyclingImageView) fatherView.findViewById(R.id.coming_icon_vip);
        tvEnterHint = (TextView) fatherView.findViewById(R.id.coming_tv_enter_hint);
    }

    /**
     * Only changes the size used by the next initData; text already shown keeps its size.
     */
    public void changeToCommentMode(boolean isVertical) {
        if (isVertical) {
            fontSize = COMMMENT_FONT_SIZE;
        } else {
            fontSize = COMMON_FONT_SIZE;
        }
    }

    /**
     * 设置动画显示flag
     */
    public void show() {
        // Re-enables playback and also clears the busy state, so a banner whose slide-out was
        // skipped while showFlag was false no longer blocks the queue.
        showFlag = true;
        oneAnimationEnd = true;
    }

    /**
     * Hides the banner at once without a slide-out and stops further polls; pending slide-out
     * tasks also stop acting because they check showFlag.
     */
    public void dismiss() {
        fatherView.setVisibility(View.INVISIBLE);
        showFlag = false;
    }

    /**
     * Any non-empty activityMedalName counts as a medal, including names outside the three
     * constants.
     */
    private boolean hasMeadl(LiveComingAnim data) {
        if (!TextUtils.isEmpty(data.activityMedalName)) {
            return true;
        }
        return false;
    }

    /**
     * Turns a typed array resource into plain resource ids for FrameAnimation; an entry that is
     * not a resource becomes -1. The TypedArray is recycled before returning, so it must not be
     * read after this point.
     */
    private int[] getRes(@ArrayRes int arrayRes) {
        Resources r = fatherView.getContext().getResources();
        TypedArray typedArray = r.obtainTypedArray(arrayRes);
        int typeLength = typedArray.length();
        int[] resArr = new int[typeLength];
        for (int i = 0; i < typeLength; i++) {
            resArr[i] = typedArray.getResourceId(i, -1);
        }
        typedArray.recycle();
        return resArr;
    }

    /**
     * 初始化数据，进入直播间动画
     *
     * @param dataHolder
     */
    public void initData(final LiveComingAnim dataHolder) {

        // Stops when the Activity has been collected, since the dimension lookups below need it.
        if (mWeakReferenceActivity == null || (mWeakReferenceActivity != null && mWeakReferenceActivity.get() == null)) {
            return;
        }
        final String userName = dataHolder.userName;
        mEnterLayerWidth = mWeakReferenceActivity.get().getResources().getDimensionPixelSize(R.dimen.live_enter_layer_width);
        mEnterLayerHeight = mWeakReferenceActivity.get().getResources().getDimensionPixelSize(R.dimen.live_enter_layer_height);
        final int starLevel = dataHolder.consumeLevelModel.starLevel;
        final int starLevelStep = dataHolder.consumeLevelModel.starLevelStep;
        mApngDownloadManager = new ApngDownloadManager();
        ViewGroup.LayoutParams enterHintParam = userNameTV.getLayoutParams();
        // The banner's parent is cast to LinearLayout so its gravity can switch between centred
        // medal banners and left-aligned plain ones.
        LinearLayout layout = (LinearLayout) fatherView.getParent();
        final ImageView ivMedalBcgAnim = (ImageView) fatherView.findViewById(R.id.coming_bcg_anim);
        final LinearLayout subViewParent = (LinearLayout) fatherView.findViewById(R.id.coming_sub_layout);
        ViewGroup.LayoutParams fatherViewParam = fatherView.getLayoutParams();
        ViewGroup.LayoutParams subSunViewParam = subViewParent.getLayoutParams();
        // Medal entries use a wide fixed layout: a 330 dp pill, 70 dp high, centred, with the name
        // view 25 dp wide, focused and selected.
        if (hasMeadl(dataHolder)) {
            ivMedalBcgAnim.setVisibility(View.VISIBLE);
            subSunViewParam.width = DisplayUtil.dip2px(330);
            fatherViewParam.height = DisplayUtil.dip2px(70);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            enterHintParam.width = DisplayUtil.dip2px(25);
            userNameTV.setFocusable(true);
            userNameTV.setSelected(true);
            userNameTV.setText(userName);
            ProfileIconUtils.getInstance().setConsumeLevelBackground(dataHolder.consumeLevelModel, userLevelIconTV, 11);
            ivMedal.setVisibility(View.VISIBLE);
            // -1 marks that no medal matched; the string switch cannot meet a null because
            // hasMeadl already required a non-empty name.
            int medalRes = -1, medalBcgRes = -1;
            int bcgAnimArrId = -1;
            switch (dataHolder.activityMedalName) {
                case MEDAL_SHENSHENGWANGZHE:
                    medalRes = R.drawable.icon_medal_shenshengwangzhe;
                    medalBcgRes = R.drawable.bcg_medal_shenshengwangzhe;
                    bcgAnimArrId = R.array.medal_shenshengwangzhe;
                    break;
                case MEDAL_BAIYIN_SHENSHENGQISHI:
                    medalRes = R.drawable.icon_medal_baiyin_shenshengqishi;
                    medalBcgRes = R.drawable.bcg_medal_baiyinshenshengqishi;
                    bcgAnimArrId = R.array.medal_baiyinshenshengqishi;
                    break;
                case MEDAL_QINGTONG_SHENSHENGQISHI:
                    medalRes = R.drawable.icon_medal_qingtong_shenshengqishi;
                    medalBcgRes = R.drawable.bcg_medal_qingtongshenshengqishi;
                    bcgAnimArrId = R.array.medal_qingtongshenshengqishi;
                    break;
            }
            // Icon, background and frame animation are applied only for the three known medals.
            if (medalRes != -1) {
                ivMedal.setImageResource(medalRes);
                subViewParent.setBackgroundResource(medalBcgRes);
                final int finalBcgAnimArrId1 = bcgAnimArrId;
                // 500 ms later a FrameAnimation is built over the medal's frame ids on the
                // background view; its listener releases it when it ends.
                fatherView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final FrameAnimation frameAnimation = new FrameAnimation(ivMedalBcgAnim, getRes(finalBcgAnimArrId1), 50, false);
                        frameAnimation.setAnimationListener(new FrameAnimation.AnimationListener() {
                            @Override
                            public void onAnimationStart() {

                            }

                            @Override
                            public void onAnimationEnd() {
                                frameAnimation.release();
                            }

                            @Override
                            public void onAnimationRepeat() {

                            }
                        });

                    }
                }, 500);
            }
            // Planet type 1 and VIP state 1 each show their logo next to the name; in the medal
            // layout these are image views, not spans.
            if (dataHolder.planetAndSaleUrlInfo.planetType == 1) {
                ivGuizu.setVisibility(View.VISIBLE);
                ivGuizu.loadImage(dataHolder.planetAndSaleUrlInfo.planetLogo);
            } else {
                ivGuizu.setVisibility(View.GONE);
            }
            if (dataHolder.liveVipState == 1) {
                ivVip.setVisibility(View.VISIBLE);
                ivVip.loadImage(dataHolder.vipUrlInfo.liveVipNewLogo);
            } else {
                ivVip.setVisibility(View.GONE);
            }
            // For car entries the hint reads 骑着 plus the car name plus 进入直播间, and the car effect
            // is started through displayCarAnim.
            if (dataHolder.withCar) {
                displayCarAnim(dataHolder);
                String str = "骑着" + dataHolder.carName + "进入直播间";
                SpannableString spannableString = new SpannableString(str);
                // 车名位于“骑着”两个字之后
                int secondEnd = dataHolder.carName.length() + 2;
                // Example: a 3-character car name gives secondEnd 5, so the bold white spans cover
                // characters 2 to 4, exactly the name.
                spannableString.setSpan(new TypefaceSpan("default-bold"), 2, secondEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 2, secondEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvEnterHint.setText(spannableString);
            } else {
                tvEnterHint.setText("进入直播间");
            }
        } else {
            // Plain layout: the pill wraps its content, 35 dp high and left aligned; the medal,
            // planet and VIP image views are hidden, and badges here are drawn as spans in the
            // name text instead.
            subSunViewParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            fatherViewParam.height = DisplayUtil.dip2px(35);
            subViewParent.setBackgroundResource(R.drawable.living_enter_sun_background);
            ivMedalBcgAnim.setVisibility(View.GONE);
            layout.setGravity(Gravity.LEFT);
            enterHintParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            ivMedal.setVisibility(View.GONE);
            ivGuizu.setVisibility(View.GONE);
            ivVip.setVisibility(View.GONE);

            // Branches are exclusive in this order: planet type 1, then VIP state 1, then plain; a
            // planet user who is also VIP takes the planet path, where appendUserStatus adds the
            // VIP span.
            if (dataHolder.planetAndSaleUrlInfo.planetType == 1) {//直播间星球贵族
                showPlanetDynamicMethod(userName, dataHolder, starLevelStep);
            } else if (dataHolder.liveVipState == 1) {//直播间vip贵族
                // syncFlag is set for this load; the name text is built only inside the result
                // callbacks below.
                LoadOptions loadOptions = new LoadOptions();
                loadOptions.syncFlag = true;
                loadOptions.imageOnFail = R.drawable.live_vip_without_border;
                loadOptions.resContext = mWeakReferenceActivity.get();
                vipWidth = Methods.computePixelsWithDensity(17);
                vipHeight = Methods.computePixelsWithDensity(12);
                AutoAttachRecyclingImageView ivRecyle = new AutoAttachRecyclingImageView(RenrenApplication.getContext());
                ivRecyle.loadImage(dataHolder.vipUrlInfo.liveVipNewLogo, loadOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String url, RecyclingImageView view, LoadOptions options) {

                    }

                    @Override
                    public void onLoadingFailed(String url, RecyclingImageView view, LoadOptions options, FailReason failReason) {
                        // On failure the bundled borderless VIP image replaces the logo, and the
                        // text is built the same way as on success.
                        final VerticalImageSpan vipspan = new VerticalImageSpan(RenrenApplication.getContext(), R.drawable.live_vip_without_border);
                        SpannableString spannableString = null;

                        if (dataHolder.isGuardian() && !TextUtils.isEmpty(dataHolder.guardHonorName)) {//直播间守护者
                            // Each * is a placeholder that a span draws over. Example: honour H
                            // and name Bob give HBob* *, length 7, so the guardian icon covers
                            // index 4 and the VIP icon index 6, with a space between them.
                            spannableString = new SpannableString(dataHolder.guardHonorName + userName + "* *");
                            spannableString.setSpan(new ForegroundColorSpan(RenrenApplication.getContext().getResources().getColor(R.color.white_pressed)), 0, dataHolder.guardHonorName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(guardianSpan, spannableString.length() - 3, spannableString.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else {
                            spannableString = new SpannableString(userName + "*");
                        }

                        // The VIP icon covers the last character, whichever of the two strings was
                        // built.
                        spannableString.setSpan(vipspan, spannableString.length() - 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        userNameTV.setText(spannableString);

                        // setText above resets the view, so the suffix is appended to fresh text
                        // each time this callback runs.
                        if (dataHolder.withCar) {
                            displayCarAnim(dataHolder);
                            appendUserNameWithCar(dataHolder);
                        } else {
                            appendUserNameNoCar();
                        }
                    }

                    @Override
                    public void onLoadingComplete(String url, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean loadTask) {
                        // Bounds come from vipWidth and vipHeight, set to 17 by 12 dp before the
                        // load started.
                        drawable.setBounds(0, 0, vipWidth, vipHeight);
                        final VerticalImageSpan vipspan = new VerticalImageSpan(drawable);
                        SpannableString spannableString = null;
                        if (dataHolder.isGuardian() && !TextUtils.isEmpty(dataHolder.guardHonorName)) {//直播间守护者
                            spannableString = new SpannableString(dataHolder.guardHonorName + userName + "* *");
                            spannableString.setSpan(new ForegroundColorSpan(RenrenApplication.getContext().getResources().getColor(R.color.white_pressed)), 0, dataHolder.guardHonorName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(guardianSpan, spannableString.length() - 3, spannableString.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else {
                            spannableString = new SpannableString(userName + "*");
                        }
                        spannableString.setSpan(vipspan, spannableString.length() - 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        userNameTV.setText(spannableString);

                        if (dataHolder.withCar) {
                            displayCarAnim(dataHolder);
                            appendUserNameWithCar(dataHolder);
                        } else {
                            appendUserNameNoCar();
                        }

                    }

                    @Override
                    public void onLoadingCancelled(String url, RecyclingImageView view, LoadOptions options) {

                    }

                    @Override
                    public boolean onNeedProgress() {
                        return false;
                    }

                    @Override
                    public void onLoadingProgress(int progress, int max) {

                    }
                });
                // Pill colour comes from the user's level colour and star level step, with a
                // radius argument of 15.
                GradientDrawable drawable = ProfileIconUtils.getRoundRadiusBackground(15, ProfileIconUtils.getInstance().getColor(dataHolder.consumeLevelModel.levelColor, starLevelStep));
                subView.setBackgroundDrawable(drawable);
                ProfileIconUtils.getInstance().setConsumeLevelBackground(dataHolder.consumeLevelModel, userLevelIconTV, 11);
            } else {//直播间普通用户
                SpannableString spanableStr = null;
                // Guardians without an honour name get no guardian icon; with one, the icon covers
                // the single trailing placeholder.
                if (dataHolder.isGuardian()) {//直播间守护者
                    if (TextUtils.isEmpty(dataHolder.guardHonorName)) {//没有守护者称号
                        spanableStr = new SpannableString(userName);
                    } else {
                        spanableStr = new SpannableString(dataHolder.guardHonorName + userName + "*");
                        spanableStr.setSpan(new ForegroundColorSpan(RenrenApplication.getContext().getResources().getColor(R.color.white_pressed)), 0, dataHolder.guardHonorName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spanableStr.setSpan(guardianSpan, spanableStr.length() - 1, spanableStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    spanableStr = new SpannableString(userName);
                }

                // The name is set before the suffix is appended, so this setText must stay ahead
                // of the append calls.
                userNameTV.setText(spanableStr);

                if (dataHolder.withCar) {
                    displayCarAnim(dataHolder);
                    appendUserNameWithCar(dataHolder);
                } else {
                    appendUserNameNoCar();
                }
                GradientDrawable drawable = ProfileIconUtils.getRoundRadiusBackground(15, ProfileIconUtils.getInstance().getColor(dataHolder.consumeLevelModel.levelColor, starLevelStep));
                subView.setBackgroundDrawable(drawable);
                ProfileIconUtils.getInstance().setConsumeLevelBackground(dataHolder.consumeLevelModel, userLevelIconTV, 11);
            }
            // Only this plain layout applies fontSize; the medal layout keeps the view's current
            // size.
            userNameTV.setTextSize(fontSize);//设置字体

            // A star level step below 1 hides the banner and skips the line setup;
            // getAnimationAndShow then does not animate the entry.
            if (starLevelStep < 1) {//金,星,月，等级是0时，不展示
                fatherView.setVisibility(View.GONE);
                return;
            }
            // Line and enter-layer visibility follow the entry's animType; startExtraAnimation
            // later moves them for types 4 and 8.
            showOrHideVip(dataHolder.animType);
        }

    }

    /**
     * 展示汽车动画
     *
     * @param dataHolder
     */
    private void displayCarAnim(LiveComingAnim dataHolder) {
        // A non-empty mount icon URL is posted on the default EventBus as an EventCenter with code
        // 1000 carrying the entry.
        if (!TextUtils.isEmpty(dataHolder.mountIconUrl)) {
            EventBus.getDefault().post(new EventCenter<>(1000, dataHolder));
        }
        // No gift animator means no car effect. For carType 0 the source is picked in order: APNG
        // items (the whole array if it has more than one item, the single item if exactly one,
        // nothing if empty), then carAnimItems, then carGif.
        if (mLiveGiftShowManager.getGiftAnim() != null) {
            GiftAnim giftAnim = mLiveGiftShowManager.getGiftAnim();
            if (dataHolder.carType == 0) {
                // With client type 2 magic cars are skipped; all other cars follow the same order
                // as the else branch.
                if (mClientType == 2) {
                    if (!dataHolder.isMagicCar) {
                        if (dataHolder.carApngAnimItems != null) {
                            if (dataHolder.carApngAnimItems.length > 1) {
                                giftAnim.showApngAnim(dataHolder.carApngAnimItems);
                            } else if (dataHolder.carApngAnimItems.length == 1) {
                                giftAnim.showApngAnim(dataHolder.carApngAnimItems[0]);
                            }
                        } else if (dataHolder.carAnimItems != null) {
                            giftAnim.showGuardGiftAnim(dataHolder.carAnimItems);
                        } else {
                            giftAnim.showGiftAnim(dataHolder.carGif);
                        }
                    }

                } else {
                    if (dataHolder.carApngAnimItems != null) {
                        if (dataHolder.carApngAnimItems.length > 1) {
                            giftAnim.showApngAnim(dataHolder.carApngAnimItems);
                        } else if (dataHolder.carApngAnimItems.length == 1) {
                            giftAnim.showApngAnim(dataHolder.carApngAnimItems[0]);
                        }
                    } else if (dataHolder.carAnimItems != null) {
                        giftAnim.showGuardGiftAnim(dataHolder.carAnimItems);
                    } else {
                        giftAnim.showGiftAnim(dataHolder.carGif);
                    }
                }
            } else if (dataHolder.carType == 1) {
                if (dataHolder.guardApngAnimItems != null) {
                    if (dataHolder.guardApngAnimItems.length > 1) {
                        giftAnim.showApngAnim(dataHolder.guardApngAnimItems);
                    } else if (dataHolder.guardApngAnimItems.length == 1) {
                        giftAnim.showApngAnim(dataHolder.guardApngAnimItems[0]);
                    }
                } else if (dataHolder.guardAnimItems != null) {
                    giftAnim.showGuardGiftAnim(dataHolder.guardAnimItems);
                }
            }
        }
    }

    /**
     * 展示星球动画
     *
     * @param dataHolder
     */
    private void displayPlanetAnim(LiveComingAnim dataHolder) {

        // Only the first planet APNG item is played, and only when a gift animator and an item
        // array exist.
        if (mLiveGiftShowManager.getGiftAnim() != null) {
            if (dataHolder.planetAndSaleUrlInfo.planetApngAnimItems != null) {
                final LiveComingAnim tmpDataHolder = dataHolder;
                // The play request is posted to the top Activity's UI thread because it changes
                // view visibility and this method is also reached from download callbacks.
                Variables.getTopActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tmpDataHolder.planetAndSaleUrlInfo.planetApngAnimItems[0] != null) {
                            // scaleType 1 is set on the item before it is queued on the planet
                            // surface.
                            tmpDataHolder.planetAndSaleUrlInfo.planetApngAnimItems[0].scaleType = 1;
                            mPlanetApngView.addApngForPlay(tmpDataHolder.planetAndSaleUrlInfo.planetApngAnimItems[0]);
                            mPlanetApngView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    /**
     * 使父view 不可见
     */
    public void setViewGone() {
        // Hides the banner with GONE, unlike the INVISIBLE used by dismiss and the slide-out, so
        // it takes no layout space.
        fatherView.setVisibility(View.GONE);
    }

    /**
     * 设置上下边线显示
     *
     * @param type
     */
    private void showOrHideVip(int type) {
        //会员
        if (type == 2) {
            // Type 2 hides both lines and the enter layer, type 8 shows only the layer with the
            // planet background, type 4 shows both lines and the layer, and any other type changes
            // nothing. Each view is only switched from the opposite state, so INVISIBLE views stay
            // as they are.
            if (mUpLine != null && mUpLine.getVisibility() == View.VISIBLE) {
                mUpLine.setVisibility(View.GONE);
            }
            if (mDownLine != null && mDownLine.getVisibility() == View.VISIBLE) {
                mDownLine.setVisibility(View.GONE);
            }
            if (mEnterLayer != null && mEnterLayer.getVisibility() == View.VISIBLE) {
                mEnterLayer.setVisibility(View.GONE);
            }
        }
        //星球
        else if (type == 8) {
            if (mUpLine != null && mUpLine.getVisibility() == View.VISIBLE) {
                mUpLine.setVisibility(View.GONE);
            }
            if (mDownLine != null && mDownLine.getVisibility() == View.VISIBLE) {
                mDownLine.setVisibility(View.GONE);
            }
            // The planet background is set only when the layer was GONE; a layer already visible
            // keeps its current background.
            if (mEnterLayer != null && mEnterLayer.getVisibility() == View.GONE) {
                mEnterLayer.setVisibility(View.VISIBLE);
                mEnterLayer.setBackgroundResource(R.drawable.live_enter_planet_anim_layer);
            }
        }
        //非会员
        else if (type == 4) {
            if (mUpLine != null && mUpLine.getVisibility() == View.GONE) {
                mUpLine.setVisibility(View.VISIBLE);
            }
            if (mDownLine != null && mDownLine.getVisibility() == View.GONE) {
                mDownLine.setVisibility(View.VISIBLE);
            }
            if (mEnterLayer != null && mEnterLayer.getVisibility() == View.GONE) {
                mEnterLayer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The slide-out is scheduled duration ms after the slide-in starts, so duration includes the
     * 1000 ms slide-in. Each step is skipped when showFlag is false at its time; a slide-out
     * skipped after a slide-in ran leaves oneAnimationEnd false until show() resets it.
     */
    public void beginAnimation(long duration, int type) {
        if (showFlag) {
            comingAnimation(duration, type);
        }

        final int animType = type;
        fatherView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (showFlag) {
                    leavingAnimation(animType);
                }
            }
        }, duration);
    }

    /**
     * 获取整个view
     *
     * @return
     */
    public View getAView() {
        // Returns the banner root, the same view all banner slides here run on.
        return fatherView;
    }

    /**
     * 全局展示的那条
     */
    public void comingAnimation(long duration, int animType) {
        // Slides horizontally from minus one of its own widths to its laid-out place over
        // animationShowDuring ms, with no vertical movement.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(animationShowDuring);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The banner counts as busy from the start of the slide-in; leavingAnimation's end
                // or show() clears it.
                oneAnimationEnd = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                userNameTV.setSelected(true);
            }
        });
        // Clearing any running animation first lets a new entry replace a banner still moving; the
        // view is made visible before the animation is attached and started at once.
        fatherView.clearAnimation();
        fatherView.setVisibility(View.VISIBLE);
        fatherView.setAnimation(translateAnimation);
        translateAnimation.startNow();
        // Types 4 and 8 also move the lines and the enter layer across the pill for the entry's
        // duration.
        if (animType == 4 || animType == 8) {
            startExtraAnimation(duration, animType);
        }
    }

    /**
     * 开始执行进入直播间边线和进入图片的动画
     */

    private void startExtraAnimation(final long duration, final int animType) {

        // UNSPECIFIED specs let each view report its natural width even before layout; the enter
        // layer is not measured here.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);

        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        subView.measure(w, h);

        mUpLine.measure(w, h);

        mDownLine.measure(w, h);

        //进入的view的宽度
        float fatherWidth = subView.getMeasuredWidth();
        float upLineWidth = mUpLine.getMeasuredWidth();
        float downLineWidth = mDownLine.getMeasuredWidth();
        float enterLayerWidth = mEnterLayer.getMeasuredWidth();

        float upLineRatio = (fatherWidth - upLineWidth - Methods.computePixelsWithDensity(15))
                / (fatherWidth);
        float downLineRatio = -(fatherWidth - downLineWidth - Methods.computePixelsWithDensity(20))
                / (fatherWidth);
        float enterLayerRatio;
        // The enter layer keeps back 130 dp plus 10 dp for planets and 100 dp plus 10 dp
        // otherwise: with a 300 px pill at density 1 that gives 160 / 300, about 0.533, or 190 /
        // 300, about 0.633.
        if (animType == 8) {
            enterLayerRatio = (fatherWidth - Methods.computePixelsWithDensity(130) - Methods.computePixelsWithDensity(10))
                    / fatherWidth;
        } else {
            enterLayerRatio = (fatherWidth - Methods.computePixelsWithDensity(100) - Methods.computePixelsWithDensity(10))
                    / fatherWidth;
        }

        // Out-of-range results, including the infinities from a pill measured at width 0, fall
        // back to the fixed ratios.
        if (upLineRatio >= 1.0F || upLineRatio <= 0.0F) {
            upLineRatio = UP_LINE_RATIO;
        }
        if (downLineRatio <= -1.0F || downLineRatio >= 0.0F) {
            downLineRatio = DOWN_LINE_RATIO;
        }
        if (enterLayerRatio >= 1.0F || enterLayerRatio <= 0.0F) {
            enterLayerRatio = ENTER_LAYER_RATIO;
        }


        Methods.logInfo(TAG, "upLineRatio: " + upLineRatio + ", downLineRatio:" + downLineRatio + ", enterLayerRatio:" + enterLayerRatio);

        TranslateAnimation anim;
        TranslateAnimation downLineAnim, enterLayerAnim;

        if (animType == 4) {
            // Type 4: the up line and enter layer move right and the down line moves left, from
            // their own positions by ratio times parent width, with no vertical move; each view
            // hides itself when its move ends.
            anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT,
                    upLineRatio, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

            downLineAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT,
                    downLineRatio, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

            enterLayerAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT,
                    enterLayerRatio, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mUpLine.setVisibility(View.GONE);
                }
            });

            downLineAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mDownLine.setVisibility(View.GONE);
                }
            });

            enterLayerAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mEnterLayer.setVisibility(View.GONE);
                }
            });

            // All three moves last the entry's full duration, ending when the slide-out is
            // scheduled to begin.
            anim.setDuration(duration);

            downLineAnim.setDuration(duration);

            enterLayerAnim.setDuration(duration);

            mUpLine.startAnimation(anim);
            mDownLine.startAnimation(downLineAnim);
            mEnterLayer.startAnimation(enterLayerAnim);
        }

        // Planet entries only move the enter layer, since showOrHideVip hid the lines for type 8.
        if (animType == 8) {
            enterLayerAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT,
                    enterLayerRatio, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
            enterLayerAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mEnterLayer.setVisibility(View.GONE);
                }
            });

            enterLayerAnim.setDuration(duration);

            mEnterLayer.startAnimation(enterLayerAnim);

        }
    }

    /**
     * 执行离开直播间动画
     */
    public void leavingAnimation(final int animType) {
        // Mirror of the slide-in: from its place to one of its own widths to the left, over
        // animationShowDuring ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                0);
        translateAnimation.setDuration(animationShowDuring);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Ending the slide-out hides the banner and clears the busy state, which lets the
                // next getAnimationAndShow call take an entry.
                fatherView.setVisibility(View.INVISIBLE);
                oneAnimationEnd = true;
            }
        });

        fatherView.clearAnimation();
        fatherView.setAnimation(translateAnimation);
        translateAnimation.startNow();
    }

    /**
     * 在userNameTV上添加富文本
     */
    private void appendUserNameWithCar(final LiveComingAnim data) {
        // carVerb is changed in place: null becomes empty and anything else gets a leading space,
        // so each call on the same entry adds one more space.
        if (data.carVerb == null) {
            data.carVerb = "";
        } else {
            data.carVerb = " " + data.carVerb;
        }
        // secondStart is the full text length. Example: carVerb " rides" (6 characters with the
        // space), a 1-character car name and the 5-character 进入直播间 give 12: verb 0 to 6, name 6 to
        // 7, suffix 7 to 12.
        final int secondStart = data.carVerb.length() + data.carName.length()
                + "进入直播间".length();

        SpannableString spanableStr = new SpannableString(data.carVerb + data.carName + "进入直播间");
        StyleSpan style1 = new StyleSpan(Typeface.NORMAL);
        StyleSpan style2 = new StyleSpan(Typeface.NORMAL);
        // Verb and suffix get a normal style and the white_pressed colour; the car name between
        // them gets the click span below.
        spanableStr.setSpan(style1, 0, data.carVerb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableStr.setSpan(style2, secondStart - "进入直播间".length(), secondStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableStr.setSpan(new ForegroundColorSpan(RenrenApplication.getContext().getResources().getColor(R.color.white_pressed)), 0, data.carVerb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanableStr.setSpan(new ForegroundColorSpan(RenrenApplication.getContext().getResources().getColor(R.color.white_pressed)), secondStart - "进入直播间".length(), secondStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Tapping the car name opens the car dialog for this car's id and type; the name is drawn
        // white without an underline.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                LiveCarUtil.showCarDialog(widget, data.carId, data.carType);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.WHITE);       //设置文字颜色
                ds.setUnderlineText(false);      //去掉下划线
            }
        };

        spanableStr.setSpan(clickableSpan, data.carVerb.length(), data.carVerb.length() + data.carName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Appended after the name the caller set, so the caller must call setText first.
        userNameTV.append(spanableStr);
        //去掉点击时的高亮背景
        userNameTV.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod is what delivers taps to the ClickableSpan; without it the car name
        // would not respond.
        userNameTV.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void appendUserNameNoCar() {
        // Appends only the coloured 进入直播间 suffix; no click span or movement method is set here.
        SpannableString spanableStr = new SpannableString("进入直播间");
        spanableStr.setSpan(new ForegroundColorSpan(RenrenApplication.getContext().getResources().getColor(R.color.white_pressed)), 0, "进入直播间".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        userNameTV.append(spanableStr);
        userNameTV.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Must be set before any car or planet entry reaches initData.
     */
    public void setGiftManager(LiveGiftShowManager liveGiftShowManager) {
        mLiveGiftShowManager = liveGiftShowManager;
    }

    public void startThread() {

    }

    /**
     * Loads the VIP logo asynchronously and, on either result, puts it over the last character of
     * spannaleStr, sets the text and appends the entry suffix. spannaleStr must hold the text
     * built by appendUserStatus by the time a callback runs.
     */
    public void getVerticalVipImageSpan(final LiveComingAnim userInfo) {
        LoadOptions loadOptions = new LoadOptions();
        loadOptions.imageOnFail = R.drawable.live_vip_without_border;
        loadOptions.resContext = mWeakReferenceActivity.get();

        AutoAttachRecyclingImageView ivRecyle = new AutoAttachRecyclingImageView(RenrenApplication.getContext());
        ivRecyle.loadImage(userInfo.vipUrlInfo.liveVipNewLogo, loadOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String url, RecyclingImageView view, LoadOptions options) {

            }

            @Override
            public void onLoadingFailed(String url, RecyclingImageView view, LoadOptions options, FailReason failReason) {
                // Failure uses the bundled borderless VIP image.
                vipSpan = new VerticalImageSpan(RenrenApplication.getContext(), R.drawable.live_vip_without_border);
                spannaleStr.setSpan(vipSpan, spannaleStr.length() - 1, spannaleStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                userNameTV.setText(spannaleStr);
                if (userInfo.withCar) {
                    appendUserNameWithCar(userInfo);
                } else {
                    appendUserNameNoCar();
                }
            }

            @Override
            public void onLoadingComplete(String url, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean loadTask) {
                // 设置宽高
                vipWidth = Methods.computePixelsWithDensity(17);
                vipHeight = Methods.computePixelsWithDensity(12);
                drawable.setBounds(0, 0, vipWidth, vipHeight);
                vipSpan = new VerticalImageSpan(drawable);
                spannaleStr.setSpan(vipSpan, spannaleStr.length() - 1, spannaleStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                userNameTV.setText(spannaleStr);
                if (userInfo.withCar) {
                    appendUserNameWithCar(userInfo);
                } else {
                    appendUserNameNoCar();
                }
            }

            @Override
            public void onLoadingCancelled(String url, RecyclingImageView view, LoadOptions options) {

            }

            @Override
            public boolean onNeedProgress() {
                return false;
            }

            @Override
            public void onLoadingProgress(int progress, int max) {

            }
        });

    }


    /**
     * Builds the planet-path name in spannaleStr with * placeholders for icons: guardian icon,
     * then planet status icon, then a last slot that getVerticalVipImageSpan fills with the VIP
     * icon. Only the guardian honour or the planet nobility name is prefixed, the guardian honour
     * taking precedence.
     */
    private void appendUserStatus(String userName, VerticalImageSpan userStatusSpan, LiveComingAnim userInfo) {
        if (userInfo.isGuardian() && !TextUtils.isEmpty(userInfo.guardHonorName)) {//直播间守护者
            // Example: honour H and name Bob with VIP give HBob***, length 7: guardian at index 4,
            // status at 5, and index 6 left for the VIP icon.
            spannaleStr = new SpannableString(userInfo.guardHonorName + userName + "***");
            spannaleStr.setSpan(new ForegroundColorSpan(RenrenApplication.getContext().getResources().getColor(R.color.white_pressed)), 0, userInfo.guardHonorName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (userInfo.liveVipState == 1) {
                getVerticalVipImageSpan(userInfo);
                spannaleStr.setSpan(guardianSpan, spannaleStr.length() - 3, spannaleStr.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannaleStr.setSpan(userStatusSpan, spannaleStr.length() - 2, spannaleStr.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                // Without VIP two placeholders are enough: guardian icon, then status icon.
                spannaleStr = new SpannableString(userInfo.guardHonorName + userName + "**");
                spannaleStr.setSpan(guardianSpan, spannaleStr.length() - 2, spannaleStr.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                spannaleStr.setSpan(userStatusSpan, spannaleStr.length() - 1, spannaleStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

        } else if (!TextUtils.isEmpty(userInfo.planetAndSaleUrlInfo.planetNobilityName)) {//有神贵级别
            // Example: nobility name N and name Amy with VIP give NAmy**, length 6: status icon at
            // index 4 and index 5 left for the VIP icon.
            spannaleStr = new SpannableString(userInfo.planetAndSaleUrlInfo.planetNobilityName + userName + "**");
            spannaleStr.setSpan(new ForegroundColorSpan(RenrenApplication.getContext().getResources().getColor(R.color.white_pressed)), 0, userInfo.planetAndSaleUrlInfo.planetNobilityName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (userInfo.liveVipState == 1) {
                getVerticalVipImageSpan(userInfo);
                spannaleStr.setSpan(userStatusSpan, spannaleStr.length() - 2, spannaleStr.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                spannaleStr = new SpannableString(userInfo.planetAndSaleUrlInfo.planetNobilityName + userName + "*");
                spannaleStr.setSpan(userStatusSpan, spannaleStr.length() - 1, spannaleStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

        } else {//普通用户无贵族用户
            // With no guardian honour or nobility name the status icon follows the plain name and
            // no VIP slot is added.
            spannaleStr = new SpannableString(userName + "*");
            spannaleStr.setSpan(userStatusSpan, spannaleStr.length() - 1, spannaleStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // This shows the text before the VIP logo arrives; the VIP callback sets it again and
        // appends the suffix to the reset text.
        userNameTV.setText(spannaleStr);
        if (userInfo.withCar) {
            displayCarAnim(userInfo);
            appendUserNameWithCar(userInfo);
        } else {
            appendUserNameNoCar();
        }
    }

    /**
     * Planet entries: plays the planet APNG from the cache or after a download, loads the planet
     * logo to build the name text through appendUserStatus, and colours the pill.
     */
    private void showPlanetDynamicMethod(String userName, final LiveComingAnim dataHolder, int starLevelStep) {
        LoadOptions loadOptions = new LoadOptions();
        loadOptions.imageOnFail = R.drawable.planet_nobility_default_icon;
        loadOptions.resContext = mWeakReferenceActivity.get();
        planetWidth = Methods.computePixelsWithDensity(19);
        planetHeight = Methods.computePixelsWithDensity(15);

        //动画
        String apngName = dataHolder.planetAndSaleUrlInfo.dynamicPngUrl;
        // A cached file is used directly: its path goes into the first APNG item and the animation
        // plays.
        if (ApngDownloadUtil.checkFileExist(apngName)) {
            dataHolder.planetAndSaleUrlInfo.planetApngAnimItems[0].imagePath = ApngDownloadUtil.getFileCachePath(apngName);
            displayPlanetAnim(dataHolder);
        } else {
            // Otherwise the file is downloaded to a temporary path first.
            String saveTempFilePath = ApngDownloadUtil.getTmpFileCachePath(apngName);
            ApngDownloadInfo downloadInfo = new ApngDownloadInfo();
            downloadInfo.downloadUrl = apngName;
            downloadInfo.tmpSaveFilePath = saveTempFilePath;
            try {
                mApngDownloadManager.addDownloadTask(downloadInfo, saveTempFilePath, new OnApngDownloadListener() {
                    @Override
                    public void onSuccess(ApngDownloadInfo downloadInfo, String filePath) {
                        File saveFile = new File(filePath);
                        // A non-null result from saveDownloadFile is treated as success and the
                        // cache path is used; on null both the temporary file and the cache file
                        // are deleted.
                        if (ApngDownloadUtil.saveDownloadFile(saveFile, apngName) != null) {
                            dataHolder.planetAndSaleUrlInfo.planetApngAnimItems[0].imagePath = ApngDownloadUtil.getFileCachePath(apngName);
                            displayPlanetAnim(dataHolder);
                        } else {
                            FileUtils.deleteFile(saveFile);
                            FileUtils.deleteFile(ApngDownloadUtil.getFileCachePath(apngName));
                        }
                    }

                    @Override
                    public void onFailed(ApngDownloadInfo downloadInfo, String filePath) {
                        // A failed download removes its temporary file.
                        File file = new File(filePath);
                        FileUtils.deleteFile(file);
                    }

                    @Override
                    public void onDownloaded(ApngDownloadInfo downloadInfo) {
                        // onDownloaded uses the cache path directly, the same as the cached case
                        // above.
                        dataHolder.planetAndSaleUrlInfo.planetApngAnimItems[0].imagePath = ApngDownloadUtil.getFileCachePath(apngName);
                        displayPlanetAnim(dataHolder);
                    }
                });
            } catch (NullPointerException npe) {
                // A NullPointerException from addDownloadTask is only logged; the logo and
                // background below are still set.
                Methods.logInfo(TAG, "the input parameter of addDownloadTask method be null");
            }

        }

        //图标.
        AutoAttachRecyclingImageView ivRecyle = new AutoAttachRecyclingImageView(RenrenApplication.getContext());
        // The logo loads independently of the APNG; the name text is built only when this load
        // succeeds or fails.
        ivRecyle.loadImage(dataHolder.planetAndSaleUrlInfo.planetLogo, loadOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String url, RecyclingImageView view, LoadOptions options) {

            }

            @Override
            public void onLoadingFailed(String url, RecyclingImageView view, LoadOptions options, FailReason failReason) {
                // Failure uses the bundled default planet icon as the status span.
                VerticalImageSpan userStatusSpan = new VerticalImageSpan(RenrenApplication.getContext(), R.drawable.planet_nobility_default_icon);
                appendUserStatus(userName, userStatusSpan, dataHolder);
            }

            @Override
            public void onLoadingComplete(String url, RecyclingImageView view, LoadOptions options, Drawable drawable, boolean loadTask) {

                // 设置宽高
                drawable.setBounds(0, 0, planetWidth, planetHeight);
                // Bounds were set from planetWidth and planetHeight, 19 by 15 dp.
                VerticalImageSpan userStatusSpan = null;
                userStatusSpan = new VerticalImageSpan(drawable);
                appendUserStatus(userName, userStatusSpan, dataHolder);
            }

            @Override
            public void onLoadingCancelled(String url, RecyclingImageView view, LoadOptions options) {

            }

            @Override
            public boolean onNeedProgress() {
                return false;
            }

            @Override
            public void onLoadingProgress(int progress, int max) {

            }
        });

        //主面板颜色.
        if (!TextUtils.isEmpty(dataHolder.planetAndSaleUrlInfo.backgroundColor)) {
            // A non-empty backgroundColor string is parsed with Color.parseColor, which throws
            // IllegalArgumentException for a format it does not know; otherwise the level colour
            // is used as in the other paths.
            GradientDrawable drawable = ProfileIconUtils.getRoundRadiusBackground(15, Color.parseColor(dataHolder.planetAndSaleUrlInfo.backgroundColor));
            subView.setBackgroundDrawable(drawable);
        } else {
            GradientDrawable drawable = ProfileIconUtils.getRoundRadiusBackground(15, ProfileIconUtils.getInstance().getColor(dataHolder.consumeLevelModel.levelColor, starLevelStep));
            subView.setBackgroundDrawable(drawable);
        }
        //等级.
        ProfileIconUtils.getInstance().setConsumeLevelBackground(dataHolder.consumeLevelModel, userLevelIconTV, 9);
    }
}
