/*
 * Shows a full-container picture ad with a skip label that counts down, and reports its lifecycle
 * through an ObvaDexBack callback. The constructor builds the image, adopts the caller's TextView
 * or makes its own, attaches the layout to the given container and loads the first picture. It
 * then queues two main-thread messages: 105 after 100 ms reports presentation, and 100 after 300
 * ms starts the once-a-second countdown. Tapping the skip view sends 101 to end early. Each
 * handler message is dropped while no callback is set, so setOnSuccess must run before those
 * delays or the countdown never starts.
 */
package com.obvadex.views.splash;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.core.adapter.ObvaDexBack;
import com.obvadex.core.adapter.ObvaDexBaseView;
import com.obvadex.infos.ExternalApiInfo;

/**
 * 讯飞 API 开屏（ad_from 7）：铺满容器的素材图，右上角"跳过"倒计时（5 秒），
 * 显示后报曝光，倒计时结束或点跳过时报结束。没有传入跳过视图时自己建一个。
 */
public class SplashKdXFView extends ObvaDexBaseView {

    private final ImageView adImageView;
    private final TextView skipView;
    private ObvaDexBack obvaDexBack;
    /**
     * Decremented after each display, so the label shows 5, 4, 3, 2, 1, 0. onSuccess fires on the
     * tick that shows 0, five seconds after the first tick.
     */
    private int initTime = 5;

    /**
     * Bound to the main looper, so label updates and callbacks run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (obvaDexBack == null) {
                return;
            }
            switch (msg.what) {
                case 100:
                    skipView.setText("跳过  " + initTime);
                    skipView.setVisibility(View.VISIBLE);
                    initTime--;
                    if (initTime < 0) {
                        // Clears anything still queued so no tick follows the end.
                        removeCallbacksAndMessages(null);
                        obvaDexBack.onSuccess("", "");
                    } else {
                        sendEmptyMessageDelayed(100, 1000);
                    }
                    break;
                case 101:
                    // Cancels the pending countdown tick, so the timer does not also call
                    // onSuccess after a skip.
                    removeCallbacksAndMessages(null);
                    obvaDexBack.onSuccess("", "");
                    break;
                case 105:
                    obvaDexBack.onPresent();
                    break;
            }
        }
    };

    public SplashKdXFView(Context context, ExternalApiInfo externalApiInfo, ViewGroup viewGroup, TextView adTextView) {
        super(context);
        this.context = context;
        adImageView = new ImageView(context);
        // Fills both dimensions and crops what overflows.
        adImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        adImageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(adImageView);
        // A supplied TextView gets no layout params or visibility change and is not added to the
        // layout; it only gets its text and the click listener.
        if (adTextView != null) {
            skipView = adTextView;
        } else {
            // The size goes through dip2px, but setMargins takes raw pixels, so the 30 margins are
            // not scaled.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dip2px(context, 60), dip2px(context, 30));
            lp.setMargins(0, 30, 30, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_END);
            skipView = new TextView(context);
            skipView.setLayoutParams(lp);
            skipView.setTextColor(Color.WHITE);
            skipView.setBackgroundColor(Color.parseColor("#50000000"));
            skipView.setGravity(Gravity.CENTER);
            skipView.setVisibility(View.INVISIBLE);
            layout.addView(skipView);
        }
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(101);
            }
        });
        // A view may have only one parent, and addView on an attached view throws
        // IllegalStateException.
        if (layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        viewGroup.addView(layout);
        // Only the first picture is used; with a null or empty list the image stays blank while
        // the countdown still runs.
        if (externalApiInfo.getPic() != null && externalApiInfo.getPic().size() > 0) {
            showImage(externalApiInfo.getPic().get(0), adImageView);
        }
        handler.sendEmptyMessageDelayed(105, 100);
        handler.sendEmptyMessageDelayed(100, 300);
    }

    @Override
    public void setLstener(OnClickListener l) {
        // Ad clicks go to the image only, so the skip view keeps its own listener.
        adImageView.setOnClickListener(l);
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        // Redirects touch handling to the image instead of this view.
        adImageView.setOnTouchListener(listener);
    }

    public void setOnSuccess(ObvaDexBack obvaDexBack) {
        this.obvaDexBack = obvaDexBack;
    }
}
