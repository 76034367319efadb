package com.obvadex.renren.android.campuslibrary.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/** The tab strip of the campus pages (tabs added directly or set up from a ViewPager). */
public class JSTabLayout extends TabLayout {

    public JSTabLayout(Context context) {
        super(context);
    }

    public JSTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JSTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
