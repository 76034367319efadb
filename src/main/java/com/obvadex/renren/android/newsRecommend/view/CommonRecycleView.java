/*
 * XRecyclerView set up with the app's refresh header (arrow icon, background and hint texts) and
 * with footer texts for loading and for the end of the list; each constructor runs the same setup.
 */
package com.obvadex.renren.android.newsRecommend.view;

import android.content.Context;
import android.util.AttributeSet;

import com.obvadex.renren.android.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

public class CommonRecycleView extends XRecyclerView {
    private CommonRefreshHeader refreshHeader;

    public CommonRecycleView(Context context) {
        super(context);
        init();
    }

    public CommonRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommonRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        refreshHeader = new CommonRefreshHeader(getContext());
        // Header and footer use the same progress style value.
        refreshHeader.setProgressStyle(23);
        refreshHeader.setArrowImageView(R.drawable.shuaxin_ic_xiala);
        refreshHeader.setRefreshHints("下拉刷新", "释放更新", "加载中...", "刷新完成");
        refreshHeader.setRefreshHeaderBackground(R.drawable.shuaxin_bg);
        // Kept in a field so getRefreshHeader can return it for more styling.
        setRefreshHeader(refreshHeader);
        setFootViewText("加载中...", "没有更多了");
        setLoadingMoreProgressStyle(23);
    }

    public CommonRefreshHeader getRefreshHeader(){
        return refreshHeader;
    }

}
