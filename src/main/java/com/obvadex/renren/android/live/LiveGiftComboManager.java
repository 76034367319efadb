/*
 * Tracks a combo run of gift sends in a live room and drives the combo badge image that sits over
 * the gift grid. Each click resolves whether it starts a new run or repeats the current gift, then
 * hands the send to switchRequest, which picks the server call by gift type. A per-duration
 * CountDownTimer ends the run. When it finishes it hides the badge and clears mCurrentLiveGiftId,
 * so the next click starts a new run. onPageChanged reads the shared isCounting, mCurrentHasCombo
 * and nowCountingIndex fields to show the badge only on the page where the run began.
 */
package com.obvadex.renren.android.live;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.live.model.LiveGift;
import com.obvadex.renren.android.live.util.LuckyBagUtil;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.net.INetResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 因为涉及 ViewPager 的滑动切换 礼物逻辑 单独管理
 */
public class LiveGiftComboManager {
    private FrameLayout rootLayout;
    private ImageView imageView;
    private CountDownTimer countTimer;
    /**
     * True from the moment a click starts its timer until that timer's onFinish runs. A click
     * reads it before cancelling the previous timer, and onPageChanged reads it before showing the
     * badge.
     */
    private AtomicBoolean isCounting = new AtomicBoolean(false);

    /**
     * Whether the gift of the last accepted click has a combo; onPageChanged reads it.
     */
    private boolean mCurrentHasCombo = false;

    /**
     * -1 means no run is active. A click stores the gift id here, and onFinish resets it to -1, so
     * the next click on the same gift counts as the first of a new run.
     */
    private int mCurrentLiveGiftId = -1;
    private int mCurrentCount = 0;

    private FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    /**
     * Window position of rootLayout, read once on the first click and reused afterwards. The badge
     * margins are computed relative to it.
     */
    private int[] parentRightTop = null;

    private Animation comboAnim;

    private Activity baseActivity;

    public LiveGiftComboManager(FrameLayout rootLayout, Context context, ImageView imageView){
        this.baseActivity = (Activity)context;
        this.rootLayout = rootLayout;
        this.imageView = imageView;
    }

    /**
     * Holds one timer per showSecond value, and later clicks with the same duration reuse it.
     * Calling start() again restarts it from the full duration.
     */
    private Map<Long, CountDownTimer> cacheCoutingTimers = new HashMap<>();

    /**
     * Page index of the last accepted click. onPageChanged compares against it to decide whether
     * the badge belongs to the visible page.
     */
    private int nowCountingIndex = -1;

    /**
     * Local copy of the balance, used to reject repeat sends the user cannot afford. -1 means the
     * balance is unknown and turns off both the check and the deduction.
     */
    public double leftTokenMoneyCountCopy = -1;
    /**
     * Single-unit send: delegates with count 1.
     */
    public void onLiveGiftClicked(LiveGift liveGift, final int[] locationInView, INetResponse netResponse,
                                  long roomId, long scrollerId,int notifyIndex,int nowCountingIndex){
        onLiveGiftClicked(liveGift,locationInView,netResponse,roomId,scrollerId,notifyIndex,nowCountingIndex,1);
    }

    /**
     * Order matters: pick new-run or repeat, send, recompute the combo flag, then restart the
     * timer. Any click that gets past the balance check restarts the countdown, so a run lasts
     * showSecond seconds after the last click.
     */
    public void onLiveGiftClicked(LiveGift liveGift, final int[] locationInView, INetResponse netResponse,
                                  long roomId, long scrollerId,int notifyIndex,int nowCountingIndex,int count){
        this.nowCountingIndex = nowCountingIndex;
        int marginLeft;
        int marginTop;
        if(parentRightTop == null){
            parentRightTop = new int[]{0,0};
            rootLayout.getLocationInWindow(parentRightTop);
        }
        // A different gift from the current one, or no active run (-1), starts a new run. This
        // path skips the balance check.
        if(liveGift.giftId != mCurrentLiveGiftId){
            mCurrentLiveGiftId = liveGift.giftId;

            if(isHasCombo(liveGift,count)){
                // The badge is offset 5dp right and 1dp down from the click point. Example: a
                // click at x=300 with the root at x=0 gives a left margin of 300 plus 5dp in
                // pixels.
                marginLeft = locationInView[0] - parentRightTop[0] + Methods.computePixelsWithDensity(5);
                marginTop = locationInView[1] - parentRightTop[1] + Methods.computePixelsWithDensity(1);
                params.setMargins(marginLeft, marginTop, 0, 0);
                imageView.setLayoutParams(params);
                imageView.setVisibility(View.VISIBLE);
            }else{
                imageView.clearAnimation();
                imageView.setVisibility(View.INVISIBLE);
            }
            // gtype 0 marks the first send of a run; the repeat branch below passes 1.
            switchRequest(false,netResponse,liveGift,count,scrollerId,"livevideo_" + roomId,notifyIndex,0,liveGift.isVipGift,liveGift.isGuardGiftInt(),liveGift.isNobleGiftInt());
        }else{
//            非免费礼物从余额里减
            if (liveGift.giftTicketNum == 0 && liveGift.type != LiveGift.FREE_GIFT_TYPE && liveGift.type != LiveGift.VIP_STAR_GIFT_TYPE) {
                // Only paid gifts are checked. Example: balance 10, price 3, count 4 needs 12, so
                // the method returns before sending and before touching the timer.
                if (leftTokenMoneyCountCopy < liveGift.price * count && leftTokenMoneyCountCopy != -1) {
                    Methods.logInfo("onLiveGiftClicked onLiveGiftClicked onLiveGiftClicked", "直接返回了");
                    return;
                }
                if (leftTokenMoneyCountCopy != -1) {
                    leftTokenMoneyCountCopy -= liveGift.price * count;
                }

            }
            Methods.logInfo("onLiveGiftClicked onLiveGiftClicked onLiveGiftClicked", "連擊 " + mCurrentCount + " " + liveGift.giftId);
            switchRequest(false, netResponse, liveGift, count, scrollerId, "livevideo_" + roomId, notifyIndex, 1, liveGift.isVipGift, liveGift.isGuardGiftInt(),liveGift.isNobleGiftInt());
        }

        // Recomputed on every accepted click, because count can move a lucky bag past its limit.
        mCurrentHasCombo = isHasCombo(liveGift,count);
        if(mCurrentHasCombo){
            startAnimation(imageView);
        }

        // Stops the running timer so its onFinish cannot end the run that this click is extending.
        if(countTimer != null){
            if(isCounting.get()) {
                countTimer.cancel();
            }
        }

        // showSecond is the map key and the timer length; a showSecond of 0 gives a zero-length
        // timer.
        countTimer = cacheCoutingTimers.get(liveGift.showSecond);
        if(countTimer == null){
            countTimer = new CountDownTimer(liveGift.showSecond*1000,1000) {
                @Override
                public void onTick(long millisUntilFinished) {
    //                没必要每隔多长时间都改变
                }

                @Override
                public void onFinish() {
                    LiveGiftComboManager.this.baseActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Methods.logInfo("onLiveGiftClicked onLiveGiftClicked onLiveGiftClicked", "連擊计数取消 设置影藏");
                            imageView.clearAnimation();
                            imageView.setVisibility(View.INVISIBLE);
                        }
                    });
                    // These fields are written inside the timer callback, while the hide is posted
                    // to the UI thread.
                    mCurrentLiveGiftId = -1;
                    isCounting.set(false);

                    this.cancel();
                    Methods.logInfo("onLiveGiftClicked onLiveGiftClicked onLiveGiftClicked", "連擊计数取消");
                }
            };
            cacheCoutingTimers.put(liveGift.showSecond,countTimer);
        }

        // Starting a cached timer again restarts its countdown from showSecond*1000 ms.
        countTimer.start();
        isCounting.set(true);

    }


    /**
     * Chooses the endpoint by giftType. The lucky bag and Halloween box calls take neither the
     * guard nor the noble flag.
     */
    public void switchRequest(boolean b, INetResponse netResponse, LiveGift liveGift,int sendCount, long scrollerId, String roomId, int notifyIndex, int gtype,int isVipGift,int isGuardFlag,int isNobleFlag) {
        if (liveGift == null) {
            return;
        }if (liveGift.giftType == LiveGift.LUCKY_GIFT_TYPE) {
            ServiceProvider.sendLuckyBag(b, netResponse, liveGift.giftId, sendCount, scrollerId, roomId,notifyIndex,gtype,isVipGift);
        } else if (liveGift.giftType == LiveGift.HALLOWEEN_BOX_GIFT_TYPE) {
            ServiceProvider.sendHalloweenBox(b, netResponse, liveGift.giftId, sendCount, scrollerId, roomId,notifyIndex,gtype,isVipGift);
        }else {
            ServiceProvider.liveSendGift(b, netResponse, liveGift.giftId, sendCount, scrollerId, roomId,notifyIndex,gtype,isVipGift,isGuardFlag,isNobleFlag);
        }

    }

    /**
     * No badge for free or VIP-star gifts, for gifts paid with tickets (giftTicketNum > 0), or for
     * lucky bags sent at LuckyBagUtil.limitCount or more at once.
     */
    private boolean isHasCombo(LiveGift liveGift,int count) {
        if (liveGift.type == LiveGift.FREE_GIFT_TYPE || liveGift.type == LiveGift.VIP_STAR_GIFT_TYPE) {
            return false;
        } else {
            if (liveGift.giftTicketNum > 0) {
                return false;
            }
            if (liveGift.giftType == LiveGift.LUCKY_GIFT_TYPE && count >= LuckyBagUtil.limitCount) {
                return false;
            }
        }
        return true;
    }

    private void startAnimation(View view) {
        if (comboAnim == null) {
            comboAnim = AnimationUtils.loadAnimation(baseActivity, R.anim.live_combomanager_comboanim);
        }
        // setFillAfter keeps the last animation frame on screen after it ends, until
        // clearAnimation is called.
        comboAnim.setFillAfter(true);
        view.startAnimation(comboAnim);
    }

    /**
     * Off the run's page the badge is always hidden. On that page it is shown again only while the
     * timer runs and the last click had a combo.
     */
    public void onPageChanged(int index) {
        if(index != nowCountingIndex){
            imageView.clearAnimation();
            imageView.setVisibility(View.INVISIBLE);
        }else{
            if(isCounting.get() && mCurrentHasCombo){
                imageView.setVisibility(View.VISIBLE);
            }else{
                imageView.clearAnimation();
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Single-unit send to a given user: delegates with count 1.
     */
    public void onLiveGiftToUserClicked(LiveGift liveGift, final int[] locationInView, INetResponse netResponse,
                                        long roomId, long scrollerId, int notifyIndex, int nowCountingIndex, long toUserId) {
        onLiveGiftToUserClicked(liveGift,locationInView,netResponse,roomId,scrollerId,notifyIndex,nowCountingIndex,1,toUserId);

    }

    /**
     * Same flow as onLiveGiftClicked, including the balance check and timer reuse. It passes
     * toUserId in place of the noble flag, which selects the long-typed switchRequest overload.
     */
    public void onLiveGiftToUserClicked(LiveGift liveGift, final int[] locationInView, INetResponse netResponse,
                                  long roomId, long scrollerId,int notifyIndex,int nowCountingIndex,int count,long toUserId) {
        this.nowCountingIndex = nowCountingIndex;
        int marginLeft;
        int marginTop;
        if(parentRightTop == null){
            parentRightTop = new int[]{0,0};
            rootLayout.getLocationInWindow(parentRightTop);
        }
        if(liveGift.giftId != mCurrentLiveGiftId){
            mCurrentLiveGiftId = liveGift.giftId;

            if(isHasCombo(liveGift,count)){
                marginLeft = locationInView[0] - parentRightTop[0] + Methods.computePixelsWithDensity(5);
                marginTop = locationInView[1] - parentRightTop[1] + Methods.computePixelsWithDensity(1);
                params.setMargins(marginLeft, marginTop, 0, 0);
                imageView.setLayoutParams(params);
                imageView.setVisibility(View.VISIBLE);
            }else{
                imageView.clearAnimation();
                imageView.setVisibility(View.INVISIBLE);
            }
            // toUserId is a long, so this resolves to the overload declared with a long last
            // parameter.
            switchRequest(false,netResponse,liveGift,count,scrollerId,"livevideo_" + roomId,notifyIndex,0,liveGift.isVipGift,liveGift.isGuardGiftInt(),toUserId);
        }else{
//            非免费礼物从余额里减
            if (liveGift.giftTicketNum == 0 && liveGift.type != LiveGift.FREE_GIFT_TYPE && liveGift.type != LiveGift.VIP_STAR_GIFT_TYPE) {
                if (leftTokenMoneyCountCopy < liveGift.price * count && leftTokenMoneyCountCopy != -1) {
                    Methods.logInfo("onLiveGiftClicked onLiveGiftClicked onLiveGiftClicked", "直接返回了");
                    return;
                }
                if (leftTokenMoneyCountCopy != -1) {
                    leftTokenMoneyCountCopy -= liveGift.price * count;
                }
            }
            Methods.logInfo("onLiveGiftClicked onLiveGiftClicked onLiveGiftClicked", "連擊 " + mCurrentCount + " " + liveGift.giftId);
            switchRequest(false, netResponse, liveGift, count, scrollerId, "livevideo_" + roomId, notifyIndex, 1, liveGift.isVipGift, liveGift.isGuardGiftInt(),toUserId);
        }

        mCurrentHasCombo = isHasCombo(liveGift,count);
        if(mCurrentHasCombo){
            startAnimation(imageView);
        }

        if(countTimer != null){
            if(isCounting.get()) {
                countTimer.cancel();
            }
        }

        countTimer = cacheCoutingTimers.get(liveGift.showSecond);
        if(countTimer == null){
            countTimer = new CountDownTimer(liveGift.showSecond*1000,1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    //                没必要每隔多长时间都改变
                }

                @Override
                public void onFinish() {
                    LiveGiftComboManager.this.baseActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Methods.logInfo("onLiveGiftClicked onLiveGiftClicked onLiveGiftClicked", "連擊计数取消 设置影藏");
                            imageView.clearAnimation();
                            imageView.setVisibility(View.INVISIBLE);
                        }
                    });
                    mCurrentLiveGiftId = -1;
                    isCounting.set(false);

                    this.cancel();
                    Methods.logInfo("onLiveGiftClicked onLiveGiftClicked onLiveGiftClicked", "連擊计数取消");
                }
            };
            cacheCoutingTimers.put(liveGift.showSecond,countTimer);
        }

        countTimer.start();
        isCounting.set(true);
    }

    /**
     * Differs from the other overload only in that liveSendGift receives toUserId where the noble
     * flag would go. The lucky bag and Halloween box calls ignore it.
     */
    public void switchRequest(boolean b, INetResponse netResponse, LiveGift liveGift,int sendCount, long scrollerId, String roomId, int notifyIndex, int gtype,int isVipGift,int isGuardFlag,long toUserId) {
        if (liveGift == null) {
            return;
        }if (liveGift.giftType == LiveGift.LUCKY_GIFT_TYPE) {
            ServiceProvider.sendLuckyBag(b, netResponse, liveGift.giftId, sendCount, scrollerId, roomId,notifyIndex,gtype,isVipGift);
        } else if (liveGift.giftType == LiveGift.HALLOWEEN_BOX_GIFT_TYPE) {
            ServiceProvider.sendHalloweenBox(b, netResponse, liveGift.giftId, sendCount, scrollerId, roomId,notifyIndex,gtype,isVipGift);
        }else {
            ServiceProvider.liveSendGift(b, netResponse, liveGift.giftId, sendCount, scrollerId, roomId,notifyIndex,gtype,isVipGift,isGuardFlag,toUserId);
        }

    }
}
