/*
 * Builds its whole view in code: a row of equal-width tab labels above a ViewPager whose three
 * child pages come from the child fragment manager. A tab click moves the pager, and the pager's
 * page-change callback recolours the tabs through selectTab, so both paths meet in one place. The
 * static block fills STAMP_DIR_PATH once, when the class loads, and only if the application
 * context is already available.
 */
package com.obvadex.renren.android.publisher.photo.stamp.lib;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.utils.FileTools;

/**
 * The stamp library: tabs for the hot, often used and theme stamps, one page each.
 */
public class StampLibFragment extends Fragment {

    /** Directory that downloaded stamp pictures and fonts are kept in (null before the app runs). */
    public static String STAMP_DIR_PATH;

    static {
        // STAMP_DIR_PATH stays null when no application context exists at class load time, so code
        // that reads the path must cope with null.
        Context context = RenrenApplication.getContext();
        if (context != null) {
            STAMP_DIR_PATH = FileTools.getInstance(context).getFileBasePath() + "/Renren/stamp";
        }
    }

    private static final String[] TITLES = {"热门", "常用", "主题"};

    private ViewPager mPager;
    private final TextView[] mTabs = new TextView[TITLES.length];

    public static StampLibFragment newInstance() {
        return new StampLibFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabs = new LinearLayout(context);
        // This is 12 dp in pixels: at a density of 2.0, 12 * 2.0 gives 24 px of padding on every
        // side.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < TITLES.length; i++) {
            final int index = i;
            TextView tab = new TextView(context);
            tab.setText(TITLES[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad, pad, pad);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mPager is assigned further down, but clicks only arrive after this view has
                    // been returned, so it is set by then.
                    mPager.setCurrentItem(index);
                }
            });
            // Zero width with weight 1 splits the row equally among the tabs.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            mTabs[i] = tab;
        }
        root.addView(tabs, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mPager = new ViewPager(context);
        // FragmentPagerAdapter needs a container with an id to attach and tag its pages.
        mPager.setId(View.generateViewId());
        // A limit of 3 keeps every page built while any one of them is shown.
        mPager.setOffscreenPageLimit(TITLES.length);
        mPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return StampHotFragment.newInstance();
                    case 1:
                        return StampOftenFragment.newInstance();
                    // Position 2, and any position beyond it, maps to the theme page.
                    default:
                        return StampThemeFragment.newInstance();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        root.addView(mPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        // Colours the first tab by hand, because onPageSelected is not called for the initial
        // page.
        selectTab(0);
        return root;
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setTextColor(i == position ? Color.BLACK : Color.GRAY);
        }
    }
}
