/*
 * Shows a list for discovering groups, with a search box as the list header, and hands loading and
 * refreshing to FindGroupHomePresenter. initData sets up the title bar and starts the presenter.
 * initList builds the list once from the items it is given, and notifyList redraws it and can be
 * called from any thread. Pull-to-refresh goes through onRefresh to the presenter, while load-more
 * is turned off. Tapping the header opens GroupHomeSearchActivity, and the back button closes the
 * screen.
 */
package com.obvadex.renren.android.group.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.adapters.CommonRecycleViewAdapter;
import com.obvadex.renren.android.common.interfaces.ItemViewType;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.CommonRecycleView;
import com.obvadex.renren.android.common.views.recyclerviews.xrecyclerView.XRecyclerView;
import com.obvadex.renren.android.group.presenters.FindGroupHomePresenter;
import com.obvadex.renren.android.group.presenters.view.FindGroupHomeView;
import com.obvadex.renren.android.lib.base.activitys.BaseActivity;
import com.obvadex.renren.android.utils.Methods;

import java.util.List;

public class FindGroupActivity extends BaseActivity<FindGroupHomePresenter> implements FindGroupHomeView, XRecyclerView.LoadingListener {

    @BindView(R.id.tv_edit_title)
    TextView tvCommonTitle;

    @BindView(R.id.rv_find_group_home)
    CommonRecycleView rvFindGroupHome;

    private CommonRecycleViewAdapter mAdapter;

    @Override
    public int getContentLayout() {
        return R.layout.activity_find_group;
    }

    @Override
    protected FindGroupHomePresenter createPresenter() {
        // The same activity fills both of the presenter's first two arguments, as the context and
        // as the FindGroupHomeView.
        return new FindGroupHomePresenter(this, this, initTag());
    }

    @Override
    public void initData(Bundle saveInstanceBundle) {
        tvCommonTitle.setText("发现小组");
        findViewById(R.id.tv_save_info).setVisibility(View.GONE);

        getPresenter().initData(saveInstanceBundle);
    }

    @Override
    public void initList(List<ItemViewType> listItems) {
        // The adapter is built over the list handed in. notifyList later redraws whatever the
        // adapter holds at that moment.
        mAdapter = new CommonRecycleViewAdapter(this, listItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvFindGroupHome.setLayoutManager(layoutManager);
        rvFindGroupHome.setAdapter(mAdapter);
        // Load-more is switched off. If onLoadMore is triggered anyway, it only ends the loading
        // state.
        rvFindGroupHome.setLoadingMoreEnabled(false);
        // The listener is registered before refresh() is called below, so that this refresh can be
        // passed on to the presenter through onRefresh.
        rvFindGroupHome.setLoadingListener(this);
        rvFindGroupHome.addHeaderView(getSearchHeadView());
        rvFindGroupHome.refresh();
    }

    private View getSearchHeadView() {
        TextView tvSearchTips = new TextView(this);
        tvSearchTips.setBackgroundResource(R.drawable.shape_gray_circle);

        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.search_icon);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the icon's minimum
        // width and height are used as its bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        tvSearchTips.setHint("搜索你感兴趣的小组");
        tvSearchTips.setCompoundDrawables(drawable, null, null, null);
        tvSearchTips.setCompoundDrawablePadding(Methods.computePixelsWithDensity(5));
        tvSearchTips.setGravity(Gravity.CENTER_VERTICAL);
        tvSearchTips.setPadding(Methods.computePixelsWithDensity(10), 0, Methods.computePixelsWithDensity(12), 0);

        // The header is full width, with a height of computePixelsWithDensity(40) and
        // computePixelsWithDensity(12) of margin on each side.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Methods.computePixelsWithDensity(40));
        params.leftMargin = params.rightMargin = params.topMargin = params.bottomMargin = Methods.computePixelsWithDensity(12);
        tvSearchTips.setLayoutParams(params);

        tvSearchTips.setOnClickListener(getSearchClick());
        return tvSearchTips;
    }


    private View.OnClickListener getSearchClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupHomeSearchActivity.show(FindGroupActivity.this);
            }
        };
    }

    @Override
    public void onRefresh() {
        getPresenter().onRefresh();
    }

    @Override
    public void onLoadMore() {
        rvFindGroupHome.loadMoreComplete();
    }

    @Override
    public void notifyList() {
        // List views may only be changed on the UI thread, so the update is posted there. This
        // lets the method be called from a background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If unbind has cleared the list, or initList has not yet created the adapter,
                // there is nothing to update and the call does nothing.
                if (rvFindGroupHome == null || mAdapter == null) {
                    return;
                }

                // An item count of 0 shows the empty view; any other count hides it.
                if (mAdapter.getItemCount() == 0) {
                    rvFindGroupHome.showEmpty();
                } else {
                    rvFindGroupHome.hideEmpty();
                }

                // Ends the refreshing state started by initList's refresh() or by the user's pull.
                rvFindGroupHome.refreshComplete();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void showRootLayoutStatus(int layoutStatus) {
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }

    public static void show(Context context) {
        // A null context starts nothing and returns without error.
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, FindGroupActivity.class);
        context.startActivity(intent);
    }
}
