/*
 * Shows or hides the online-star subheader depending on whether a list of DiscoverOnlineStarInfo
 * items is empty, and passes non-empty lists to the DiscoverOnlineStarHeaderHS child view. Both
 * child views are looked up once, after inflation, so refreshDatas and hideViews rely on
 * onFinishInflate having run first.
 */
package com.obvadex.renren.android.discover.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.discover.DiscoverOnlineStarInfo;

import java.util.List;

public class DiscoverOnlineStarHeaderLayout extends LinearLayout {
    private DiscoverOnlineStarHeaderHS discoverOnlineStarHeaderHS;
    private LinearLayout subheaderLayout = null;

    public DiscoverOnlineStarHeaderLayout(Context context) {
        super(context);
    }

    public DiscoverOnlineStarHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscoverOnlineStarHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children from the inflated XML can only be found once inflation has finished, so the
        // lookups run here rather than in the constructors.
        initViews();
    }

    /**
     * 初始化一些属性
     */
    private void initViews() {
        discoverOnlineStarHeaderHS = (DiscoverOnlineStarHeaderHS) findViewById(R.id.discover_onlinestar_subheader_hs_layout);
        subheaderLayout = (LinearLayout) findViewById(R.id.discover_onlinestar_subheader_layout);
    }

    /**
     * 列表为空隐藏，否则显示更新数据
     *
     * @param mDatalist
     */
    public void refreshDatas(List<DiscoverOnlineStarInfo> mDatalist) {
        // An empty or null list collapses the subheader to zero height as well as GONE, so it
        // takes no space in the header.
        if (mDatalist == null || mDatalist.size() == 0) {
            ViewGroup.LayoutParams params = subheaderLayout.getLayoutParams();
            params.height = 0;
            params.width = LayoutParams.MATCH_PARENT;
            subheaderLayout.setLayoutParams(params);
            subheaderLayout.setVisibility(View.GONE);
        } else {
            // Layout params are only reset when coming back from hidden, so repeated refreshes
            // with data don't request a new layout each time.
            if (subheaderLayout.getVisibility() != View.VISIBLE) {
                ViewGroup.LayoutParams params = subheaderLayout.getLayoutParams();
                params.height = LayoutParams.WRAP_CONTENT;
                params.width = LayoutParams.MATCH_PARENT;
                subheaderLayout.setLayoutParams(params);
                subheaderLayout.setVisibility(View.VISIBLE);
            }
            // The list itself is rendered by the horizontal-scroll child.
            discoverOnlineStarHeaderHS.refreshDatas(mDatalist);
        }
    }

    /**
     * 隐藏历史热度排名相关视图
     */
    public void hideViews() {
        // Forwards to the child view, which owns the history hot-rank views.
        discoverOnlineStarHeaderHS.hideHistoryHotRankViews();
    }

}
