/*
 * Binds a list of image URL strings to rows of item_dialog_week_star_head_imgs, loading each
 * string into the row's rounded head image; BaseQuickAdapter does the inflating and recycling and
 * calls convert for each bound item.
 */
package com.obvadex.renren.android.discover.weekstar.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;

import java.util.List;

public class WeekStarDailogAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    public WeekStarDailogAdapter(@Nullable List<String> data) {
        super(R.layout.item_dialog_week_star_head_imgs, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        RoundedImageView headImg = helper.getView(R.id.item_iv_week_star_dialog_head_img);
        headImg.loadImage(item);
    }
}
