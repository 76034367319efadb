/*
 * Custom view that draws a rounded combo progress bar. The track is drawn in color[0], and the
 * fill in color[index] is clipped to the track's rounded shape. On each combo update,
 * setScheduleAdd picks the tier in arr that the combo falls into. A timer then grows schedule
 * every 5 ms toward the combo's share of that tier. Once the target is reached, setBackAnim
 * shrinks the bar every 100 ms after a one-second delay, and setDismiss tells the callback on the
 * UI thread. Timer threads write schedule and index while onDraw reads them. setWidth must supply
 * the bar length, and the context must be an Activity.
 */
package com.obvadex.renren.android.live.giftShow;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.live.giftanim.GiftAnim;
import com.obvadex.renren.android.utils.DisplayUtil;

import java.util.Timer;
import java.util.TimerTask;

public class LiveGiftAnimView extends View {

    private Paint paint;
    public Timer delTimer;
    private TimerTask delTimerTask;
    private Timer advTimer;
    private int width = 0;
    private Context context;
    /**
     * The bar height is twice this radius, which is 45dp.
     */
    private float radius = DisplayUtil.dip2px(22.5f);
    /**
     * Length of the filled part in pixels; it grows toward width and shrinks to 0.
     */
    private float schedule = 0;        //draw长度
    public boolean canceled = false;
    private LiveGiftShowManager mLiveGiftShowManager;
    /**
     * Tier boundaries for the combo count; the tier index i selects color[i], and color[0] is the
     * track.
     */
    public static final int arr[] = {0, 6, 66, 128, 233, 520, 1314};//连送数
    public static final int color[] = {R.color.live_gift_anim_bg,
            R.color.live_gift_anim_bg_1,
            R.color.live_gift_anim_bg_2,
            R.color.live_gift_anim_bg_3,
            R.color.live_gift_anim_bg_4,
            R.color.live_gift_anim_bg_5,
            R.color.live_gift_anim_bg_6};
    private volatile int index = 1; //颜色索引
    private volatile int count = 0;
    private GiftManagerCallback mCallback;

    public LiveGiftAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Drawing into its own layer keeps the SRC_IN fill compositing only against the track
        // drawn here.
        int layer = canvas.saveLayer(0, 0, width, radius * 2, null, Canvas.ALL_SAVE_FLAG);

        //draw background
        paint.setColor(context.getResources().getColor(color[0]));
        canvas.drawRoundRect(new RectF(0, 0, width, radius * 2), radius, radius, paint);

        //draw progress
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paint.setColor(context.getResources().getColor(color[index]));
        // The circle of radius 2r, centred at schedule - 2r, ends exactly at schedule and gives
        // the fill a curved leading edge. The rectangle fills the part before it.
        canvas.drawCircle(schedule - radius * 2, radius, radius * 2, paint);
        canvas.drawRect(0, 0, schedule - radius * 2, radius * 2, paint);
        paint.setXfermode(null);

        canvas.restoreToCount(layer);

        // A full bar drops back to empty unless the combo has reached the last tier, where it
        // stays full.
        if (width <= schedule && count < arr[arr.length - 1]) {
            schedule = 0;
        }
    }

    /**
     * Any running shrink is stopped first. For example, combo 100 finds arr[3] = 128 as the first
     * boundary at or above it, so the fill advances in color[3]. An exact boundary such as 66 also
     * plays the number scale animation. Above 1314, the bar is shown full in the top color and
     * starts shrinking at once.
     */
    public void setScheduleAdd(final LiveGiftShowData data, final LiveGiftShowViewHolder holder) {
        stopBack();
        count = data.combo;
        if (data.combo <= arr[arr.length - 1]) {
            for (int i = 0; i < arr.length; i++) {
                if (data.combo <= arr[i]) {
                    if (data.combo == arr[i]) {
                        setScaleAnim(data, holder);
                    }
                    setPowerAnim(data, holder);
                    setAdvAnim(data.combo, data.comboTimeOutSecond, i);
                    break;
                }
            }
        } else {
            schedule = width;
            index = arr.length - 1;
            invalidate();
            setBackAnim(data.comboTimeOutSecond);
        }
    }

    /**
     * Replaces any previous advance timer and ticks every 5 ms on the timer's own thread.
     */
    private void setAdvAnim(final int count, final int outTime, final int i) {
        if (advTimer != null) {
            advTimer.cancel();
        }
        final Timer timer = new Timer();
        advTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                stopBack();
                // Target length is the combo's position within its tier. With width 300 and combo
                // 100 in tier 3, it is (100 - 66) * 300 / 62 = 164. If the bar already passes that
                // point, the target becomes the full width.
                int length = (count - arr[i - 1]) * width / (arr[i] - arr[i - 1]);
                if (length < schedule) {
                    length = width;
                }
                // Tiers 0 and 1 grow 5 px per tick, and higher tiers grow 1 px.
                if (i > 1) {
                    schedule++;
                } else {
                    schedule += 5;
                }
                // When the target is reached or the view is canceled, the shrink phase starts and
                // this timer cancels itself.
                if (schedule < length && !canceled) {
                    index = i;
                    postInvalidate();
                } else {
                    setBackAnim(outTime);

                    timer.cancel();
                    timer.purge();
                }
            }
        }, 0, 5);
    }

    /**
     * Each step removes schedule / (outTime * 10), so the bar empties in about outTime seconds of
     * 100 ms ticks after a one-second delay. For example, 300 px with outTime 3 shrinks 10 px per
     * tick over 30 ticks. A non-positive outTime dismisses immediately.
     */
    private void setBackAnim(int outTime) {
        if (outTime > 0) {
            final float del = schedule / (outTime * 10);
            delTimer = new Timer();
            delTimerTask = new TimerTask() {
                @Override
                public void run() {
                    schedule -= del;
                    if (schedule <= 0) {
                        stopBack();
                        setDismiss();
                    }
                    if (!canceled)
                        postInvalidate();
                }
            };
            delTimer.schedule(delTimerTask, 1000, 100);
        } else {
            setDismiss();
        }
    }

    /**
     * 气泡和数字等光效消失
     */
    private void setDismiss() {
        ((Activity) context).runOnUiThread(new Runnable() {
            // setDismiss is reached from timer threads, so the callback is posted to the UI
            // thread.
            @Override
            public void run() {
                if (mCallback != null)
                    mCallback.callDismiss();
            }
        });
    }

    /**
     * 不是送礼人的炸弹效果
     */
    public void unSenderBombAnim(LiveGiftShowData data, LiveGiftShowViewHolder holder) {
        // Only a combo that equals a boundary exactly triggers anything here. The bar jumps
        // straight to full in that tier's color with no growth animation, and the effect surface
        // is sized to the content width plus 30dp.
        for (int i = 0; i < arr.length; i++) {
            if (data.combo != arr[i]) {
                continue;
            }

            setVisibility(View.VISIBLE);
            index = i;
            schedule = width;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.gift_anim_surface.getLayoutParams();
            layoutParams.width = holder.gift_content.getWidth() + DisplayUtil.dip2px(30);
            holder.gift_anim_surface.setLayoutParams(layoutParams);
            setScaleAnim(data, holder);
            setPowerAnim(data, holder);
            break;
        }
        invalidate();
    }


    /**
     * 设置数字动画
     */
    private void setScaleAnim(LiveGiftShowData data, LiveGiftShowViewHolder holder) {
        // Over 500 ms, the view pulses to 1.2x wide and 1.1x tall while fading out and back in.
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator objScalX = ObjectAnimator.ofFloat(holder.mainView, "scaleX", 1f, 1.2f, 1f);
        ObjectAnimator objScalY = ObjectAnimator.ofFloat(holder.mainView, "scaleY", 1f, 1.1f, 1f);
        ObjectAnimator objAlpha = ObjectAnimator.ofFloat(holder.mainView, "alpha", 1f, 0F, 1f);//透明度渐变动画
        set.setDuration(500);
        set.setInterpolator(new DecelerateInterpolator());

        set.play(objScalX).with(objScalY).with(objAlpha);
        set.start();
    }

    /**
     * 设置apng动图
     */
    private void setPowerAnim(LiveGiftShowData data, LiveGiftShowViewHolder holder) {
        // Runs only when the data has a powerBarUrl; the surface background is cleared before the
        // animated image plays, and the data is reported to the manager.
        if (!TextUtils.isEmpty(data.powerBarUrl)) {
            holder.gift_anim_surface.setBackgroundResource(0);
            GiftAnim giftAnim = new GiftAnim((Activity) context, holder.gift_anim_surface, null);
            giftAnim.showApngAnim(data.powerBarUrl);
            if (mLiveGiftShowManager != null) {
                mLiveGiftShowManager.addBombApngToList(data);
            }
        }
    }

    /**
     * width sets both the drawn bar length and the pixel target for full progress; until it is
     * set, it is 0.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void setVisibility(int visibility) {
        // Hiding the view resets progress, the canceled flag and the color index. Any visibility
        // change stops only the shrink timer.
        if (visibility == View.GONE) {
            schedule = 0;
            canceled = false;
            index = 1;
        }
        stopBack();
        super.setVisibility(visibility);
    }

    /**
     * The view counts as idle when the bar is empty or no callback is set.
     */
    public boolean noAnimationRunning() {
        return (schedule == 0 || mCallback == null);
    }

    /**
     * Synchronized because both the UI thread and the timer threads call it.
     */
    synchronized private void stopBack() {
        if (delTimerTask != null) {
            delTimerTask.cancel();
            delTimerTask = null;
        }
        if (delTimer != null) {
            delTimer.cancel();
            delTimer.purge();
            delTimer = null;
        }
    }

    /**
     * Receives callDismiss on the UI thread once the bar has emptied, or right away when there is
     * no timeout.
     */
    public interface GiftManagerCallback {
        public void callDismiss();
    }

    public void setCallDismiss(GiftManagerCallback callback) {
        mCallback = callback;
    }

    public void setmLiveGiftShowManager(LiveGiftShowManager liveGiftShowManager) {
        mLiveGiftShowManager = liveGiftShowManager;
    }
}
