/*
 * Animates the direct children of a login screen container. Children are matched by view id
 * against lists of ids passed in. Entering slides children in from the right with a stagger.
 * Leaving hides children. Resuming sets visibility and fades children in. Only direct children are
 * checked; nested views are never matched by id.
 */
package com.obvadex.renren.android.login.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;

import com.obvadex.base.utils.AppUtils;
import com.obvadex.base.utils.ListUtils;

import java.util.Arrays;
import java.util.List;

public class LoginActivityAnimUtil {
    /**
     * 界面进入效果
     */
    public static void startEnterAnim(ViewGroup viewGroup, final Integer... ids) {
        // A null group does nothing. Children whose id is in ids are left without animation.
        if (viewGroup != null) {
            int animDuration = 50;

            List<Integer> exitViewIds = Arrays.asList(ids);

            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                //ignore
                if (!exitViewIds.contains(childView.getId())) {
                    TranslateAnimation animation = new TranslateAnimation(
                            AppUtils.instance().getScreenWidth(viewGroup.getContext()), 0, 0, 0);
                    animation.setDuration(200);
                    // The offset uses the child's index, not a count of animated children. Skipped
                    // children still add delay, so the child at index 3 starts after 150 ms.
                    animation.setStartOffset(i * animDuration);
                    childView.startAnimation(animation);
                }
            }
        }
    }


    /**
     * 界面退出效果
     *
     * @param viewGroup
     * @param ids       滚出屏幕的页面
     */
    public static void onLeaveAnim(ViewGroup viewGroup, final Integer... ids) {
        // The listed ids are kept as they are, and every other direct child is set to GONE.
        if (viewGroup == null) return;
        List<Integer> allExitIds = Arrays.asList(ids);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = viewGroup.getChildAt(i);
            if (!allExitIds.contains(childView.getId())) {
                childView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @param viewGroup
     * @param needAnimIds 需要有离屏动画的  优先级高
     * @param ids         直接标记为Gone的页面
     */
    public static void onResumeAnim(ViewGroup viewGroup, List<Integer> needAnimIds, final Integer... ids) {
        // A null group does nothing. Each matching child fades from 0 to 1 alpha over 500 ms.
        if (viewGroup != null) {
            int animDuration = 500;
            List<Integer> allExitIds = Arrays.asList(ids);

            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                // When needAnimIds has entries, only children in it are touched, and all others
                // keep their state.
                if (!ListUtils.isEmpty(needAnimIds) && !needAnimIds.contains(childView.getId())) {
                    continue;
                }
                // A touched child is shown unless its id is in ids, in which case it is set to
                // GONE. The fade starts either way.
                if (ListUtils.isEmpty(allExitIds) || !allExitIds.contains(childView.getId())) {
                    childView.setVisibility(View.VISIBLE);
                } else {
                    childView.setVisibility(View.GONE);
                }

                AlphaAnimation animation = new AlphaAnimation(0f, 1f);
                animation.setDuration(animDuration);
                childView.startAnimation(animation);
            }
        }

    }
}
