/*
 * Fills a grid of picked images for a group post from LocalMediaInfoBean entries. An entry with an
 * empty path counts as the add tile: it shows its drawable and hides the delete button. Clicks on
 * the image and the delete button reach the adapter's child click listener.
 */
package com.obvadex.renren.android.group.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;

import java.util.List;

/**
 * The picked pictures of a group post as a grid; an entry without a path is the "add" tile
 * (its drawable) and has no delete button.
 */
public class GroupGridImagesAdapter extends BaseQuickAdapter<LocalMediaInfoBean, BaseViewHolder> {

    private final Context mContext;

    public GroupGridImagesAdapter(Context context, @Nullable List<LocalMediaInfoBean> data) {
        super(R.layout.adapter_image_grid, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, LocalMediaInfoBean item) {
        ImageView imageView = (ImageView) helper.getView(R.id.image);
        boolean isAddTile = TextUtils.isEmpty(item.path);
        // An add tile with drawable 0 falls through to the image load below.
        if (isAddTile && item.drawable != 0) {
            imageView.setImageResource(item.drawable);
        } else {
            // The edited copy is shown when editPath is set, otherwise the original path; a failed
            // load shows the plus drawable.
            Glide.with(mContext).load(TextUtils.isEmpty(item.editPath) ? item.path : item.editPath).apply(new RequestOptions().error(R.drawable.plus)).into(imageView);
        }
        helper.setVisible(R.id.deleteImg, !isAddTile);
        helper.addOnClickListener(R.id.deleteImg);
        helper.addOnClickListener(R.id.image);
    }
}
