/*
 * Displays the first image of a feed item as one full-width picture, sized from the photo's own
 * aspect ratio and capped at a maximum height. bindCustomViews chooses how to load the URL. A
 * local path is wrapped with the file scheme. An http GIF keeps its URL and shows a GIF icon.
 * Other http URLs are rebuilt through ServiceProvider. An empty URL falls back to the thumbnail.
 * getPhotos and setImageLayoutParams are protected, so subclasses can change where images come
 * from and how they are sized.
 */
package com.obvadex.renren.android.feed.viewbinder.binder;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.camera.utils.BitmapUtil;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.viewbinder.AbleShareFeedViewBinder;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.photo.model.PhotoItem;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.android.view.IconImageView;

import java.util.List;

/**
 * FeedItem 单张图片
 */
public class PhotoViewBinder extends AbleShareFeedViewBinder {
    protected IconImageView feedImage;
    private int imageLayoutWidth = 0;
    // 动态中图片的最大高度
    private final int IMAGE_MAX_HEIGHT = Methods.computePixelsWithDensity(400);

    public PhotoViewBinder(Activity activity, int feedType) {
        super(activity, feedType);
        // The layout width is fixed once, at construction, to the portrait screen width, and every
        // image bound by this binder uses it.
        imageLayoutWidth = Variables.screenWidthForPortrait;
    }

    @Override
    protected void initCustomViews(View rootView) {
        super.initCustomViews(rootView);
        feedImage = (IconImageView) rootView.findViewById(R.id.iv_news_feed_single_image);
        super.registerRecycle(feedImage);
    }

    @Override
    public void bindCustomViews(FeedItem feedItem) {
        super.bindCustomViews(feedItem);
        FeedBean mFeedItem = (FeedBean) feedItem.getItem();
        List<PhotoItem> photos = getPhotos(mFeedItem);
        // With no photos the drawable is cleared, so a recycled row does not keep the previous
        // item's picture. The early return also skips the click listener and the load.
        if (ListUtils.isEmpty(photos)) {
            feedImage.setImageDrawable(null);
            return;
        }
        PhotoItem photoBean = photos.get(0);
        final LoadOptions options = new LoadOptions();
        options.stubImage = R.drawable.image_default;
        options.imageOnFail = R.drawable.image_default;
        // Sizing runs before the load so that options carries the target size used for decoding.
        setImageLayoutParams(options, photoBean.width, photoBean.height);
        String imageUrl = photoBean.url;
        IconImageView.IconType iconType = IconImageView.IconType.NO_ICON;

        // A URL that doesn't start with "http" (case-insensitive, so https is included) is treated
        // as a local file path.
        if (!TextUtils.isEmpty(imageUrl) && !imageUrl.toLowerCase().startsWith("http")) {
            imageUrl = RecyclingUtils.Scheme.FILE.wrap(imageUrl);
        } else if (!TextUtils.isEmpty(imageUrl)) {
            if (imageUrl.toLowerCase().endsWith(".gif")) {
                iconType = IconImageView.IconType.GIF_ICON;
            } else {
                imageUrl = ServiceProvider.createImageUrlByUrl(imageUrl, 6);
            }
        } else {
            // An empty URL uses the thumbnail as it is, without the scheme wrapping or the size
            // rewrite.
            imageUrl = photoBean.thumbnail;
        }

        feedImage.setOnClickListener(feedEvent.getSinglePhotoClick());
        feedImage.setIconType(iconType);
        feedImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The grey background acts as a placeholder and is switched to transparent once loading
        // completes.
        feedImage.setBackgroundResource(R.color.c_F5F5F5);
        feedImage.loadImage(imageUrl, options, new BaseImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, RecyclingImageView imageView, LoadOptions options, Drawable loadedBitmap, boolean loadFromMemory) {
                super.onLoadingComplete(imageUri, imageView, options, loadedBitmap, loadFromMemory);
                feedImage.setBackgroundResource(R.color.transparent);
                BitmapUtil.setFeedListImageView(imageUri, imageView);
            }
        });
    }

    /**
     * The height follows the photo's ratio at the fixed width. For example, width 1080 and an
     * 800×600 photo give 1080 × 0.75 = 810. Without valid dimensions the height is 200 dp and the
     * options size is left unset. Any height above IMAGE_MAX_HEIGHT is clamped, and the options
     * size is reset to match.
     */
    protected void setImageLayoutParams(LoadOptions options, int width, int height) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) feedImage.getLayoutParams();
        layoutParams.width = imageLayoutWidth;
        if (width > 0 && height > 0) {
            // The float cast matters: integer division would give 0 for any landscape photo and
            // collapse the height.
            float mult = (float) height / width;
            layoutParams.height = (int) (imageLayoutWidth * mult);
            options.setSize(layoutParams.width, layoutParams.height);
        } else {
            layoutParams.height = Methods.computePixelsWithDensity(200);
        }

        if (layoutParams.height > IMAGE_MAX_HEIGHT) {
            layoutParams.height = IMAGE_MAX_HEIGHT;
            options.setSize(layoutParams.width, layoutParams.height);
        }
        feedImage.setLayoutParams(layoutParams);
    }

    protected List<PhotoItem> getPhotos(FeedBean feedItem) {
        return feedItem.getBody().getImages();
    }
}
