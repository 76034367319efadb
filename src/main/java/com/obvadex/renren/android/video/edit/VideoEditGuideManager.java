/*
 * Shows a one-time first-use guide over the short-video edit screen, plus a separate one-time hint
 * popup for editing a sticker. The constructor checks a preference flag for the current mode.
 * While the flag is true or unset, it builds the full-screen overlay in init() and then calls
 * show(). show() inflates the guide layouts, looks up their views and posts one fade-in step per
 * option at one-second intervals. The view fields filled in initEditGuide are shared with the
 * posted runnables and animationShow, so they must be set before any step runs. A tap on the
 * overlay writes the flag false and dismisses the overlay.
 */
package com.obvadex.renren.android.video.edit;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.ui.view.FullScreenGuideView;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.SharedPrefHelper;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.video.edit.view.CopyView;

import java.util.ArrayList;

public class VideoEditGuideManager {

    private FrameLayout mRootView;

    private BaseActivity mActivity;

    private FullScreenGuideView fullScreenGuideView;

    private ImageView filterGuardIv;

    private TextView filterGuardTv;

    private ImageView filterGuardDownArrowIv;

    private ImageView musicGuardIv;

    private TextView musicGuardTv;

    private ImageView musicGuardDownArrowIv;

    private ImageView chartGuardIv;

    private TextView chartGuardTv;

    private ImageView chartGuardDownArrowIv;
    
    
    private ImageView subtitleGuardIv;

    private TextView subtitleGuardTv;

    private ImageView subtitleGuardDownArrowIv;
    

    private ImageView cropTipIv;

    private TextView cropTipTv;

    private CopyView cropView;
    private View.OnClickListener mClickListener;
    /**
     * 0 picks the video flag and the chart margin tweak. Every other value is treated as the movie
     * mode, which also adds the subtitle step.
     */
    private int mRecorderMode;


    public VideoEditGuideManager (FrameLayout rootView, BaseActivity activity, int mode) {
        mRootView = rootView;
        mActivity = activity;
        mRecorderMode = mode;

        // A flag that was never written reads as true. So the guide appears on first use and stops
        // once the click listener stores false under the same key.
        if(mRecorderMode == 0){
            if (SharedPrefHelper.getBoolean("isFirstEditShortVideo_video", true)) {
                init();
                show();
            }
        }else{
            if(SharedPrefHelper.getBoolean("isFirstEditShortVideo_movie", true)){
                init();
                show();
            }

        }


    }

    public void init() {
        // Auto-dismiss is off, so the overlay stays up until mClickListener dismisses it.
        fullScreenGuideView = new FullScreenGuideView(mActivity);
        fullScreenGuideView.setAutoDismiss(false);
        fullScreenGuideView.setBackgroundColor(Color.parseColor("#cc000000"));
        // The field is read when the click happens, not captured here. So the listener assigned at
        // the end of initEditGuide, after this call, is the one that runs.
        fullScreenGuideView.setOnClickRootViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mClickListener != null) {
                    mClickListener.onClick(view);
                }
            }
        });
    }

    /**
     * Filled by showEditGuide; each runnable's index in this list sets its posting delay.
     */
    ArrayList<Runnable> runnableList = new ArrayList<>();

    /**
     * Steps are queued in this order: filter, music, chart, subtitle (only when mRecorderMode is
     * 1), then the crop tip.
     */
    public void showEditGuide() {
        runnableList.add( new Runnable() {
            @Override
            public void run() {
                animationShow(filterGuardIv, filterGuardTv, filterGuardDownArrowIv);
            }
        });
        runnableList.add( new Runnable() {
            @Override
            public void run() {
                animationShow(musicGuardIv, musicGuardTv, musicGuardDownArrowIv);
            }
        });
        runnableList.add( new Runnable() {
            @Override
            public void run() {
                animationShow(chartGuardIv, chartGuardTv, chartGuardDownArrowIv);
            }
        });
        if(mRecorderMode == 1) {
            runnableList.add( new Runnable() {
                @Override
                public void run() {
                    animationShow(subtitleGuardIv, subtitleGuardTv, subtitleGuardDownArrowIv);
                }
            });
        }
        runnableList.add( new Runnable() {
            @Override
            public void run() {
                // The crop tip has no icon to pulse, so passing null skips the scaling, and only
                // the tip image and text fade in.
                animationShow(null, cropTipIv, cropTipTv);
            }
        });

        // show each guide item one second after the previous one
        for (int i=0; i<runnableList.size(); ++i) {
            // The delay is i * 1000 ms. Mode 1 posts five steps at 0, 1000, 2000, 3000 and 4000
            // ms; other modes post four steps, up to 3000 ms. View.postDelayed runs them on the UI
            // thread.
            fullScreenGuideView.mGuideRootView.postDelayed(runnableList.get(i), i * 1000);
        }
    }

    /**
     * Order matters here. init() must have created fullScreenGuideView, and initEditGuide must
     * fill the view fields before showEditGuide posts runnables that read them.
     */
    private void show() {
        fullScreenGuideView.show();
        initEditGuide();
        showEditGuide();
    }

    private void initEditGuide() {
        LayoutInflater inflater = mActivity.getLayoutInflater();

        final LinearLayout videoEditView = (LinearLayout)inflater.inflate(R.layout.short_video_edit_page_guard, null);
        fullScreenGuideView.addView(videoEditView, Gravity.TOP, 0, 0, 0, 0, mClickListener);

        int width = Variables.screenWidthForPortrait;
        // The int cast applies to the dimension before doubling, so a dimension of 45.6 px becomes
        // 45 and then 90.
        int height = (int)mActivity.getResources().getDimension(R.dimen.short_video_edit_top_height) * 2;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        // Pushes the top guide down by the status bar height.
        params.topMargin = Variables.statusBarHeight;
        videoEditView.setLayoutParams(params);

        filterGuardTv = (TextView)videoEditView.findViewById(R.id.filter_guard_tv);
        filterGuardIv = (ImageView)videoEditView.findViewById(R.id.filter_guard_iv);
        filterGuardDownArrowIv = (ImageView)videoEditView.findViewById(R.id.filter_guard_down_arrow_iv);

        musicGuardTv = (TextView)videoEditView.findViewById(R.id.music_guard_tv);
        musicGuardIv = (ImageView)videoEditView.findViewById(R.id.music_guard_iv);
        musicGuardDownArrowIv = (ImageView)videoEditView.findViewById(R.id.music_guard_down_arrow_iv);

        chartGuardTv = (TextView)videoEditView.findViewById(R.id.chart_guard_tv);
        chartGuardIv = (ImageView)videoEditView.findViewById(R.id.chart_guard_iv);
        chartGuardDownArrowIv = (ImageView)videoEditView.findViewById(R.id.chart_guard_down_arrow_iv);

        subtitleGuardTv = (TextView)videoEditView.findViewById(R.id.subtitle_guard_tv);
        subtitleGuardIv = (ImageView)videoEditView.findViewById(R.id.subtitle_guard_iv);
        subtitleGuardDownArrowIv = (ImageView)videoEditView.findViewById(R.id.subtitle_guard_down_arrow_iv);
        
        // Mode 0 plays no subtitle step, so the chart views get the option margin on their right.
        // The casts assume each chart view sits directly in a LinearLayout.
        if(mRecorderMode == 0){
            LinearLayout.LayoutParams tvParams = (LinearLayout.LayoutParams) chartGuardTv.getLayoutParams();
            tvParams.rightMargin = (int)mActivity.getResources().getDimension(R.dimen.short_video_edit_page_option_margin);
            chartGuardTv.setLayoutParams(tvParams);
            
            LinearLayout.LayoutParams ivParams = (LinearLayout.LayoutParams) chartGuardIv.getLayoutParams();
            ivParams.rightMargin = (int)mActivity.getResources().getDimension(R.dimen.short_video_edit_page_option_margin);
            chartGuardIv.setLayoutParams(ivParams);
            
            LinearLayout.LayoutParams arrowParams = (LinearLayout.LayoutParams) chartGuardDownArrowIv.getLayoutParams();
            arrowParams.rightMargin = (int)mActivity.getResources().getDimension(R.dimen.short_video_edit_page_option_margin);
            chartGuardDownArrowIv.setLayoutParams(arrowParams);
        }else{
            // INVISIBLE keeps the subtitle views' space in the row but hides them until their step
            // in showEditGuide makes them visible.
            subtitleGuardTv.setVisibility(View.INVISIBLE);
            subtitleGuardIv.setVisibility(View.INVISIBLE);
            subtitleGuardDownArrowIv.setVisibility(View.INVISIBLE);
            
        }

        LinearLayout cropViewLayout = (LinearLayout)inflater.inflate(R.layout.short_video_edit_page_switch, null);
        cropView = (CopyView)cropViewLayout.findViewById(R.id.copy_swicth_view);
        cropTipTv = (TextView)cropViewLayout.findViewById(R.id.crop_tip_tv);
        cropTipIv = (ImageView)cropViewLayout.findViewById(R.id.crop_tip_iv);
        // 34 dp and 96 dp, converted to pixels for the screen density, place the crop tip at the
        // bottom left.
        int leftMargin = Methods.computePixelsWithDensity(34);
        int bottomMargin = Methods.computePixelsWithDensity(96);
        fullScreenGuideView.addView(cropViewLayout, Gravity.BOTTOM|Gravity.LEFT, leftMargin, 0, 0, bottomMargin, mClickListener);

        // The copy of the view tagged "CropTop" in mRootView runs on a later UI-thread pass, 10 ms
        // after this setup, not inline. If no view has that tag, findViewWithTag yields null, and
        // null is what copyView receives.
        cropViewLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                cropView.copyView(mRootView.findViewWithTag("CropTop"));
            }
        }, 10);




        // Marks the guide as seen for the current mode so the constructor skips it next time, then
        // hides the top guide and dismisses the overlay. Any tap on the overlay ends the whole
        // guide, even if not every step has played yet.
        mClickListener = new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                if(mRecorderMode == 0){
                    SharedPrefHelper.singlePutBooean("isFirstEditShortVideo_video", false);
                }else{
                    SharedPrefHelper.singlePutBooean("isFirstEditShortVideo_movie", false);

                }
                videoEditView.setVisibility(View.GONE);
                fullScreenGuideView.dismiss();
            }
        };

    }

    /**
     * Fades in one guide step over 800 ms with ease-in-out timing. The second argument's alpha
     * follows the animated value from 0 to 1. The third stays transparent until the value passes
     * 0.5 and then follows it: at 0.4 it stays at 0, at 0.6 it is set to 0.6. When the first
     * argument is not null, it pulses in parallel, scaling from 1.0 to 1.5 and back on both axes
     * over the same 800 ms.
     */
    private void animationShow(final View iv, final View arrowIv, final View text) {
        if(iv != null){
            iv.setVisibility(View.VISIBLE);
        }
        // Views are made visible at alpha 0 before the animators start, so they don't show at full
        // opacity for a frame.
        text.setVisibility(View.VISIBLE);
        arrowIv.setVisibility(View.VISIBLE);
        arrowIv.setAlpha(0);
        text.setAlpha(0);

        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(800);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float)animation.getAnimatedValue();
                arrowIv.setAlpha(value);
                if (value > 0.5) {
                    text.setAlpha(value);
                }
            }
        });
        if(iv != null) {
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(iv, "scaleX", 1.0f, 1.5f, 1.0f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(iv, "scaleY", 1.0f, 1.5f, 1.0f);
            set.setDuration(800);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.play(scaleX).with(scaleY);
            set.start();
        }
        animator.start();
    }


    public void showChartEditGuide(View parentView) {
        // Shown at most once: the flag defaults to true and is written false when the popup is
        // dismissed.
        if (!SharedPrefHelper.getBoolean("isFirstEditShortVideo_chart", true)) {
            return;
        }
        final TextView contentTv = new TextView(mActivity);
        contentTv.setText("再次点击编辑贴图");
        contentTv.setTextColor(Color.parseColor("#333333"));
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        contentTv.setGravity(Gravity.CENTER_HORIZONTAL);
        contentTv.setBackgroundResource(R.drawable.short_video_publish_guide_bg);
        int paddingLeft = Methods.computePixelsWithDensity(8);
        int paddingRight = Methods.computePixelsWithDensity(8);
        int paddingTop = Methods.computePixelsWithDensity(10);
        int paddingBottom = Methods.computePixelsWithDensity(12);
        contentTv.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
        final PopupWindow popup = new PopupWindow(contentTv,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置好参数之后再show
        popup.setFocusable(true);
        // 点击外部隐藏
        popup.setOutsideTouchable(true);
        // Any dismissal, including a tap outside, counts as having seen the hint.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                SharedPrefHelper.singlePutBooean("isFirstEditShortVideo_chart", false);
            }
        });
        // A background drawable is set so that outside taps can dismiss the popup, which older
        // platform versions require.
        popup.setBackgroundDrawable(new ColorDrawable());
        int xoff = 0;
        // Moves the popup 104 dp up from its default spot just below parentView's bottom edge.
        int yoff = -DisplayUtil.dip2px(104.0f);
        popup.showAsDropDown(parentView, xoff, yoff);

    }
}
