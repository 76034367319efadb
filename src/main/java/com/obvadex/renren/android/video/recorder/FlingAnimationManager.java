/*
 * Shows a filter's description and name as a short overlay that fades in and drifts up after a
 * filter switch. The constructor calls initView, which builds a vertical layout and adds it to the
 * given root view. changeType then sets the texts, makes them transparent and posts startAnimation
 * onto the root's queue. startAnimation drives both text views from one ValueAnimator. Shortly
 * after the animation ends, it hides them again and returns the name view to its cached bounds.
 */
package com.obvadex.renren.android.video.recorder;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

/**
 * 管理切换滤镜后滤镜名称与描述的渐显动画，根布局在初始化时生成并加入根视图。
 */
public class FlingAnimationManager {
    private static final String TAG = "FlingAnimationManager";
    LinearLayout wrapperLayout;
    TextView nameTextView;
    TextView descriptionTextView;
    private Activity mActivity;
    private FrameLayout mRootView;

    /**
     * Placement mode: the recorder value centres the overlay in the root, and any other value
     * places it near the top for the edit screen.
     */
    private static final int TYPE_FROM_RECORDER = 0;
    private static final int TYPE_FROM_EDIT = 1;
    private int type = TYPE_FROM_RECORDER;

    /**
     * The fade in progress, kept so that a new changeType can cancel it before starting another.
     */
    ValueAnimator animator;
    /**
     * -1 marks the bounds as not yet captured. Once captured they stay fixed, so each run moves
     * from the same resting place rather than from where an earlier run left the view.
     */
    int left = -1, top = -1, right = -1, bottom = -1; // nameTextView动画起始的位置信息

    public FlingAnimationManager(Activity activity, FrameLayout rootView, int type) {
        this.type = type;
        mActivity = activity;
        mRootView = rootView;

        initView();
    }

    /**
     * Leaves type at TYPE_FROM_RECORDER, so the overlay is centred.
     */
    public FlingAnimationManager(Activity activity, FrameLayout rootView) {
        mActivity = activity;
        mRootView = rootView;

        initView();
    }

    /**
     * Each call adds another wrapper layout to the root and repoints the fields at the new views,
     * so it is meant to run once per instance from the constructor.
     */
    public void initView() {
        wrapperLayout = new LinearLayout(mActivity);
        wrapperLayout.setOrientation(LinearLayout.VERTICAL);


        // The description is the larger, opaque, single-line marquee text on top. The name below
        // it is smaller and drawn in white at partial alpha.
        descriptionTextView = new TextView(mActivity);
        nameTextView = new TextView(mActivity);
        descriptionTextView.setTextColor(Color.parseColor("#ffffff"));
        descriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27);
        descriptionTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        descriptionTextView.setMarqueeRepeatLimit(-1);
        descriptionTextView.setSingleLine(true);
        descriptionTextView.setGravity(Gravity.CENTER);

        nameTextView.setTextColor(Color.parseColor("#99ffffff"));
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 21);
        nameTextView.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams descParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams nameParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        nameParam.topMargin = Methods.computePixelsWithDensity(20);

        wrapperLayout.addView(descriptionTextView, descParam);
        wrapperLayout.addView(nameTextView, nameParam);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (type == TYPE_FROM_RECORDER) {
            layoutParams.width = Methods.computePixelsWithDensity(200);
            layoutParams.gravity = Gravity.CENTER;
        } else {
            layoutParams.width = Methods.computePixelsWithDensity(200);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            // The top margin is half the difference between the portrait content height and
            // computePixelsWithDensity(255). For example, 1900 and 700 give 1200 >> 1 = 600.
            layoutParams.topMargin = (Variables.contentHeightForPortrait - Methods.computePixelsWithDensity(255)) >> 1;
        }
        mRootView.addView(wrapperLayout, layoutParams);
        //选中后跑马灯才会滚动
        descriptionTextView.setSelected(true);
    }

    /**
     * Only updates the field. The layout params chosen in initView are not recomputed, so views
     * already placed do not move.
     */
    public void setType(int type) {
        this.type = type;
    }


    /**
     * Runs on every filter change, and the statistics event carries the new description.
     */
    public void changeType(FilterModel filterModel) {
        //统计用
        OpLog.For("Ca").lp("Ie").ex(filterModel.description).submit();

        // Stop a fade still in progress so two animators do not drive the same views at once.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        wrapperLayout.clearAnimation();
        if (nameTextView != null) {
            nameTextView.clearAnimation();
            nameTextView.setText(filterModel.filterName);
        }
        if (descriptionTextView != null) {
            descriptionTextView.clearAnimation();
            descriptionTextView.setText(filterModel.description);
        }
        Log.v(TAG, filterModel.filterName + " === " + filterModel.description);


        // Both texts start fully transparent while the wrapper becomes visible, so nothing shows
        // before the first animation frame.
        nameTextView.setAlpha(0);
        descriptionTextView.setAlpha(0);
        wrapperLayout.setVisibility(View.VISIBLE);

        // Posting defers startAnimation to a later main-thread turn, which gives the new texts a
        // chance to be laid out before their bounds are read.
        mRootView.post(generateAnimationGroup());

    }


    /**
     * Wraps startAnimation in a Runnable so it can be posted to a view's message queue.
     */
    public Runnable generateAnimationGroup() {
        return new Runnable() {
            @Override
            public void run() {
                startAnimation();
            }
        };

    }

    /**
     * 开始动画 0-1s 透明度从0-1 位移 微动
     */
    public void startAnimation() {
        // Bounds are read from the name view only on the first run, while the sentinel is still
        // -1.
        if (left == -1 || top == -1 || right == -1 || bottom == -1) {
            left = nameTextView.getLeft();
            top = nameTextView.getTop();
            right = nameTextView.getRight();
            bottom = nameTextView.getBottom();
        }

        // Animates an integer from 0 to 100 over 1000 ms with acceleration, so most of the fade
        // and lift happens near the end.
        animator = ValueAnimator.ofInt(0, 100);
        animator.setDuration(1000);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Example: value 50 gives fraction 0.5, so the description is at half alpha and
                // the name's top edge is raised by half of computePixelsWithDensity(15).
                float fraction = value / 100.F;
                descriptionTextView.setAlpha(fraction);
                int movePixles = (int) (Methods.computePixelsWithDensity(15) * fraction);
                // Only the top edge moves up while the bottom stays at its cached value, so the
                // name view is laid out taller rather than shifted. Calling layout directly holds
                // only until the parent's next layout pass.
                nameTextView.layout(left, top - movePixles, right, bottom);
                nameTextView.setAlpha(fraction);
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Every run starts from the cached resting bounds.
                nameTextView.layout(left, top, right, bottom);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 100 ms after the fade ends, both texts become transparent and the name returns
                // to its resting bounds. The wrapper itself stays VISIBLE.
                nameTextView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nameTextView.layout(left, top, right, bottom);
                        nameTextView.setAlpha(0);
                        descriptionTextView.setAlpha(0);
                    }
                }, 100);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();

    }



}
