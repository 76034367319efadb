/*
 * Binds LocalMedia items into an image grid. Glide loads each item's path into the image view,
 * with the plus drawable shown on error, and a delete badge appears only for items with a
 * non-empty path. Taps on the image and on the badge go through the adapter's child-click
 * listener.
 */
package com.obvadex.renren.android.publisher.activity;

import android.content.Context;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;

import java.util.List;

public class GridImagesAdapter extends BaseQuickAdapter<LocalMedia,BaseViewHolder> {

    Context mContext;

    public GridImagesAdapter(Context ctx,@Nullable List<LocalMedia> data) {
        super(R.layout.adapter_image_grid, data);
        mContext = ctx;
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalMedia path) {
        ImageView imageView = (ImageView) helper.getView(R.id.image);
        Glide.with(mContext).load(path.path).apply(new RequestOptions().error(R.drawable.plus)).into(imageView);
        helper.setVisible(R.id.deleteImg,true);
        // Visibility is set both ways on every bind because rows are recycled; an empty path hides
        // the badge.
        if(TextUtils.isEmpty(path.path)){
            helper.setVisible(R.id.deleteImg,false);
        }

        helper.addOnClickListener(R.id.deleteImg);
        helper.addOnClickListener(R.id.image);
    }
}
