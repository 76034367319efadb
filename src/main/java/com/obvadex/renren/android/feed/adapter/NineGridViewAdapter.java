/*
 * Creates and binds image cells for a NineGridView. getView builds an IconImageView with a click
 * handler and stores a holder under a view tag, and bindView later reads that holder to load the
 * image for a position. The last cell shows the total photo count when there are more photos than
 * cells. Each URL becomes a local file URI, a rewritten network URL, a GIF URL left as is, or the
 * thumbnail when the URL is empty. setImageInfoList replaces the photo list and the total count
 * that both methods use.
 */
package com.obvadex.renren.android.feed.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.camera.utils.BitmapUtil;
import com.obvadex.renren.android.feed.view.NineGridView;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.photo.model.PhotoItem;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.view.IconImageView;

import java.io.Serializable;
import java.util.List;

public class NineGridViewAdapter implements Serializable {

    /* 单个图片的控件或容器 */
    static class ViewHolder {
        public IconImageView itemIv;
    }

    /* 上下文 */
    protected Context context;
    /* 一个多图动态 中的 所有图片 */
    private List<PhotoItem> photoItems;
    /**
     * Total photos in the post, which can exceed the number of cells. It is used only for the
     * overflow count on the last cell.
     */
    private int photoTotalCount;

    public NineGridViewAdapter(Context context, List<PhotoItem> photoItems) {
        this.context = context;
        this.photoItems = photoItems;
    }

    /**
     * Subclasses can override this to change click handling; by default the click is forwarded to
     * the grid.
     */
    protected void onItemClick(View v, NineGridView parentView, int position, List<PhotoItem> photoItems) {
        parentView.performItemClick(v, position, photoItems);
    }

    /**
     * Creates a cell only when no view is passed in, and returns a passed view unchanged. bindView
     * expects the holder tag set here to be on the view.
     */
    public View getView(final int position, View view, final NineGridView parentView) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            holder.itemIv = new IconImageView(context);
            // The listener captures the position and NineGridView given at creation time.
            holder.itemIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(v, parentView, position, photoItems);
                }
            });
            view = holder.itemIv;
            // Stored under a dedicated tag id so bindView can recover the holder from the view
            // alone.
            view.setTag(R.id.nine_grid_view_tag, holder);
        }

        return view;
    }

    /** 绑定图片数据 */
    public void bindView(View view, int position, int gridSize) {
        if (view == null) {
            return;
        }
        ViewHolder viewHolder = (ViewHolder) view.getTag(R.id.nine_grid_view_tag);
        // Example: with gridSize 9 and photoTotalCount 12 the ninth cell gets 12; with 9 or fewer
        // photos it gets 0. Every other cell is reset to 0, so recycled cells lose an old count.
        if (position == gridSize - 1) {
            // 最后一项在图片总数超出时显示总数
            viewHolder.itemIv.setImageCount(photoTotalCount > gridSize ? photoTotalCount : 0);
        } else {
            viewHolder.itemIv.setImageCount(0);
        }
        final PhotoItem imageInfo = photoItems.get(position);
        String url = imageInfo.url;
        IconImageView.IconType type = IconImageView.IconType.NO_ICON;
        // A non-empty URL that does not start with http, in any case, is treated as a local path
        // and wrapped in the file scheme. https also starts with http, so it takes the network
        // branch.
        if (!TextUtils.isEmpty(url) && !url.toLowerCase().startsWith("http")) {
            url = RecyclingUtils.Scheme.FILE.wrap(url);
        } else if (!TextUtils.isEmpty(url)) {
            // GIFs keep their original URL and get the GIF icon. Other network images are
            // rewritten by createImageUrlByUrl with argument 6.
            if (imageInfo.isGif()) {
                type = IconImageView.IconType.GIF_ICON;
            } else {
                url = ServiceProvider.createImageUrlByUrl(url, 6);
            }
        } else {
            // An empty URL falls back to the thumbnail, and the icon stays NO_ICON.
            url = imageInfo.thumbnail;
        }

        // 设置图片的显示样式
        viewHolder.itemIv.setIconType(type);
        LoadOptions options = new LoadOptions();
        options.stubImage = R.drawable.image_default;
        options.imageOnFail = R.drawable.image_default;
        // The target size comes from the view's current dimensions, which are 0 before the view
        // has been laid out.
        options.setSize(viewHolder.itemIv.getWidth(), viewHolder.itemIv.getHeight());
        viewHolder.itemIv.setVisibility(View.VISIBLE);
        viewHolder.itemIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The grey background shows behind the placeholder until a successful load sets it to
        // transparent.
        viewHolder.itemIv.setBackgroundColor(ContextCompat.getColor(context, R.color.c_F5F5F5));
        viewHolder.itemIv.loadImage(url, options, new BaseImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, RecyclingImageView view,
                                          LoadOptions options, Drawable drawable, boolean isFromDisk) {
                super.onLoadingComplete(imageUri, view, options, drawable, isFromDisk);
                viewHolder.itemIv.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                BitmapUtil.setFeedListImageView(imageUri, viewHolder.itemIv);
            }

            @Override
            public void onLoadingFailed(String imageUri, RecyclingImageView view,
                                        LoadOptions options, FailReason failReason) {
                // The scale type is reset before the default failure handling, and options name
                // image_default as the fail image.
                view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                super.onLoadingFailed(imageUri, view, options, failReason);
            }
        });
    }

    /**
     * 获取图片info集合
     */
    public List<PhotoItem> getNineGridImageInfo() {
        return photoItems;
    }

    /**
     * Both values are stored as given. bindView indexes the list by position, so it needs an entry
     * for every cell that gets bound.
     */
    public void setImageInfoList(List<PhotoItem> nineGridImageInfos, int photoTotalCount) {
        photoItems = nineGridImageInfos;
        this.photoTotalCount = photoTotalCount;
    }
}
