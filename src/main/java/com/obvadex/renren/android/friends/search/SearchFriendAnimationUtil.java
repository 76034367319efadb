/*
 * Slides a view up or down by the title bar height around the friend search screen. Each start
 * variant moves the view up by mTitleHeight over mAnimationDuration. When that ends it hides the
 * title bar and may hide other views, then clears the animation. After that it calls
 * setActivityAnimation(false) and opens SearchFriendActivity with the search arguments it was
 * given. Each end variant calls setActivityAnimation(true) at once. After 300 ms it restores the
 * hidden views and slides the view back down from -mTitleHeight to 0.
 */
package com.obvadex.renren.android.friends.search;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.friends.FriendItem;
import com.obvadex.renren.android.ui.base.BaseActivity;

import java.util.List;

public class SearchFriendAnimationUtil {
    /**
     * Read once when the class is loaded, from the titlebar_height dimension through the
     * application context, so that context must exist before the first use of this class.
     */
    private static int mTitleHeight =
            RenrenApplication.getContext().getResources().
                    getDimensionPixelSize(R.dimen.titlebar_height);
    /**
     * Static, so one value is shared by every caller in the process; this class only stores and
     * returns it.
     */
    private static boolean isSendBusinessCard;
    /**
     * Every slide lasts 150 ms; the 300 ms wait before each end slide is separate from this.
     */
    private static long mAnimationDuration = 150L;

    public static void onSearchFriendStart(final BaseActivity activity, final View view,
                                           final View titleBar,
                                           final int searchMode, final List<FriendItem> selectedList, final long networkId, final String networkName) {
        Log.d("newsearch", "onclick title.getHeight = " + mTitleHeight);
        // With a title bar of 48 px, the view moves from 0 to -48 px over 150 ms.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -mTitleHeight);
        animation.setDuration(mAnimationDuration);
        animation.setFillEnabled(true);
        // Fill-after holds the view at the shifted position until onAnimationEnd clears the
        // animation.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                Log.d("newsearch", "onAnimationStart");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.d("newsearch", "onAnimationRepeat");
            }

            // Hides the title bar before clearing the held offset. setActivityAnimation(false) is
            // called before SearchFriendActivity opens with the network id and name.
            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d("newsearch", "onAnimationEnd");
                titleBar.setVisibility(View.GONE);
                view.clearAnimation();
                activity.setActivityAnimation(false);
                SearchFriendActivity.show(activity, searchMode, selectedList, networkId, networkName);
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Same slide as the network variant, but it accepts a null titleBar and opens the search
     * without network arguments.
     */
    public static void onSearchFriendStart(final BaseActivity activity, final View view,
                                           final View titleBar,
                                           final int searchMode, final List<FriendItem> selectedList) {
        Log.d("newsearch", "onclick title.getHeight = " + mTitleHeight);
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -mTitleHeight);
        animation.setDuration(mAnimationDuration);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                Log.d("newsearch", "onAnimationStart");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.d("newsearch", "onAnimationRepeat");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d("newsearch", "onAnimationEnd");
                if (titleBar != null)
                    titleBar.setVisibility(View.GONE);
                view.clearAnimation();
                activity.setActivityAnimation(false);
                SearchFriendActivity.show(activity, searchMode, selectedList);
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Same slide, but it passes latitude and longtitude to SearchFriendActivity for a
     * location-based search.
     */
    public static void onSearchFriendStart(final BaseActivity activity, final View view,
                                           final View titleBar,
                                           final int searchMode, final double latitude, final double longtitude) {
        Log.d("newsearch", "onclick title.getHeight = " + mTitleHeight);
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -mTitleHeight);
        animation.setDuration(mAnimationDuration);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                Log.d("newsearch", "onAnimationStart");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.d("newsearch", "onAnimationRepeat");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d("newsearch", "onAnimationEnd");
                titleBar.setVisibility(View.GONE);
                view.clearAnimation();
                activity.setActivityAnimation(false);
                SearchFriendActivity.show(activity, searchMode, latitude, longtitude);
            }
        });
        view.startAnimation(animation);
    }


    /**
     * Delegates with no completion callback, so no listener is attached.
     */
    public static void onSearchFriendEnd(final BaseActivity activity,
                                         final View func, final View title) {
        onSearchFriendEnd(activity, func, title, null);
    }


    public static void onSearchFriendEnd(final BaseActivity activity,
                                         final View view, final View title,
                                         ISearchAnimationEnd searchAnimationEnd) {
        // Called at once, 300 ms before the slide itself starts.
        activity.setActivityAnimation(true);
        TranslateAnimation animation = new TranslateAnimation(
                0, 0, -mTitleHeight, 0);
        animation.setDuration(mAnimationDuration);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        // A listener is attached only when a callback is given, and the callback runs just once
        // the slide back down ends.
        if (searchAnimationEnd != null) {
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    Log.d("newsearch", "onAnimationStart");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    Log.d("newsearch", "onAnimationRepeat");
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Log.d("newsearch", "onAnimationEnd");
                    searchAnimationEnd.onSearchAnimationEnd();
                }
            });
        }

        // The title is made visible before the animation starts, so it shows as the view slides
        // back to 0.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (title != null)
                    title.setVisibility(View.VISIBLE);
                view.startAnimation(animation);
            }
        }, 300);
    }

    /**
     * End variant for screens that hid the search layout and button row. It makes all three views
     * visible after the 300 ms delay, then slides the view back, and it has no completion
     * callback; none of the three views may be null.
     */
    public static void onSearchFriendEnd(final BaseActivity activity, final View view,
                                         final View threeButtonLayout, final View searchLayoutView, final View titleBar) {
        activity.setActivityAnimation(true);
        final TranslateAnimation animation = new TranslateAnimation(
                0, 0, -mTitleHeight, 0);
        animation.setDuration(mAnimationDuration);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);

        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchLayoutView.setVisibility(View.VISIBLE);
                threeButtonLayout.setVisibility(View.VISIBLE);
                titleBar.setVisibility(View.VISIBLE);
                view.startAnimation(animation);
            }
        }, 300);
    }

    /**
     * Same as the selectedList variant, but searchLayoutView is also hidden when the slide ends;
     * titleBar and searchLayoutView must not be null here.
     */
    public static void onSearchFriendStart(final BaseActivity activity, final View view, final View titleBar,
                                           View searchLayoutView, final int searchMode, final List<FriendItem> selectedList) {

        Log.d("newsearch", "onclick title.getHeight = " + mTitleHeight);
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -mTitleHeight);
        animation.setDuration(mAnimationDuration);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                Log.d("newsearch", "onAnimationStart");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                Log.d("newsearch", "onAnimationRepeat");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Log.d("newsearch", "onAnimationEnd");
                titleBar.setVisibility(View.GONE);
                searchLayoutView.setVisibility(View.GONE);
                view.clearAnimation();
                activity.setActivityAnimation(false);
                SearchFriendActivity.show(activity, searchMode, selectedList);
            }
        });
        view.startAnimation(animation);
    }

    public static boolean isIsSendBusinessCard() {
        return isSendBusinessCard;
    }

    public static void setIsSendBusinessCard(boolean isSendBusinessCard) {
        SearchFriendAnimationUtil.isSendBusinessCard = isSendBusinessCard;
    }

    /**
     * Callback run by the four-argument onSearchFriendEnd once the view has slid back down.
     */
    public interface ISearchAnimationEnd {
        public void onSearchAnimationEnd();
    }

}
