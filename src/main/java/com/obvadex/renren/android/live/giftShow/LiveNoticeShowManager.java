/*
 * Feeds queued broadcast notices one at a time to two barrage containers, each with its own queue
 * and counter. addData or addData1 enqueues showCount clones of a notice, and showNotice or
 * showNotice1 posts the matching task to the application handler after a delay. When a task runs,
 * it switches to the UI thread, flags the head of its queue, removes it and passes it to its
 * container's genAndShowItem together with this manager. stopTimer withdraws any pending posts and
 * drops both tasks.
 */
package com.obvadex.renren.android.live.giftShow;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.live.LiveRoomInfo;
import com.obvadex.renren.android.ui.base.BaseActivity;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LiveNoticeShowManager {
    private BaseActivity mActivity;
    private LiveRoomInfo mLiveRoomInfo;
    private GiftBarrageView mContainerView;
    private GiftBarrageView mContainerView1;
    public List<LiveNoticeData> mNoticeDatas = new ArrayList<>();
    public List<LiveNoticeData> mNoticeDatas1 = new ArrayList<>();
    public int lastItemWidth;
    public int lastItemWidth1;
    public int generateItemNum;
    public int generateItemNum1;
    public volatile boolean isNoticeViewShowing;
    public volatile boolean isNoticeViewShowing1;
    public boolean isAnchor;
    private Typeface mFont;

    public LiveNoticeShowManager(BaseActivity activity, LiveRoomInfo liveRoomInfo, GiftBarrageView containerView, GiftBarrageView containerView1, boolean isAnchor) {
        mActivity = activity;
        mLiveRoomInfo = liveRoomInfo;
        mContainerView = containerView;
        mContainerView1 = containerView1;
        this.isAnchor = isAnchor;
        mFont = Typeface.createFromAsset(mActivity.getAssets(), "arial_bold_italic.ttf");
    }

    /**
     * Although this is a TimerTask, it is posted to a Handler as a plain Runnable. Each run
     * dequeues at most one notice, so one showNotice call shows at most one.
     */
    TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mNoticeDatas != null && mNoticeDatas.size() > 0) {
                        LiveNoticeData firstData = mNoticeDatas.get(0);
                        // A head that is already flagged is left in place and nothing is shown.
                        // Clones of parseData output always start unflagged.
                        if (!firstData.isSendToShowBarrage) {
                            firstData.isSendToShowBarrage = true;
                            generateItemNum += 1;
                            // The notice is removed before genAndShowItem, so the container
                            // receives a notice that is no longer queued. generateItemNum counts
                            // every notice handed to mContainerView.
                            mNoticeDatas.remove(firstData);
                            mContainerView.genAndShowItem(firstData, 0, LiveNoticeShowManager.this);
                        }
                    }
                }
            });
        }
    };
    public static final String firstNotice = "first";
    private Timer mTimer = new Timer();


    /**
     * Runs the same steps as mTimerTask, but on mNoticeDatas1, generateItemNum1 and
     * mContainerView1.
     */
    TimerTask mTimerTask1 = new TimerTask() {
        @Override
        public void run() {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mNoticeDatas1 != null && mNoticeDatas1.size() > 0) {
                        LiveNoticeData firstData = mNoticeDatas1.get(0);
                        if (!firstData.isSendToShowBarrage) {
                            firstData.isSendToShowBarrage = true;
                            generateItemNum1 += 1;
                            mNoticeDatas1.remove(firstData);
                            mContainerView1.genAndShowItem(firstData, 0, LiveNoticeShowManager.this);
                        }
                    }
                }
            });
        }
    };

    /**
     * 延时后显示第一条广播
     *
     * @param time 延时毫秒数
     */
    public void showNotice(long time) {
        RenrenApplication.getApplicationHandler().postDelayed(mTimerTask, time);
    }

    /**
     * 延时后显示第二路的第一条广播
     *
     * @param time 延时毫秒数
     */
    public void showNotice1(long time) {
        RenrenApplication.getApplicationHandler().postDelayed(mTimerTask1, time);
    }

    public void addData(final String str) {
        LiveNoticeData data = LiveNoticeData.parseData(str);
        if (data != null) {
            // Queues showCount separate copies, so a notice with circleCount 3 appears three
            // times; a count of 0 or less queues nothing.
            for (int i = 0; i < data.showCount; i++) {
                mNoticeDatas.add(data.clone());
            }
        }
    }

    public void addData(LiveNoticeData data) {
        if (data != null) {
            for (int i = 0; i < data.showCount; i++) {
                mNoticeDatas.add(data.clone());
            }
        }
    }

    /**
     * Fills the second queue, which mTimerTask1 reads. Each clone copies the passed notice's
     * isSendToShowBarrage flag, so a notice passed in already flagged would stay at the head of
     * the queue.
     */
    public void addData1(LiveNoticeData data) {
        if (data != null) {
            for (int i = 0; i < data.showCount; i++) {
                mNoticeDatas1.add(data.clone());
            }
        }
    }

    /**
     * Estimates a notice's pixel width. Text pieces are measured with a throwaway TextView at
     * their font size, or 12 when the size is 0. Each picture adds a 14 dp icon plus a 2 dp gap.
     * For two pictures at density 2, that adds (28 + 4) * 2 = 64 px to the text widths.
     */
    private int getPreMovedItemWidth(LiveNoticeData data) {
        float width = 0;
        int picCount = 0;
        if (data.content != null && data.content.size() > 0) {
            for (int j = 0; j < data.content.size(); j++) {
                LiveNoticeData.LiveNoticeDataListItem item = data.content.get(j);
                // A type 1 piece with an empty url falls through to the text branch and is
                // measured only if it has text.
                if (item.type == 1 && !TextUtils.isEmpty(item.picUrl)) { // 前面的图标
                    picCount++;
                } else {
                    if (!TextUtils.isEmpty(item.fontContent)) {
                        TextView tv = new TextView(mActivity);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Methods.computePixelsWithDensity(35));
                        params.gravity = Gravity.CENTER_VERTICAL;
                        tv.setSingleLine();
                        tv.setIncludeFontPadding(false);
                        tv.setGravity(Gravity.CENTER);
                        tv.setText(item.fontContent);
                        if (item.fontSize != 0) {
                            tv.setTextSize(item.fontSize);
                        } else {
                            tv.setTextSize(12);
                        }
                        Rect bounds = new Rect();
                        tv.getPaint().getTextBounds(item.fontContent, 0, item.fontContent.length(), bounds);
                        width += bounds.width();
                    }
                }
            }
        }
        int iconWidth = Methods.computePixelsWithDensity(14);
        int gapWidth = Methods.computePixelsWithDensity(2);
        // The summed text width is truncated to an int only once, after all pieces are added.
        return (int) width + (iconWidth + gapWidth) * picCount;
    }

    /**
     * The fields are null afterwards and checked first, so repeated calls do nothing more.
     */
    public void stopTimer() {
        if (mTimerTask != null) {
            // The tasks were posted to the handler, so removing the callbacks is what stops a
            // pending delayed post from running.
            RenrenApplication.getApplicationHandler().removeCallbacks(mTimerTask);
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimerTask1 != null) {
            RenrenApplication.getApplicationHandler().removeCallbacks(mTimerTask1);
            mTimerTask1.cancel();
            mTimerTask1 = null;
        }
        if (null != mTimer) {
            mTimer.cancel();
            mTimer = null;
        }
    }

}
