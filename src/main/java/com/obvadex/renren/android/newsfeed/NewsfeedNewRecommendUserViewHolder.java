/*
 * Holds the views of a newsfeed card with three recommended-user slots. Each slot is a FrameLayout
 * that stacks two inflated user-bar views, and only one of them is shown at a time. Replacing a
 * slot slides the shown bar out to the right while the idle bar slides in from the left, then
 * flips that slot's in-use index. Removing a slot swipes its bar to the right and moves the
 * visible slots below it up by one height, then hides the slot and resets the offsets. One shared
 * isAnimOngoing flag makes any animation call return without effect while another animation is
 * still running.
 */
package com.obvadex.renren.android.newsfeed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.R;

import java.util.ArrayList;
import java.util.List;

public class NewsfeedNewRecommendUserViewHolder {
    /**
     * initViews looks up exactly three slot ids and two divider ids, so changing this count also
     * means changing those lookups and the layout.
     */
    public static final int NUM_OF_RECOMMEND_USER_SLOTS = 3;
    /**
     * One bar per slot is shown and the other waits idle for the swap, so index arithmetic
     * elsewhere is modulo this value.
     */
    public static final int NUM_OF_USER_BAR_VIEWS_FOR_EACH_SLOT = 2;

    public View rootView;
    public TextView allRecommendUsersTv;
    public LinearLayout recommendUserSlotContainer;
    public FrameLayout[] recommendUserSlots;
    public View[] recommendUserSlotDividers;
    /**
     * Indexed [slot][bar]; each bar's root view is added as a child of recommendUserSlots[slot].
     */
    public NewsfeedNewRecommendUserBarViewHolder[][] recommendUserBarViews;
    // To be noticed, init value 0 means the index for recommendUserBarViews.
    public int[] idxOfRecommendUserBarViewInUse;
    /**
     * Width of slot 0 in pixels, read lazily by both animation methods; 0 means not yet measured,
     * and every slot is assumed to share this width.
     */
    private int recommendUserSlotWidth;
    /**
     * Set when an animation starts and cleared only by its end or cancel listener, so a call made
     * during an animation is dropped rather than queued.
     */
    public boolean isAnimOngoing;

    public NewsfeedNewRecommendUserViewHolder(View rootView, Context mContext) {
        this.rootView = rootView;

        initViews(mContext);
    }

    private void initViews(Context mContext) {
        LayoutInflater inflater = LayoutInflater.from(mContext);

        allRecommendUsersTv = (TextView) rootView.findViewById(R.id.all_recommend_users_tv);
        recommendUserSlotContainer = (LinearLayout) rootView.findViewById(R.id.recommend_user_slot_container_ll);

        recommendUserSlots = new FrameLayout[NUM_OF_RECOMMEND_USER_SLOTS];
        recommendUserSlots[0] = (FrameLayout) rootView.findViewById(R.id.recommend_user_slot_0);
        recommendUserSlots[1] = (FrameLayout) rootView.findViewById(R.id.recommend_user_slot_1);
        recommendUserSlots[2] = (FrameLayout) rootView.findViewById(R.id.recommend_user_slot_2);

        // Dividers sit between slots, so there is one fewer; divider k belongs to slot k.
        recommendUserSlotDividers = new View[NUM_OF_RECOMMEND_USER_SLOTS - 1];
        recommendUserSlotDividers[0] = rootView.findViewById(R.id.slot_divider_0);
        recommendUserSlotDividers[1] = rootView.findViewById(R.id.slot_divider_1);

        recommendUserBarViews = new NewsfeedNewRecommendUserBarViewHolder[NUM_OF_RECOMMEND_USER_SLOTS][NUM_OF_USER_BAR_VIEWS_FOR_EACH_SLOT];
        for (int i = 0; i < NUM_OF_RECOMMEND_USER_SLOTS; ++i) {
            for (int j = 0; j < NUM_OF_USER_BAR_VIEWS_FOR_EACH_SLOT; ++j) {
                // Inflated without a parent, so the FrameLayout params are set explicitly before
                // the view is added.
                View userBarView = inflater.inflate(R.layout.newsfeed_item_recommend_user_bar_view, null);
                recommendUserBarViews[i][j] = new NewsfeedNewRecommendUserBarViewHolder(userBarView);

                userBarView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                recommendUserSlots[i].addView(userBarView);

                // Only bar 0 starts visible, which matches the zero-filled in-use index array
                // created below.
                if (j != 0) {
                    userBarView.setVisibility(View.GONE);
                }
            }
        }
        idxOfRecommendUserBarViewInUse = new int[NUM_OF_RECOMMEND_USER_SLOTS];
    }

    /**
     * Returns null only before the arrays are built; an out-of-range slot throws instead of
     * returning null.
     */
    public NewsfeedNewRecommendUserBarViewHolder getBarViewInUseBySlot(int slot) {
        NewsfeedNewRecommendUserBarViewHolder result = null;
        if (recommendUserBarViews != null) {
            result = recommendUserBarViews[slot][idxOfRecommendUserBarViewInUse[slot]];
        }
        return result;
    }

    public void setSlotVisibility(int slot, boolean visible) {
        if (slot < 0 || slot >= NUM_OF_RECOMMEND_USER_SLOTS) {
            return;
        }
        recommendUserSlots[slot].setVisibility(visible ? View.VISIBLE : View.GONE);
        // The last slot has no divider of its own. For example, hiding slot 1 also hides divider
        // 1, the one between slots 1 and 2.
        if (slot < NUM_OF_RECOMMEND_USER_SLOTS - 1) {
            recommendUserSlotDividers[slot].setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public int getNextIdleBarViewIdx(int slot) {
        // At most two barViews in each slot, so just one extra idle view in each slot.
        return (idxOfRecommendUserBarViewInUse[slot] + 1) % NUM_OF_USER_BAR_VIEWS_FOR_EACH_SLOT;
    }

    private void setBarViewVisibility(int slot, int barViewIdx, boolean visible) {
        recommendUserBarViews[slot][barViewIdx].rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * @param slot: The idx of slot whose UserBarView would be replaced.
     */
    public void replaceBarViewWithAnim(int slot) {
        if (isAnimOngoing) {
            return;
        }
        isAnimOngoing = true;

        // Measured here rather than in initViews because the width is 0 until layout has run.
        if (recommendUserSlotWidth == 0) {
            recommendUserSlotWidth = recommendUserSlots[0].getWidth();
        }

        AnimatorSet swipeAnimSet = new AnimatorSet();
        ObjectAnimator[] swipeAnims = new ObjectAnimator[2];
        for (int i = 0; i < 2; ++i) {
            // i=0 is the bar in use and i=1 is the idle one. With a width of 300, the current
            // bar's X goes from 0 to 300 (out to the right) while the idle bar goes from -300 to 0
            // (in from the left).
            ObjectAnimator swipeAnim = ObjectAnimator.ofFloat(recommendUserBarViews[slot][(idxOfRecommendUserBarViewInUse[slot] + i) % NUM_OF_USER_BAR_VIEWS_FOR_EACH_SLOT].rootView, "X", -i * recommendUserSlotWidth, -(i - 1) * recommendUserSlotWidth);
            swipeAnim.setInterpolator(new DecelerateInterpolator());
            swipeAnims[i] = swipeAnim;
        }

        final int prevUsedBarViewIdx = idxOfRecommendUserBarViewInUse[slot];
        // The index is advanced before start so that onAnimationStart can use it to reveal the
        // incoming bar; the old index is kept final for the end and cancel listeners.
        idxOfRecommendUserBarViewInUse[slot] = getNextIdleBarViewIdx(slot);

        swipeAnimSet.playTogether(swipeAnims);
        swipeAnimSet.setDuration(600);
        swipeAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The incoming bar has been GONE until now; its animated start X keeps it
                // off-screen to the left when it appears.
                setBarViewVisibility(slot, idxOfRecommendUserBarViewInUse[slot], true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The outgoing bar is left at X = width, and the next swipe sets its start value
                // again.
                setBarViewVisibility(slot, prevUsedBarViewIdx, false);
                isAnimOngoing = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setBarViewVisibility(slot, prevUsedBarViewIdx, false);
                isAnimOngoing = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        swipeAnimSet.start();
    }

    public void removeSlotWithAnim(int slot) {
        removeSlotWithAnim(slot, null);
    }

    /**
     * The runnable runs after the slot is hidden and the flag is cleared, and is skipped if
     * another animation is already running.
     */
    public void removeSlotWithAnim(int slot, final Runnable runnableAfterAnim) {
        if (isAnimOngoing) {
            return;
        }
        isAnimOngoing = true;

        if (recommendUserSlotWidth == 0) {
            recommendUserSlotWidth = recommendUserSlots[0].getWidth();
        }

        // Only the bar is swiped, not the slot; its X is put back to 0 once the animation finishes
        // so the bar can be shown again later.
        ObjectAnimator swipeAnim = ObjectAnimator.ofFloat(recommendUserBarViews[slot][idxOfRecommendUserBarViewInUse[slot]].rootView, "X", 0, recommendUserSlotWidth);
        swipeAnim.setInterpolator(new DecelerateInterpolator());
        swipeAnim.setDuration(600);

        List<Animator> moveUpAnimList = new ArrayList<>();
        // Only visible slots below the removed one move, each up by its own height from its
        // current Y. For example, a slot at Y 200 with height 100 moves to 100.
        for (int i = slot + 1; i < NUM_OF_RECOMMEND_USER_SLOTS; ++i) {
            if (recommendUserSlots[i].getVisibility() == View.VISIBLE) {
                ObjectAnimator moveUpAnim = ObjectAnimator.ofFloat(recommendUserSlots[i], "Y", recommendUserSlots[i].getY(), recommendUserSlots[i].getY() - recommendUserSlots[i].getHeight());
                moveUpAnim.setInterpolator(new DecelerateInterpolator());
                moveUpAnimList.add(moveUpAnim);
            }
        }
        // Finish work runs exactly once: after the move-up set when there are slots below,
        // otherwise directly after the swipe.
        if (moveUpAnimList.size() > 0) {
            final AnimatorSet moveUpAnimSet = new AnimatorSet();
            moveUpAnimSet.playTogether(moveUpAnimList);
            moveUpAnimSet.setDuration(300);
            moveUpAnimSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                public void onAnimFinish() {
                    // Hiding the slot collapses it in the LinearLayout, so the lower slots end up
                    // where the animation moved them; their translation is then zeroed so they are
                    // not shifted twice.
                    setSlotVisibility(slot, false);
                    for (int i = slot + 1; i < NUM_OF_RECOMMEND_USER_SLOTS; ++i) {
                        recommendUserSlots[i].setTranslationY(0);
                    }
                    recommendUserBarViews[slot][idxOfRecommendUserBarViewInUse[slot]].rootView.setX(0);
                    isAnimOngoing = false;
                    // Called last, after the state is restored, so the runnable may start another
                    // animation.
                    if (runnableAfterAnim != null) {
                        runnableAfterAnim.run();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    onAnimFinish();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    onAnimFinish();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });

            swipeAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The animations run in sequence: a 600 ms swipe, then a 300 ms move-up, about
                    // 900 ms in total.
                    moveUpAnimSet.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    moveUpAnimSet.start();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            swipeAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                public void onAnimFinish() {
                    setSlotVisibility(slot, false);
                    recommendUserBarViews[slot][idxOfRecommendUserBarViewInUse[slot]].rootView.setX(0);
                    isAnimOngoing = false;
                    if (runnableAfterAnim != null) {
                        runnableAfterAnim.run();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    onAnimFinish();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    onAnimFinish();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        swipeAnim.start();
    }
}
