/*
 * Binds a list of PlacePoiBean places into rows of a BaseQuickAdapter list, one row per item, by
 * default with the item_loclist layout.
 */
package com.obvadex.renren.android.publisher.adapters;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.publisher.bean.PlacePoiBean;

import java.util.List;

public class LocListAdapter extends BaseQuickAdapter<PlacePoiBean, BaseViewHolder> {
    public LocListAdapter(@Nullable List<PlacePoiBean> data) {
        super(R.layout.item_loclist, data);
    }

    /** Rows bound to another row layout with the same ids (the dark theme's). */
    public LocListAdapter(@Nullable List<PlacePoiBean> data, int layoutResId) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlacePoiBean item) {
        // The short name goes into the view with the address id and the full address into the view
        // with the street id; a selected item shows the check icon and every other item hides it.
        helper.setText(R.id.tv_item_loclist_address, item.poiName);
        helper.setText(R.id.tv_item_loclist_street, item.addressName);
        if (item.isSelected){
            helper.setVisible(R.id.iv_item_loclist_select,true);
        }else {
            helper.setVisible(R.id.iv_item_loclist_select,false);
        }
    }
}
