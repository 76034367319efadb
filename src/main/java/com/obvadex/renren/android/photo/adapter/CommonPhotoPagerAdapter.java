/*
 * A ViewPager adapter that shows one photo item per page. Page holders are reused from a growing
 * cache, and subclasses can add an overlay view to each page. Each bind picks the first locally
 * available image source in this order: the full url, a derived url, then the thumbnail. Once a
 * smaller image finishes loading, it switches to the full url. The item marked with setEnterItem
 * can play an enter animation once. All pages share the enterAnimRunningOver flag, which holds
 * back that item's upgrade until the animation ends. setPrimaryItem tracks the page currently
 * shown.
 */
package com.obvadex.renren.android.photo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.camera.utils.BitmapUtil;
import com.obvadex.renren.android.img.recycling.BaseImageLoadingListener;
import com.obvadex.renren.android.img.recycling.FailReason;
import com.obvadex.renren.android.img.recycling.ImageLoadingListener;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.RecyclingImageLoader;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.img.recycling.view.RecyclingImageView;
import com.obvadex.renren.android.photo.model.PhotoItem;
import com.obvadex.renren.android.photo.photoview.RenRenPhotoView;
import com.obvadex.renren.android.service.ServiceProvider;
import com.obvadex.renren.android.view.RoteProgressBar;

import java.util.ArrayList;
import java.util.List;

public class CommonPhotoPagerAdapter<T extends PhotoItem> extends PagerAdapter {

    /**
     * When false, startEnterAnim skips animation and sets enterAnimRunningOver at once. The value
     * is also passed to setFinishTouchEnable on every bind.
     */
    private boolean animEnable;

    protected RenRenPhotoView.PhotoChangeListener finishListener;
    /**
     * While false, the entry item's page does not switch from a smaller image to the full url.
     * This class only ever sets it to true: when the animation finishes or is skipped.
     */
    public boolean enterAnimRunningOver = false;
    public boolean exitAnimIsRunning = false;

    /**
     * Set only by setPrimaryItem. getCurrentPhotoView dereferences it, so call that only after the
     * pager has set a primary item.
     */
    private ViewHolder currentViewHolder;
    private OnItemClickListener<T> itemClickListener;
    /**
     * Compared by both id and url in isEnterItem; null means no item is treated as the entry item.
     */
    private PhotoItem enterItem;

    protected LayoutInflater inflater;
    /**
     * Holders are added only when no free one exists and are never removed. With one container,
     * its size stays at the highest number of pages attached at once.
     */
    private List<ViewHolder> cacheHolders = new ArrayList<>();
    protected Context mContext;
    protected List<T> photoItems;

    public CommonPhotoPagerAdapter(Context mContext, List<T> photoItems) {
        this.mContext = mContext;
        this.photoItems = photoItems;
        this.inflater = LayoutInflater.from(mContext);
    }

    public ViewHolder getCurrentViewHolder() {
        return currentViewHolder;
    }

    public RenRenPhotoView getCurrentPhotoView() {
        return currentViewHolder.photoView;
    }

    public void setAnimEnable(boolean animEnable) {
        this.animEnable = animEnable;
    }

    /**
     * Returning POSITION_NONE makes notifyDataSetChanged destroy and recreate every page, which
     * rebinds each one from photoItems.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return photoItems == null ? 0 : photoItems.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Objects from instantiateItem are ViewHolders, matched through their item view. Any other
        // object is compared to the view directly.
        if (object instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) object;
            return view == viewHolder.itemView ? true : false;
        }
        return view == object ? true : false;
    }

    @NonNull
    @Override
    public final Object instantiateItem(@NonNull ViewGroup container, int position) {
        ViewHolder viewHolder = getCacheHolder(container);
        if (viewHolder == null) {
            FrameLayout itemView = (FrameLayout) inflater.inflate(R.layout.item_photo_item_layout, container, false);
            viewHolder = new ViewHolder(itemView,getCoverHolder());
            cacheHolders.add(viewHolder);
        }
        bindItemView(viewHolder, photoItems.get(position), position);
        container.addView(viewHolder.itemView);
        return viewHolder;
    }

    /**
     * A holder is free when its item view's parent is not this container, as after destroyItem
     * removed it. Example: with pages 0 to 2 attached and page 0 destroyed, page 3 gets page 0's
     * holder.
     */
    private ViewHolder getCacheHolder(ViewGroup container) {
        for (int i = 0; i < cacheHolders.size(); i++) {
            ViewHolder viewHolder = cacheHolders.get(i);
            if (viewHolder.itemView.getParent() != container) {
                return viewHolder;
            }
        }
        return null;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // A failed cast or removal is caught and printed instead of thrown.
        try {
            ViewHolder destroyHolder = (ViewHolder) object;
            container.removeView(destroyHolder.itemView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // The cast assumes the object came from instantiateItem.
        currentViewHolder = (ViewHolder) object;
    }

    /**
     * The default page has no overlay: ViewHolder adds nothing and bindCoverView receives null.
     */
    protected CoverHolder getCoverHolder() {
        return null;
    }

    /**
     * Hook for subclasses; the default does nothing. coverView is null when getCoverHolder
     * returned null.
     */
    protected void bindCoverView(final CoverHolder coverView, final T item, final int position) {

    }

    /**
     * The click listeners capture this bind's item and position, replacing those set for the
     * holder's previous item. loadImage starts the enter animation before loading, and the overlay
     * is bound last.
     */
    protected void bindItemView(final ViewHolder holder, final T item, final int position) {
        holder.photoView.setFinishTouchEnable(animEnable);
        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.clickItemView(v, item, position);
                }
            }
        });
        holder.photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.longClickItemView(v, item, position);
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        // Null unless setFinishListener was called before the page was bound.
        holder.photoView.setFinishTouchListener(finishListener);

        holder.photoView.enable();

        loadImage(holder.photoView, holder.loadingView, item, position);
        bindCoverView(holder.coverHolder, item, position);

    }

    /**
     * Source order: the full url, the derived url, then the thumbnail, each only when in memory or
     * on disk. Otherwise the full url is fetched if non-empty; an empty url with nothing cached
     * loads nothing. Example: with only the thumbnail cached, it is shown, then its completion
     * requests item.url.
     */
    private void loadImage(final RenRenPhotoView photoView, final RoteProgressBar loadingView, final T item, final int position) {

        LoadOptions options = new LoadOptions();
        options.highQuality();
        options.isGif = item.isGif();
        // Runs before any load so that, when animation is disabled, the flag is already true when
        // load callbacks check it.
        startEnterAnim(photoView, item, options, loadingView);
        if (isHaveCache(item.url, options)) { //有缓存加载高清图
            photoView.loadImage(item.url, options, getImageLoadingListener(loadingView, photoView, item));
        } else if (isHaveCache(ServiceProvider.createImageUrlByUrl(item.url, 6), options)) { //有缓存加载大图
            photoView.loadImage(ServiceProvider.createImageUrlByUrl(item.url, 6), options, getImageLoadingListener(loadingView, photoView, item));
        } else if (isHaveCache(item.thumbnail, options)) { //有缓存加载缩略图
            photoView.loadImage(item.thumbnail, options, new BaseImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, RecyclingImageView imageView, LoadOptions options, Drawable loadedImage, boolean fast) {

                    // Items other than the entry item are upgraded from the thumbnail to the full
                    // url. The entry item is skipped while its enter animation is running.
                    if ((!isEnterItem(item) || enterAnimRunningOver) && !isFullUri(imageUri, item)) {
                        // This uses the progress listener. Its isFullUri check stops any further
                        // reload once the full url arrives.
                        photoView.loadImage(item.url, options, getImageLoadingListener(loadingView, photoView, item));
                    }
                    // Falls back to the base listener's handling when checkImageSize gives no
                    // bitmap or there is no image view.
                    Bitmap bitmap = BitmapUtil.checkImageSize(loadedImage);
                    if (bitmap != null && imageView != null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        super.onLoadingComplete(imageUri, imageView, options, loadedImage, fast);
                    }
                }
            });
        } else if (!TextUtils.isEmpty(item.url)) {
            photoView.loadImage(item.url, options, getImageLoadingListener(loadingView, photoView, item));
        }
    }

    /**
     * 是否有缓存
     */
    private boolean isHaveCache(String imageUrl, LoadOptions options) {
        if (imageUrl == null) {
            return false;
        }
        // The memory key depends on the options, so the same url loaded with different options may
        // miss. The disk check uses the url alone. A hit in either one counts as cached.
        String key = RecyclingUtils.getMemoryCacheKey(imageUrl, options);
        Drawable originalMemoryDarwable = RecyclingImageLoader.getMemoryCache(key);
        boolean fileDownloaded = RecyclingUtils.isFileDownloaded(imageUrl);
        return originalMemoryDarwable != null || fileDownloaded;
    }

    private void startEnterAnim(final RenRenPhotoView photoView, final T item, final LoadOptions options, final RoteProgressBar loadingView) {
        if (!animEnable) {
            enterAnimRunningOver = true;
            return;
        }
        // Only the entry item's first bind before the flag is set animates. Both viewInfo and
        // finishListener are needed; otherwise the flag is set with no animation.
        if (isEnterItem(item) && !enterAnimRunningOver) {
            if (item.viewInfo != null && finishListener != null) {
                photoView.setAnimaDuring(500);
                photoView.animaFrom(item.viewInfo, new Runnable() {
                    @Override
                    public void run() {
                        // The entry item's earlier completions skipped the upgrade while the flag
                        // was false, so the full url is loaded here once the animation ends.
                        enterAnimRunningOver = true;
                        if (!TextUtils.isEmpty(item.url)) {
                            photoView.loadImage(item.url, options, getImageLoadingListener(loadingView, photoView, item));
                        }
                    }
                });
                finishListener.startEnterAnim();
            } else {
                enterAnimRunningOver = true;
            }
        } else if (isEnterItem(item)) {
            // A rebind of the entry item after its animation keeps the flag true.
            enterAnimRunningOver = true;
        }
    }

    public void setFinishListener(RenRenPhotoView.PhotoChangeListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * Shows the progress bar when loading starts, updates it on each progress callback and hides
     * it on failure or completion. onNeedProgress returning true asks the loader for progress
     * callbacks.
     */
    private ImageLoadingListener getImageLoadingListener(final RoteProgressBar loadingView, final RenRenPhotoView photoView, final T item) {
        return new BaseImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, RecyclingImageView view, LoadOptions options) {
                super.onLoadingStarted(imageUri, view, options);
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, RecyclingImageView view, LoadOptions options, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, options, failReason);
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public boolean onNeedProgress() {
                return true;
            }

            @Override
            public void onLoadingProgress(int progress, int total) {
                super.onLoadingProgress(progress, total);
                loadingView.setProgress(progress);
            }

            @Override
            public void onLoadingComplete(String imageUri, RecyclingImageView imageView, LoadOptions options, Drawable loadedImage, boolean fast) {

                if (photoView == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                // The isFullUri check ends the chain: a completed full or file-wrapped url
                // triggers no further load.
                if ((!isEnterItem(item) || enterAnimRunningOver) && !isFullUri(imageUri, item)) { //加载小图后，加再载大图
                    photoView.loadImage(item.url, options, getImageLoadingListener(loadingView, photoView, item));
                }
                Bitmap bitmap = BitmapUtil.checkImageSize(loadedImage);
                if (bitmap != null && imageView != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    super.onLoadingComplete(imageUri, imageView, options, loadedImage, fast);
                }
                // Called after the image is set, so bounds reflect the newly loaded image.
                photoView.checkBounds();
            }
        };
    }

    public void setItemClickListener(OnItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setEnterItem(PhotoItem enterItem) {
        this.enterItem = enterItem;
    }


    /** The full url, or for a local picture its file uri, is already the full picture. */
    private boolean isFullUri(String imageUri, T item) {
        // Example: a local path loaded under its file-scheme-wrapped form still counts as full, so
        // it is not reloaded.
        return TextUtils.equals(imageUri, item.url) || TextUtils.equals(imageUri, RecyclingUtils.Scheme.FILE.wrap(item.url));
    }

    private boolean isEnterItem(T currentItem) {
        // A null enterItem or a null item never matches. Both id and url must be equal.
        return enterItem != null && currentItem != null && enterItem.id == currentItem.id && TextUtils.equals(enterItem.url, currentItem.url);
    }

    public static class CoverHolder {

        public View coverView;

        public CoverHolder(View coverView) {
            this.coverView = coverView;
        }
    }

    public  static class ViewHolder {
        public FrameLayout itemView;
        public RenRenPhotoView photoView;
        public RoteProgressBar loadingView;
        public CoverHolder coverHolder;

        /**
         * A view can have only one parent, so the overlay is detached from any earlier parent
         * first. It is added at child index 1, right after the page layout's first child.
         */
        public ViewHolder(FrameLayout itemView, CoverHolder coverHolder) {
            this.itemView = itemView;
            this.photoView = itemView.findViewById(R.id.photo_original);
            this.loadingView = itemView.findViewById(R.id.photo_progress_loading);
            this.coverHolder = coverHolder;
            if (coverHolder != null && coverHolder.coverView != null) {
                if (coverHolder.coverView.getParent() instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) coverHolder.coverView.getParent();
                    viewGroup.removeView(coverHolder.coverView);
                }
                itemView.addView(coverHolder.coverView, 1);
            }

        }
    }

    /**
     * Callbacks receive the item and position captured when the page was last bound.
     */
    public interface OnItemClickListener<T extends PhotoItem> {

        void clickItemView(View view, T photoItem, int position);

        void longClickItemView(View view, T photoItem, int position);
    }


}
