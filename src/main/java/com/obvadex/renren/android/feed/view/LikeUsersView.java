/*
 * Shows up to five overlapping round avatars of the users who liked a feed, and animates a head
 * growing in or shrinking out when the like state changes. setLikeUsers first rebinds the children
 * through initLikeUser and bindView, which reuse cached views from childViews. It then picks one
 * of two animations: startHeadAnim when the list holds at most five users, or startMaxLikeCount
 * when a sixth user must swap in or out. Both animators rewrite layout params on every frame. On
 * the final frame they update likeUsers and call initLikeUser again, so every head snaps back to
 * the resting grid from resetViewsLayout. mLikeUser and mLikePosition are set during binding and
 * tell the animations which head belongs to the current user.
 */
package com.obvadex.renren.android.feed.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.LikeUser;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.util.List;

public class LikeUsersView extends FrameLayout {

    /**
     * Cap on avatars laid out at rest; a sixth view exists only while startMaxLikeCount runs.
     */
    private static final int MAX_USER_COUNT = 5;

    /**
     * Cache indexed by display slot, so bindView reuses the same RoundedImageView for a slot
     * across rebinds instead of creating a new one each time.
     */
    private View[] childViews = new View[MAX_USER_COUNT];

    /**
     * Animator for the under-limit case in startHeadAnim; setLikeUsers cancels it before
     * rebinding.
     */
    private ValueAnimator valueAnimator;
    /**
     * Animator for the at-limit swap in startMaxLikeCount, also cancelled at the start of
     * setLikeUsers.
     */
    private ValueAnimator maxValueAnimator;

    private List<LikeUser> likeUsers;
    /**
     * The current user's entry as found by initLikeUser; when the user unlikes, the animations
     * remove this exact object from likeUsers.
     */
    private LikeUser mLikeUser;
    //小头像的直径
    private int headSize = Methods.computePixelsWithDensity(30);
    //每个头像的左边距
    private int baseLeftMargin = Methods.computePixelsWithDensity(20);

    /**
     * Slot of the current user's head, or -1 before it is first found; initLikeUser only
     * overwrites it on a match, so it keeps its last value when the user is absent.
     */
    private int mLikePosition = -1;

    /**
     * Single holder for the extra view bound at position MAX_USER_COUNT; it is created once and
     * reused for every later at-limit animation.
     */
    private ViewHolder tempViewHolder;

    /**
     * Stored as the view's tag so createView can get the holder back from a cached view.
     */
    private static class ViewHolder {
        private RoundedImageView itemView;
    }

    public LikeUsersView(Context context) {
        super(context);
    }

    public LikeUsersView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LikeUsersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Rebinds to the feed's like list and, unless isInit is true, animates the change the caller
     * has already applied to feedBean; running animators are cancelled first so their listeners
     * stop writing layout params before the children are rebound.
     */
    public void setLikeUsers(boolean isInit, FeedBean feedBean) {
        if (maxValueAnimator != null && maxValueAnimator.isRunning()) {
            maxValueAnimator.cancel();
            maxValueAnimator.setupEndValues();
        }

        if (valueAnimator != null && valueAnimator.isRunning()) {
            valueAnimator.cancel();
            valueAnimator.setupEndValues();
        }

        this.likeUsers = feedBean.getLikeList();

        // Example: eight likers gives showCount 5, three gives 3, and an empty list gives 0, which
        // removes every child.
        int showCount = Math.min(likeUsers.size(), MAX_USER_COUNT);

        initLikeUser(showCount, likeUsers);

        // No animation on the first bind, when nobody is shown, or when the only shown liker is
        // the user who just liked.
        if (isInit || showCount <= 0 || (feedBean.is_like != 0 && showCount == 1)) {
            return;
        }

        if (likeUsers.size() > MAX_USER_COUNT) {
            //取消赞时，进入的view直接放在第一个位置
            int enterPosition = 0;
            // bindView below inserts the extra view at child index 0, shifting every shown head
            // right by one, hence the +1 on mLikePosition; example: the user in slot 2 unlikes, so
            // the sixth liker enters at child 0 and child 3 leaves.
            int outPosition = 0;
            if (feedBean.is_like != 0) {
                enterPosition = mLikePosition + 1;
            }
            if (feedBean.is_like == 0) {
                outPosition = mLikePosition + 1;
            }
            LikeUser newInLikeUser = likeUsers.get(MAX_USER_COUNT);
            // Position 5 goes through tempViewHolder and adds its view at child index 0, leaving
            // six children for startMaxLikeCount.
            bindView(showCount, newInLikeUser);
            startMaxLikeCount(feedBean.is_like != 0, enterPosition, outPosition);
        } else {
            //用户数量没有达到5个
            if (feedBean.is_like != 0) {
                //第一次点赞，自己在最后面新增一个头像时
                View newAddView = getChildAt(getChildCount() - 1);
                startHeadAnim(newAddView, true, indexOfChild(newAddView));
            } else {
                //取消赞，自己从当前位置进出
                View removeView = getChildAt(mLikePosition);
                // getChildAt returns null when mLikePosition is -1 or past the last child, so no
                // animation runs then.
                if (removeView != null) {
                    startHeadAnim(removeView, false, indexOfChild(removeView));
                }
            }
        }
    }


    /**
     * Binds the first showCount users to slots 0 to showCount-1 and records which slot holds the
     * current user. It then drops surplus children left from an earlier, longer list and snaps all
     * children back to the resting grid.
     */
    private void initLikeUser(int showCount, List<LikeUser> likeUsers) {
        for (int i = 0; i < showCount; i++) {
            LikeUser likeUser = likeUsers.get(i);
            if (likeUser.uid == Variables.user_id) {
                mLikeUser = likeUser;
                mLikePosition = i;
            }
            bindView(i, likeUser);
        }
        if (showCount < getChildCount()) {
            removeViews(showCount, getChildCount() - showCount);
        }

        resetViewsLayout();
    }


    //每次回到原位时，所有view的位置和大小都需要重置。
    private void resetViewsLayout() {
        // Resting grid: each head is headSize wide and stepped baseLeftMargin apart, so neighbours
        // overlap by 10dp; example: child 3 sits at 60dp.
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            LayoutParams layoutParams = (LayoutParams) childView.getLayoutParams();
            layoutParams.height = layoutParams.width = headSize;
            layoutParams.leftMargin = baseLeftMargin * i;
            childView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Moves the slot's view to child index position, or the extra view to index 0, re-adding it
     * only if it sits elsewhere. It then loads the avatar with the default head as placeholder and
     * failure image; load exceptions are printed and swallowed so one bad URL does not stop the
     * rebind.
     */
    private void bindView(int position, LikeUser user) {
        ViewHolder viewHolder = null;
        if (position < MAX_USER_COUNT) {
            viewHolder = createView(position);
            childViews[position] = viewHolder.itemView;
        } else {
            if (tempViewHolder == null) {
                tempViewHolder = viewHolder = createView(position);
            } else {
                viewHolder = tempViewHolder;
            }
        }
        int index = 0;
        if (position < MAX_USER_COUNT) {
            index = position;
        }
        if (viewHolder.itemView.getParent() != this) {
            addView(viewHolder.itemView, index);
        } else {
            if (getChildAt(index) != viewHolder.itemView) {
                removeView(viewHolder.itemView);
                addView(viewHolder.itemView, index);
            }
        }

        LoadOptions options = new LoadOptions();
        options.setSize(headSize, headSize);
        options.imageOnFail = R.drawable.common_default_head;
        options.stubImage = R.drawable.common_default_head;
        try {
            viewHolder.itemView.loadImage(user.icon_url, options, new BaseImageLoadingListener());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the cached holder for a slot when one exists; otherwise builds a round,
     * white-bordered, vertically centred avatar of headSize. Positions at or past
     * childViews.length always get a new view.
     */
    private ViewHolder createView(int position) {
        View view = position < childViews.length ? childViews[position] : null;
        ViewHolder viewHolder = null;
        if (view == null) {
            viewHolder = new ViewHolder();
            viewHolder.itemView = new RoundedImageView(getContext());
            viewHolder.itemView.setBorderWidth(2);
            viewHolder.itemView.setBorderColor(Color.WHITE);
            viewHolder.itemView.setCornerRadius(Methods.computePixelsWithDensity(25));
            viewHolder.itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams layoutParams = new LayoutParams(headSize, headSize);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            viewHolder.itemView.setLayoutParams(layoutParams);
            viewHolder.itemView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        return viewHolder;
    }

    private void startHeadAnim(View headView, boolean isEnter, int position) {
        // Entering heads grow from 0 to headSize; leaving heads shrink to 0, except the first
        // child, which stops at 10dp.
        int headSize = Methods.computePixelsWithDensity(30);
        int startSize = isEnter ? 0 : headSize;
        int endSize = isEnter ? headSize : (headView == getChildAt(0)) ? Methods.computePixelsWithDensity(10) : 0;

        valueAnimator = ValueAnimator.ofInt(startSize, endSize);
        valueAnimator.setDuration(250);
        LayoutParams layoutParams = (LayoutParams) headView.getLayoutParams();
        int leftMargin = layoutParams.leftMargin;

        // An entering head starts 10dp right of its slot and slides left by headSize minus
        // baseLeftMargin (10dp) to land on it, while a leaving head slides 10dp right; example:
        // child 2 at 40dp enters from 50dp to 40dp.
        int tempLeftMargin = leftMargin;
        if (isEnter) {
            tempLeftMargin = leftMargin + Methods.computePixelsWithDensity(10);
        }

        int finalTempLeftMargin = tempLeftMargin;

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int size = (int) animation.getAnimatedValue();
                float scale = animation.getAnimatedFraction();
                //更改直径
                layoutParams.height = layoutParams.width = size;
                //更改左边距
                if (isEnter) {
                    layoutParams.leftMargin = finalTempLeftMargin - (int) ((headSize - baseLeftMargin) * scale);
                } else {
                    layoutParams.leftMargin = finalTempLeftMargin + (int) ((headSize - baseLeftMargin) * scale);
                }

                headView.setLayoutParams(layoutParams);

                // Final frame: a leaving head is removed from the children and its user from the
                // list, then the remaining children are rebound and reset to the grid.
                if (scale == 1.0f) {
                    if (!isEnter) {
                        removeViewAt(position);
                        likeUsers.remove(mLikeUser);
                    }
                    initLikeUser(getChildCount(), likeUsers);
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * 点赞人数达到上限的动画
     */
    private void startMaxLikeCount(boolean isLiked, int enterPosition, int outLikePosition) {

        // Expects the six children left by setLikeUsers (five slots plus the extra view at index
        // 0) and starts from the resting grid, so every margin below is computed from known
        // values.
        resetViewsLayout();

        View outView = getChildAt(outLikePosition);
        View enterView = getChildAt(enterPosition);

        maxValueAnimator = ValueAnimator.ofInt(0, headSize);
        maxValueAnimator.setDuration(250);

        LayoutParams outLayoutParams = (LayoutParams) outView.getLayoutParams();

        LayoutParams enterLayoutParams = (LayoutParams) enterView.getLayoutParams();

        // The entering head starts headSize minus baseLeftMargin right of its slot and moves left
        // a full headSize, ending one step left of its slot; example: enterPosition 3 goes from
        // 70dp to 40dp.
        int tempEnterLeftMargin = enterPosition * baseLeftMargin + headSize - baseLeftMargin;

        maxValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int size = (int) animation.getAnimatedValue();

                float scale = animation.getAnimatedFraction();
                outLayoutParams.height = outLayoutParams.width = headSize - size;
                enterLayoutParams.width = size;
                enterLayoutParams.height = size;

                outView.setLayoutParams(outLayoutParams);
                enterView.setLayoutParams(enterLayoutParams);

                // On a like, every head except the leaving one moves from its slot to one step
                // left. On an unlike, the entering head sits at 0, heads before the leaving one
                // move right into their slots, heads after it stay one step left, and the leaving
                // head moves right by headSize as it shrinks.
                for (int i = 0; i < getChildCount(); i++) {
                    View childView = getChildAt(i);
                    LayoutParams layoutParams = (LayoutParams) childView.getLayoutParams();

                    if (isLiked) {
                        //如果是点赞
                        if (enterPosition == i) {
                            //进入的View向左移动
                            layoutParams.leftMargin = (int) (tempEnterLeftMargin - headSize * scale);
                        } else if (i != outLikePosition) {
                            //其它View往左移动
                            layoutParams.leftMargin = (int) (i * baseLeftMargin - baseLeftMargin * scale);
                        }
                    } else {
                        //如果收起赞
                        if (enterPosition == i) {
                            //进入的View移动到第一个位置
                            layoutParams.leftMargin = 0;
                        } else {
                            if (i < outLikePosition) {
                                //退出View的点之前的View往后移动
                                layoutParams.leftMargin = (int) (i * baseLeftMargin - baseLeftMargin + (baseLeftMargin * scale));
                            } else if (i > outLikePosition) {
                                //退出View的点之后的View保持不变
                                layoutParams.leftMargin = i * baseLeftMargin - baseLeftMargin;
                            } else if (i == outLikePosition) {
                                //退出View往后移动
                                layoutParams.leftMargin = (int) (i * baseLeftMargin - baseLeftMargin + (headSize * scale));
                            }
                        }
                    }
                    childView.setLayoutParams(layoutParams);
                }

                // Final frame: drop the shrunk view, remove the current user on an unlike, and
                // rebind five slots; the list still holds at least five users here, so
                // initLikeUser(MAX_USER_COUNT) stays in range.
                if (scale == 1.0f) {
                    removeView(outView);
                    if (!isLiked) {
                        likeUsers.remove(mLikeUser);
                    }
                    initLikeUser(MAX_USER_COUNT, likeUsers);
                }

            }
        });
        maxValueAnimator.start();
    }

}
