/*
 * Shows a live PK (versus) bar and moves it through its stages. setPkStatus switches between
 * waiting, running, finished and hidden, and updateStar shows both scores and passes them to
 * LivePkBarView to animate. fillingTime shows a short countdown. startPunish starts a Timer that
 * posts a message to punishHandler once per second; the handler counts punishCountDownTime down
 * and, once it falls below zero, calls punishOver. After three seconds punishOver resets and hides
 * the bar, then notifies the PunishEndI callback.
 */
package com.obvadex.renren.android.live.pkgame;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;

import java.util.Timer;
import java.util.TimerTask;

class LivePkBarLayout extends FrameLayout {
    /**
     * All view fields are bound in onFinishInflate, so they are null until inflation finishes and
     * no public method may be called before then.
     */
    private TextView leftTeam, rightTeam, leftStarNum, rightStarNum, countDownView, waitResponse, punishTime, punishTxt;

    private RelativeLayout starLayout;

    private LivePkBarView pkBarView;

    private ImageView pkOverImage;

    private FrameLayout punishLayout;

    private Timer timer;


    public LivePkBarLayout(Context context) {
        super(context, null);

    }

    public LivePkBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

    }

    public LivePkBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        // Looks up each child by id; every later method uses these references without null checks.
        super.onFinishInflate();
        leftTeam = findViewById(R.id.left_team);
        rightTeam = findViewById(R.id.right_team);
        starLayout = findViewById(R.id.star_layout);
        leftStarNum = findViewById(R.id.left_team_star_num);
        rightStarNum = findViewById(R.id.right_team_star_num);
        waitResponse = findViewById(R.id.wait_response);
        pkBarView = findViewById(R.id.pk_bar);
        countDownView = findViewById(R.id.count_down);
        pkOverImage = findViewById(R.id.pk_over_image);
        punishLayout = findViewById(R.id.punish_layout);
        punishTime = findViewById(R.id.punish_time);
        punishTxt = findViewById(R.id.punish_txt);


    }

    /**
     * Marked volatile because startPunish writes it and the handler decrements it. The initial 180
     * is replaced on each startPunish call.
     */
    private volatile int punishCountDownTime = 180;

    /**
     * status stays -1 until the first setPkStatus call. pkType is set by startPunish, and the
     * value 1 makes punishOver send a broadcast.
     */
    private int status = -1, pkType;

    private int CDTime;

    /**
     * Built without an explicit Looper, so it handles messages on the thread that creates the
     * view; timer ticks from the Timer thread touch views only here.
     */
    private Handler punishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The post-decrement yields the value before the decrement. With time 2 the ticks show
            // 2, 1 and 0, and the fourth tick sees -1 and ends the punishment.
            int temp = punishCountDownTime--;
            String time = LivePkUtils.getTime(temp);
            if (temp < 0) {
                punishOver(pkGame);
                // Nulling the timer after cancelling it makes a later cancelPunish call do
                // nothing.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            } else {
                punishTime.setText(time);
            }
        }
    };


    /**
     * The view passed to startPunish, deselected once the punishment ends.
     */
    private View pkGame;

    /**
     * 设置pk进程状态
     */
    public void setPkStatus(int status) {
        // Codes are 0 waiting, 1 running and 2 finished; any other code resets the bar to the
        // middle and hides this layout. The code is stored after the switch, so getPkState returns
        // the last code requested, such as 3.
        switch (status) {
            case 0:
                setVisibility(View.VISIBLE);
                //等待pk回应
                waitPk();
                break;
            case 1:
                //对方同意pk
                this.setVisibility(View.VISIBLE);
                startPk();
                break;
            case 2:
                setVisibility(View.VISIBLE);
                overPk();
                break;
            default:
                pkBarView.initPosition();
                punishLayout.setVisibility(View.GONE);
                setVisibility(View.GONE);
                break;
        }
        this.status = status;
    }


    public void updateStar(int leftStarStr, int rightStarStr) {
        // The score text changes at once, while the bar moves through a 2.5 second animation.
        leftStarNum.setText(leftStarStr + "");
        rightStarNum.setText(rightStarStr + "");
        //设置动画
        pkBarView.addAnimTask(leftStarStr, rightStarStr);
    }


    public void fillingTime(final int time) {
        // Shows time now, then time-1 after one second and time-2 after two seconds, never going
        // below zero. For time 1 it shows 1, then 0, and posts no third update. A negative time
        // shows nothing.
        CDTime = time;

        if (CDTime < 0) {
            return;
        }

        setCountDownView(CDTime);
        final int first = CDTime - 1;
        CDTime = first;
        if (CDTime < 0) {
            return;
        }

        postDelayed(new Runnable() {
            @Override
            public void run() {
                setCountDownView(first);
            }
        }, 1000);

        final int second = CDTime - 1;
        CDTime = second;
        if (CDTime < 0) {
            return;
        }

        postDelayed(new Runnable() {
            @Override
            public void run() {
                setCountDownView(second);
            }
        }, 2000);
    }


    private void setCountDownView(int time) {
        SpannableStringBuilder builder = LivePkUtils.getPkCountDownString(time);

        countDownView.setText(builder);
    }

    private void waitPk() {
        starLayout.setVisibility(View.GONE);
        pkBarView.setVisibility(View.GONE);
        waitResponse.setVisibility(View.VISIBLE);
    }

    private void startPk() {
        starLayout.setVisibility(View.VISIBLE);
        pkBarView.setVisibility(View.VISIBLE);
        waitResponse.setVisibility(View.GONE);
        punishLayout.setVisibility(View.GONE);
        countDownView.setVisibility(View.VISIBLE);
        // Clears the win or lose drawables that setAnimation may have set and puts back the team
        // labels.
        leftTeam.setBackgroundResource(0);
        rightTeam.setBackgroundResource(0);
        leftTeam.setText("我方");
        rightTeam.setText("对方");


    }

    private void overPk() {
        // Reuses the running layout and then replaces the countdown text with the notice that
        // punishment time is coming.
        startPk();
        countDownView.setText("即将进入惩罚时间");
    }

    public int getPkState() {
        return status;
    }


    public void setAnimation(boolean isLeftWin) {
        // The team labels are cleared so that only the win or lose drawables show.
        leftTeam.setText("");
        rightTeam.setText("");
        // The winner's label grows to 1.5 times its size and shrinks back over two seconds; both
        // branches reassign this reference.
        TextView imageView = leftTeam;
        if (isLeftWin) {
            imageView = leftTeam;
            leftTeam.setBackgroundResource(R.drawable.pk_win);
            rightTeam.setBackgroundResource(R.drawable.pk_lose);
        } else {
            imageView = rightTeam;
            leftTeam.setBackgroundResource(R.drawable.pk_lose);
            rightTeam.setBackgroundResource(R.drawable.pk_win);
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(imageView, "scaleX", 1.0f, 1.5f, 1.0f),
                ObjectAnimator.ofFloat(imageView, "scaleY", 1.0f, 1.5f, 1.0f)
        );
        animatorSet.setDuration(2000);
        animatorSet.start();

    }


    public void startPunish(String rule, View pkGame, int time, int type, PunishEndI punishEndI) {
        // time is the first value shown, because the first tick runs with no delay.
        this.pkGame = pkGame;
        pkType = type;
        punishCountDownTime = time;
        punishLayout.setVisibility(View.VISIBLE);
        punishTxt.setText("惩罚 :" + rule);
        // Selecting the text view lets a marquee-ellipsized label scroll the rule text.
        punishTxt.setSelected(true);
        punishTxt.setFocusable(true);
        countDownView.setVisibility(View.GONE);
        this.punishEndI = punishEndI;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                punishHandler.sendMessage(message);
            }
        }, 0, 1000);
    }

    public void cancelPunish() {
        // Stops the ticks without calling punishOver, so PunishEndI is not notified.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private PunishEndI punishEndI;

    private void punishOver(View pkGame) {
        // Shows the end image for three seconds before resetting, so punishEndI must not be null
        // by then.
        punishLayout.setVisibility(View.GONE);
        pkOverImage.setVisibility(View.VISIBLE);
        pkOverImage.setImageResource(R.drawable.pk_over);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pkGame != null) {
                    pkGame.setSelected(false);
                }
                LivePkBarLayout.this.pkOverImage.setVisibility(View.GONE);
                pkBarView.initPosition();
                punishEndI.onPunishEnd();
                // 状态3走默认分支，隐藏整个pk条
                setPkStatus(3);
                countDownView.setBackgroundResource(0);
                // Only a PK of type 1 sends the "stop_tog_live" broadcast.
                if (pkType == 1) {
                    getContext().sendBroadcast(new Intent("stop_tog_live"));
                }
            }
        }, 3000);
    }


    public interface PunishEndI {
        void onPunishEnd();
    }

}
