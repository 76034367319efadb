/*
 * Turns list scroll callbacks into one horizontal pixel offset and forwards it to the
 * ITranslateData set through setTranslateData; nothing is forwarded while that is null.
 */
package com.obvadex.renren.android.video.edit.view;

import android.util.Log;
import android.view.View;

import com.obvadex.renren.android.friends.at.view.AbsHListView;

public class HListViewScrollListener implements AbsHListView.OnScrollListener {

    private ITranslateData mTranslateData;

    private static final String TAG = HListViewScrollListener.class.getSimpleName();

    public HListViewScrollListener()
    {

    }


    public void setTranslateData(ITranslateData iTranslateData )
    {
        mTranslateData = iTranslateData;
    }


    @Override
    public void onScrollStateChanged(AbsHListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {



        int result = 0;

        //索引为firstVisibleItem的view
        View child = view.getChildAt(0);

        if(child != null)
        {
            result = firstVisibleItem * child.getWidth() + Math.abs(child.getLeft());
        }

        if(mTranslateData != null)
        {
            mTranslateData.transform(result);
        }

        Log.v(TAG , result + "");
    }
}
