/*
 * Runs one tick of fling scrolling for a WheelView. Each run moves the wheel's totalScrollY by a
 * step taken from a decaying velocity, then posts message 1000 to the wheel's handler. Once the
 * speed has fallen to 20 or less, it cancels the wheel's scheduled future and posts message 2000
 * instead. Without looping, the scroll is clamped to the first and last item.
 */
package com.obvadex.renren.android.common.views.picker.lib;

import java.util.TimerTask;

/**
 * 惯性滚动的时候的线程。
 */
final class InertiaTimerTask extends TimerTask {
    final WheelView loopView;
    final float velocityY;
    float currentVelocity;

    InertiaTimerTask(WheelView loopview, float velocityY) {
        this.loopView = loopview;
        this.velocityY = velocityY;
        // 未初始化标记，首次运行时再取速度
        this.currentVelocity = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        if (currentVelocity == Integer.MAX_VALUE) {
            // 防溢出
            if (Math.abs(velocityY) > 2000F) {
                if (velocityY > 0.0F) {
                    currentVelocity = 2000F;
                } else {
                    currentVelocity = -2000F;
                }
            } else {
                currentVelocity = velocityY;
            }
        }
        if (Math.abs(currentVelocity) >= 0.0F && Math.abs(currentVelocity) <= 20F) {
            loopView.cancelFuture();
            loopView.handler.sendEmptyMessage(2000);
            return;
        }
        // Step per tick: a speed of 2000 moves 2000 × 10 / 1000 = 20 pixels, and the speed then
        // drops by 20 on each run.
        int i = (int) (currentVelocity * 10F / 1000F);
        loopView.totalScrollY = loopView.totalScrollY - i;

        if (!loopView.isLoop) {
            // 惯性滚动时不能越界，否则会有跳回。
            float itemHeight = loopView.itemHeight;
            float top = (-loopView.initPosition) * itemHeight;
            float bottom = (loopView.getItemsCount() - 1 - loopView.initPosition) * itemHeight;
            if ((double) loopView.totalScrollY - itemHeight * 0.3D < top) {
                // totalScrollY + i is the offset before this tick, so within 0.3 of an item of an
                // edge, that edge becomes the previous position.
                top = loopView.totalScrollY + i;
            } else if ((double) loopView.totalScrollY + itemHeight * 0.3D > bottom) {
                bottom = loopView.totalScrollY + i;
            }

            if (loopView.totalScrollY <= top) {
                // After clamping, a speed of 40 drops to 20 below, so the next run ends the fling.
                currentVelocity = 40F;
                loopView.totalScrollY = (int) top;
            } else if (loopView.totalScrollY >= bottom) {
                loopView.totalScrollY = (int) bottom;
                currentVelocity = -40F;
            }
        }
        if (currentVelocity < 0.0F) {
            currentVelocity = currentVelocity + 20F;
        } else {
            currentVelocity = currentVelocity - 20F;
        }

        loopView.handler.sendEmptyMessage(1000);
    }
}
