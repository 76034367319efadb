/*
 * Shows photos grouped under section headers in a grid. It uses BaseSectionQuickAdapter with one
 * layout for photo cells and header_index for the headers. convertHead styles and titles a header
 * row. convert sizes a photo cell to a fixed square and loads the photo's image into it. The cell
 * size and the loader's decode size come from the same value, which is computed once in the
 * constructor.
 */
package com.obvadex.renren.android.profile.personal.adapter;

import android.graphics.Color;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.profile.personal.bean.PhotoSectionBean;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.util.List;

public class PhotoDetailListAdapter extends BaseSectionQuickAdapter<PhotoSectionBean, BaseViewHolder> {

    private List<PhotoSectionBean> datas;

    public PhotoDetailListAdapter(List<PhotoSectionBean> data) {
        super(R.layout.item_photo_detail_image_layout, R.layout.header_index, data);
        this.datas = data;
        // Field initializers run before the constructor body, so options is already built here
        // even though it is declared further down.
        options.stubImage = R.drawable.group_bg_album_image;
        options.imageOnFail = R.drawable.group_bg_album_image;
        // Three columns after a 12 density-pixel gap. If the gap comes to 36 px on a 1080 px
        // screen, each cell is (1080 - 36) / 3 = 348 px.
        imageWidth = (Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(12)) / 3;
        options.setSize(imageWidth, imageWidth);
    }

    private LoadOptions options = new LoadOptions();
    private int imageWidth = 0;
    private int span = Methods.computePixelsTextSize(3);


    @Override
    protected void convertHead(BaseViewHolder holder, PhotoSectionBean item) {
        holder.setBackgroundColor(R.id.tv_item_group_title, Color.WHITE);
        // The padding is 20 density pixels on the left and 10 at top and bottom. It is set on
        // every bind, so recycled header views keep the same spacing.
        holder.getView(R.id.tv_item_group_title).setPadding(Methods.computePixelsWithDensity(20),
                Methods.computePixelsWithDensity(10), 0, Methods.computePixelsWithDensity(10));
        // A section with a null header shows empty text instead of passing null to the view.
        holder.setText(R.id.tv_item_group_title, item.header == null ? "" : item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, PhotoSectionBean item) {
        AutoAttachRecyclingImageView imageView = helper.getView(R.id.iv_photo_detail_item);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = imageWidth;
        lp.height = imageWidth;
        imageView.setLayoutParams(lp);
        // The photo data sits in the section bean's t field, and a cell loads its headUrl.
        imageView.loadImage(item.t.headUrl, options, null);
        helper.itemView.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
