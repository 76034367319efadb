/*
 * Overlay that scrolls winner cards across the screen after a question round. startResultAnim
 * resets state, clears earlier cards and starts a Timer. Its ticks are relayed through a Handler,
 * so each tick adds the next winner's card on the handler's thread. Each card slides right to left
 * over 7 seconds and removes itself at the end. That end is also where the overlay stops the timer
 * and hides, once every winner has been shown or the schedule has passed MAX_TIME seconds.
 */
package com.obvadex.renren.android.livetv.question;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.utils.DisplayUtil;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.ScatterFlowerControl;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LiveAnswerResultLayout extends FrameLayout {
    private Context context;
    private List<WinnerItem> winnerList;
    private ScatterFlowerControl scatterFlowerControl;
    private TextView winNum;

    private Timer timer;
    /**
     * Alternates between the upper and lower card row; it is set back to true so each run starts
     * on the upper row.
     */
    private boolean isSingleNum = true;
    private int gap = 0;
    /**
     * Index of the next winner to show; after a card is added, it also equals the number of cards
     * started.
     */
    private int position = 0;
    private int MAX_TIME = 30;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Ticks that arrive after the last winner do nothing until the timer is cancelled.
            if (position >= winnerList.size()) return;
            reqViewAnim(winnerList.get(position));
            position++;
        }
    };

    public LiveAnswerResultLayout(Context context) {
        super(context);
        init(context);
    }

    public LiveAnswerResultLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveAnswerResultLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Milliseconds between cards: 5000 scaled by the card width over the screen width plus one
        // card width. For example, a 1080-pixel screen and a 360-pixel card give 5000 / 1440 * 360
        // = 1250 ms.
        gap = (int) (5000f / (Variables.screenWidthForPortrait + DisplayUtil.dip2px(120)) * DisplayUtil.dip2px(120));
        scatterFlowerControl = new ScatterFlowerControl();
    }

    public void startResultAnim(List<WinnerItem> winnerList, final int count) {
        setVisibility(VISIBLE);
        this.winnerList = winnerList;
        position = 0;
        isSingleNum = true;

        // Removes children from the end down so the indices stay valid, keeping only the first
        // child.
        for (int i = getChildCount() - 1; i >= 1; i--) {
            this.removeView(getChildAt(i));
        }

        // winNum is looked up only in onFinishInflate, so this view must have been inflated from
        // XML before this call.
        winNum.setText(count + "名胜利者!");
        reqViewAnim();
    }

    private void reqViewAnim() {
        // Cancels any earlier timer so a restart never leaves two timers adding cards.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                handler.sendMessage(message);
            }
        }, 0, gap);
        scatterFlowerControl.startScatterFlower(this);
    }

    //add动态生成头像
    private void reqViewAnim(WinnerItem item) {
        LayoutParams layoutParams = new LayoutParams(DisplayUtil.dip2px(120), LayoutParams.WRAP_CONTENT);
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.answer_result_anim, this, false);
        ((RoundedImageView) view.findViewById(R.id.answer_result_img)).loadImage(item.headUrl);
        ((TextView) view.findViewById(R.id.answer_result_name)).setText(item.name);
        ((TextView) view.findViewById(R.id.answer_result_reward)).setText(stringBuild(item.reward, "果"));
        // Cards alternate between 115dp and 225dp from the top, so consecutive winners use two
        // rows.
        if (isSingleNum) {
            layoutParams.topMargin = DisplayUtil.dip2px(115);
            isSingleNum = false;
        } else {
            isSingleNum = true;
            layoutParams.topMargin = DisplayUtil.dip2px(225);
        }
        addView(view, layoutParams);
        moveAnim(view);
    }

    //构造文字显示样式
    private SpannableStringBuilder stringBuild(String s, String s2) {
        // The reward text gets the yellow style plus bold; the suffix gets only the gray style.
        SpannableString string = new SpannableString(s);
        string.setSpan(new TextAppearanceSpan(context, R.style.answer_yellow_style), 0, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        StyleSpan styleSpan = new StyleSpan(android.graphics.Typeface.BOLD);
        string.setSpan(styleSpan, 0, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableString string1 = new SpannableString(s2);
        string1.setSpan(new TextAppearanceSpan(context, R.style.answer_gray_style), 0, s2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(string);
        builder.append(string1);
        return builder;
    }

    //做位移动画
    private void moveAnim(final View view) {
        // Starts just past the right edge and ends 135dp left of the origin, beyond the 120dp card
        // width, so the card is fully off screen before it is removed.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", Variables.screenWidthForPortrait, -DisplayUtil.dip2px(135));
        animator.setDuration(7000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(view);
                // Stops after the last winner, or once gap times the number of cards started
                // exceeds 30 000 ms. For example, with gap 1250 the 25th card gives 31 250, so the
                // overlay hides even if winners remain.
                if (position >= winnerList.size() || gap * position > (MAX_TIME * 1000)) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    setVisibility(GONE);
                }
                if (scatterFlowerControl != null) {
                    scatterFlowerControl.stopScatterFlower();
                }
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

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        winNum = findViewById(R.id.win_num);
    }
}
