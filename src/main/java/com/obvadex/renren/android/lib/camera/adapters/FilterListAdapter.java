/*
 * Shows a list of filters, each with a rounded icon and a name, and marks one row as selected by
 * its position. The selected position lives in the adapter and is compared with each row's
 * position when that row is bound, so changing it through the setter redraws every row.
 */
package com.obvadex.renren.android.lib.camera.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.obvadex.base.glide.ImageLoaderOptions;
import com.obvadex.base.managers.ImageLoaderManager;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;
import com.obvadex.renren.android.lib.camera.R;
import com.obvadex.renren.android.lib.camera.R2;
import com.obvadex.renren.android.lib.camera.beans.FilterInfoBean;

public class FilterListAdapter extends BaseRecycleViewAdapter<FilterInfoBean, FilterListAdapter.MyHolder> {

    /**
     * Starts at 0, so the first row shows as selected until a caller sets another position. A
     * value that matches no row, such as -1, leaves every row unmarked.
     */
    private int checkFilterPosition;

    public FilterListAdapter(Context context) {
        super(context);
    }

    @Override
    public MyHolder onCreateDefaultViewHolder(View view, int viewType) {
        return new MyHolder(view);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_filter_list;
    }


    public void setCheckFilterPosition(int checkFilterPosition) {
        this.checkFilterPosition = checkFilterPosition;
        // A full refresh is needed because both the old and the new selected rows must be redrawn.
        notifyDataSetChanged();
    }

    public int getCheckFilterPosition() {
        return checkFilterPosition;
    }

    class MyHolder extends BaseViewHolder {

        @BindView(R2.id.iv_item_filter_list_icon)
        ImageView ivItemFilterListIcon;
        @BindView(R2.id.cl_item_filter_list_check)
        ConstraintLayout clItemFilterListCheck;
        @BindView(R2.id.tv_item_filter_list_name)
        TextView tvItemFilterListName;

        public MyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(int position) {
            FilterInfoBean filterInfoBean = getItem(position);
            tvItemFilterListName.setText(filterInfoBean.name);
            // The same default icon is the placeholder while loading and the fallback on failure.
            // Corners are rounded by 2 dp.
            ImageLoaderOptions imageLoaderOptions = new ImageLoaderOptions.Builder(ivItemFilterListIcon, filterInfoBean.icon)
                    .imageRadiusDp(2)
                    .error(R.drawable.icon_filter_default)
                    .placeholder(R.drawable.icon_filter_default)
                    .build();
            ImageLoaderManager.instance().showImage(context, imageLoaderOptions);
            // Hiding first matters because holders are recycled: without it, a row reused from the
            // selected position would keep showing the check overlay.
            clItemFilterListCheck.setVisibility(View.GONE);
            if (checkFilterPosition == position) {
                clItemFilterListCheck.setVisibility(View.VISIBLE);
            }
        }
    }
}
