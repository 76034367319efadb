/*
 * Shows a header image, two star images and a message-count bubble, all inflated from one layout.
 * The count lives only as the bubble's text, so addMsgCount, minusMsgCount and setMsgCount each
 * read or overwrite that text, and the bubble container is hidden when the value drops to zero.
 * startShowAnimation runs one chain: the header wobbles, its end listener starts the yellow star,
 * and the yellow star's shrink end starts the white star. Each stage creates fresh animators and
 * starts the next stage from an onAnimationEnd callback, so the stages share only the views they
 * animate.
 */
package com.obvadex.renren.android.profile.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;

/**
 *
 * @Description... 个人操作任务页入口
 *
 */
public class ProfileTaskEntranceView extends FrameLayout{

    public final static String ACTION_TASK_ENTRANCE_ADD_COUNT = "com.obvadex.renren.android.action_task_entrance_add_count";
    public final static String ACTION_TASK_ENTRANCE_MINUS_COUNT = "com.obvadex.renren.android.action_task_entrance_minus_count";
    /**
     * Child views are looked up once in init, and every method below assumes they are non-null.
     */
    private View mHeaderView;
    private View mStarYellowView;
    private View mStarWhiteView;
    private View mCountContainnerView;
    private TextView mMsgCountView;

    /**
     * All three constructors call init, so the view gets the same children whether it is created
     * in code or inflated from XML.
     */
    public ProfileTaskEntranceView(Context context) {
        super(context);
        init(context);
    }

    public ProfileTaskEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProfileTaskEntranceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates with this view as the parent, so the layout's views become direct children that
     * findViewById can reach. An id missing from that layout leaves its field null, and the first
     * method that uses it throws.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.profile_task_entrance_view, this);
        mHeaderView = findViewById(R.id.profile_task_entrance_header);
        mStarYellowView = findViewById(R.id.profile_task_entrance_star_yellow);
        mStarWhiteView = findViewById(R.id.profile_task_entrance_star_white);
        mCountContainnerView = findViewById(R.id.profile_task_entrance_view_msg_count_conatinner);
        mMsgCountView = (TextView) findViewById(R.id.profile_task_entrance_view_msg_count);
    }

    /**
     * Reads the current count back from the bubble's text. Empty text counts as zero and becomes
     * "1"; otherwise "3" becomes "4". Text that is not an integer makes Integer.parseInt throw
     * NumberFormatException.
     */
    public void addMsgCount() {
        String count = mMsgCountView.getText().toString();
        if (TextUtils.isEmpty(count)) {
            mMsgCountView.setText("1");
        }else{
            int addCount = Integer.parseInt(count) + 1;
            mMsgCountView.setText(addCount + "");
        }
        // Shown on every call, which undoes the GONE set when the count last reached zero.
        mCountContainnerView.setVisibility(View.VISIBLE);
    }

    /**
     * Zero hides the container and writes "0", so a later addMsgCount shows "1". Any other value,
     * including a negative one, is shown as text.
     */
    public void setMsgCount(int count) {
        if (count == 0) {
            mCountContainnerView.setVisibility(View.GONE);
            mMsgCountView.setText("0");
        } else {
            mMsgCountView.setText(count + "");
            mCountContainnerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lowers the shown count but never writes a value below 1: "5" becomes "4", while "1" gives 0,
     * which hides the bubble and stores "0". A negative value left by setMsgCount, such as "-2",
     * gives -3 and is also reset to a hidden "0".
     */
    public void minusMsgCount() {
        String count = mMsgCountView.getText().toString();
        if (TextUtils.isEmpty(count)) {
            // With no text there is nothing to subtract, so only the bubble is hidden and the text
            // stays empty.
            mCountContainnerView.setVisibility(View.GONE);
        }else{
            int minusCount = Integer.parseInt(count) - 1;
            if (minusCount > 0 ) {
                mMsgCountView.setText(minusCount + "");
            }else {
                mCountContainnerView.setVisibility(View.GONE);
                mMsgCountView.setText("0");
            }
        }
    }

    /**
     * Only the header stage is started here; the stars follow through end listeners. Each call
     * builds new animators, so calling it during a run starts a second chain on the same views.
     */
    public void startShowAnimation() {
        headerAnimation();
    }

    /**
     * Runs three 150 ms stages on the white star, each started from the previous stage's end: fade
     * in while scaling from 0 to 1.15, shrink back from 1.15 to 1, then fade out and hide. The
     * whole run takes about 450 ms.
     */
    private void starWhiteAnimation() {
        ObjectAnimator starWhiteAlphaSet = ObjectAnimator.ofFloat(mStarWhiteView, "alpha", 0f,1f);
        starWhiteAlphaSet.setDuration(150);
        ObjectAnimator starWhiteScaleSet1 = ObjectAnimator.ofFloat(mStarWhiteView, "scaleX", 0f,1.15f);
        starWhiteScaleSet1.setDuration(150);
        ObjectAnimator starWhiteScaleSet2 = ObjectAnimator.ofFloat(mStarWhiteView, "scaleY", 0f,1.15f);
        starWhiteScaleSet2.setDuration(150);
        AnimatorSet starWhiteAnimatorSet = new AnimatorSet();
        starWhiteAnimatorSet.playTogether(starWhiteAlphaSet,starWhiteScaleSet1,starWhiteScaleSet2);
        starWhiteAnimatorSet.start();
        starWhiteAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The second stage starts at 1.15 because the first stage ended there, so the
                // scale does not jump.
                ObjectAnimator starWhiteShrinkSet1 = ObjectAnimator.ofFloat(mStarWhiteView, "scaleX", 1.15f, 1f);
                starWhiteShrinkSet1.setDuration(150);
                ObjectAnimator starWhiteShrinkSet2 = ObjectAnimator.ofFloat(mStarWhiteView, "scaleY", 1.15f, 1f);
                starWhiteShrinkSet2.setDuration(150);
                AnimatorSet starWhiteShrinkAnimatorSet = new AnimatorSet();
                starWhiteShrinkAnimatorSet.playTogether(starWhiteShrinkSet1,starWhiteShrinkSet2);
                starWhiteShrinkAnimatorSet.start();
                starWhiteShrinkAnimatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Final stage: opacity goes from 1 to 0 at full size.
                        ObjectAnimator starWhiteAlphaSet2 = ObjectAnimator.ofFloat(mStarWhiteView, "alpha", 1f, 0f);
                        starWhiteAlphaSet2.setDuration(150);
                        starWhiteAlphaSet2.start();
                        starWhiteAlphaSet2.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Hidden after the fade, so a later run shows it again only
                                // because starYellowAnimation sets it VISIBLE.
                                mStarWhiteView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Runs the same three 150 ms stages as the white star. When the shrink ends, it starts the
     * white star and makes it visible before fading itself out, so the yellow fade-out and the
     * white fade-in run together for 150 ms.
     */
    private void starYellowAnimation() {
        ObjectAnimator starYellowAlphaSet = ObjectAnimator.ofFloat(mStarYellowView, "alpha", 0f,1f);
        starYellowAlphaSet.setDuration(150);
        ObjectAnimator starYellowScaleSet1 = ObjectAnimator.ofFloat(mStarYellowView, "scaleX", 0f,1.15f);
        starYellowScaleSet1.setDuration(150);
        ObjectAnimator starYellowScaleSet2 = ObjectAnimator.ofFloat(mStarYellowView, "scaleY", 0f,1.15f);
        starYellowScaleSet2.setDuration(150);
        AnimatorSet starYellowAnimatorSet1 = new AnimatorSet();
        starYellowAnimatorSet1.playTogether(starYellowAlphaSet,starYellowScaleSet1,starYellowScaleSet2);
        starYellowAnimatorSet1.start();
        starYellowAnimatorSet1.addListener(new Animator.AnimatorListener() {//高亮区放大动画
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ObjectAnimator starYellowShrinkSet1 = ObjectAnimator.ofFloat(mStarYellowView, "scaleX", 1.15f, 1f);
                starYellowShrinkSet1.setDuration(150);
                ObjectAnimator starYellowShrinkSet2 = ObjectAnimator.ofFloat(mStarYellowView, "scaleY", 1.15f, 1f);
                starYellowShrinkSet2.setDuration(150);
                AnimatorSet starYellowShrinkAnimatorSet = new AnimatorSet();
                starYellowShrinkAnimatorSet.playTogether(starYellowShrinkSet1,starYellowShrinkSet2);
                starYellowShrinkAnimatorSet.start();
                starYellowShrinkAnimatorSet.addListener(new Animator.AnimatorListener() {//高亮区缩小动画
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Starts the white star, then makes it visible; its first stage animates
                        // from alpha 0 and scale 0.
                        starWhiteAnimation();
                        mStarWhiteView.setVisibility(View.VISIBLE);
                        ObjectAnimator starYellowAlphaSet2 = ObjectAnimator.ofFloat(mStarYellowView, "alpha", 1f, 0f);
                        starYellowAlphaSet2.setDuration(150);
                        starYellowAlphaSet2.start();
                        starYellowAlphaSet2.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Hides the yellow star once it is transparent; the header's end
                                // listener sets it VISIBLE again on the next run.
                                mStarYellowView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Plays four 200 ms rotations one after another: 0 to -10, -10 to 10, 10 to -10, and -10 to 0
     * degrees. Each starts where the last ended, so the header wobbles for 800 ms and comes to
     * rest at 0.
     */
    private void headerAnimation() {
        ObjectAnimator headerPositiveRotationAnimatorSet1 = ObjectAnimator.ofFloat(mHeaderView, "rotation", 0, -10f);
        headerPositiveRotationAnimatorSet1.setDuration(200);
        ObjectAnimator headerNegativeRotationAnimatorSet1 = ObjectAnimator.ofFloat(mHeaderView, "rotation", -10f, 10f);
        headerNegativeRotationAnimatorSet1.setDuration(200);
        ObjectAnimator headerPositiveRotationAnimatorSet2 = ObjectAnimator.ofFloat(mHeaderView, "rotation", 10f, -10f);
        headerPositiveRotationAnimatorSet2.setDuration(200);
        ObjectAnimator headerNegativeRotationAnimatorSet2 = ObjectAnimator.ofFloat(mHeaderView, "rotation", -10f, 0f);
        headerNegativeRotationAnimatorSet2.setDuration(200);
        AnimatorSet headerAnimatorSet = new AnimatorSet();
        headerAnimatorSet.playSequentially(headerPositiveRotationAnimatorSet1, headerNegativeRotationAnimatorSet1,
                headerPositiveRotationAnimatorSet2, headerNegativeRotationAnimatorSet2);
        headerAnimatorSet.start();
        headerAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The yellow star stage begins once the whole wobble ends. Timeline from the start
                // call: header 0-800 ms, yellow star 800-1250 ms, white star 1100-1550 ms.
                starYellowAnimation();
                mStarYellowView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }
}
