/*
 * Shows a timed gift-pack entry in a live room and runs its countdown. prepareGiftPack asks the
 * server whether the user has a pack and stores the countdown and product. When a pack exists and
 * time remains, it calls showPack(true) on the UI thread. showPack(true) starts a Timer that fires
 * every 100 ms. Each tick, moved onto the UI thread, lowers a tenths-of-a-second counter,
 * refreshes the label and any open purchase dialog, and hides the pack once the counter goes below
 * zero. Tapping the label opens the purchase dialog, and a reported purchase hides the pack and
 * shows a confirmation.
 */
package com.obvadex.renren.android.live.giftPack;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.live.util.LiveMethods;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.ui.RenrenConceptDialog;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.net.INetRequest;
import com.obvadex.renren.net.INetResponse;
import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonValue;

import java.util.Timer;
import java.util.TimerTask;

public class GiftPackManager {
    private TextView pack_tv;
    private FrameLayout pack_layout;
    public Animation gift_pack_anim;
    private int countDown_second = 0; //倒计时
    /**
     * Countdown in tenths of a second, set as countDown_second * 10 and lowered by one per 100 ms
     * tick; for example, 3 seconds gives 30 ticks.
     */
    private int countDown_mil_second = 0;
    private GiftPackProductInfo giftPackProductInfo = new GiftPackProductInfo();
    private BaseActivity mActivity;
    private GiftPackDialog dialog;
    /**
     * Recreated in showPack when null, because stopTimer cancels and drops it and a cancelled
     * Timer cannot schedule again.
     */
    Timer myTimer = new Timer();
    /**
     * Guards against scheduling the same TimerTask a second time while shown, which Timer rejects
     * with IllegalStateException.
     */
    private boolean isGiftPackShow = false;
    public static String OPEN_MALL_ACTION = "open_mall_action";
    /*定时器*/
    TimerTask myTimerTask = newTimerTask();

    /**
     * The body is posted to the UI thread because Timer runs its tasks on its own background
     * thread, while the label and dialog are views.
     */
    private TimerTask newTimerTask() {
        return new TimerTask() {
        @Override
        public void run() {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    countDown_mil_second--;
                    if (countDown_mil_second >= 0) {
                        // Trace for 30 tenths: the first tick makes 29, so the label shows "00:02"
                        // and the dialog " 00:02:9 ". The label leaves out the tenths digit.
                        int mil_second = countDown_mil_second % 10;
                        String time = getCountDownTime(countDown_mil_second / 10);
                        String timeWithMil = time + ":" + mil_second;
                        setText("" + time);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.updateCountDown(" "+timeWithMil+" ");
                        }
                    } else {
                        // Reached when the counter hits -1, one tick after zero is shown; hiding
                        // also stops the timer, so the toast appears once.
                        showPack(false);
                        Methods.showToast(mActivity.getResources().getString(R.string.buy_gift_pack_miss), false);
                    }
                }
            });
        }
    };
    }


    public GiftPackManager(TextView pack_tv, FrameLayout pack_layout, BaseActivity mActivity) {
        this.pack_tv = pack_tv;
        this.pack_layout = pack_layout;
        this.mActivity = mActivity;
        gift_pack_anim = AnimationUtils.loadAnimation(mActivity, R.anim.live_gift_pack_anim);
        initListener();
    }

    //初始化onClick
    private void initListener() {
        pack_tv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Null only after setGiftPackProductInfo(null), since the field starts
                        // with an empty instance.
                        if (giftPackProductInfo == null) {
                            return;
                        }
                        OpLog.For("Bl").lp("Pc").submit();
                        //支付
                        dialog = new GiftPackDialog(mActivity,
                                R.style.RenrenConceptDialog, giftPackProductInfo);
                        // A new dialog is built on every tap and starts with WeChat as pay type;
                        // the field keeps the latest one so ticks can update it and
                        // showPack(false) can dismiss it.
                        dialog.setPayType(GiftPackProductInfo.PAY_BY_WECHAT);
                        dialog.show();
                        dialog.setGiftPackBuySuccessListener(new GiftPackDialog.GiftPackBuySuccessListener() {
                            @Override
                            public void buySuccess() {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Hiding first stops the countdown and dismisses the
                                        // purchase dialog before the confirmation appears.
                                        showPack(false);
                                        RenrenConceptDialog.Builder builder = new RenrenConceptDialog.Builder(mActivity);
                                        builder.setMessage(mActivity.getResources().getString(R.string.buy_gift_pack_succ));
                                        builder.setPositiveButton("确定", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Confirming broadcasts OPEN_MALL_ACTION to any
                                                // registered receiver; the cancel button is hidden
                                                // below, so this is the only button.
                                                mActivity.sendBroadcast(new Intent(OPEN_MALL_ACTION));
                                            }
                                        });
                                        RenrenConceptDialog dialg = builder.create();
                                        dialg.setCancleBtnVisibility(false);
                                        dialg.show();
                                    }
                                });
                            }
                        });
                    }
                }
        );
    }

    //设置countDown
    public void setCountDown(int countDown_second) {
        // Only sets the counters and does not start the timer; a running countdown simply
        // continues from the new value.
        this.countDown_second = countDown_second;
        this.countDown_mil_second = this.countDown_second * 10;
    }

    //显示隐藏礼包
    public void showPack(boolean isShow) {
        if (isShow) {
            //动画进入
            pack_layout.setVisibility(View.VISIBLE);
            pack_layout.startAnimation(gift_pack_anim);
            if (!isGiftPackShow) {
                if (myTimer == null) {
                    myTimer = new Timer();
                }
                if (myTimerTask == null) {
                    myTimerTask = newTimerTask();
                }
                myTimer.schedule(myTimerTask, 0, 100);
            }
            isGiftPackShow = true;
        } else {
            //隐藏
            isGiftPackShow = false;
            // The timer is stopped before hiding, so no further tick can update the label or
            // toast.
            stopTimer();
            pack_layout.setVisibility(View.GONE);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    //准备看现在是否需要显示
    public void prepareToShowPack() {
        prepareGiftPack();
    }

    private boolean hasGiftPack  = false;
    /*是否有国有礼包*/
    private void prepareGiftPack(){
        ServiceProvider.prepareGiftPack(new INetResponse() {
            @Override
            public void response(INetRequest iNetRequest, final JsonValue jsonValue) {
                JsonObject object = (JsonObject) jsonValue;
                if(LiveMethods.noError(iNetRequest,object)){
                    // Read before the null check, so hasGiftPack is updated even when the response
                    // carries no userGiftPack.
                    hasGiftPack = object.getBool("hasGiftPack");
                    JsonObject userGiftPack = object.getJsonObject("userGiftPack");
                    if(userGiftPack == null){
                        return;
                    }
                    // countDown is in seconds; if it is missing it becomes 0, which keeps the pack
                    // hidden below.
                    countDown_second = (int) userGiftPack.getNum("countDown",0);
                    countDown_mil_second = countDown_second*10;

                    JsonObject giftPackProduct  = userGiftPack.getJsonObject("giftPackProduct");
                    // Without a product object, the earlier product info is kept.
                    if(giftPackProduct!=null){
                        giftPackProductInfo = GiftPackProductInfo.parseData(giftPackProduct);
                    }
                    // The show decision runs on the UI thread because showPack touches views.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(countDown_second>0&&hasGiftPack){
                                showPack(true);
                            }
                        }
                    });
                }
            }
        },false, Variables.user_id);
    }

    //填入文字
    private void setText(String text) {
        pack_tv.setText("" + text);
    }

    //停止定时器
    public void stopTimer() {
        // Both are nulled after cancel so showPack builds fresh ones; calling this when already
        // stopped does nothing.
        if (myTimerTask != null) {
            myTimerTask.cancel();
            myTimerTask = null;
        }
        if (myTimer != null) {
            myTimer.cancel();
            myTimer = null;
        }
    }

    public void setGiftPackProductInfo(GiftPackProductInfo giftPackProductInfo) {
        this.giftPackProductInfo = giftPackProductInfo;
    }



    /* eg 倒计时 */
    private static String getCountDownTime(int countDown) {
        int __hour = countDown / 3600;
        int __mi_min = countDown / 60;
        int __min = countDown % 60;
        int __second = countDown % 3600 % 60;
        String timeString = "";
        if (countDown <= 0) {
            timeString = "00" + ":" + "00";
            return timeString;
        } else {
            if (__mi_min < 60) {
                timeString = unitFormat(__mi_min) + ":" + unitFormat(__min);
            } else {
                if (__hour > 99) {
                    timeString = 99 + ":" + 59 + ":" + 59;
                } else {
                    timeString = unitFormat(__hour) + ":" + unitFormat(__mi_min - __hour * 60) + ":" + unitFormat(__second);
                }
            }
        }
        return timeString;
    }

    /**
     * Pads 0 to 9 to two digits; other values, including negatives, are printed as they are.
     */
    public static String unitFormat(int i) {
        String retStr = null;
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    public boolean isGiftPackShow() {
        return isGiftPackShow;
    }

}
