/*
 * Binds a home-page row whose nested RecyclerView shows the bean's classifyBeans in a horizontally
 * scrolling grid of two rows. The adapter and layout manager are built on the first bind. Later
 * binds only pass the new list to the same adapter. initItemView must run before bindItemView so
 * that recyclerView is set.
 */
package com.obvadex.renren.android.group.viewBinder;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.adapters.BaseViewBinder;
import com.obvadex.renren.android.group.adapters.FindGroupHomeClassifyAdapter;
import com.obvadex.renren.android.group.bean.FindGroupHomeClassifyBean;

public class FindGroupHomeClassifyViewBinder extends BaseViewBinder<FindGroupHomeClassifyBean> {


    private RecyclerView recyclerView;
    private FindGroupHomeClassifyAdapter mAdapter;

    public FindGroupHomeClassifyViewBinder(Activity mActivity) {
        super(mActivity);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_find_group_home_classify_group_layout;
    }

    @Override
    public void initItemView(View itemView) {
        recyclerView = itemView.findViewById(R.id.rv_find_group_home_classify_list);
    }

    @Override
    public void bindItemView(final FindGroupHomeClassifyBean itemBean) {
        // The first bind of this holder builds the adapter around the first bean's list. Every
        // later bind reuses that adapter and hands the new classifyBeans to notifyDataChanged
        // instead of rebuilding it.
        if (mAdapter == null) {
            mAdapter = new FindGroupHomeClassifyAdapter(mActivity, itemBean.classifyBeans);
            //RecyclerView有点像ListView也有像GridView
            StaggeredGridLayoutManager linearLayoutManager = new StaggeredGridLayoutManager(2, RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(mAdapter);
            // Turning focus off keeps the nested list from taking focus from the outer list.
            recyclerView.setFocusableInTouchMode(false);
            recyclerView.setFocusable(false);
        } else {
            mAdapter.notifyDataChanged(itemBean.classifyBeans);
        }
    }
}
