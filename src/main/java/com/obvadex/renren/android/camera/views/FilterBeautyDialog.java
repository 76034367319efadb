/*
 * Bottom popup with a horizontal strip of filters from FilterEnum.getFiltersByFilterType, with the
 * first item checked. A tap on an item is passed to the caller. reduceCheck and plusCheck move the
 * check one place back or forward, wrapping at the ends, and report the newly checked filter, so
 * the selection can also change without a tap. Both stepping methods do nothing until initData has
 * created the adapter.
 */
package com.obvadex.renren.android.camera.views;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.camera.adapters.FilterBeautyDialogListAdapter;
import com.obvadex.renren.android.camera.entity.Filter;
import com.obvadex.renren.android.camera.entity.FilterEnum;
import com.obvadex.renren.common.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.common.views.picker.base.BaseBottomPopupWindow;

public class FilterBeautyDialog extends BaseBottomPopupWindow {

    @BindView(R.id.rcv_dialog_bottom_filter_beauty_list)
    RecyclerView rcvDialogBottomFilterBeautyList;
    private FilterBeautyDialogListAdapter mFilterBeautyDialogListAdapter;

    private FilterBeautyDialog.OnItemClickListener onItemClickListener;

    public FilterBeautyDialog(Context context) {
        super(context);
    }

    @Override
    protected int getContentViews() {
        return R.layout.dialog_bottom_filter_beauty;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initData() {
        rcvDialogBottomFilterBeautyList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mFilterBeautyDialogListAdapter = new FilterBeautyDialogListAdapter(context);
        rcvDialogBottomFilterBeautyList.setAdapter(mFilterBeautyDialogListAdapter);
        // The stepping methods look up filters by adapter index in getFiltersByFilterType, so that
        // list must keep the same order as the data given here.
        mFilterBeautyDialogListAdapter.setData(FilterEnum.getFiltersByFilterType());
        mFilterBeautyDialogListAdapter.setDefaultCheck(0);
        // A tap passes the adapter's viewType as the second argument, not the position.
        mFilterBeautyDialogListAdapter.setOnItemClickListener((BaseRecycleViewAdapter.OnItemClickListener<Filter>) (data, position, viewType) -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(data, viewType);
            }
        });
    }

    /**
     * Moves the check one place left and wraps at the start: with 8 items, index 0 becomes 7 and
     * index 3 becomes 2. The filter at the new index is reported with a fixed 1 as the second
     * argument. The list must not be empty, because then the index would be -1.
     */
    public void reduceCheck() {
        if (mFilterBeautyDialogListAdapter != null) {
            int mCheck = 0;
            if (mFilterBeautyDialogListAdapter.getCheck() == 0) mCheck = mFilterBeautyDialogListAdapter.getItemCount() - 1;
            else mCheck = mFilterBeautyDialogListAdapter.getCheck() - 1;

            mFilterBeautyDialogListAdapter.setDefaultCheck(mCheck);
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(FilterEnum.getFiltersByFilterType().get(mCheck), 1);
            }
        }
    }

    /**
     * Moves the check one place right and wraps at the end: with 8 items, index 7 becomes 0 and
     * index 3 becomes 4. Otherwise it works like reduceCheck.
     */
    public void plusCheck() {
        if (mFilterBeautyDialogListAdapter != null) {
            int mCheck = 0;
            if (mFilterBeautyDialogListAdapter.getCheck() == mFilterBeautyDialogListAdapter.getItemCount() - 1) mCheck = 0;
            else mCheck = mFilterBeautyDialogListAdapter.getCheck() + 1;

            mFilterBeautyDialogListAdapter.setDefaultCheck(mCheck);
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(FilterEnum.getFiltersByFilterType().get(mCheck), 1);
            }
        }
    }

    @Override
    protected void initListener() {

    }

    /**
     * Whatever its name, the second argument is the adapter's viewType after a tap and 1 after a
     * step.
     */
    public interface OnItemClickListener {
        void onItemClick(Filter filter, int position);
    }

    public void setOnItemClickListener(FilterBeautyDialog.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
