/*
 * Carousel gallery that turns each fling into a one-item step, keeps the ring looping, and writes
 * a timeFlag field on whichever fragment was registered through setImageActivity. A fling sends a
 * DPAD key, moves position 0 to ImageAdapter.totalCount, then schedules a one-shot timer that
 * writes the flag three seconds later. A one-finger touch release writes the flag at once. Setting
 * stopScroll to true hands flings and touches back to the stock Gallery behavior.
 */
package com.obvadex.renren.android.setting.skinUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.obvadex.renren.android.setting.ThemeMarketFragment;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.ui.emotion.common.BigEmotionStoreFragment;
import com.obvadex.renren.android.ui.emotion.common.LikePkgListFragment;

import java.util.Timer;
import java.util.TimerTask;

public class GuideGallery extends Gallery {
    /**
     * Public and unsynchronized; callers toggle it to switch the custom fling and touch handling
     * off or on.
     */
    public boolean stopScroll = false;
    private ThemeMarketFragment theme_act;
    private BigEmotionStoreFragment emotion_act;
    private LikePkgListFragment likePkgListFragment;
    /**
     * Chooses which fragment field the tasks write: 0 theme, 1 emotion, 2 like list. It stays 0
     * until setImageActivity matches a known fragment type.
     */
    private int type = 0;

    public GuideGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the field for the matched type is set, and references of other types stay as they were,
     * but type decides which one is used. A fragment of any other class changes nothing.
     */
    public void setImageActivity(BaseFragment frag) {
        if (frag instanceof ThemeMarketFragment) {
            theme_act = (ThemeMarketFragment) frag;
            type = 0;
        } else if (frag instanceof BigEmotionStoreFragment) {
            emotion_act = (BigEmotionStoreFragment) frag;
            type = 1;
        } else if (frag instanceof LikePkgListFragment) {
            likePkgListFragment = (LikePkgListFragment) frag;
            type = 2;
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        if (stopScroll) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        // Sending a key event instead of calling super.onFling moves the selection by exactly one
        // item, whatever the fling velocity.
        int keyCode;

        // 向左滑动
        if (isScrollingLeft(e1, e2)) {
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
            System.out.println("AAAA" + this.getSelectedItemPosition());
        }
        // 向右滑动
        else {
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
            System.out.println("BBB" + this.getSelectedItemPosition());
        }

        this.onKeyDown(keyCode, null);

        // Position 0 is the left end of the adapter's Integer.MAX_VALUE range. Jumping to
        // totalCount shows the same image, since with 3 items 3 % 3 = 0, and leaves room to keep
        // stepping left.
        if (this.getSelectedItemPosition() == 0) {
            this.setSelection(ImageAdapter.totalCount);
        }

        System.out.println("DDD" + this.getSelectedItemPosition());

        // A new Timer per fling. Its task runs once after 3000 ms on the timer's own thread, not
        // the UI thread, then cancels the timer.
        final Timer timer = new Timer();

        TimerTask timerTask = new TimerTask() {

            @Override
            public void run() {

                if (type == 0) {
                    if (theme_act != null) {
                        theme_act.timeFlag = false;
                    }
                } else if (type == 1) {
                    if (emotion_act != null) {
                        emotion_act.timeFlag = false;
                    }
                } else if (type == 2) {
                    if (likePkgListFragment != null) {
                        // For the like-list fragment the delayed task sets the flag to true, while
                        // the touch handler below sets it to false.
                        likePkgListFragment.timeFlag = true;
                    }
                }

                timer.cancel();

            }
        };
        timer.schedule(timerTask, 3000);
        // Reports the fling as handled.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (stopScroll) {
            return super.onTouchEvent(event);
        }
        // Only a one-finger release writes the flag; moves and multi-touch events go straight to
        // the Gallery.
        if (event.getPointerCount() == 1 && event.getAction() == MotionEvent.ACTION_UP) {

            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    if (type == 0) {
                        if (theme_act != null) {
                            theme_act.timeFlag = false;
                        }
                    } else if (type == 1) {
                        if (emotion_act != null) {
                            emotion_act.timeFlag = false;
                        }
                    } else if (type == 2) {
                        if (likePkgListFragment != null) {
                            likePkgListFragment.timeFlag = false;
                        }
                    }
                    cancel();
                }
            };
            // run() is called directly rather than scheduled on a Timer, so the flag is written on
            // the calling thread before super.onTouchEvent runs.
            task.run();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Returns true when the finger moved right, for example e1.x 100 and e2.x 300, which maps to
     * DPAD_LEFT. Equal x values give false and so DPAD_RIGHT. Two null events also give true.
     */
    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {

        if (e1 == null && e2 == null) {
            return true;
        }
        if (e2.getX() > e1.getX()) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

}
