/*
 * Shows the strip of selected media on the preview screen and marks the one currently being
 * viewed. Each bind loads the item's edited or original image, shows a leading spacer only for
 * position 0, and shows the selection background only when the position equals the stored index.
 * setCheckPosition updates that index and redraws the strip. The default of -1 means no item is
 * marked.
 */
package com.obvadex.renren.android.lib.camera.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;
import com.obvadex.renren.android.lib.camera.R;
import com.obvadex.renren.android.lib.camera.R2;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaInfoBean;
import com.obvadex.renren.android.lib.camera.utils.GlideUtils;

/**
 * 预览页面，的选择图片的
 */
public class ImagePreviewCheckImageListAdapter extends BaseRecycleViewAdapter<LocalMediaInfoBean, ImagePreviewCheckImageListAdapter.MyHolder> {
    /**
     * 当前页面选中的图库的图片
     * 默认是-1表示没有选中
     */
    private int checkPosition = -1;

    /**
     * Holder for one thumbnail in the strip, with its view fields filled by the matching
     * ViewBinding class.
     */
    class MyHolder extends BaseViewHolder {
        @BindView(R2.id.v_item_image_preview_check_image_item_first_padding)
        View vItemImagePreviewCheckImageItemFirstPadding;
        @BindView(R2.id.iv_item_image_preview_check_image_item_content)
        ImageView ivItemImagePreviewCheckImageItemContent;
        @BindView(R2.id.v_item_image_preview_check_image_item_content_check_bg)
        View vItemImagePreviewCheckImageItemContentCheckBg;

        public MyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(int position) {
            LocalMediaInfoBean localMediaInfoBean = getItem(position);

            // The spacer is shown only for position 0, which pads the start of the strip. It is
            // reset on every bind because holders are reused.
            vItemImagePreviewCheckImageItemFirstPadding.setVisibility(View.GONE);
            if (position == 0) {
                //说明是第一个
                vItemImagePreviewCheckImageItemFirstPadding.setVisibility(View.VISIBLE);
            }

            // A non-empty editPath wins over path, so an edited image appears in place of the
            // original.
            String path = localMediaInfoBean.path;
            if (!TextUtils.isEmpty(localMediaInfoBean.editPath)) {
                //是否有编辑过的图片
                path = localMediaInfoBean.editPath;
            }

            GlideUtils.loadLocalPath(context, ivItemImagePreviewCheckImageItemContent, path, 0);

            // The selection background is made INVISIBLE rather than GONE, so it keeps its space
            // in the layout and thumbnails do not shift when the mark moves.
            vItemImagePreviewCheckImageItemContentCheckBg.setVisibility(View.INVISIBLE);
            if (checkPosition == position) {
                vItemImagePreviewCheckImageItemContentCheckBg.setVisibility(View.VISIBLE);
            }
        }
    }

    public ImagePreviewCheckImageListAdapter(Context context) {
        super(context);
    }

    @Override
    public MyHolder onCreateDefaultViewHolder(View view, int viewType) {
        return new MyHolder(view);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_image_preview_check_image_list;
    }

    /**
     * Redraws every item. Passing -1, or any index outside the list, clears the mark.
     */
    public void setCheckPosition(int checkPosition) {
        this.checkPosition = checkPosition;
        notifyDataSetChanged();
    }
}
