/*
 * Shows a bottom popup with a grid of video gifts, sends the chosen gift to a user, and plays a
 * floating gift animation when a send succeeds. showPopupMenu stores the target userId and gid,
 * builds the popup for the button's context, and loads the gift list from the network the first
 * time. A grid click goes through liveGiftCliked, which either posts a cost-confirmation message
 * to mHandler or calls startSendGiftRequest directly. The response code then picks the success
 * listener, the no-money dialog or onFailure, each run on the UI thread. The default success
 * listener feeds giftAnimList, which showAnimation drains one gift at a time. giftAnimList is
 * created only in initData, so showSendGiftAnimation needs an earlier showPopupMenu that built the
 * popup.
 */
package com.obvadex.renren.android.gift;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.gift.adapter.VideoGiftListAdapter;
import com.obvadex.renren.android.gift.listener.OnSendGiftSuccessListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.live.LiveGiftMallFragment;
import com.obvadex.renren.android.live.model.LiveGift;
import com.obvadex.renren.android.live.view.LiveCostInfoDialog;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.tokenmoney.TokenMoneyRechargeFragment;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.net.INetResponseWrapper;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that owns one bottom popup with a grid of video gifts and one queue of send
 * animations. Views and the window are built on the first showPopupMenu from each screen and
 * reused afterwards.
 */
public class VideoGiftMenuUtils {

    /**
     * Created lazily by getInstance and then shared by every screen, so all fields below carry
     * over between calls.
     */
    private static VideoGiftMenuUtils sInstance;
    private Context mContext;

    /**
     * Null means the views and window must be rebuilt on the next showPopupMenu; it is reset when
     * the button's context changes.
     */
    private PopupWindow mPopupWindow;
    private View mPopupLayout;
    /**
     * Kept across rebuilds, so a popup rebuilt for a new screen reuses a list that is already
     * loaded. Grid positions index this same list, which is also handed to the adapter.
     */
    private List<LiveGift> giftList;
    private int popupWindowWidth, popupWindowHeight;
    private GridView giftGridView;
    private VideoGiftListAdapter liveGiftAdapter;
    private long userId;
    private String gid;
    private OnSendGiftSuccessListener onSendGiftSuccessListener;
    private View progressBar;
    /**
     * Both codes are used only as message.what values for mHandler, which turns them into dialogs.
     */
    private static final int SHOW_SENDGIFT_COST = 1;//弹出送礼币数框L
    private static final int SHOW_SENDGIFT_NOMONEY = 2;
    private RenrenConceptDialog showNoMoneyDialog;
    private LiveCostInfoDialog showDialog;
    /**
     * The first element is the gift being animated now, and later elements wait for it to finish.
     */
    private List<LiveGift> giftAnimList;//礼物动画展示队列
    /**
     * Marks the overlay image view added to the decor view, so showAnimation can find it and reuse
     * it instead of adding another.
     */
    private static final String ANIMATION_VIEW_TAG = "ANIMATION_VIEW_TAG";
    /**
     * A quarter of the popup width; the animated image is 1.3 times this size.
     */
    private int itemWidth; // 礼物gridview item宽度
    /**
     * Built in initListener; every grid click is routed through it to pick between the confirm
     * dialog and a direct send.
     */
    private LiveGiftMallFragment.ILiveGiftCliked liveGiftCliked;
    /**
     * Kept so the default success listener knows which button to pass to the animation.
     */
    private View mSendGiftBtn;

    public static synchronized VideoGiftMenuUtils getInstance() {
        if (sInstance == null) {
            sInstance = new VideoGiftMenuUtils();
        }
        return sInstance;
    }


    private VideoGiftMenuUtils() {
    }

    /**
     * A null button returns without showing anything. Every call refreshes the button, context,
     * userId, gid and listener. If a later call passes a null listener, the field becomes null,
     * because the default listener is installed only when the popup is built.
     */
    public void showPopupMenu(View sendGiftBtn, long userId, String gid, OnSendGiftSuccessListener onSendGiftSuccessListener) {
        if (sendGiftBtn == null) return;
        mSendGiftBtn = sendGiftBtn;
        // A popup built for another screen's context is dropped, so the next step inflates the
        // views again with the current context.
        if (mContext != sendGiftBtn.getContext()) {
            mPopupWindow = null;
        }
        mContext = sendGiftBtn.getContext();
        this.userId = userId;
        this.gid = gid;
        this.onSendGiftSuccessListener = onSendGiftSuccessListener;
        // The order matters: initData reads the views made by initView, and initListener replaces
        // the listener only when the popup is built.
        if (mPopupWindow == null) {
            initView();
            initData();
            initListener();
        } else if (giftGridView.getVisibility() != View.VISIBLE) {
            getGiftListData();
        }
        int[] locations = new int[2];
        sendGiftBtn.getLocationInWindow(locations);

        // BOTTOM with zero offsets pins the popup to the bottom of the window; the button only
        // supplies the window to attach to.
        mPopupWindow.showAtLocation(sendGiftBtn, Gravity.BOTTOM, 0, 0);

    }

    public void dimissPopupMenu() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }


    private void initView() {
        mPopupLayout = LayoutInflater.from(mContext).inflate(R.layout.video_gift_menu_popupwindow_layout, null);
        giftGridView = ((GridView) mPopupLayout.findViewById(R.id.gift_grid_view));
        liveGiftAdapter = new VideoGiftListAdapter(mContext);
        giftGridView.setAdapter(liveGiftAdapter);
        progressBar = mPopupLayout.findViewById(R.id.load_progressbar);
    }


    private void initData() {
        popupWindowWidth = Variables.screenWidthForPortrait;
        itemWidth = popupWindowWidth / 4;
        // The fixed 105 is scaled by screen density to get pixels.
        popupWindowHeight = Methods.computePixelsWithDensity(105);
        mPopupWindow = new PopupWindow(mPopupLayout, popupWindowWidth,
                popupWindowHeight);
        // Focusable together with outside-touchable and a background lets a tap outside the popup
        // close it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.common_bg_black_60_persent));
        mPopupWindow.setAnimationStyle(R.style.Animations_PopUpMenu_Left);
        // With no cached gifts the grid stays hidden behind the progress bar until getGiftListData
        // fills it.
        if (giftList == null || giftList.size() == 0) {
            giftList = new ArrayList<>();
            giftGridView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            getGiftListData();
        } else {
            liveGiftAdapter.setData(giftList);
            giftGridView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
        // A fresh queue on every rebuild drops any gifts that were still waiting to animate.
        giftAnimList = new ArrayList<>();

    }

    private void initListener() {
        giftGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes giftList, which is the same list the adapter shows.
                LiveGift liveGift = giftList.get(position);
                int[] locations = new int[2];
                locations[0] = 0;
                locations[1] = 0;
                // 获取item在窗口中的坐标，横坐标取右边缘
                view.getLocationInWindow(locations);
                // The x value is moved to the item's right edge, so the receiver gets the
                // top-right corner of the clicked cell.
                locations[0] += view.getWidth();
                if (liveGiftCliked != null) {
                    liveGiftCliked.onLiveGiftCliked(liveGift, locations);
                }
            }
        });

        // The built-in toast-and-animate listener is used only when the caller gave none.
        if (onSendGiftSuccessListener == null) {
            onSendGiftSuccessListener = new OnSendGiftSuccessListener() {
                @Override
                public void onSuccess(LiveGift liveGift, JsonObject jsonObject) {
                    Methods.showToast(liveGift.giftName, false);
                    showSendGiftAnimation(liveGift, mSendGiftBtn);
                }

                @Override
                public void onFailure(LiveGift liveGift) {
                    Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.live_giftmanager_occur_someerror), false);
                }
            };
        }

        liveGiftCliked = new LiveGiftMallFragment.ILiveGiftCliked() {
            @Override
            public void onLiveGiftCliked(LiveGift liveGift, int[] location) {
                // The stored flag becomes true once the user ticks the dialog's checkbox and pays,
                // and later clicks then skip the dialog. Otherwise the gift is packed in a Bundle
                // and the dialog is shown through mHandler.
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
    }

    /**
     * 获取礼物列表信息
     */
    private void getGiftListData() {
        ServiceProvider.videoGetGiftList(4, false, new INetResponseWrapper() {
            @Override
            public void onSuccess(INetRequest iNetRequest, JsonObject jsonObject) {
                JsonArray giftListjson = jsonObject.getJsonArray("giftList");
                // A missing or empty array leaves giftList and the views as they were.
                if (giftListjson != null && giftListjson.size() > 0) {
                    giftList = LiveGift.parseListData(giftListjson);
                    // The network callback is not assumed to run on the UI thread, so the views
                    // change only through runOnUiThread, and only when the context is an Activity.
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                liveGiftAdapter.setData(giftList);
                                giftGridView.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailed(INetRequest iNetRequest, JsonValue jsonValue) {
                // On failure only the spinner is hidden. The grid stays invisible, so the next
                // showPopupMenu asks for the list again.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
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
     * A Handler built with no Looper argument binds to the Looper of the thread that first runs
     * getInstance, so the dialogs run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_SENDGIFT_COST:
                    showSendCostDialog(msg.getData());
                    break;
                case SHOW_SENDGIFT_NOMONEY:
                    showSendNoMoneyDialog();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 送礼币数确认框
     */
    private void showSendCostDialog(Bundle data) {
        // The key must match the one used when the click listener builds the Bundle; a missing
        // gift does nothing.
        final LiveGift liveGift = (LiveGift) data.getSerializable("live_gift_item");
        if (liveGift == null) return;
        // The dialog is attached to the top activity rather than mContext, so it shows over
        // whichever screen is in front.
        showDialog = new LiveCostInfoDialog(Variables.getTopActivity(), liveGift.price);
        final View.OnClickListener mPayListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ticking the box stores the skip flag before sending, so every later click sends
                // without asking.
                if (showDialog.getIsCHecked()) {
                    SettingManager.getInstance().setIsShowCostDialog(true);
                }
                startSendGiftRequest(liveGift);

            }
        };
        showDialog.show();
        // The null second listener gives the other button no extra action.
        showDialog.initListeners(mPayListener, null);
    }


     private void startSendGiftRequest(final LiveGift liveGift) {
        ServiceProvider.liveSendGift(false, new INetResponse() {

            @Override
            public void response(INetRequest request, JsonValue response) {
                Log.d("Jordan", "startSendGiftRequest: " + response.toJsonString());
                // The cast assumes the response is a JSON object.
                final JsonObject data = (JsonObject) response;

                if (Methods.noError(request, data)) {
                    // A result of 1 calls onSuccess, -1 means the balance is too low and opens the
                    // recharge dialog, and any other value calls onFailure.
                    final int result = (int) data.getNum("result");
                    Variables.getTopActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (result == 1) {
                                if (onSendGiftSuccessListener != null) {
                                    onSendGiftSuccessListener.onSuccess(liveGift, data);
                                }
                            } else if (result == -1) {
                                // The no-money dialog goes through mHandler like the cost dialog.
                                mHandler.sendEmptyMessage(SHOW_SENDGIFT_NOMONEY);
                            } else if (onSendGiftSuccessListener != null) {
                                onSendGiftSuccessListener.onFailure(liveGift);
                            }
                        }
                    });
                } else {
                    Variables.getTopActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Among errors, only a network error shows a toast; other errors give
                            // no feedback.
                            if (Methods.isNetworkError(data)) {
                                Methods.showToast(RenrenApplication.getContext().getResources().getString(R.string.network_exception), false);
                            }
                        }
                    });
                }
            }
        }, liveGift.giftId, 1, userId, gid, 0, 0, liveGift.isVipGift, liveGift.isGuardGiftInt(), liveGift.isNobleGiftInt());
    }

    /**
     * 显示现金余额不足布局
     */
    private void showSendNoMoneyDialog() {
        // The positive button opens the recharge screen on the top activity. The negative button
        // has no listener and only closes the dialog.
        showNoMoneyDialog = new RenrenConceptDialog.Builder(Variables.getTopActivity())
                .setTitle(R.string.live_giftmanager_sendgift)
                .setMessage(R.string.live_giftmanager_noenough)
                .setMessageGravity(Gravity.CENTER)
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


    public void showSendGiftAnimation(LiveGift liveGift, View sendGiftBtn) {
        // A non-empty queue means an animation is already running, so the gift only waits. For
        // example, with gifts A, B and C sent quickly, A starts at once, while B and C wait until
        // each earlier one ends.
        if (giftAnimList.size() >= 1) {
            giftAnimList.add(liveGift);
        } else {
            giftAnimList.add(liveGift);
            showAnimation(liveGift, sendGiftBtn);
        }
    }

    /**
     * Once the queue is empty, the next showSendGiftAnimation starts its animation at once instead
     * of waiting.
     */
    public void clearGiftAnimList() {
        if (giftAnimList != null) {
            giftAnimList.clear();
        }
    }

    private void showAnimation(final LiveGift liveGift, final View sendGiftBtn) {
        int[] locations = new int[2];
        locations[0] = 0;
        locations[1] = 0;
        // 获取按钮在窗口中的坐标
        sendGiftBtn.getLocationInWindow(locations);
        // The decor view is used as a FrameLayout so the image can be placed anywhere over the
        // whole screen.
        FrameLayout parent = (FrameLayout) Variables.getTopActivity().getWindow().getDecorView().getRootView();
        AutoAttachRecyclingImageView autoAttachRecyclingImageView = null;
        // The loop keeps the last tagged child, so at most one overlay view is added per window
        // and later animations reuse it.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) != null && ANIMATION_VIEW_TAG.equals(parent.getChildAt(i).getTag())) {
                autoAttachRecyclingImageView = (AutoAttachRecyclingImageView) parent.getChildAt(i);
            }
        }
        if (autoAttachRecyclingImageView == null) {
            autoAttachRecyclingImageView = new AutoAttachRecyclingImageView(mContext);
            autoAttachRecyclingImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            autoAttachRecyclingImageView.setTag(ANIMATION_VIEW_TAG);
            parent.addView(autoAttachRecyclingImageView);
        }
        LoadOptions loadOptions = new LoadOptions();
        // For example, a 1080-pixel-wide screen gives itemWidth 270 and a 351-pixel square image.
        int width = (int) (itemWidth * 1.3);
        loadOptions.setSize(width, width);
        loadOptions.stubImage = R.drawable.common_default_head;
        loadOptions.imageOnFail = R.drawable.common_default_head;
        autoAttachRecyclingImageView.loadImage(liveGift.tinyUrl, loadOptions, null);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, width);
        // The margins centre the square on the screen. For 1080 by 1920 and width 351, the left
        // margin is 540 - 175 = 365 and the top margin is 960 - 175 = 785.
        lp.setMargins(Variables.screenWidthForPortrait / 2 - width / 2, Variables.screenHeightForPortrait / 2 - width / 2, 0, 0);
        autoAttachRecyclingImageView.setLayoutParams(lp);

        // The set starts at once and lasts 1900 ms. It fades in over the first 700 ms, shifts in
        // the first 500 ms and again from 500 to 700 ms, then fades out and rises between 1400 and
        // 1900 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -60);
        translateAnimation.setDuration(500);


        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(700);

        TranslateAnimation translateAnimation2 = new TranslateAnimation(0, 0, -60, -45);
        translateAnimation2.setDuration(200);
        translateAnimation2.setStartOffset(500);

        TranslateAnimation translateAnimation3 = new TranslateAnimation(0, 0, -80, -130);
        translateAnimation3.setDuration(500);
        translateAnimation3.setStartOffset(1400);


        AlphaAnimation alphaAnimation2 = new AlphaAnimation(1, 0);
        alphaAnimation2.setDuration(500);
        alphaAnimation2.setStartOffset(1400);

        // Passing true makes every child share the set's interpolator.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(translateAnimation2);
        animationSet.addAnimation(alphaAnimation2);
        animationSet.addAnimation(translateAnimation3);

        animationSet.setFillEnabled(true);
        // The end state is kept, so the reused view stays transparent between animations instead
        // of jumping back into sight.
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each end removes the finished gift and starts the next one, so queued gifts play
                // one after another. Every later gift uses the button from the first call.
                if (giftAnimList.size() > 0) {
                    giftAnimList.remove(0);
                    if (giftAnimList.size() > 0 && giftAnimList.get(0) != null) {
                        showAnimation(giftAnimList.get(0), sendGiftBtn);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        autoAttachRecyclingImageView.startAnimation(animationSet);
    }

}
