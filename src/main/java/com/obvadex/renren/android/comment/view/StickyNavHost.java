/*
 * Builds a vertical bar with a one-pixel divider above a row of equally wide text tabs.
 * initTabData must run first, because it rebuilds the tabs and the parallel type list.
 * refreshTabData and setSelectedType use that list to map a tab type to its index. Selecting a tab
 * only changes text colors. A click is passed to the listener and does not select the tab by
 * itself, so the listener or a subject has to call setSelectedType. As an observer, the bar
 * receives the same calls as the other bars attached to a StickNavHostSubject.
 */
package com.obvadex.renren.android.comment.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvadex.renren.android.comment.bean.NavBean;
import com.obvadex.renren.android.utils.Methods;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab bar of a comment page: one tab per NavBean showing its name and count. A click selects the
 * tab and tells the TabItemClickListener its type.
 */
public class StickyNavHost extends LinearLayout implements IStickyNavHostObserver {

    public interface TabItemClickListener {
        void onTabItemSelected(int selectedType);
    }

    private static final int COLOR_SELECTED = Color.parseColor("#333333");
    private static final int COLOR_NORMAL = Color.parseColor("#999999");

    private View mTopLine;
    private LinearLayout mTabLayout;
    /**
     * mTabs and mTypes are parallel lists: the tab at index i shows the type stored at index i.
     */
    private final List<TextView> mTabs = new ArrayList<>();
    private final List<Integer> mTypes = new ArrayList<>();
    private TabItemClickListener mTabItemClickListener;

    public StickyNavHost(Context context) {
        this(context, null);
    }

    public StickyNavHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        mTopLine = new View(context);
        mTopLine.setBackgroundColor(Color.parseColor("#e5e5e5"));
        addView(mTopLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(HORIZONTAL);
        addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, Methods.computePixelsWithDensity(40)));
    }

    public void setTabItemClickListener(TabItemClickListener listener) {
        mTabItemClickListener = listener;
    }

    public void setShowTopLine(boolean show) {
        mTopLine.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public void initTabData(NavBean[] navBeanList) {
        // Old tabs are cleared first, so a repeated call replaces the tabs instead of adding to
        // them. A null array leaves the bar empty.
        mTabLayout.removeAllViews();
        mTabs.clear();
        mTypes.clear();
        if (navBeanList == null) {
            return;
        }
        for (NavBean nav : navBeanList) {
            // Null entries are skipped, so a tab's index can differ from its array index. For
            // example, [null, comments, likes] puts comments at index 0.
            if (nav == null) {
                continue;
            }
            // The type is copied into a final local, so each click listener reports its own tab's
            // type.
            final int type = nav.type;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(COLOR_NORMAL);
            tab.setText(getTabText(nav));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so setting it after initTabData still
                    // works.
                    if (mTabItemClickListener != null) {
                        mTabItemClickListener.onTabItemSelected(type);
                    }
                }
            });
            // Width 0 with weight 1 splits the row equally among all tabs.
            mTabLayout.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mTabs.add(tab);
            mTypes.add(type);
        }
    }

    @Override
    public void refreshTabData(NavBean tabNavBean) {
        if (tabNavBean == null) {
            return;
        }
        // Tabs are matched by type, and a bean whose type has no tab is ignored.
        int index = mTypes.indexOf(tabNavBean.type);
        if (index >= 0) {
            mTabs.get(index).setText(getTabText(tabNavBean));
        }
    }

    @Override
    public void setSelectedType(int type) {
        // An unknown type gives index -1, which matches no tab, so every tab turns to the normal
        // color.
        setSelectedPosition(mTypes.indexOf(type));
    }

    @Override
    public void setSelectedPosition(int position) {
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    private static String getTabText(NavBean nav) {
        String name;
        // Types 1 and 3 have their own names. Any other type, including 2, gets the comments name.
        switch (nav.type) {
            case 1:
                name = "礼物";
                break;
            case 3:
                name = "赞";
                break;
            default:
                name = "评论";
                break;
        }
        // The count is shown only when positive. A like tab with count 5 reads as the name, a
        // space and 5, while count 0 shows only the name.
        return nav.count > 0 ? name + " " + nav.count : name;
    }
}
