/*
 * Binds the "my groups" home row: a horizontal list of the bean's groupBeans inside an
 * AllGroupAnimLayout, whose enter callback opens MyGroupActivity. The ButterKnife binding class
 * fills animLayout, and initItemView looks the RecyclerView up inside it. That binding therefore
 * has to run before initItemView, or animLayout is still null. The adapter, layout manager and
 * callback are set once per holder; later binds only push the new list.
 */
package com.obvadex.renren.android.group.viewBinder;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.common.adapters.BaseViewBinder;
import com.obvadex.renren.android.feed.listeners.CommonCallback;
import com.obvadex.renren.android.group.activitys.MyGroupActivity;
import com.obvadex.renren.android.group.adapters.GroupHomeMyGroupItemAdapter;
import com.obvadex.renren.android.group.bean.GroupHomeMyGroupItemBean;
import com.obvadex.renren.android.group.views.AllGroupAnimLayout;

public class GroupHomeMyGroupViewBinder extends BaseViewBinder<GroupHomeMyGroupItemBean> {

    @BindView(R.id.group_anim_layout)
    AllGroupAnimLayout animLayout;
    private RecyclerView recyclerView;
    private GroupHomeMyGroupItemAdapter mAdapter;

    public GroupHomeMyGroupViewBinder(Activity mActivity) {
        super(mActivity);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_group_home_my_group;
    }

    @Override
    public void initItemView(View itemView) {
        recyclerView = animLayout.findViewById(R.id.rv_my_group);
    }

    @Override
    public void bindItemView(final GroupHomeMyGroupItemBean itemBean) {
        // If rv_my_group was not found in animLayout, the row is left unbound rather than failing
        // on the null list.
        if (recyclerView == null) {
            return;
        }
        if (mAdapter == null) {
            mAdapter = new GroupHomeMyGroupItemAdapter(mActivity, itemBean.groupBeans);
            //RecyclerView有点像ListView也有像GridView
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
            linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(mAdapter);
            recyclerView.setFocusableInTouchMode(false);
            recyclerView.setFocusable(false);
            // The callback receives a Boolean. Only true opens MyGroupActivity; false does
            // nothing.
            animLayout.setEnterCallBack(new CommonCallback<Boolean>() {
                @Override
                public void callback(Boolean msg) {
                    if (msg) {
                        MyGroupActivity.show(mActivity);
                    }
                }
            });
        } else {
            // Later binds keep the existing adapter and callback and only replace the adapter's
            // data.
            mAdapter.notifyDataChanged(itemBean.groupBeans);
        }
    }
}
