/*
 * Queues live comments and scrolls each one right-to-left across up to three fixed rows laid over
 * a FrameLayout. Comments wait in a deque filled by addToTail or addToHeader. Each dealWithShow
 * call moves at most one comment into an idle row, so callers must keep calling it to drain the
 * queue. A row's TextView tag is the shared busy flag: it is set to true when the row is bound,
 * and the animation's end or cancel listener resets it through clearStatus. The row views are only
 * created after the container's posted runnable runs, and until then every comment stays queued.
 */
package com.obvadex.renren.android.live.comment.Danmu;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.obvadex.renren.android.live.BaseLiveRoomFragment;
import com.obvadex.renren.android.live.LiveCommentData;
import com.obvadex.renren.android.live.LiveVideoActivity;
import com.obvadex.renren.android.live.recorder.LiveRecorderActivity;
import com.obvadex.renren.android.live.view.CommentAdapterHelper;
import com.obvadex.renren.android.profile.ProfileIconUtils;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.LinkedList;

public class DanmuShowManager {

    private FrameLayout mContainer;//包裹弹幕
    private Activity mActivity;
    private HorizontalScrollView mRealContainer;
    /**
     * Number of rows. It caps both how many views generateView creates and the size of
     * mDanmuViews.
     */
    private int maxAnimationLine = 3;
    /**
     * Read from the head only, so addToHeader lets a comment go ahead of everything already
     * queued.
     */
    private LinkedList<LiveCommentData> mDanmuDatas = new LinkedList<LiveCommentData>();
    /**
     * Position i in this list is row i, because generateView appends in step with index.
     */
    private ArrayList<TextView> mDanmuViews = new ArrayList<TextView>();
    private CommentAdapterHelper mCommentAdapterHelper;
    private boolean isPermitShowing = true;
    /**
     * Index of the last row created, -1 before any, so the first row gets index 0.
     */
    private int index = -1;
    private int dp5 = Methods.computePixelsWithDensity(5);
    private int dp30 = Methods.computePixelsWithDensity(30);
    private int dp10 = Methods.computePixelsWithDensity(10);
    /**
     * Used only to measure text in getViewWidth, never to draw.
     */
    TextPaint paint = new TextPaint();
    private GradientDrawable drawable, halfDrawable;

    public DanmuShowManager(FrameLayout container) {
        mContainer = container;
        mActivity = (Activity) mContainer.getContext();
        mDanmuDatas.clear();
        mDanmuViews.clear();
        initViews();
        mCommentAdapterHelper = new CommentAdapterHelper(mActivity);
        mCommentAdapterHelper.changeFontSize(13);
    }

    public void initViews() {

        // Rows are built after the container's posted runnable runs; any dealWithShow call before
        // that sees an empty list and leaves the comment queued.
        mContainer.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < maxAnimationLine; i++) {
                    generateView();
                }
            }
        });
    }

    public void addToTail(LiveCommentData danmuData) {
        mDanmuDatas.addLast(danmuData);
    }

    public void addToHeader(LiveCommentData danmuData) {
        mDanmuDatas.addFirst(danmuData);
    }

    public boolean isPermitShowing() {
        return isPermitShowing;
    }

    public void setPermitShowingFlag(boolean isPermitShowing) {
        this.isPermitShowing = isPermitShowing;
    }

    /**
     * 显示弹幕
     */
    public synchronized void dealWithShow() {
        // Peek rather than poll, so the comment stays queued when every row is busy.
        if (haveDataToShow() != null) {
            int i = getViewToShow();
            if (i >= 0) {
                LiveCommentData showData = getDataToShow();
                TextView textView = mDanmuViews.get(i);
                // Marking the row busy here keeps later calls from picking it again until its
                // animation ends or is cancelled.
                textView.setTag(true);
                bindDataToViewAndAnimation(textView, textView, showData);
            }
        }
    }

    /**
     * 获取需要展示的数据
     */
    private LiveCommentData haveDataToShow() {
        return mDanmuDatas.peekFirst();
    }

    private LiveCommentData getDataToShow() {
        return mDanmuDatas.pollFirst();
    }

    /**
     * 获取未处于展示中状态的view的下标，没有则返回-1
     */
    public int getViewToShow() {
        boolean haveAvailable = false;
        int i = 0;
        while (i < mDanmuViews.size()) {
            // Only a Boolean false tag counts as idle, and the first idle row wins, so the top
            // rows fill first.
            if (mDanmuViews.get(i).getTag() instanceof Boolean && !(Boolean) mDanmuViews.get(i).getTag()) {
                haveAvailable = true;
                break;
            }
            i++;
        }
        return haveAvailable ? i : -1;
    }


    public TextView generateView() {
        // Guard that stops creation after maxAnimationLine views; with 3 rows, the fourth call
        // returns null.
        if (index < maxAnimationLine - 1) {
            index++;
            TextView textView = new TextView(mActivity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // The rows stack with 5dp gaps: index 0 sits at 5dp, index 1 at 2*5+30 = 40dp and
            // index 2 at 3*5+60 = 75dp, each 30dp tall.
            params.topMargin = (index + 1) * dp5 + index * dp30;
            params.height = dp30;

            if (halfDrawable == null) {
                halfDrawable = ProfileIconUtils.getRoundRadiusBackground(15, Color.parseColor("#B2000000"));
            }
            textView.setBackgroundDrawable(halfDrawable);


            // Each row gets its own scroll view, which gives the TextView room to slide off both
            // edges through a changing leftMargin.
            NoTouchScrollView scrollView = new NoTouchScrollView(mActivity);
            FrameLayout.LayoutParams LL = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mContainer.addView(scrollView, LL);
            scrollView.addView(textView, params);
            // This must come after addView, because clearStatus casts the view's layout params and
            // parent; it also starts the row idle, hidden and off-screen.
            clearStatus(textView);
            mDanmuViews.add(textView);
            return textView;
        }
        return null;
    }


    private void bindDataToViewAndAnimation(final TextView textView, final View view, final LiveCommentData data) {
        mCommentAdapterHelper.updateData(data, textView, true);
        mCommentAdapterHelper.combine();
        openPersonalInfoDialog(textView, data);

        textView.setSingleLine(true);
        textView.setPadding(Methods.computePixelsWithDensity(8), 0, Methods.computePixelsWithDensity(15),0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        if(TextUtils.isEmpty(data.commentText)){
            data.commentText = " ";
        }


        // Runs from the margin clearStatus left, the portrait screen width, to minus the estimated
        // width. For a 1080px screen and a 400px estimate, that is 1080 to -400.
        final ValueAnimator animation = ValueAnimator.ofInt(((FrameLayout.LayoutParams) view.getLayoutParams()).leftMargin, -getViewWidth(textView));
        // The duration is fixed, so longer comments travel farther in the same 13 s and move
        // faster.
        animation.setDuration(13000);// 动画耗时
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                // Each frame rewrites the left margin and sets the params again so the view is
                // laid out at its new position.
                params.leftMargin = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        // 动画大体上分为三个阶段，开始前阶段，执行阶段，以及结束阶段
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Both the row and its scroll view were left GONE by clearStatus, so both are
                // shown again here.
                view.setVisibility(View.VISIBLE);
                ((HorizontalScrollView) view.getParent()).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Frees the row for getViewToShow and parks it off-screen again.
                textView.setTag(false);
                clearStatus(view);

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled run frees the row the same way a finished one does.
                textView.setTag(false);
                clearStatus(view);

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animation.start();
    }

    /**
     * 获得自定义文本框中文本的长度
     */
    private int getViewWidth(final TextView textView) {

        CharSequence mySpan = textView.getText();
        // Width is measured at text size 13, matching the helper's font size, not from the view's
        // own paint; scaling by 1.3 and adding 50dp gives a padded estimate.
        paint.setTextSize(Methods.computePixelsTextSize(13));
        return (int) (getTextWidth(paint, mySpan.toString()) * 1.3f) + Methods.computePixelsWithDensity(50);
    }

    private int getTextWidth(TextPaint paint, String str) {
        return (int) paint.measureText(str);
    }

    private void clearStatus(View view) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Parks the view just past the right edge of a portrait screen, which is where the next
        // animation starts.
        params.leftMargin = Variables.screenWidthForPortrait;
        view.setTag(false);
        view.setLayoutParams(params);
        view.setVisibility(View.GONE);
        ((HorizontalScrollView) view.getParent()).setVisibility(View.GONE);
    }

    public void openPersonalInfoDialog(final TextView textView, final LiveCommentData commentData) {
        // The listener is set again on every bind, so a click opens the comment currently shown.
        // Other activity types get no listener.
        if (mActivity instanceof LiveVideoActivity) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The top fragment is checked at click time, not at bind time.
                    if (((LiveVideoActivity) mActivity).getTopFragment() instanceof BaseLiveRoomFragment) {
                        ((BaseLiveRoomFragment) ((LiveVideoActivity) mActivity).getTopFragment()).showPersonalInfoDialog(commentData);
                    }
                }
            });
        } else if (mActivity instanceof LiveRecorderActivity) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((LiveRecorderActivity) mActivity).showPersonalInfoDialog(commentData);
                }
            });
        }
    }

}
