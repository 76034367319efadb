/*
 * A banner that shows clipboard hint text and hides itself after a delay. One show overload
 * displays a URL for needShow milliseconds; the other displays for a given time unless a full
 * display has already happened. close records how long the banner was visible. Over 4.5 seconds
 * latches shown, so later timed shows return early; a shorter display passes its elapsed time to a
 * linked view as that view's next display length.
 */
package com.obvadex.renren.android.publisher.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;

public class ClipHintView extends RelativeLayout {

    private TextView tv_clip_url ;
    long showTime = 0;
    public long surplusTime =0;
    public boolean shown = false;
    /**
     * Five seconds by default; a linked view can overwrite it through setSurplusTime.
     */
    long needShow = 5000;
    ClipHintView mClipHintView;

    public ClipHintView(Context context) {
        this(context,null);
    }

    public ClipHintView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ClipHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = View.inflate(context, R.layout.clip_layout, null);
        addView(view);
        initView();
    }

    private void initView() {
        tv_clip_url = findViewById(R.id.tv_clip_url);
    }
    /**
     * showTime is not updated here. If no timed show ran first, close measures from 0, the elapsed
     * time far exceeds 4500 and shown latches true.
     */
    public void show(final String urlStr){
        setVisibility(VISIBLE);
        tv_clip_url.setText(urlStr);
        // Earlier posted closes are not removed, so each call adds one more delayed close.
        postDelayed(new Runnable() {
            @Override
            public void run() {
            close();
            }
        },needShow);
    }

    public void show(long second){
        if (shown){
            return;
        }
        showTime =  System.currentTimeMillis();
        setVisibility(VISIBLE);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                close();
            }
        },second);
    }
    public void close(){
        setVisibility(GONE);
        surplusTime = System.currentTimeMillis() - showTime ;
        if (surplusTime>4500){//如果至少显示了4.5秒,视为完整显示了
            shown = true;
        }
        // Only a partial display hands on its time; closing after 3000 ms sets the linked view's
        // needShow to 3000.
        if(shown==false&&mClipHintView!=null){
            mClipHintView.setSurplusTime(surplusTime);
        }
    }

    private void setSurplusTime(long time) {
        needShow = time;
    }

    public void setView(ClipHintView view) {
        mClipHintView = view;
    }
}
