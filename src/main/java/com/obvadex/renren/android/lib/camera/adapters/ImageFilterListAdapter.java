/*
 * Shows the horizontal list of filters, each with a name and an icon, and highlights one of them.
 * The adapter holds a single selected index, which starts at 0 so the first filter is highlighted
 * by default. Each bind compares its own position with that index, and setCheckFilterPosition
 * changes the index and redraws every row.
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

/**
 * 滤镜的列表
 */
public class ImageFilterListAdapter extends BaseRecycleViewAdapter<FilterInfoBean, ImageFilterListAdapter.MyHolder> {

    /**
     * 当前选中的滤镜
     */
    private int checkFilterPosition = 0;

    /**
     * Holder for one filter row. Its fields are filled by the matching ViewBinding class.
     */
    class MyHolder extends BaseViewHolder {
        @BindView(R2.id.iv_item_image_filter_list_icon)
        ImageView ivItemImageFilterListIcon;
        @BindView(R2.id.cl_item_image_filter_list_check)
        ConstraintLayout clItemImageFilterListCheck;
        @BindView(R2.id.tv_item_image_filter_list_name)
        TextView tvItemImageFilterListName;

        public MyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(int position) {
            FilterInfoBean filterInfoBean = getItem(position);
            tvItemImageFilterListName.setText(filterInfoBean.name);

            // Loads the filter icon with 2dp rounded corners, and shows the default filter icon
            // both while loading and if the load fails.
            ImageLoaderOptions options = new ImageLoaderOptions.Builder(ivItemImageFilterListIcon, filterInfoBean.icon)
                    .imageRadiusDp(2)
                    .error(R.drawable.icon_filter_default)
                    .placeholder(R.drawable.icon_filter_default)
                    .build();
            ImageLoaderManager.instance().showImage(context, options);

            // The highlight is hidden first and shown only for the selected index, because reused
            // holders may still show an earlier highlight.
            clItemImageFilterListCheck.setVisibility(View.GONE);
            if (checkFilterPosition == position) {
                clItemImageFilterListCheck.setVisibility(View.VISIBLE);
            }

        }
    }

    public ImageFilterListAdapter(Context context) {
        super(context);
    }

    /**
     * Redraws the whole list, so the old highlight is removed and the new one appears in one pass.
     * An index outside the list simply highlights no row.
     */
    public void setCheckFilterPosition(int checkFilterPosition) {
        this.checkFilterPosition = checkFilterPosition;
        notifyDataSetChanged();
    }

    /**
     * Returns the last index that was set, which is 0 if none was set.
     */
    public int getCheckFilterPosition() {
        return checkFilterPosition;
    }

    @Override
    public MyHolder onCreateDefaultViewHolder(View view, int viewType) {
        return new MyHolder(view);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_image_filter_list;
    }
}
