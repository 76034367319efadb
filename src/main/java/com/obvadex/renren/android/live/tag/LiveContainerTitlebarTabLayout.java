/*
 * Title-bar tab strip that shows tag titles as a horizontal list rather than as separate tab
 * views. setTabInfo copies the titles, inflates the content layout and then calls
 * onTabLayoutCreate, which wires an HListView to a LiveTagTypeAdapter. A list tap runs through
 * onTabClicked, which first marks the index as current in the adapter and then notifies the
 * registered OnTabClickListener. Until setTabInfo has run, clicks and setCurrentIndex do nothing.
 */
package com.obvadex.renren.android.live.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.friends.at.view.AdapterView;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.titlebarIndicator.TitlebarWithTabLayout;
import com.obvadex.renren.android.viewpagerIndicator.ITabPageOnSelectable;

/**
 * 标签直播主页面网格选项
 */
public class LiveContainerTitlebarTabLayout extends TitlebarWithTabLayout {
    private Context context;

    public LiveContainerTitlebarTabLayout(Context context) {
        super(context);
        this.context = context;
    }

    public LiveContainerTitlebarTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public LiveContainerTitlebarTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Optional external listener; when it is null, a click only moves the highlight.
     */
    protected OnTabClickListener mOnTabClickListener;

    public void setTabClickListener(OnTabClickListener listener) {
        mOnTabClickListener = listener;
    }

    /**
     * Receives the list position that was tapped.
     */
    public interface OnTabClickListener {
        void onTabClicked(int index);
    }

    private HListView typeHList;
    private LiveTagTypeAdapter tagTypeAdapter;

    @Override
    protected void onTabLayoutCreate() {
        if (mTitleBarContentView == null) {
            return;
        }
        // The root of the layout passed to setTabInfo must be an HListView, or this cast throws.
        typeHList = (HListView) mTitleBarContentView;
        // A transparent selector keeps the list from drawing its own pressed highlight over the
        // items.
        typeHList.setSelector(R.color.transparent);
        // The adapter gets mStrTitle, the cloned array stored by setTabInfo.
        tagTypeAdapter = new LiveTagTypeAdapter(context,mStrTitle);
        typeHList.setAdapter(tagTypeAdapter);
        typeHList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                onTabClicked(position);
            }
        });
    }

    @Override
    protected void onTabClicked(int index) {
        // Clicks that arrive before setTabInfo has inflated the content are ignored.
        if (mTitleBarContentView == null) {
            return;
        }
        setCurrentIndex(index);
        if (mOnTabClickListener != null) {
            mOnTabClickListener.onTabClicked(index);
        }
    }

    public void setCurrentIndex(int index) {
        // This is a no-op until onTabLayoutCreate has built the adapter.
        if (tagTypeAdapter == null) {
            return;
        }
        tagTypeAdapter.setCurrentIndex(index);
    }

    @Override
    public void setTabInfo(String[] title, int layoutId, int selectIndex,
                           ITabPageOnSelectable selectableAction) {
        // The titles are cloned so that later edits to the caller's array leave the tabs
        // unchanged. A null array returns before the listener, index or view are stored.
        mStrTitle = title == null ? null : title.clone();
        if (mStrTitle == null) {
            return;
        }
        mOnTabPageSelectable = selectableAction;
        mSelectedIndex = selectIndex;
        // The view is inflated without attaching to mTabLayout, because it is added below with an
        // explicit width.
        mTitleBarContentView = (ViewGroup) mInflater.inflate(layoutId,
                mTabLayout, false);
        onTabLayoutCreate();
        onTabMaxWidthSetting();
        // The width is the portrait screen width minus computePixelsWithDensity(140).
        // LiveContainerTitllebarLineIndicator divides the same expression to size its bar.
        mTabLayout.addView(mTitleBarContentView,
                Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(140),
                ViewGroup.LayoutParams.MATCH_PARENT);

        // The view tree has changed, so a redraw and a fresh measure pass are requested so the new
        // child is laid out.
        mTabLayout.invalidate();
        requestLayout();
    }
}
