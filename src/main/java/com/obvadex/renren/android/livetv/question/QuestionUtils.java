/*
 * Drives the live quiz question panel inside a supplied dialog view: setQuestion fills the title,
 * three answer bars and the "NN/MM" counter, then either runs a 10-second countdown (ANSWERING,
 * ANSWER_VIEWER) or shows a result badge for the other button types. A TimeHandler message loop
 * (what 1 every 20 ms) steps the countdown, and a delayed what 2 message hides the panel through
 * dismissQuestionWindow. Taps are accepted only while answering; the chosen index goes to
 * OnAnswerSelectedCallBack. Sounds from the assets folder and scale animations mark the final
 * seconds, timeouts and results. Calls are expected on the main thread, since views are touched
 * directly from handler callbacks.
 */
package com.obvadex.renren.android.livetv.question;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.Log;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.livetv.question.model.AnswerModel;
import com.obvadex.renren.android.livetv.question.model.QuestionModel;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.view.RoundProgressBar;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class QuestionUtils implements View.OnClickListener {

    private static final String SOUNDS_RESOURCE_PATH = "answer_live_sounds/";

    private Activity mActivity;

    private View mDialogView;

    private TextView mQuestionNumText;

    private TextView mQuestionTitle;

    private RoundProgressBar mTimeDown;

    private TextView mTimeOutText;

    private QuestionSeekBarWithText mAnswerOne;

    private QuestionSeekBarWithText mAnswerTwo;

    private QuestionSeekBarWithText mAnswerThree;

    private OnDismissCallBack mDismissCallBack;

    private OnAnswerSelectedCallBack mAnswerCallBack;

    private Animation mButtonScale, mShake, mButtonScaleIn, mViewShowAnim, mViewHideAnim;

    /**
     * Countdown length in milliseconds; it divides evenly by updateInterval, so remainProgress
     * lands exactly on 3000, 2000, 1000 and 0 as it is stepped down.
     */
    private int maxProgress = 10000;

    private int remainProgress = maxProgress;

    private int updateInterval = 20;

    /**
     * Degrees of the ring per millisecond: 360 / 10000 = 0.036.
     */
    private float mOneProgress = 360f / maxProgress;

    /**
     * Ensures the switch to red and the pulse animation happen once per question; resetProgress
     * restores the colours and dismissQuestionWindow clears this flag.
     */
    private boolean mHasResetProgressColor = false;

    private int mThreeSeconds = 3000;

    /**
     * The weak reference lets queued tick and dismiss messages run without the handler itself
     * holding this object alive.
     */
    private TimeHandler mHandler = new TimeHandler(new WeakReference<QuestionUtils>(this));

    private boolean mAnswerCanClick = false;

    /**
     * -1 means nothing chosen, 0 to 2 is the tapped answer, and -2 marks that a viewer has already
     * tapped once.
     */
    private int mSelectedAnswerIndex = -1;

    private QuestionModel mQuestion;

    private QuestionButtonType mCurrentType;

    private int mQuestionCount = 12;

    private int mLivePaddingLeft = Methods.computePixelsWithDensity(10);

    private int mLiveDrawPadding = Methods.computePixelsWithDensity(4);

    private int mOtherDrawPadding = Methods.computePixelsWithDensity(2);

    private LayoutInflater mInflater;

    private MediaPlayer mSounsPlayer;

    public QuestionUtils(Activity activity, OnDismissCallBack callBack, int count, View dialogView) {
        mActivity = activity;
        mDismissCallBack = callBack;
        mQuestionCount = count;
        mDialogView = dialogView;
        initViews();
    }

    public void setSelectCallBack(OnAnswerSelectedCallBack answerCallBack) {
        mAnswerCallBack = answerCallBack;
    }

    /**
     * Cancels pending ticks and dismissals from the previous question before restarting, so an old
     * timer cannot close or advance the new one. The question must hold at least three answers.
     */
    public void setQuestion(QuestionModel question, int questionCount, boolean canAnswer,
            QuestionButtonType type) {
        mQuestion = null;
        mQuestionCount = questionCount;
        mQuestionTitle.setText(question.mQuestionTitle);
        mQuestion = question;
        mAnswerCanClick = canAnswer;
        mCurrentType = type;
        if (mHandler != null) {
            mHandler.removeMessages(1);
            mHandler.removeMessages(2);
        }
        resetProgress();
        setViews();
        setDatas(mAnswerCanClick ? 0 : Methods.computePixelsWithDensity(40));
    }

    /**
     * Answer bars get no right-side drawing room while answering, and 40 dp otherwise, as chosen
     * by setQuestion.
     */
    public void setDatas(int drawRightSize) {
        if (!mAnswerCanClick) {
            //查看结果时 设置选择框背景
            setProgressBg(mAnswerOne, mQuestion.mAnswers.get(0));
            setProgressBg(mAnswerTwo, mQuestion.mAnswers.get(1));
            setProgressBg(mAnswerThree, mQuestion.mAnswers.get(2));
        }
        // For result types the bar maximum becomes the total answerer count, so each bar's
        // progress can show that answer's share; answering types keep the maximum of 100 set by
        // resetData.
        if (mCurrentType != QuestionButtonType.ANSWERING && mCurrentType != QuestionButtonType.ANSWER_VIEWER) {
            mAnswerOne.setMax(mQuestion.mTotalAnswererCount);
            mAnswerTwo.setMax(mQuestion.mTotalAnswererCount);
            mAnswerThree.setMax(mQuestion.mTotalAnswererCount);
        }
        mAnswerOne.setContent(mQuestion.mAnswers.get(0), drawRightSize, !mAnswerCanClick);
        mAnswerTwo.setContent(mQuestion.mAnswers.get(1), drawRightSize, !mAnswerCanClick);
        mAnswerThree.setContent(mQuestion.mAnswers.get(2), drawRightSize, !mAnswerCanClick);
        mQuestionNumText.setText(getQuestionNum());
    }

    /**
     * Green marks the right answer, pink the user's wrong pick, and gray every other answer.
     */
    private void setProgressBg(QuestionSeekBarWithText view, AnswerModel answerModel) {
        if (answerModel.mIsRightAnswer) {
            view.setProgressDrawable(mActivity.getResources()
                    .getDrawable(R.drawable.question_answer_bg_green));
        } else if (answerModel.mIsMyChoose && !answerModel.mIsRightAnswer) {
            view.setProgressDrawable(mActivity.getResources()
                    .getDrawable(R.drawable.question_answer_bg_pink));
        } else {
            view.setProgressDrawable(mActivity.getResources()
                    .getDrawable(R.drawable.question_answer_bg_gray));
        }
    }

    private void initViews() {
        mQuestionTitle = (TextView) mDialogView.findViewById(R.id.question_title);
        mTimeDown = (RoundProgressBar) mDialogView.findViewById(R.id.time_down);
        mTimeOutText = (TextView) mDialogView.findViewById(R.id.time_out_text);
        mAnswerOne = (QuestionSeekBarWithText) mDialogView
                .findViewById(R.id.question_answer_one);
        mAnswerTwo = (QuestionSeekBarWithText) mDialogView
                .findViewById(R.id.question_answer_two);
        mAnswerThree = (QuestionSeekBarWithText) mDialogView
                .findViewById(R.id.question_answer_three);
        mQuestionNumText = (TextView) mDialogView.findViewById(R.id.question_num_count);

        intiAnimation();
    }

    /**
     * Result types hide the ring, show their badge immediately and close after 8 s. Answering
     * types start the ring at full 360 degrees with "10", begin ticking and close after 12 s. A
     * wrong answer with a revival still alive swaps to the ALIVE badge and a toast after 2 s.
     */
    private void setViews() {
        mTimeDown.setVisibility(View.VISIBLE);
        mTimeOutText.setVisibility(View.GONE);
        if (mCurrentType != QuestionButtonType.ANSWERING && mCurrentType != QuestionButtonType.ANSWER_VIEWER) {
            mTimeDown.setVisibility(View.GONE);
            if (mCurrentType == QuestionButtonType.ANSWER_WRONG && mQuestion.isAlive) {
                RenrenApplication.getApplicationHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setTimeDownText(QuestionButtonType.ALIVE, mButtonScaleIn);
                        Methods.showToast("您使用掉了一张复活卡，可以继续答题啦", true);
                    }
                }, 2000);
            }
            setTimeDownText(mCurrentType, mButtonScaleIn);
            Methods.logOnQeustionFile("隐藏题目弹框==22222222");
            dismissWidow(8000);
            Log.i("wxn", "=====dimiss question window  in 8 秒");
        } else {
            mTimeDown.setDrawText("10");
            mTimeDown.setProgress(360);
            updateProgress();
            Log.i("wxn", "=====dimiss question window");
            Methods.logOnQeustionFile("隐藏题目弹框==1111111111");
            dismissWidow(12000);
        }
        // Removing the listener when answers cannot be chosen makes result displays ignore taps
        // entirely.
        mAnswerOne.setOnClickListener(mAnswerCanClick ? this : null);
        mAnswerTwo.setOnClickListener(mAnswerCanClick ? this : null);
        mAnswerThree.setOnClickListener(mAnswerCanClick ? this : null);
    }

    private void intiAnimation() {
        mButtonScale = AnimationUtils.loadAnimation(mActivity, R.anim.question_button_scale);
        mButtonScaleIn = AnimationUtils.loadAnimation(mActivity,
                R.anim.question_button_scale_in);
        mShake = AnimationUtils.loadAnimation(mActivity, R.anim.app_shakes);
        mViewShowAnim = AnimationUtils.loadAnimation(mActivity,
                R.anim.live_question_window_enter);
        mViewHideAnim = AnimationUtils.loadAnimation(mActivity,
                R.anim.live_question_window_out);
    }

    private void dismissWidow(int timeCount) {
        mHandler.sendEmptyMessageDelayed(2, timeCount);
    }

    public void showQuestionWindow() {
        Log.i("wxn", "==showQuestionWindow   show question");
        mDialogView.clearAnimation();
        mDialogView.startAnimation(mViewShowAnim);
        mDialogView.setVisibility(View.VISIBLE);
    }

    /**
     * Numbers below 10 get a leading zero, e.g. question 5 of 12 becomes "05/12". The colour span
     * starts at index 2, which for two-digit numbers covers "/12".
     */
    private SpannableString getQuestionNum() {
        String count = mQuestion.mQuestionNum < 10 ? "0" + mQuestion.mQuestionNum
                : String.valueOf(mQuestion.mQuestionNum);
        String allCount = mQuestionCount < 10 ? "0" + mQuestionCount : "" + mQuestionCount;
        SpannableString spannableString = new SpannableString(count + "/" + allCount);
        int length = spannableString.length();
        spannableString.setSpan(new ForegroundColorSpan(
                        mActivity.getResources().getColor(R.color.newsfeed_text_content_color)), 2, length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * One 20 ms tick. The ring turns red and pulsing starts when 3000 ms or less remain. At 3000,
     * 2000 and 1000 the countdown sound plays, and at 0 the TIMEOUT badge replaces the ring.
     * Example: remaining 2500 shows ceil(2.5) = "3" and progress 360 - 2500 * 0.036 = 270. The
     * next tick is queued only while time remains.
     */
    private void updateProgress() {
        remainProgress -= updateInterval;
        if (remainProgress <= mThreeSeconds && !mHasResetProgressColor) {
            mHasResetProgressColor = true;
            mTimeDown.updateTextColor(mActivity.getResources().getColor(R.color.red));
            mTimeDown.updateRoundProgressColor(mActivity.getResources().getColor(R.color.red));
            if (!isStart) {
                isStart = true;
                startAnim();
            }
        }
        switch (remainProgress) {
            case 0:
                mTimeDown.clearAnimation();
                isStart = false;
                mTimeDown.clearAnimation();
                setTimeDownText(QuestionButtonType.TIMEOUT, mButtonScaleIn);
                break;
            case 1000:
            case 2000:
            case 3000:
                playSounds(QuestionButtonType.ANSWERING);
                break;
        }

        float textSecond = remainProgress / 1000f;
        int textSecondInt = (int) Math.ceil(textSecond);
        mTimeDown.setDrawText(String.valueOf(textSecondInt));
        float currentProgress = 360 - remainProgress * mOneProgress;
        mTimeDown.setProgress(currentProgress);
        if (remainProgress > 0) {
            mHandler.sendEmptyMessageDelayed(1, updateInterval);
        }
    }

    /**
     * Hides the ring and stops further ticks before showing the badge for the given type, so a
     * badge ends the countdown. Padding is reset first so that only ALIVE keeps the wider
     * symmetric padding.
     */
    private void setTimeDownText(QuestionButtonType type, Animation animation) {
        mTimeDown.setVisibility(View.INVISIBLE);
        mTimeDown.invalidate();
        if (mHandler != null) {
            mHandler.removeMessages(1);
        }
        mTimeOutText.setText(type.getToastText());
        mTimeOutText.setBackgroundResource(type.getBgSrcId());
        mTimeOutText.setCompoundDrawablesWithIntrinsicBounds(
                mActivity.getResources().getDrawable(type.getSrcID()), null, null, null);
        mTimeOutText.setVisibility(View.VISIBLE);
        animation.cancel();
        mTimeOutText.startAnimation(animation);
        mTimeOutText.setPadding(0, 0, mLivePaddingLeft, 0);
        mTimeOutText.setCompoundDrawablePadding(mOtherDrawPadding);

        // Types without a case here, such as ANSWER_VIEWER, show their badge silently.
        switch (type) {
            case ALIVE:
                mTimeOutText.setPadding(mLivePaddingLeft, 0, mLivePaddingLeft, 0);
                mTimeOutText.setCompoundDrawablePadding(mLiveDrawPadding);
                playSounds(type);
                break;
            case TIMEOUT:
                playSounds(type);
                break;
            case ANSWER_RIGHT:
                playSounds(type);
                break;
            case ANSWER_WRONG:
                playSounds(type);
                break;
            case ANSWER_TIME:
                playSounds(type);
                break;
        }
    }

    /**
     * Order matters here: a viewer's second tap shakes the badge. After that, any existing pick or
     * an expired timer blocks the tap. A viewer's first tap records -2 and shows the viewer badge.
     * Only ANSWERING reaches the per-answer dispatch.
     */
    @Override
    public void onClick(View v) {
        if (mCurrentType == QuestionButtonType.ANSWER_VIEWER && mSelectedAnswerIndex == -2) {
            mTimeOutText.clearAnimation();
            mTimeOutText.startAnimation(mShake);
            if (isStart) {
                mTimeDown.clearAnimation();
                isStart = false;
            }
            return;
        }
        if (mSelectedAnswerIndex != -1 || remainProgress == 0) {
            return;
        }
        if (mCurrentType == QuestionButtonType.ANSWER_VIEWER && mSelectedAnswerIndex != -2) {
            mSelectedAnswerIndex = -2;
            setTimeDownText(mCurrentType, mButtonScaleIn);
            if (isStart) {
                mTimeDown.clearAnimation();
                isStart = false;
            }
            return;
        }
        if (mCurrentType != QuestionButtonType.ANSWERING) {
            return;
        }
        switch (v.getId()) {
            case R.id.question_answer_one:
                onAnswerClick(mAnswerOne, 0);
                break;
            case R.id.question_answer_three:
                onAnswerClick(mAnswerThree, 2);
                break;
            case R.id.question_answer_two:
                onAnswerClick(mAnswerTwo, 1);
                break;
        }
    }

    /**
     * The index is stored before the callback, so later taps are rejected by onClick. The callback
     * must be set through setSelectCallBack beforehand. Progress 100 against the reset maximum of
     * 100 fills the tapped bar.
     */
    private void onAnswerClick(QuestionSeekBarWithText view, int index) {
        mSelectedAnswerIndex = index;
        mAnswerCallBack.onSelected(mSelectedAnswerIndex);
        view.setProgress(100);
        view.onViewClicked(mActivity.getResources().getColor(R.color.white), 1);
        view.invalidate();
        mButtonScale.cancel();
        view.startAnimation(mButtonScale);
    }

    /**
     * Cancels both timers so nothing fires after the panel is gone, reports the current type to
     * the dismiss listener, then hides and resets the view.
     */
    public void dismissQuestionWindow() {
        if (mHandler != null) {
            mHandler.removeMessages(1);
            mHandler.removeMessages(2);
        }
        mHasResetProgressColor = false;
        if (mDismissCallBack != null) {
            mDismissCallBack.dismiss(mCurrentType);
        }
        resetView();
    }

    private void resetView() {
        mDialogView.clearAnimation();
        mDialogView.startAnimation(mViewHideAnim);
        mDialogView.setVisibility(View.GONE);
        resetProgress();
        // Clearing the question means setQuestion must run again before setDatas or the views are
        // refreshed.
        mQuestion = null;
    }

    /**
     * Restores the full 10000 ms, clears the selection and returns the ring to black text and a
     * blue ring.
     */
    private void resetProgress() {
        resetData(mAnswerOne);
        resetData(mAnswerTwo);
        resetData(mAnswerThree);
        remainProgress = maxProgress;
        mSelectedAnswerIndex = -1;
        mTimeDown.updateTextColor(mActivity.getResources().getColor(R.color.black));
        mTimeDown.updateRoundProgressColor(
                mActivity.getResources().getColor(R.color.question_progress_blue));
        mTimeDown.invalidate();
    }

    /**
     * Returns a bar to its unanswered look: blue background, empty progress, maximum 100 and muted
     * text.
     */
    private void resetData(QuestionSeekBarWithText view) {
        view.reset();
        view.setProgressDrawable(
                mActivity.getResources().getDrawable(R.drawable.question_answer_bg_blue));
        view.setProgress(0);
        view.setMax(100);
        view.onViewClicked(mActivity.getResources().getColor(R.color.font_black_30), 2);
        view.invalidate();
    }

    private boolean isStart;//控制动画启动

    /**
     * One immediate pulse followed by pulses at 1, 2 and 3 s, each lasting 1 s, so they span the
     * final three seconds of the countdown.
     */
    public void startAnim() {
        preAnim();//进入动画
        delayedAnim(1000);
        delayedAnim(2000);
        delayedAnim(3000);
    }

    /**
     * Starts from normal scale, unlike the later pulses that start at 0.9, so the first pulse does
     * not jump.
     */
    private void preAnim() {
        mTimeDown.postDelayed(new Runnable() {
            @Override
            public void run() {
                AnimatorSet set = new AnimatorSet();
                set.playTogether(
                        ObjectAnimator.ofFloat(mTimeDown, "scaleX", new float[]{1.0F, 1.1F, 0.9F}),
                        ObjectAnimator.ofFloat(mTimeDown, "scaleY", new float[]{1.0F, 1.1F, 0.9F}));
                set.setDuration(1000).start();
            }
        }, 0);

    }

    private void delayedAnim(int delay) {
        mTimeDown.postDelayed(new Runnable() {
            @Override
            public void run() {
                anim();
            }
        }, delay);

    }

    private void anim() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(mTimeDown, "scaleX", new float[]{0.9F, 1.1F, 0.9F}),
                ObjectAnimator.ofFloat(mTimeDown, "scaleY", new float[]{0.9F, 1.1F, 0.9F}));
        set.setDuration(1000).start();
    }

    /**
     * 播放音乐
     */
    private void playSounds(@NonNull QuestionButtonType type) {
        // ANSWER_VIEWER and any other unlisted type leave the resource null and play nothing.
        String resource = null;
        switch (type) {
            case ALIVE:
                resource = "resurgenced.mp3";
                break;
            case TIMEOUT:
                resource = "count_down_end.mp3";
                break;
            case ANSWER_RIGHT:
                resource = "answer_right.mp3";
                break;
            case ANSWER_WRONG:
                resource = "answer_false.mp3";
                break;
            case ANSWER_TIME:
                resource = "publish_answer.mp3";
                break;
            case ANSWERING:
                resource = "count_down_normal.mp3";
                break;
        }
        if (!TextUtils.isEmpty(resource)) {
            try {
                // Only one player exists at a time; a sound still playing is cut off by the next
                // one.
                if (mSounsPlayer != null) {
                    mSounsPlayer.release();
                    mSounsPlayer = null;
                }
                AssetFileDescriptor afd = mActivity.getAssets()
                        .openFd(SOUNDS_RESOURCE_PATH + resource);
                mSounsPlayer = new MediaPlayer();
                try {
                    mSounsPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                            afd.getLength());
                } finally {
                    // The descriptor is closed once setDataSource has been called, whether or not
                    // that call succeeded.
                    afd.close();
                }
                mSounsPlayer.setLooping(false);
                mSounsPlayer.prepare();
                mSounsPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void releaseSoundsPlayer() {
        if (mSounsPlayer != null) {
            mSounsPlayer.release();
        }
    }

    public static interface OnDismissCallBack {

        void dismiss(QuestionButtonType type);
    }

    public static interface OnAnswerSelectedCallBack {

        void onSelected(int index);
    }

    /**
     * what 1 runs one countdown tick and what 2 closes the panel; messages arriving after the
     * owner is collected are ignored.
     */
    private static class TimeHandler extends Handler {

        private Reference<QuestionUtils> mRef;

        public TimeHandler(Reference<QuestionUtils> ref) {
            mRef = ref;
        }

        @Override
        public void handleMessage(Message msg) {
            QuestionUtils utils = mRef.get();
            if (msg.what == 1 && utils != null) {
                utils.updateProgress();
            } else if (msg.what == 2 && utils != null) {
                Methods.logOnQeustionFile("隐藏题目弹框==");
                utils.dismissQuestionWindow();
            }
        }
    }


}
