/*
 * A title bar tab strip whose content view is an HListView of music type names. Its adapter is a
 * VideoEditMusicTypeAdapter. setTabInfo inflates the strip, builds the adapter from the titles,
 * highlights the selected index and adds the strip to the tab layout. A tap on an item moves the
 * highlight and then reports the position to OnVideoMusicTabClickListener, which the dialog uses
 * to switch pages.
 */
package com.obvadex.renren.android.video.edit.music;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.obvadex.renren.android.friends.at.view.AdapterView;
import com.obvadex.renren.android.friends.at.view.HListView;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.titlebarIndicator.TitlebarWithTabLayout;
import com.obvadex.renren.android.viewpagerIndicator.ITabPageOnSelectable;

public class VideoEditTitleBarTabLayout extends TitlebarWithTabLayout {

    private HListView typeHList;
    private VideoEditMusicTypeAdapter musicTypeAdapter;
    protected OnVideoMusicTabClickListener mOnTabClickListener;

    private Context context;

    interface OnVideoMusicTabClickListener {
        void onTabClicked(int position);
    }

    public void setTabClickListener(OnVideoMusicTabClickListener listener) {
        mOnTabClickListener = listener;
    }

    public VideoEditTitleBarTabLayout(Context context) {
        super(context);
        this.context = context;
    }

    public VideoEditTitleBarTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public VideoEditTitleBarTabLayout(Context context, AttributeSet attrs, int defstyle) {
        super(context, attrs, defstyle);
        this.context = context;
    }

    /**
     * Needs mStrTitle and mTitleBarContentView to be set already. The inflated layout's root must
     * be an HListView.
     */
    @Override
    protected void onTabLayoutCreate() {
        if (mTitleBarContentView == null) {
            return;
        }
        typeHList = (HListView) mTitleBarContentView;
        musicTypeAdapter = new VideoEditMusicTypeAdapter(context, mStrTitle);
        typeHList.setAdapter(musicTypeAdapter);
        typeHList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onTabClicked(position);
            }
        });
    }

    /**
     * Moves the highlight before telling the listener. Nothing happens until the content view
     * exists.
     */
    @Override
    protected void onTabClicked(int position) {
        if (mTitleBarContentView == null) {
            return;
        }
        setCurrentIndex(position);
        if (null != mOnTabClickListener) {
            mOnTabClickListener.onTabClicked(position);
        }
    }

    /**
     * Does nothing until onTabLayoutCreate has built the adapter.
     */
    public void setCurrentIndex(int position) {
        if (null == musicTypeAdapter) {
            return;
        }
        musicTypeAdapter.setCurrentIndex(position);
    }

    @Override
    public void setTabInfo(String[] strTitle, int tabLayoutId, int selectedIndex, ITabPageOnSelectable mOnTabPageSelectable) {
        mStrTitle = strTitle.clone();
        if (null == mStrTitle) {
            return;
        }
        this.mOnTabPageSelectable = mOnTabPageSelectable;
        mSelectedIndex = selectedIndex;
        mTitleBarContentView = (ViewGroup) mInflater.inflate(tabLayoutId, mTabLayout, false);
        // The adapter is created here, so it must come before setCurrentIndex or the initial
        // highlight would be skipped.
        onTabLayoutCreate();
        setCurrentIndex(mSelectedIndex);
        onTabMaxWidthSetting();
        // The strip is added at the full portrait screen width and fills the tab layout's height.
        mTabLayout.addView(mTitleBarContentView, Variables.screenWidthForPortrait, ViewGroup.LayoutParams.MATCH_PARENT);
        mTabLayout.invalidate();
        this.requestLayout();
    }
}
