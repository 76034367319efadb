/*
 * Shows a one-time, full-screen coaching overlay over the short-video recorder. Two boolean
 * preferences control it; both start true and are cleared when the user taps through. On the first
 * visit, the constructor builds the overlay and runs a timed sequence that adds four hint panels
 * one second apart, each a vertical column of text and images faded in by a shared helper. A
 * separate call made when recording begins replaces any overlay with a single recording hint,
 * whose tap also clicks the real record view. One click listener field serves every panel and the
 * overlay root, so whichever step assigned it last decides what a tap does.
 */
package com.obvadex.renren.android.video.recorder;

import android.animation.ValueAnimator;
import android.graphics.Color;
import androidx.core.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.view.FullScreenGuideView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.SharedPrefHelper;
import com.obvadex.renren.android.video.edit.view.RecorderStopView;

import java.util.ArrayList;

/**
 * 管理短视频录制页面的引导层
 */
public class RecorderGuideManager {
    /**
     * Built only by init(), so show() and the add methods read it without a null check and may
     * only run after init() has been called.
     */
    private FullScreenGuideView fullScreenGuideView;
    private FrameLayout mRootView;
    private BaseActivity mActivity;
    /**
     * Read at tap time by the root-view listener rather than captured in init(), so reassigning it
     * later changes what tapping the overlay does from then on.
     */
    private View.OnClickListener mClickListener;
    /**
     * Steps of the first-visit sequence; show() posts entry i after i seconds, so the order in
     * which they are added sets the order on screen.
     */
    ArrayList<Runnable> runnables = new ArrayList<>();
    /**
     * Set by showWhenRecording so that sequence steps still queued from show() do nothing once the
     * recording hint has replaced the first-visit overlay.
     */
    boolean isShowRecording = false;

    /**
     * Builds the overlay only if at least one hint has not been dismissed yet. It starts the timed
     * sequence only for the first-visit hint; a pending recording hint waits for
     * showWhenRecording.
     */
    public RecorderGuideManager(FrameLayout root,BaseActivity activity) {
        this.mRootView = root;
        this.mActivity = activity;

        boolean isFirstShortVideoComing = SharedPrefHelper.getBoolean("isFirstSeeShortVideo",true);

        boolean isFirstRecording = SharedPrefHelper.getBoolean("isFirstSeeShortVideoRecording",true);

        if (isFirstShortVideoComing || isFirstRecording) {
            init();
            if (isFirstShortVideoComing) {
                show();
            }

        }

    }



    public void init() {
        fullScreenGuideView = new FullScreenGuideView(mActivity);
        // Auto-dismiss is turned off, so closing is left to the click listeners, which call
        // dismiss() themselves.
        fullScreenGuideView.setAutoDismiss(false);
        fullScreenGuideView.setBackgroundColor(Color.parseColor("#cc000000"));
        // Forwards root taps to whatever mClickListener holds at that moment; taps made before any
        // listener is assigned are ignored.
        fullScreenGuideView.setOnClickRootViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener!=null) {
                    mClickListener.onClick(v);
                }

            }
        });
    }



    /**
     * 生成引导页面
     */
    public void show() {
        // The overlay is shown empty first; the posted steps attach the panels later.
        fullScreenGuideView.show();
        runnables.add(new Runnable() {
            @Override
            public void run() {
                if (isShowRecording) {
                    return;
                }
                addRecord();
            }
        });

        runnables.add(new Runnable() {
            @Override
            public void run() {

                if (isShowRecording) {
                    return;
                }
                addUpload();
            }
        });

        runnables.add(new Runnable() {
            @Override
            public void run() {
                if (isShowRecording) {
                    return;
                }
                addStamp();
            }
        });

        runnables.add(new Runnable() {
            @Override
            public void run() {
                if (isShowRecording) {
                    return;
                }
                addFilterGuide();
            }
        });

        // Delays are 0, 1000, 2000 and 3000 ms, so the record, upload, sticker and filter hints
        // appear in that order. Each step checks that the overlay is still showing, so a dismissal
        // part-way through stops the remaining steps.
        for (int i = 0; i < runnables.size(); i++) {
            fullScreenGuideView.mGuideRootView.postDelayed(runnables.get(i),i*1000);
        }

    }

    /**
     * Adds the centred swipe-to-change-filter hint, the last step of the sequence; it adds nothing
     * if the overlay was dismissed before its delay ran out.
     */
    public void addFilterGuide() {
        if (!fullScreenGuideView.isShowing()) {
            return;
        }
        ImageView imageView1 = new ImageView(mActivity);
        imageView1.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.short_video_guide_filter_fling));

        TextView text1 = new TextView(mActivity);
        text1.setText("左右滑动\n切换滤镜");
        text1.setTextColor(Color.parseColor("#ffffff"));

        text1.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);

        LinearLayout linearLayout = new LinearLayout(mActivity);

        linearLayout.setOrientation(LinearLayout.VERTICAL);

        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        animationShow(imageView1, text1);
        // Attached with the shared listener that addRecord installed during the first step.
        fullScreenGuideView.addView(linearLayout,Gravity.CENTER,0,0,0,0,mClickListener);

        // Children are added before their margins are set because their LinearLayout.LayoutParams
        // exist only once addView has assigned them. The text's top margin is half the converted
        // value of 37: if the conversion returns 111 px, the shift by one gives 55 px.
        linearLayout.addView(imageView1);
        linearLayout.addView(text1);
        ((LinearLayout.LayoutParams)text1.getLayoutParams()).topMargin = Methods.computePixelsWithDensity(31 + 6) >> 1;
        // requestLayout makes the view apply the margin that was changed in place on its params
        // object.
        text1.requestLayout();
    }

    public void addStamp() {
        if (!fullScreenGuideView.isShowing()){
            return;
        }
        ImageView imageView1 = new ImageView(mActivity);

        imageView1.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.short_video_guide_up_arrow));

        TextView text1 = new TextView(mActivity);
        text1.setText("对准人脸\n添加贴纸");
        text1.setTextColor(Color.parseColor("#ffffff"));
        text1.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);

        ImageView imageView2 = new ImageView(mActivity);
        imageView2.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.short_video_stamp));


        LinearLayout linearLayout = new LinearLayout(mActivity);

        // Anchored to the bottom-right corner, with offsets converted from density units through
        // getPx.
        fullScreenGuideView.addView(linearLayout, Gravity.BOTTOM | Gravity.RIGHT,0,0,getPx(20+14),getPx(42+20 + 2),mClickListener);

        linearLayout.setOrientation(LinearLayout.VERTICAL);

        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        linearLayout.addView(text1);
        linearLayout.addView(imageView1);
        linearLayout.addView(imageView2);



        // Only the arrow and the text fade in; the bottom icon appears at full opacity
        // immediately.
        animationShow(imageView1, text1);
        ((LinearLayout.LayoutParams)imageView1.getLayoutParams()).topMargin = Methods.computePixelsWithDensity(10);
        imageView1.requestLayout();
        ((LinearLayout.LayoutParams)imageView2.getLayoutParams()).topMargin = Methods.computePixelsWithDensity(10);
        imageView2.requestLayout();

    }

    public void addUpload() {
        if (!fullScreenGuideView.isShowing()){
            return;
        }
        ImageView imageView1 = new ImageView(mActivity);

        imageView1.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.short_video_guide_up_arrow));

        TextView text1 = new TextView(mActivity);
        text1.setText("从相册上传\n视频或者照片");
        text1.setTextColor(Color.parseColor("#ffffff"));
        text1.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        ImageView imageView2 = new ImageView(mActivity);
        imageView2.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.short_video_upload));


        LinearLayout linearLayout = new LinearLayout(mActivity);
        // The same column layout as the sticker hint, anchored to the bottom-left corner instead.
        fullScreenGuideView.addView(linearLayout, Gravity.BOTTOM | Gravity.LEFT,getPx(20+4),0,0,getPx(64),mClickListener);

        linearLayout.setOrientation(LinearLayout.VERTICAL);

        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        linearLayout.addView(text1);
        linearLayout.addView(imageView1);
        linearLayout.addView(imageView2);
        animationShow(imageView1, text1);
        ((LinearLayout.LayoutParams)imageView1.getLayoutParams()).topMargin = Methods.computePixelsWithDensity(10);
        imageView1.requestLayout();
        ((LinearLayout.LayoutParams)imageView2.getLayoutParams()).topMargin = Methods.computePixelsWithDensity(10);
        imageView2.requestLayout();

    }

    /**
     * The first step of the sequence. Besides adding the record hint, it installs the listener
     * that all later panels and the root reuse.
     */
    public void addRecord() {
        if (!fullScreenGuideView.isShowing()){
            return;
        }
        ImageView imageView1 = new ImageView(mActivity);

        imageView1.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.short_video_guide_up_arrow));

        TextView text1 = new TextView(mActivity);
        text1.setText("点击拍摄视频");
        text1.setTextColor(Color.parseColor("#ffffff"));
        text1.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        RecorderStopView imageView2 = new RecorderStopView(mActivity);

        LinearLayout linearLayout = new LinearLayout(mActivity);
        // A tap anywhere on the overlay closes it and clears the first-visit flag, so the
        // constructor will not start this sequence again.
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullScreenGuideView.dismiss();
                SharedPrefHelper.singlePutBooean("isFirstSeeShortVideo",false);
            }
        };
        fullScreenGuideView.addView(linearLayout, Gravity.BOTTOM | Gravity.CENTER,0,0,0,getPx(50),mClickListener);

        linearLayout.setOrientation(LinearLayout.VERTICAL);

        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        linearLayout.addView(text1);
        linearLayout.addView(imageView1);
        linearLayout.addView(imageView2);
        animationShow(imageView1, text1);
        ((LinearLayout.LayoutParams)imageView1.getLayoutParams()).topMargin = Methods.computePixelsWithDensity(10);
        imageView1.requestLayout();
        LinearLayout.LayoutParams linearLayoutParams = ((LinearLayout.LayoutParams)imageView2.getLayoutParams());
        linearLayoutParams.topMargin = Methods.computePixelsWithDensity(10);
        // Unlike the image views, the record-button view gets an explicit square size of 65
        // density units along with its margin.
        linearLayoutParams.height = Methods.computePixelsWithDensity(65);
        linearLayoutParams.width = Methods.computePixelsWithDensity(65);
        imageView2.requestLayout();


    }


    /**
     * Fades view1 in along the full 800 ms curve, while view2 stays at zero until the value passes
     * 0.5 and then follows it, so the second view appears late and abruptly. Example: at 0.4,
     * view1 is at 0.4 and view2 is still 0; at 0.6, both are at 0.6.
     */
    private void animationShow(final View view1, final View view2) {
        view2.setVisibility(View.VISIBLE);
        view1.setVisibility(View.VISIBLE);
        // Alpha is zeroed right after the views are made visible, so they do not flash at full
        // opacity before the animation starts.
        view1.setAlpha(0f);
        view2.setAlpha(0f);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0,1);
        valueAnimator.setDuration(800);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                view1.setAlpha(alpha);
                if (alpha > 0.5) {
                    view2.setAlpha(alpha);
                }

            }
        });
        valueAnimator.start();
    }

    /**
     * 判断是不是第一次进来
     * @return
     */
    public boolean isFirstComing () {
      // Reports the recording-hint flag, not the first-visit flag.
      return   SharedPrefHelper.getBoolean("isFirstSeeShortVideoRecording", true);
    }

    /**
     * 移除掉上层的其他引导层 单独展示拍摄的引导页面
     */
    public void showWhenRecording () {

        // This local shadows the field of the same name; only the field assignment below affects
        // the queued steps.
        boolean isShowRecording = SharedPrefHelper.getBoolean("isFirstSeeShortVideoRecording", true);

        if (!isShowRecording) {
            return;
        }
        // Set before the overlay is rebuilt. Without it, queued sequence steps would see the new
        // overlay's isShowing() as true and add their panels to it.
        this.isShowRecording = true;
        // Both branches end with a freshly built and shown overlay; the else branch first closes
        // any overlay still on screen.
        if (fullScreenGuideView == null || fullScreenGuideView.mGuideRootView == null) {
            init();
            fullScreenGuideView.show();
        }else {
            if (fullScreenGuideView.isShowing()) {
                fullScreenGuideView.dismiss();
            }
            init();
            fullScreenGuideView.show();
        }

        TextView textView2 = new TextView(mActivity);
        textView2.setText("拍摄时间\n3~30秒");
        textView2.setGravity(Gravity.CENTER);
        textView2.setTextColor(Color.parseColor("#FFFFFF"));

        textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);

        ImageView imageView1 = new ImageView(mActivity);

        imageView1.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.short_video_guide_down_arrow));

        ImageView imageView2 = new ImageView(mActivity);
        imageView2.setImageDrawable(ContextCompat.getDrawable(mActivity,R.drawable.recording_guide));
        imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);

        TextView time = new TextView(mActivity);
        time.setText("0.0s");
        time.setGravity(Gravity.CENTER);
        time.setTextColor(Color.parseColor("#FFFFFF"));
        time.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);

        final LinearLayout linearLayout = new LinearLayout(mActivity);
        // Replaces the first-visit listener. A tap clears the recording flag, hides the column,
        // closes the overlay and then clicks the recorder view found in the root layout, so the
        // tap that dismisses the hint also triggers that view.
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPrefHelper.singlePutBooean("isFirstSeeShortVideoRecording",false);
                linearLayout.setVisibility(View.GONE);
                fullScreenGuideView.dismiss();
                mRootView.findViewById(R.id.recorder_IV).performClick();
            }
        };
        // Added before its children, as in the other panels, because the margin casts below need
        // the params that addView assigns.
        fullScreenGuideView.addView(linearLayout, Gravity.BOTTOM | Gravity.CENTER, 0, 0, 0,getPx(10+10), mClickListener);


        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        linearLayout.addView(textView2);
        linearLayout.addView(imageView1);
        linearLayout.addView(imageView2);
        linearLayout.addView(time);

        // Only the down arrow and the duration text fade in; the preview image and the timer label
        // appear immediately.
        animationShow(imageView1, textView2);

        ((LinearLayout.LayoutParams)imageView1.getLayoutParams()).topMargin = Methods.computePixelsWithDensity(10);
       ((LinearLayout.LayoutParams)imageView1.getLayoutParams()).bottomMargin = Methods.computePixelsWithDensity(10+10);
        imageView1.requestLayout();

        ((LinearLayout.LayoutParams)time.getLayoutParams()).topMargin = Methods.computePixelsWithDensity(14+3);
        time.requestLayout();


    }

    /**
     * Converts density units to pixels through the shared helper.
     */
    public int getPx(int dp) {
        return Methods.computePixelsWithDensity(dp);
    }

}
