/*
 * Holds one tab of a tab bar: it builds the tab's view on first request, forwards clicks with the
 * tab number, and keeps the selected flag and text. Subclasses supply the view and the code that
 * draws text and selection. Changes made before the view exists are only stored, and onViewCreated
 * applies them once the view is built.
 */
package com.obvadex.renren.android.newsfeed.interaction;

import android.content.Context;
import android.view.View;

public abstract class AbsTabViewHolder {

    protected Context mContext;
    protected TabBarView mHost;
    protected View mView;
    protected int mTabNo;
    protected OnTabClickListener mClickListener;

    protected boolean mIsSelected;
    protected String mTabText = "";

    /**
     * Shared by the tab's view; a click with no listener set is ignored, and otherwise the
     * listener gets this tab's number, as last given to setTabNo.
     */
    protected View.OnClickListener mViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(null != mClickListener){
                mClickListener.onClick(mTabNo, v);
            }
        }
    };

    public AbsTabViewHolder(Context context, TabBarView owner){
        mContext = context;
        mHost = owner;
    }

    /**
     * Builds the view at most once under the holder's lock, attaches the click forwarder, then
     * lets onViewCreated push the stored text and selection.
     */
    public View getView() {
        if (null == mView) {
            synchronized (AbsTabViewHolder.this) {
                if (null == mView) {
                    mView = createView();
                    mView.setOnClickListener(mViewClickListener);
                    onViewCreated();
                }
            }
        }
        return mView;
    }

    public void setTabNo(int tabNo) {
        mTabNo = tabNo;
    }

    public void setClickListener(OnTabClickListener listener) {
        mClickListener = listener;
    }

    /**
     * The flag is stored at once, but drawing is posted to the view's queue; with no view yet,
     * onViewCreated draws it later.
     */
    public void setSelected(final boolean isSelected) {
        mIsSelected = isSelected;
        if(mView != null){
            mView.post(new Runnable() {
                @Override
                public void run() {
                    implSetSelectionState();
                }
            });
        }
    }

    /**
     * Null becomes an empty string so getTabText and implSetTabText never see null.
     */
    public void setTabText(String text) {
        mTabText = text == null ? "" : text;
        if(mView != null){
            mView.post(new Runnable() {
                @Override
                public void run() {
                    implSetTabText();
                }
            });
        }
    }

    public boolean getSelected() {
        return mIsSelected;
    }

    public String getTabText() {
        return mTabText != null ? mTabText : "";
    }

    protected void onViewCreated() {
        if(mView != null){
            mView.post(new Runnable() {
                @Override
                public void run() {
                    implSetTabText();
                    implSetSelectionState();
                }
            });
        }
    }

    protected abstract void implSetTabText();
    protected abstract View createView();
    protected abstract void implSetSelectionState();

    public interface OnTabClickListener {
        void onClick(int tabNo, View tabView);
    }
}
