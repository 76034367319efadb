/*
 * Lists local media folders. Each row shows a center-cropped cover, loaded with Glide from the
 * folder's first media path, and a label joining the folder name with its media count. Selection
 * is a flag stored on each folder item, and a row's background turns light grey when its item's
 * flag is set.
 */
package com.obvadex.renren.android.lib.camera.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;
import com.obvadex.renren.android.lib.camera.R;
import com.obvadex.renren.android.lib.camera.R2;
import com.obvadex.renren.android.lib.camera.beans.LocalMediaFolderInfoBean;

public class ImageAlbumCheckFolderAdapter extends BaseRecycleViewAdapter<LocalMediaFolderInfoBean, ImageAlbumCheckFolderAdapter.MyHolder> {

    public ImageAlbumCheckFolderAdapter(Context context) {
        super(context);
    }

    @Override
    public MyHolder onCreateDefaultViewHolder(View view, int viewType) {
        return new MyHolder(view);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_image_album_check_folder_list;
    }


    /**
     * Changes only the given item, so other items stay checked unless the caller clears them.
     * Nothing happens when the list is empty, and the position is not range-checked before
     * data.get. The whole list is then redrawn.
     */
    public void setPositionIsCheck(int position, boolean isCheck) {
        if (!ListUtils.isEmpty(data)) {
            data.get(position).isCheck = isCheck;
            notifyDataSetChanged();
        }
    }


    class MyHolder extends BaseViewHolder {

        @BindView(R2.id.iv_item_image_album_check_folder_list_cover)
        ImageView ivItemImageAlbumCheckFolderListCover;
        @BindView(R2.id.iv_item_image_album_check_folder_list_name_number)
        TextView ivItemImageAlbumCheckFolderListNameNumber;
        @BindView(R2.id.cl_item_image_album_check_folder_list)
        ConstraintLayout clItemImageAlbumCheckFolderList;

        public MyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(int position) {
            LocalMediaFolderInfoBean localMediaFolderInfoBean = getItem(position);

            Glide.with(context)
                    .load(localMediaFolderInfoBean.firstMediaPath)
                    .apply(new RequestOptions().centerCrop())
                    .into(ivItemImageAlbumCheckFolderListCover);

            // A folder named Camera holding 12 items shows as Camera(12). String.format uses the
            // default locale, which decides the digits.
            ivItemImageAlbumCheckFolderListNameNumber.setText(String.format("%s(%d)",
                    localMediaFolderInfoBean.fileFolderName,
                    localMediaFolderInfoBean.getMediaNum()));


            // Reset to transparent before the check so that a recycled row that last showed a
            // checked folder does not keep its grey background.
            clItemImageAlbumCheckFolderList.setBackgroundColor(Color.TRANSPARENT);
            if (localMediaFolderInfoBean.isCheck) {
                clItemImageAlbumCheckFolderList.setBackgroundColor(Color.parseColor("#F1F1F1"));
            }
        }
    }
}
