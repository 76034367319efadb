/*
 * Shows a bottom popup gift menu for a send-gift button, sends the chosen gift to the server and
 * plays a confirmation animation. A single shared instance keeps the gift catalog and the
 * animation queue across openings, so the catalog is fetched only while it is empty. showPopupMenu
 * runs initView, then initData, then initListener: the views must exist before data and listeners
 * are attached. A click goes through mHandler to an optional cost dialog, then to
 * startSendGiftRequest, whose reply leads to the success listener, the no-money dialog or a
 * failure toast. Successful sends enter a queue so that only one floating gift animation runs at a
 * time.
 */
package com.obvadex.renren.android.gift;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.gift.listener.OnSendGiftSuccessListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.live.LiveGiftMallFragment;
import com.obvadex.renren.android.live.LiveGiftPagerAdapter;
import com.obvadex.renren.android.live.giftanim.GiftAnim;
import com.obvadex.renren.android.live.model.LiveGift;
import com.obvadex.renren.android.live.view.LiveCostInfoDialog;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.tokenmoney.TokenMoneyRechargeFragment;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物菜单工具类
 */
public class GiftMenuUtils {
    /**
     * Lazily created by getInstance; the instance also creates mHandler, so the first call should
     * come from a thread with a Looper, normally the main thread.
     */
    private static GiftMenuUtils sInstance;
    /**
     * Replaced on every showPopupMenu with the button's context; it inflates the layout and
     * identifies the screen that owns the animation queue.
     */
    private Context mContext;
    /**
     * The button passed to the last showPopupMenu; the default success listener anchors the send
     * animation here.
     */
    private View mSendGiftBtn;

    //礼品盒相关数据
    private List<LiveGift> giftList;
    /**
     * Rebuilt on each opening (or after a fetch) from giftList and liveGiftCliked.
     */
    private LiveGiftPagerAdapter giftPagerAdapter;
    /**
     * FIFO of gifts waiting to animate; index 0 is the gift whose animation is running, and it is
     * removed when that animation ends.
     */
    private List<LiveGift> giftAnimList;
    /**
     * The context that was current when giftAnimList was created; a different context on the next
     * opening resets the queue.
     */
    private Context giftAnimContext;

    //资源参数
    private int popupWindowWidth;
    /**
     * Set in initData from 254 density-scaled units.
     */
    private int popupWindowHeight;
    /**
     * A quarter of the screen width minus 10 density-scaled units; it also sizes the animated gift
     * at 1.3 times this width.
     */
    private int itemPhotoWidth;
    /**
     * The leftover width split into 3 gaps between the 4 items of a row.
     */
    private int girdHSpacing;

    //视图相关控件
    private ViewPager viewPager;
    private TextView mCancel;
    private LinearLayout mRadioGroup;
    private View mPopupLayout;
    private PopupWindow mPopupWindow;
    private LiveCostInfoDialog showDialog;
    /**
     * The insufficient-balance dialog built by showSendNoMoneyDialog.
     */
    private RenrenConceptDialog showNoMoneyDialog;
    private View progressBar;
    //送礼条件相关
    private long userId;
    private String gid;

    /**
     * May be null from the caller; initListener then installs a default that toasts and animates.
     */
    private OnSendGiftSuccessListener onSendGiftSuccessListener;
    private LiveGiftMallFragment.ILiveGiftCliked liveGiftCliked;

    //礼物动画
    private GiftAnim giftAnim;
    /**
     * toString of the activity that created giftAnim, used to notice when the top activity has
     * changed.
     */
    private String lastActivityStr;
    /**
     * Message code for mHandler: show the cost confirmation dialog for the gift in the bundle.
     */
    private static final int SHOW_SENDGIFT_COST = 1;
    /**
     * Message code for mHandler: show the insufficient-balance dialog.
     */
    private static final int SHOW_SENDGIFT_NOMONEY = 2;

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized GiftMenuUtils getInstance() {
        if (sInstance == null) {
            sInstance = new GiftMenuUtils();
        }
        return sInstance;
    }

    private GiftMenuUtils() {
    }

    /**
     * 外部调用入口 显示礼物菜单弹框
     */
    public void showPopupMenu(View sendGiftBtn, long userId, String gid, OnSendGiftSuccessListener onSendGiftSuccessListener) {
        //防止空指针异常
        if (sendGiftBtn == null) {
            return;
        }
        // All of these fields are overwritten on every call, so a later opening replaces the state
        // of an earlier one.
        this.mSendGiftBtn = sendGiftBtn;
        this.mContext = mSendGiftBtn.getContext();
        this.userId = userId;
        this.gid = gid;
        this.onSendGiftSuccessListener = onSendGiftSuccessListener;

        // Order matters: initData attaches the layout from initView to a new PopupWindow, and
        // initListener needs viewPager and mCancel from initView.
        initView();
        initData();
        initListener();

        //显示 PopupWindow
        int []location = new int[2];
        sendGiftBtn.getLocationInWindow(location);
        // Anchored to the bottom of the window that contains the button, with no offset.
        mPopupWindow.showAtLocation(sendGiftBtn, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 取消显示礼物菜单弹框
     */
    public void dimissPopupMenu() {
        // Does nothing if the menu has never been shown.
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    private void initData() {
        Paint textPaint = new Paint();
        Rect bound = new Rect();
        textPaint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.fontsize_12));
        textPaint.getTextBounds("小星星", 0, 1, bound);
        int giftNameTextHeight = bound.height();
        textPaint.setTextSize(mContext.getResources().getDimensionPixelSize(R.dimen.fontsize_10));
        textPaint.getTextBounds("10000", 0, 1, bound);
        int costTextHeight = bound.height();

        // Example: a 1080 px wide screen where 10 units scale to 30 px gives itemPhotoWidth (1080
        // - 30) / 4 = 262 (integer division), and girdHSpacing (1080 - 1048) / 3 = 10.
        popupWindowWidth = Variables.screenWidthForPortrait;
        itemPhotoWidth = (popupWindowWidth - Methods.computePixelsWithDensity(10)) / 4;
        popupWindowHeight = Methods.computePixelsWithDensity(254);
        girdHSpacing = (popupWindowWidth - itemPhotoWidth * 4) / 3;

        // A new window is created on every opening, wrapping the layout inflated by initView.
        mPopupWindow = new PopupWindow(mPopupLayout, popupWindowWidth, popupWindowHeight);
        // Focusable together with outside-touchable lets a touch outside the window or the back
        // key dismiss it; the background drawable below is also what older Android versions need
        // for outside touches to work.
        mPopupWindow.setFocusable(true);
        // 设置PopupWindow可触摸
        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.common_bg_black_60_persent));
        mPopupWindow.setAnimationStyle(R.style.Animations_PopUpMenu_Left);

        // An empty cache triggers a fetch: the pager stays hidden behind the progress bar until
        // getGiftListData fills it. If the server returns no gifts, giftList stays empty and the
        // next opening fetches again.
        if (giftList == null || giftList.size() == 0) {
            giftList = new ArrayList<>();
            viewPager.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            getGiftListData(true);
        } else {
            viewPager.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            //列表数据
            giftPagerAdapter = new LiveGiftPagerAdapter(Variables.getTopActivity(),
                giftList, 8, 4, itemPhotoWidth, girdHSpacing, liveGiftCliked);
            // A cached catalog is shown at once, without any network call.
            viewPager.setAdapter(giftPagerAdapter);
            initRadioGroup();
        }

        // The queue outlives a closed menu, so a reopening on the same screen queues behind a
        // running animation; a menu opened on another screen starts a fresh queue.
        if (giftAnimList == null || giftAnimContext != mContext) {
            giftAnimList = new ArrayList<>();
            giftAnimContext = mContext;
        }
    }

    private void initView() {
        mPopupLayout = LayoutInflater.from(mContext).inflate(R.layout.gift_menu_popupwindow_layout, null);
        viewPager = mPopupLayout.findViewById(R.id.gift_menu_popup_viewpager);
        mRadioGroup = mPopupLayout.findViewById(R.id.gift_menu_popup_radiogroup);
        mCancel = mPopupLayout.findViewById(R.id.cancel_pop);
        progressBar = mPopupLayout.findViewById(R.id.load_progressbar);
    }

    /**
     * Adds one 15x2 dp indicator, with 5 dp side margins, for each adapter page, with the first
     * marked selected. mRadioGroup comes from a freshly inflated layout on each opening, so
     * indicators never pile up; with zero pages none are added.
     */
    private void initRadioGroup() {
        if (giftPagerAdapter != null && giftPagerAdapter.getCount() > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dip2px(15.0f), DisplayUtil.dip2px(2.0f));
            params.setMargins(DisplayUtil.dip2px(5.0f), 0, DisplayUtil.dip2px(5.0f), 0);
            for (int i = 0; i < giftPagerAdapter.getCount(); i++) {
                ImageView imageView = new ImageView(Variables.getTopActivity());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(params);
                if (i == 0) {
                    imageView.setImageResource(R.drawable.live_giftmanager_banner_selected);
                } else {
                    imageView.setImageResource(R.drawable.live_giftmanager_banner_normal);
                }
                mRadioGroup.addView(imageView);
            }
        }
    }

    private void initListener() {
        // Only replaced when the caller passed null; a caller-supplied listener is used as is.
        if (onSendGiftSuccessListener == null) {
            onSendGiftSuccessListener = new OnSendGiftSuccessListener() {
                @Override
                public void onSuccess(LiveGift liveGift, JsonObject data) {
                    Methods.showToast(liveGift.giftName, false);
                    showSendGiftAnimation(liveGift, mSendGiftBtn);
                }

                @Override
                public void onFailure(LiveGift liveGift) {
                    Methods.showToast(RenrenApplication.getContext().getResources()
                        .getString(R.string.live_giftmanager_occur_someerror), false);
                }
            };
        }

        // When the stored setting is false, the click goes through mHandler to the cost dialog;
        // once that dialog's checkbox has stored true, clicks send at once.
        liveGiftCliked = new LiveGiftMallFragment.ILiveGiftCliked() {
            @Override
            public void onLiveGiftCliked(LiveGift liveGift, int[] location) {
                //需要显示弹框
                if (!SettingManager.getInstance().getIsShowCostDialog()) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("live_gift_item", liveGift);
                    Message message = new Message();
                    message.what = SHOW_SENDGIFT_COST;
                    message.setData(bundle);
                    mHandler.sendMessage(message);
                } else {
                    startSendGiftRequest(liveGift);
                }
            }
        };

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator row in step with the pager: the indicator whose index equals
                // the selected page gets the selected drawable and the rest get the normal one.
                if (mRadioGroup != null) {
                    for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
                        ImageView imageView = (ImageView) mRadioGroup.getChildAt(i);
                        if (i == position) {
                            imageView.setImageResource(R.drawable.live_giftmanager_banner_selected);
                        } else {
                            imageView.setImageResource(R.drawable.live_giftmanager_banner_normal);
                        }
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only closes the window; the cached catalog and the animation queue stay.
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * When isRefresh is true the reply also rebuilds the pager and indicators; when false it only
     * refreshes giftList.
     */
    private void getGiftListData(final boolean isRefresh) {
        ServiceProvider.liveGetGiftList("2", false, new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                Log.d("Alex", "getGiftListData: " + jsonValue.toJsonString());
                // Anything other than a JSON object, or an object reporting an error, falls
                // through to the failure branch below.
                if (jsonValue instanceof JsonObject) {
                    JsonObject result = (JsonObject) jsonValue;
                    if (Methods.noError(iNetRequest, result)) {
                        JsonArray giftlist = result.getJsonArray("giftList");

                        if (giftlist != null && giftlist.size() > 0) {
                            // A missing or empty "giftList" array leaves the previous list in
                            // place.
                            giftList = LiveGift.parseListData(giftlist);
                        }

                        if (isRefresh) {
                            // Views may only be touched on the UI thread, so the update is posted
                            // to the top activity.
                            Variables.getTopActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    viewPager.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                    giftPagerAdapter = new LiveGiftPagerAdapter(Variables.getTopActivity(),
                                        giftList, 8, 4, itemPhotoWidth, girdHSpacing, liveGiftCliked);
                                    viewPager.setAdapter(giftPagerAdapter);
                                    initRadioGroup();
                                    mPopupLayout.invalidate();
                                }

                            });
                        }
                        // Return so that a successful reply does not also reach the error toast
                        // below.
                        return;
                    }
                }
                // On failure the spinner is hidden but the pager stays invisible, leaving the menu
                // empty apart from the toast.
                if (isRefresh) {
                    Variables.getTopActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            Methods.showToast(RenrenApplication.getContext().getResources()
                                .getString(R.string.live_giftmanager_occur_someerror), false);
                        }
                    });
                }
            }
        });


    }

    /**
     * 显示送礼扣费信息的弹框
     */
    private void showSendCostDialog(Bundle b) {
        // The gift was put under this key by onLiveGiftCliked; a missing gift means no dialog is
        // shown.
        final LiveGift liveGift = (LiveGift) b.getSerializable("live_gift_item");
        if (liveGift != null) {
            showDialog = new LiveCostInfoDialog(Variables.getTopActivity(),
                liveGift.price);
            View.OnClickListener leftClick = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Storing true makes onLiveGiftCliked send directly from then on, skipping
                    // this dialog.
                    if (showDialog.getIsCHecked()) {
                        //如果checked 设置不再提示
                        SettingManager.getInstance().setIsShowCostDialog(true);
                    }
                    startSendGiftRequest(liveGift);
                }
            };

            // Listeners are attached after show; only the left button sends, and the right one is
            // given no listener.
            showDialog.show();
            showDialog.initListeners(leftClick, null);
        }
    }

    private void startSendGiftRequest(final LiveGift liveGift) {
        ServiceProvider.liveSendGift(
            false, new INetResponse() {
                @Override
                public void response(INetRequest iNetRequest, JsonValue jsonValue) {
                    Log.d("Alex", "startSendGiftRequest: " + jsonValue.toJsonString());
                    // The reply is cast to JsonObject without a type check.
                    final JsonObject data = (JsonObject) jsonValue;
                    if (Methods.noError(iNetRequest, data)) {
                        // Server result codes: 1 is success, -1 is not enough balance, and
                        // anything else is reported as a failure.
                        final int result = (int) data.getNum("result");
                        Variables.getTopActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (result == 1) {
                                    // A listener is always set by initListener before a gift can
                                    // be clicked, since the click callback is created there.
                                    if (onSendGiftSuccessListener != null) {
                                        onSendGiftSuccessListener.onSuccess(liveGift, data);
                                    }
                                } else if (result == -1) {
                                    // Routed through mHandler, so the dialog is created on the
                                    // thread that created the Handler.
                                    mHandler.sendEmptyMessage(SHOW_SENDGIFT_NOMONEY);
                                } else {
                                    onSendGiftSuccessListener.onFailure(liveGift);
                                }
                            }
                        });
                    } else {
                        Variables.getTopActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only network errors produce a toast; other server errors pass
                                // silently.
                                if (Methods.isNetworkError(data)) {
                                    Methods.showToast(RenrenApplication.getContext().getResources()
                                        .getString(R.string.network_exception), false);
                                }
                            }
                        });
                    }


                }
            }, liveGift.giftId, 1, userId, gid, 0,
            0, liveGift.isVipGift, liveGift.isGuardGiftInt(), liveGift.isNobleGiftInt());
    }

    private void showSendNoMoneyDialog() {

        // Message gravity 17 is Gravity.CENTER; the positive button opens the recharge screen on
        // the top activity.
        showNoMoneyDialog = new RenrenConceptDialog.Builder(Variables.getTopActivity())
            .setTitle(R.string.live_giftmanager_sendgift)
            .setMessage(R.string.live_giftmanager_noenough)
            .setMessageGravity(17)
            .setPositiveButton(R.string.live_giftmanager_tocharge, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TokenMoneyRechargeFragment.show(Variables.getTopActivity(), null);
                }
            })
            .setNegativeButton(R.string.live_giftmanager_leavetopay, null)
            .setCanceledOnTouchOutside(true)
            .create();
        showNoMoneyDialog.show();
    }

    /**
     * 送礼物动画
     */
    public void showSendGiftAnimation(LiveGift liveGift, View v) {
        // If the queue is not empty an animation is already running, and its end callback will
        // play this gift later. Example: sending A, B and C quickly plays A at once; when A ends
        // it is removed and B plays, then C, then the queue is empty and the chain stops.
        if (giftAnimList.size() >= 1) {
            giftAnimList.add(liveGift);
        } else {
            giftAnimList.add(liveGift);
            showAnimation(liveGift, v);
        }
    }

    private static final String ANIMATION_VIEW_TAG = "ANIMATION_VIEW_TAG";

    /**
     * 显示动画效果
     */
    private void showAnimation(LiveGift liveGift, final View v) {
        //先找到送礼物按钮的位置
        int[] location = new int[2];
        // The location filled here is not read by the rest of the method.
        v.getLocationInWindow(location);

        // The decor view is cast to FrameLayout so the gift image can be laid over the whole
        // activity.
        FrameLayout decorView = (FrameLayout) Variables.getTopActivity()
            .getWindow().getDecorView().getRootView();
        AutoAttachRecyclingImageView giftView = null;
        int childCount = decorView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (decorView.getChildAt(i) == null) {
                continue;
            }
            // Reuses an image view tagged on an earlier run, so repeated animations on one
            // activity share a single overlay view.
            if (ANIMATION_VIEW_TAG.equals(decorView.getChildAt(i).getTag())) {
                giftView = (AutoAttachRecyclingImageView) decorView.getChildAt(i);
            }
        }
        if (giftView == null) {
            giftView = new AutoAttachRecyclingImageView(mContext);
            giftView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            giftView.setTag(ANIMATION_VIEW_TAG);
            decorView.addView(giftView);
        }
        //将礼物条目中的真实数据塞入giftView中
        LoadOptions options = new LoadOptions();
        // Example: itemPhotoWidth 262 gives 340 px; on a 1080x1920 screen the margins put its
        // top-left corner at (370, 790), centring it.
        int tempValue = (int) (itemPhotoWidth * 1.3);
        options.setSize(tempValue, tempValue);
        options.stubImage = R.drawable.common_default_head;
        options.imageOnFail = R.drawable.common_default_head;
        giftView.loadImage(liveGift.tinyUrl, options, null);

        //设置位置，让他处于屏幕中央
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(tempValue, tempValue);
        params.setMargins(Variables.screenWidthForPortrait / 2 - tempValue / 2,
            Variables.screenHeightForPortrait / 2 - tempValue / 2, 0, 0);
        giftView.setLayoutParams(params);

        //执行动画
        /**
         * 位移动画 上移
         * 0========================500ms
         *
         * 透明度动画  从0到1
         * 0==========================700ms
         *
         * 500ms======700ms
         * 小幅回落
         *
         * 1400ms=======start
         * 上升并消失
         * ==========================1900ms=======end
         *
         */
        TranslateAnimation translateAnimation = new TranslateAnimation(
            0, 0, 0, -60);
        translateAnimation.setDuration(500);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(700);

        TranslateAnimation translateAnimation1 = new TranslateAnimation(
            0, 0, -60, -45);
        translateAnimation1.setDuration(200);
        // Each child begins at its own start offset inside the set; the whole set ends at 1900 ms,
        // the latest offset of 1400 plus 500.
        translateAnimation1.setStartOffset(500);

        TranslateAnimation translateAnimation2 = new TranslateAnimation(
            0, 0, -80, -130);
        translateAnimation2.setDuration(500);
        translateAnimation2.setStartOffset(1400);

        AlphaAnimation alphaAnimation2 = new AlphaAnimation(1, 0);
        alphaAnimation2.setDuration(500);
        alphaAnimation2.setStartOffset(1400);

        //动画集合  包括位移 透明 变化等动画
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(translateAnimation);
        set.addAnimation(alphaAnimation);
        set.addAnimation(translateAnimation1);
        set.addAnimation(alphaAnimation2);
        set.addAnimation(translateAnimation2);

        set.setFillEnabled(true);
        // Fill-after keeps the view in its final, fully transparent state after the set ends,
        // until the next run restarts it.
        set.setFillAfter(true);
        // Kept so the end callback can start the next queued gift with the same anchor view.
        final View finalV = v;
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                Log.d("Alex", "start: " + System.currentTimeMillis());
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d("Alex", "end  : " + System.currentTimeMillis());
                // Drops the gift that just finished and, if another is waiting, starts it, so the
                // queue drains one animation at a time.
                if (giftAnimList.size() > 0) {
                    giftAnimList.remove(0);
                    if (giftAnimList.size() > 0) {
                        if (giftAnimList.get(0) == null) {
                            return;
                        }
                        showAnimation(giftAnimList.get(0), finalV);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        giftView.startAnimation(set);

    }

    /**
     * 显示高级礼物领取成功效果
     */

    public void showSendHighLevelGiftAnimation(String cover) {
        // An activity's toString usually includes its identity hash, so a different top activity
        // gets a new GiftAnim, while the same activity reuses the old one.
        if (giftAnim == null
            || (giftAnim != null && !Variables.getTopActivity().toString().equals(lastActivityStr))) {
            giftAnim = new GiftAnim(Variables.getTopActivity());
            lastActivityStr = Variables.getTopActivity().toString();
        }
        giftAnim.showGiftAnim(cover);

    }

    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that built
     * the singleton; both dialogs are shown from here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_SENDGIFT_COST:
                    showSendCostDialog(msg.getData());
                    break;
                case SHOW_SENDGIFT_NOMONEY:
                    showSendNoMoneyDialog();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
