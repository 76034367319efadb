/*
 * Shows a borderless popup announcing the reward for one day of a seven-day sign-in cycle. Callers
 * set the day with setSignDay before showing it, because onCreate reads it once to choose the
 * reward image and text. Day zero plays one grow-and-fade on the background picture. Days one to
 * six grow the gift image first, then fade in the background and set it rotating.
 */
package com.obvadex.renren.android.profile.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.utils.AppUtils;
import com.obvadex.renren.android.utils.Variables;

public class SignTaskGiftDialog extends Dialog {
    private int mSignDay;

    public SignTaskGiftDialog(Context context) {
        super(context, R.style.dialog_remove_black_bg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View inflate = AppUtils.inflate(R.layout.sign_task_gift_dialog);
        setContentView(inflate);
        // The listener sits on the root of the inflated layout, so a tap anywhere on the dialog's
        // content closes it.
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        final ImageView bgView = (ImageView) findViewById(R.id.sign_task_gift_dialog_bg);
        ImageView image = (ImageView) findViewById(R.id.sign_task_gift_dialog_content);
        TextView text = (TextView) findViewById(R.id.sign_task_gift_dialog_text);
        // Zero covers every seventh day (7, 14, ...): the background view carries the gift picture
        // and the separate content image is hidden.
        if(mSignDay == 0) {
            text.setText(Html.fromHtml("已获得<font color='#ffe400'>星月票x2，EXPx100，玫瑰花x1</font>"));
            bgView.setVisibility(View.VISIBLE);
            bgView.setImageResource(R.drawable.sign_task_gift7);
            image.setVisibility(View.GONE);
            // Alpha 0→1 and scale 0.2→1 on both axes run together for 600 ms; no rotation follows
            // in this branch.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(bgView,"alpha",0,1);
            alpha.setDuration(600);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(bgView,"scaleY",0.2f,1);
            scaleY.setDuration(600);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(bgView,"scaleX",0.2f,1);
            scaleX.setDuration(600);
            AnimatorSet pickAnim = new AnimatorSet();
            pickAnim.playTogether(alpha,scaleY,scaleX);
            pickAnim.start();
        } else {
            // A negative argument to setSignDay, e.g. -3 % 7 = -3, matches no case and keeps the
            // layout's own image and text.
            switch (mSignDay){
                case 1:
                    image.setImageResource(R.drawable.sign_gift_day_01);
                    text.setText(Html.fromHtml("已获得<font color='#ffe400'>星尘x5</font>"));
                    break;
                case 2:
                    image.setImageResource(R.drawable.sign_gift_day_02_05);
                    // The shared VIP flag, read at creation, doubles the day-two experience reward
                    // (60 instead of 30); day four does the same for tickets (2 instead of 1).
                    if(Variables.is_live_vip) {
                        text.setText(Html.fromHtml("已获得<font color='#ffe400'>经验值x60</font>"));
                    } else {
                        text.setText(Html.fromHtml("已获得<font color='#ffe400'>经验值x30</font>"));
                    }
                    break;
                case 3:
                    image.setImageResource(R.drawable.sign_gift_day_03);
                    text.setText(Html.fromHtml("已获得<font color='#ffe400'>弹幕券x1</font>"));
                    break;
                case 4:
                    image.setImageResource(R.drawable.sign_gift_day_04);
                    if(Variables.is_live_vip) {
                        text.setText(Html.fromHtml("已获得<font color='#ffe400'>星月票x2</font>"));
                    } else {
                        text.setText(Html.fromHtml("已获得<font color='#ffe400'>星月票x1</font>"));
                    }
                    break;
                case 5:
                    image.setImageResource(R.drawable.sign_gift_day_02_05);
                    text.setText(Html.fromHtml("已获得<font color='#ffe400'>经验值x60</font>"));
                    break;
                case 6:
                    image.setImageResource(R.drawable.sign_gift_day_06);
                    text.setText(Html.fromHtml("已获得<font color='#ffe400'>VIPx3</font>"));
                    break;
            }
            // The gift image grows from a tenth of its size, not the day-zero fifth, over 600 ms.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(image,"alpha",0,1);
            alpha.setDuration(600);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(image,"scaleY",0.1f,1);
            scaleY.setDuration(600);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(image,"scaleX",0.1f,1);
            scaleX.setDuration(600);
            AnimatorSet pickAnim = new AnimatorSet();
            pickAnim.playTogether(alpha,scaleY,scaleX);
            pickAnim.start();
            // Adding the listener right after start still catches the end, since the 600 ms set
            // finishes on a later frame.
            pickAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The background fades in over 400 ms only after the gift image settles, so
                    // the two effects play one after the other.
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(bgView,"alpha",0,1);
                    alpha.setDuration(400);
                    alpha.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            Animation rotate = AnimationUtils.loadAnimation(getContext(), R.anim.sign_gift_bg_rotation);
                            // A linear interpolator keeps the rotation speed even instead of
                            // easing in and out.
                            rotate.setInterpolator(new LinearInterpolator());
                            bgView.startAnimation(rotate);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    alpha.start();
                    bgView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }
    /**
     * Returns this so it chains before show(); onCreate reads the day only on first creation.
     */
    public SignTaskGiftDialog setSignDay(int day) {
        // Maps a day count into the cycle: 1 → 1, 6 → 6, 7 → 0, 8 → 1, 14 → 0.
        mSignDay = day%7;
        return this;
    }
}
