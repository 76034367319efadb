/*
 * Binds FilterInfo items to filter thumbnails in a list: each row shows the item's name and a
 * rounded icon loaded through ImageLoaderManager. The row at the select index shows a highlight
 * background and icon. setSelectPos changes that index and rebinds every row.
 */
package com.obvadex.renren.android.image.view;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.base.glide.ImageLoaderOptions;
import com.obvadex.base.managers.ImageLoaderManager;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.image.bean.FilterInfo;
import com.obvadex.renren.android.utils.UIUtils;

public class FilterAdapter extends BaseQuickAdapter<FilterInfo, BaseViewHolder> {

    /**
     * Adapter position of the highlighted filter. Assigning it directly does not refresh the list;
     * setSelectPos does.
     */
    public int select = 0;

    public FilterAdapter() {
        super(R.layout.adapter_filter);
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterInfo item) {
        if (item == null) return;
        LinearLayout ll_adapter_filter = helper.getView(R.id.ll_adapter_filter);
        int pos = helper.getAdapterPosition();
        // The first row gets a wider left inset and the last row a right inset, so the ends of the
        // list sit 15dp from the edges. A single-item list takes only the first-row branch.
        if (pos == 0) {
            ll_adapter_filter.setPadding(UIUtils.dip2px(15), UIUtils.dip2px(22), 0, 0);
        } else if (pos == getData().size() - 1) {
            ll_adapter_filter.setPadding(UIUtils.dip2px(5), UIUtils.dip2px(22), UIUtils.dip2px(15), 0);
        } else {
            ll_adapter_filter.setPadding(UIUtils.dip2px(5), UIUtils.dip2px(22), 0, 0);
        }

        helper.setText(R.id.txDesc, item.name);
        ImageLoaderOptions options = new ImageLoaderOptions.Builder((ImageView) helper.getView(R.id.imgFilter), item.icon)
                .imageRadiusDp(2)
                .error(R.drawable.chat_defaultpic)
                .placeholder(R.drawable.chat_defaultpic)
                .build();
        ImageLoaderManager.instance().showImage(RenrenApplication.getContext(), options);


        // Both views are set in each branch because rows are recycled and may still show another
        // item's highlight.
        if (helper.getAdapterPosition() == select) {
            helper.setVisible(R.id.vSelectBg, true);
            helper.setVisible(R.id.vSelectIcon, true);
        } else {
            helper.setVisible(R.id.vSelectBg, false);
            helper.setVisible(R.id.vSelectIcon, false);
        }
    }


    public void setSelectPos(int posi) {
        select = posi;
        // Rebinds every row, so the old row loses its highlight and the new one gains it.
        notifyDataSetChanged();
    }


}
