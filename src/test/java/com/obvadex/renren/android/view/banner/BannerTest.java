/*
 * Drives a Banner inside a Robolectric activity with a loader that only records paths, and steps
 * the main looper's clock to check paging. Each test fills the banner through the chained
 * setImages, setImageLoader and start calls before it touches the ViewPager, which it reaches as
 * the banner's first child. The tests start auto play after start, then read the pager's current
 * item or tap the page in view.
 */
package com.obvadex.renren.android.view.banner;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The find page's banner: each image gets a page, auto play turns the pages and wraps around, and
 * a tap on a page reports its position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BannerTest {

    /** Records what it is asked to show instead of loading it. */
    private static class RecordingLoader extends GlideImageLoader {
        /**
         * Paths in the order displayImage was called; the tap test only checks that "y" is among
         * them.
         */
        final List<Object> shown = new ArrayList<Object>();

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            shown.add(path);
        }
    }

    /**
     * Setting the banner as content gives it a window and a 400 by 200 size, so its pager can lay
     * out pages.
     */
    private Banner newBanner(Activity activity) {
        Banner banner = new Banner(activity);
        activity.setContentView(banner, new ViewGroup.LayoutParams(400, 200));
        return banner;
    }

    private static ViewPager pager(Banner banner) {
        return (ViewPager) banner.getChildAt(0);
    }

    @Test
    public void autoPlayTurnsPagesAndWrapsAround() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Banner banner = newBanner(activity);
        RecordingLoader loader = new RecordingLoader();
        banner.setImages(Arrays.asList("http://img/a.jpg", "http://img/b.jpg", "http://img/c.jpg"))
                .setImageLoader(loader).start();
        banner.startAutoPlay();
        assertEquals(0, pager(banner).getCurrentItem());
        // Three seconds of idle main-looper time are enough for one turn, page 0 to 1; the further
        // seven seconds carry it past the last page, index 2, and back to 0.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, pager(banner).getCurrentItem());
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertEquals(0, pager(banner).getCurrentItem());
        // Three images give exactly three adapter pages.
        assertEquals(3, pager(banner).getAdapter().getCount());
    }

    @Test
    public void autoPlayGoesOnAfterTheBannerIsDetachedAndAttachedAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Banner banner = newBanner(activity);
        banner.setImages(Arrays.asList("a", "b", "c")).setImageLoader(new RecordingLoader()).start();
        banner.startAutoPlay();
        ViewGroup parent = (ViewGroup) banner.getParent();
        // Removing and re-adding detaches the banner and attaches it again; auto play must still
        // move the pager from 0 to 1 afterwards.
        parent.removeView(banner);
        parent.addView(banner, new ViewGroup.LayoutParams(400, 200));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(1, pager(banner).getCurrentItem());
    }

    @Test
    public void tapReportsThePagePosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Banner banner = newBanner(activity);
        final int[] clicked = {-1};
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                clicked[0] = position;
            }
        });
        RecordingLoader loader = new RecordingLoader();
        banner.setImages(Arrays.asList("x", "y")).setImageLoader(loader).start();
        // Jumps to page 1 without a smooth scroll; idling the looper lets the layout run so the
        // page's left edge matches the scroll offset.
        pager(banner).setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        View page = null;
        // The pager's children are not kept in page order, so the page in view is the child whose
        // left edge equals the pager's scroll offset.
        for (int i = 0; i < pager(banner).getChildCount(); i++) {
            View child = pager(banner).getChildAt(i);
            if (loader.shown.indexOf("y") >= 0 && child.getLeft() == pager(banner).getScrollX()) {
                page = child;
            }
        }
        page.performClick();
        assertEquals(1, clicked[0]);
    }
}
