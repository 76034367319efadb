/*
 * Shows a row of overlapping circular avatars for the users who liked a feed item. The constructor
 * creates six hidden heads once and chains each to the right of the one before it. setLikeUsers
 * either rebinds the heads at once, or grows a head in with an animation and then rebinds from the
 * like list after 300 ms. bindHeadUrls resets every head to full size before loading avatars,
 * which undoes any size that startHeadAnim left behind.
 */
package com.obvadex.renren.android.newsfeed.view;

import android.animation.ValueAnimator;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obvadex.base.glide.ImageLoaderOptions;
import com.obvadex.base.managers.ImageLoaderManager;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.like.LikeData;
import com.obvadex.renren.android.like.LikeUser;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.util.ArrayList;
import java.util.List;

public class LikeUsersView extends RelativeLayout {

    /**
     * This is the number of head views created. bindHeadUrls shows at most one fewer once the list
     * reaches this size.
     */
    private static final int MAX_USER_COUNT = 6;


    public LikeUsersView(@NonNull Context context) {
        this(context,null);
    }

    public LikeUsersView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LikeUsersView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initHeadViews();
    }

    /**
     * 初始化头像
     */
    private void initHeadViews() {
        //先初始化6个头像
        for (int i = 0; i < MAX_USER_COUNT; i++) {
            RoundedImageView iv = new RoundedImageView(getContext());
            iv.setBorderWidth(2);
            iv.setBorderColor(0xFFFFFFFF);
            iv.setCornerRadius(Methods.computePixelsWithDensity(25));
            iv.setVisibility(View.GONE);//初始化不显示
            addView(iv);
        }
        // The heads need ids because RelativeLayout's RIGHT_OF rule refers to a sibling by id.
        // Without them the chain below could not be built.
        getChildAt(0).setId(R.id.feed_like_user_head_1);
        getChildAt(1).setId(R.id.feed_like_user_head_2);
        getChildAt(2).setId(R.id.feed_like_user_head_3);
        getChildAt(3).setId(R.id.feed_like_user_head_4);
        getChildAt(4).setId(R.id.feed_like_user_head_5);
        getChildAt(5).setId(R.id.feed_like_user_head_6);

        //layoutParam
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Each head is 30 dp square. Every head after the first sits right of its predecessor
            // and is pulled 10 dp left, so neighbours overlap by a third.
            LayoutParams params =new LayoutParams(Methods.computePixelsWithDensity(30),Methods.computePixelsWithDensity(30));
            params.addRule(CENTER_VERTICAL);
            if (i > 0) {
                params.addRule(RIGHT_OF, getChildAt(i - 1).getId());
                params.leftMargin = -Methods.computePixelsWithDensity(10);
            }
            view.setLayoutParams(params);
        }
    }

    /**
     * 赋值,为true时直接显示头像,不执行动画
     */
    public void setLikeUsers(boolean shouldAnim, final LikeData likeData) {
        if (shouldAnim) {
            // The like list is copied, so bindHeadUrls works on a snapshot.
            List<LikeUser> likeUsers = likeData.getLikeUsers();
            List<LikeUser> list = new ArrayList<>(likeUsers);
            //已经动过了不再展示动画
            bindHeadUrls(list);
        } else {
            if (likeData.isLiked()) {
                //如果点过赞,需要让第一个头像消失
                List<LikeUser> list = new ArrayList<>(likeData.getLikeUsers());

                // With fewer than six likers, the head at index size-1 is filled and grown in. For
                // example, three likers animate head 2. A single liker or an empty list animates
                // nothing.
                if (list.size() < MAX_USER_COUNT) {
                    if (list.size() > 1) {
                        RoundedImageView firstChild = (RoundedImageView) getChildAt(list.size() - 1);
                        if (firstChild != null) {
                            firstChild.setVisibility(VISIBLE);
                            setHeadView(firstChild, Variables.head_url);
                            startHeadAnim(firstChild, true);
                        }
                    }
                } else {
                    // At six or more likers, the last head is filled and grown in while head 0
                    // shrinks from 30 to 10 dp.
                    RoundedImageView firstChild = (RoundedImageView) getChildAt(getChildCount() - 1);
                    if (firstChild != null) {
                        firstChild.setVisibility(VISIBLE);
                        setHeadView(firstChild, Variables.head_url);
                        startHeadAnim(getChildAt(0), false);
                        startHeadAnim(firstChild, true);
                    }
                }

            } else {
                //点了取消赞,重新绑定头像
                List<LikeUser> list = new ArrayList<>(likeData.getLikeUsers());
                int originSize = list.size();

                bindHeadUrls(list);
            }
            //延时后重新绑定头像
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    bindHeadUrls(likeData.getLikeUsers());
                }
            }, 300);
        }
    }

    private void checkedAnim() {
    }

    /**
     * Animates a head's width and height between 0 and 30 dp over 250 ms. A leaving head shrinks
     * to 0, except head 0, which stops at 10 dp.
     */
    private void startHeadAnim(final View headView, final boolean isEnter) {
        int startSize = isEnter ? 0 : Methods.computePixelsWithDensity(30);
        int toSize = isEnter ? Methods.computePixelsWithDensity(30) : 0;
        if (!isEnter) {
            if (headView == getChildAt(0)) {
                toSize = Methods.computePixelsWithDensity(10);
            }
        }
        ValueAnimator anim = ValueAnimator.ofInt(startSize, toSize);
        anim.setDuration(250);
        // The same LayoutParams object is changed on every frame and set again, so the new size is
        // laid out.
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headView.getLayoutParams();
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                float fraction = animation.getAnimatedFraction();
                layoutParams.width = value;
                layoutParams.height = value;
                // An entering head's left margin also moves from 0 to -10 dp with the fraction.
                // Half way it is -5 dp, so the overlap opens as the head grows. A leaving head
                // keeps its margin.
                if (isEnter) {
                    layoutParams.leftMargin = (int) (-Methods.computePixelsWithDensity(10) * (fraction));
                }
                headView.setLayoutParams(layoutParams);
            }
        });
        anim.start();
    }

    /**
     * 更新头像显示
     *
     * @param likeUsers 点赞用户列表,最多展示5个头像
     */
    private void bindHeadUrls(List<LikeUser> likeUsers) {
        for (int i = 0; i < getChildCount(); i++) {
            RoundedImageView head = (RoundedImageView) getChildAt(i);
            ViewGroup.LayoutParams layoutParams = head.getLayoutParams();
            // Full size is restored first, so a head left shrunk or half grown by startHeadAnim
            // shows normally again.
            layoutParams.height = layoutParams.width = Methods.computePixelsWithDensity(30);
            head.setLayoutParams(layoutParams);
            head.clearAnimation();
            // The whole list is shown when it has under six users, otherwise five. Users go in
            // reverse order: with three users, user 2 lands on head 0 and user 0 on head 2.
            int headsSize = likeUsers.size() < MAX_USER_COUNT ? likeUsers.size() : MAX_USER_COUNT - 1;

            if (i < headsSize) {
                head.setVisibility(VISIBLE);
                setHeadView(head, likeUsers.get(headsSize - i - 1).headUrl);
            } else {
                head.setVisibility(GONE);
            }
        }
    }

    /**
     * 设置多张头像
     *
     * @param isRefresh    为true时取前一个用户的头像
     * @param likeData     当前状态
     * @param originUseres 点赞用户列表
     */
    private void setHeadUrls(boolean isRefresh, LikeData likeData, List<LikeUser> originUseres) {
        for (int i = 0; i < getChildCount(); i++) {
            RoundedImageView iv = (RoundedImageView) getChildAt(i);
            ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
            layoutParams.height = layoutParams.width = Methods.computePixelsWithDensity(30);
            iv.setLayoutParams(layoutParams);
            iv.clearAnimation();
            // At most five heads are shown. Each uses index end-i, minus one when isRefresh,
            // clamped into the list. For example, with three users and i=0, index 3 is clamped to
            // 2, and isRefresh also gives 2. An empty list hides every head.
            int end = originUseres.size() < 5 ? originUseres.size() : 5;
            if (i < end) {
                iv.setVisibility(VISIBLE);
                int index = end - i;
                if (isRefresh) {
                    index--;
                }
                if (index < 0) {
                    index = 0;
                } else if (index >= originUseres.size()) {
                    index = originUseres.size() - 1;
                }

                setHeadView(iv, originUseres.get(index).headUrl);
            } else {
                iv.setVisibility(GONE);
            }
        }
    }

    private void setHeadView(RoundedImageView head, String headUrl) {
        // Every avatar shows the default head drawable while loading and on failure, and the
        // loader crops it to a circle.
        ImageLoaderOptions options = new ImageLoaderOptions.Builder(head, headUrl)
                .placeholder(R.drawable.common_default_head)
                .error(R.drawable.common_default_head)
                .isCircle()
                .build();
        ImageLoaderManager.instance().showImage(RenrenApplication.getContext(), options);
    }
}
