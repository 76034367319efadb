/*
 * Shows a full-screen splash from the first picture in the ad info, with a countdown label in the
 * top-right corner that later turns into a skip button. The constructor builds and attaches the
 * views at once and starts a main-looper Handler that drives the countdown and reports to
 * obvaDexBack. Message 100 is a countdown tick, 105 signals presentation and 101 is a tap on the
 * label. Listeners supplied by the caller are attached to the image, and the image loader's
 * callbacks report load start, failure and success through ObvaDexUpLoadBI_Server.
 */
package com.obvadex.views.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.b.ObvaDexDispatcher;
import com.obvadex.b.ObvaDexLogUtil;
import com.obvadex.core.adapter.ObvaDexBack;
import com.obvadex.core.adapter.ObvaDexBaseView;
import com.obvadex.infos.AdFromInfo;
import com.obvadex.model.ObvaDexGlobal;
import com.obvadex.server.ObvaDexUpLoadBI_Server;
import com.nostra13.universalimageloader.core.assist.FailReason;

public class SplashObvaDexView extends ObvaDexBaseView {
    private static final String TAG = "SplashObvaDexView";
    private ImageView adImageView;
    ViewGroup viewGroup;//展示添加的广告;
    AdFromInfo adFromInfo;
    public ObvaDexBack obvaDexBack;
    /**
     * Countdown value; each tick draws the label from it before decrementing it.
     */
    int initTime = 5;
    TextView textView;
    private boolean isClick = false;
    Handler handlerMJ = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // With a start of 5, the ticks show 剩余5, 剩余4, 剩余3, then 跳过 for 2, 1 and 0; the
                    // sixth tick drops it to -1 and ends the splash.
                    if (initTime < 3) {
                        textView.setClickable(true);
                        textView.setText("跳过");
                    } else {
                        textView.setClickable(true);
                        textView.setText("剩余" + initTime);
                    }

                    initTime--;
                    if (initTime < 0) {
                        // onSuccess is the close signal and is suppressed when isClick is true.
                        if (!isClick) {
                            obvaDexBack.onSuccess("", "");
                        }
                        // Passing null drops every pending message, including any queued 101 or
                        // 105.
                        handlerMJ.removeCallbacksAndMessages(null);
                    } else {
                        // Math.random() * 2 truncates to 0 or 1 with equal odds; six ticks after
                        // the 100ms start span 100 + 5 × (1000 or 1200), so the splash closes
                        // between 5.1 and 6.1 seconds.
                        int random = (int) (Math.random() * 2);//随机等待1000或1200毫秒后继续倒计时
                        if (random == 0) {
                            handlerMJ.sendEmptyMessageDelayed(100, 1000);
                        } else {
                            handlerMJ.sendEmptyMessageDelayed(100, 1200);
                        }
                    }
                    break;
                case 105:
                    obvaDexBack.onPresent();

                    break;
                case 101:
                    //点击跳过：剩余时间<3时直接关闭
                    if (initTime < 3) {
                        obvaDexBack.onSuccess("", "");
                        handlerMJ.removeCallbacksAndMessages(null);
                    } else {
                        ObvaDexLogUtil.e(TAG, "handleMessage: 本来应该跳转到点击的");
                    }
                    break;
            }
        }
    };

    public SplashObvaDexView(Context context, AdFromInfo adFromInfo, ViewGroup viewGroup, View view) {
        super(context);
        // Exceptions from showView are only printed, so a failed build leaves the view half made
        // and the caller is not told.
        try {
            this.context = context;
            this.adFromInfo = adFromInfo;
            this.viewGroup = viewGroup;
            showView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showView() {
        //设置图片广告View
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        adImageView = new ImageView(context);
        adImageView.setLayoutParams(lp);
        adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        //只显示一张;
        if (!TextUtils.isEmpty((CharSequence) adFromInfo.getPic().get(0))) {
            showImage((String) adFromInfo.getPic().get(0), adImageView);
        }
        layout.addView(adImageView);
        //跳过按钮
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, while width and height below are converted from dp.
        lp2.setMargins(0, 30, 30, 0);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_END);
        textView = new TextView(context);
        textView.setLayoutParams(lp2);
        textView.setWidth(dip2px(context, 60));
        textView.setHeight(dip2px(context, 30));
        textView.setTextColor(Color.WHITE);
        // ARGB with alpha 0x50 gives a translucent black behind the white text.
        textView.setBackgroundColor(Color.parseColor("#50000000"));
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is posted to the handler rather than handled here, so it is processed in
                // order with the ticks and sees the same initTime.
                handlerMJ.sendEmptyMessage(101);
            }
        });
        // Both the first tick and onPresent fire 100ms after showView. setOnSuccess must be called
        // before then, because both messages call obvaDexBack.
        handlerMJ.sendEmptyMessageDelayed(100, 100);
        handlerMJ.sendEmptyMessageDelayed(105, 100);
        layout.addView(textView);
        // A View can have only one parent, and addView throws IllegalStateException if it already
        // has one, so the layout is detached first.
        if (layout != null) {
            ViewGroup parent = (ViewGroup) layout.getParent();
            if (parent != null) {
                parent.removeView(layout);
            }
        }
        viewGroup.addView(layout);
    }

    @Override
    public void setLstener(View.OnClickListener listener) {
        adImageView.setOnClickListener(listener);
        adImageView.setId(1);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        adImageView.setOnTouchListener(listener);
        adImageView.setId(1);
    }

    public void setOnSuccess(ObvaDexBack back) {
        this.obvaDexBack = back;
    }


    @Override
    public void onLoadingStarted(String imageUri, View view) {
        super.onLoadingStarted(imageUri, view);
        // The loader callbacks pass null for the ad info and use the global eventid; a cancelled
        // load reports nothing.
        ObvaDexDispatcher.dispatcher(ObvaDexUpLoadBI_Server.class, new Object[]{context, "ladmact",
                ObvaDexGlobal.getInstance().codeid, null, ObvaDexGlobal.getInstance().eventid, "", "", "", "", ""});
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        super.onLoadingFailed(imageUri, view, failReason);
        ObvaDexDispatcher.dispatcher(ObvaDexUpLoadBI_Server.class, new Object[]{context, "ladme",
                ObvaDexGlobal.getInstance().codeid, null, ObvaDexGlobal.getInstance().eventid, "", "", "", "", ""});
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        ObvaDexDispatcher.dispatcher(ObvaDexUpLoadBI_Server.class, new Object[]{context, "ladms",
                ObvaDexGlobal.getInstance().codeid, null, ObvaDexGlobal.getInstance().eventid, "", "", "", "", ""});
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        super.onLoadingCancelled(imageUri, view);
    }
}
