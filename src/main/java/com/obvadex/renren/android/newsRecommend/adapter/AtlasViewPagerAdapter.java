/*
 * PagerAdapter for a swipeable gallery of image URLs. Each page inflates item_vp_atlas. A URL
 * ending in gif goes to the page's own PhotoView through setImageUrl. Any other URL loads a
 * bitmap, from memory cache or the network, into one of four pre-built pooled ImageViews wrapped
 * by PhotoViewAttacher inside the page's ll_photoview frame. A tag on that frame is 0 while the
 * page lives and 1 after destroyItem, which stops late callbacks from touching a removed page.
 * Taps on either view go to one OnPhotoViewTap listener, and setPrimaryItem records the page
 * currently shown.
 */
package com.obvadex.renren.android.newsRecommend.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import androidx.viewpager.widget.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.ImageLoader;
import com.obvadex.renren.android.img.ImageLoaderManager;
import com.obvadex.renren.android.newsRecommend.view.photoview.PhotoView;
import com.obvadex.renren.android.newsRecommend.view.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.List;

/**
 * 图集的Adapter
 */

public class AtlasViewPagerAdapter extends PagerAdapter {
    /**
     * Stored as given, so getCount and instantiateItem always read the caller's current list.
     */
    private List<String> imgUrls;
    private Activity mContext;
    /**
     * Pool of four ImageViews filled once in the constructor; the page at position p uses
     * views.get(p % 4).
     */
    private List<ImageView> views;
    /**
     * Last object passed to setPrimaryItem; null until the pager first calls it.
     */
    private View mCurrentView;

    private OnPhotoViewTap onPhotoViewTapListener = null;

    public AtlasViewPagerAdapter(Activity context, List<String> imgUrls) {
        mContext = context;
        this.imgUrls = imgUrls;
        if (views == null) {
            views = new ArrayList<>();
        }
        // One LayoutParams instance, full size and centred, is shared by all four pooled views.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        // 预先创建4个可复用的图片View
        for (int i = 0; i < 4; i++) {
            ImageView iv_item = new ImageView(context);
            iv_item.setLayoutParams(layoutParams);
            views.add(iv_item);
        }

    }

    @Override
    public int getCount() {
        return imgUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object returned from instantiateItem is the page view itself, so comparing
        // identities is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final View itemView = mContext.getLayoutInflater().inflate(R.layout.item_vp_atlas, null);
        final ImageView savaimg = (ImageView) itemView.findViewById(R.id.savaimg);
        final PhotoView photo = (PhotoView) itemView.findViewById(R.id.photo_item_atlas);
        photo.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {

                if (onPhotoViewTapListener != null) {
                    onPhotoViewTapListener.onPhotoViewTap(view);
                }

            }
        });
        final FrameLayout llImage = (FrameLayout) itemView.findViewById(R.id.ll_photoview);
        // Tag 0 marks the page as alive; destroyItem switches it to 1 before any posted bitmap
        // callback runs its check.
        llImage.setTag(0);
        // Pages four apart share one view: positions 2 and 6 both get views.get(2), so the page
        // bound later takes the view away from the earlier one.
        final int viewIndex = position % 4;
        final ImageView picture_iv_item = views.get(viewIndex);
        // A new attacher is built on the pooled view every time a page is instantiated, with
        // FIT_CENTER scaling.
        PhotoViewAttacher attacher = new PhotoViewAttacher(picture_iv_item);
        attacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
        final ProgressBar progress_item_atlas = (ProgressBar) itemView.findViewById(R.id.progress_item_atlas);
        String  imgurl=imgUrls.get(position);
        if (!TextUtils.isEmpty(imgurl)) {
            // Only the exact endings gif and GIF take this path, so a URL ending in Gif goes to
            // the bitmap branch. The spinner is hidden at once because setImageUrl reports no
            // progress.
            if (imgurl.endsWith("gif") || imgurl.endsWith("GIF")){
                llImage.setVisibility(View.GONE);
                photo.setVisibility(View.VISIBLE);
                setImageUrl(photo, imgurl);
                progress_item_atlas.setVisibility(View.GONE);
            }else {
                llImage.setVisibility(View.VISIBLE);
                photo.setVisibility(View.GONE);
                ImageLoader loader = ImageLoaderManager.get(3, mContext);
                ImageLoader.HttpImageRequest request = new ImageLoader.HttpImageRequest(imgurl, ImageLoader.mIsDownLoad );
                ImageLoader.TagResponse<String> response = new ImageLoader.TagResponse<String>(imgurl) {
                    @Override
                    protected void success(final Bitmap bitmap, String tag) {
                        // Results are posted to the application handler so that view changes run
                        // on that handler's thread rather than on the loader's.
                        RenrenApplication.getApplicationHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                progress_item_atlas.setVisibility(View.GONE);
                                Object object = llImage.getTag();
                                // 标记为1表示该页已被销毁
                                if(object!=null){
                                    if((Integer)object != 1) {
                                        // The pooled view may still sit in another page's frame,
                                        // and a View can have only one parent, so it is detached
                                        // before addView.
                                        ViewGroup parent = (ViewGroup) picture_iv_item.getParent();
                                        if (parent != null)
                                            parent.removeView(picture_iv_item);
                                        llImage.addView(picture_iv_item);
                                        picture_iv_item.setImageBitmap(bitmap);
                                        // The same bitmap is also set on the page's savaimg view.
                                        savaimg.setImageBitmap(bitmap);
                                    }
                                }
                            }
                        });
                    }
                    @Override
                    public void failed() {
                        RenrenApplication.getApplicationHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                progress_item_atlas.setVisibility(View.GONE);
                            }
                        });

                    }
                };
                // A memory-cache hit fills the page synchronously with the same steps as the
                // success callback; on a miss, loader.get fetches the image and reports through
                // response.
                Bitmap bitmap = loader.getMemoryCache(request);
                if (bitmap != null) {
                    progress_item_atlas.setVisibility(View.GONE);
                    Object object = llImage.getTag();
                    if(object!=null){
                        if((Integer)object != 1) {
                            ViewGroup parent = (ViewGroup) picture_iv_item.getParent();
                            if (parent != null)
                                parent.removeView(picture_iv_item);
                            llImage.addView(picture_iv_item);
                            picture_iv_item.setImageBitmap(bitmap);
                            savaimg.setImageBitmap(bitmap);
                        }
                    }
                } else {
                    loader.get(request, response);
                }
            }
        }

        // Taps on the pooled view, like taps on the PhotoView, are forwarded to the same listener.
        attacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (onPhotoViewTapListener != null) {
                    onPhotoViewTapListener.onPhotoViewTap(view);
                }

            }
        });
        // The page must be attached to the container here and returned, because the pager later
        // passes it back as the key to isViewFromObject and destroyItem.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View itemView = (View) object;
        if (itemView == null) {
            return;
        }
        FrameLayout llImage = (FrameLayout) itemView.findViewById(R.id.ll_photoview);
        // Setting tag 1 first makes any bitmap callback still queued skip this page;
        // removeAllViews then frees the pooled ImageView so another page can take it.
        llImage.setTag(1);
        llImage.removeAllViews();

        container.removeView(itemView);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        mCurrentView = (View) object;
    }

    /**
     * Returns the page last marked primary by the pager, or null if none has been marked yet.
     */
    public View getPrimaryItem() {
        return mCurrentView;
    }

    public void setOnPhotoViewTapListener(OnPhotoViewTap onPhotoViewTapListener) {
        this.onPhotoViewTapListener = onPhotoViewTapListener;
    }

    public interface OnPhotoViewTap {
        void onPhotoViewTap(View view);
    }

    /**
     * Loads url into imageView. A memory-cache hit is set directly. Otherwise the loader is asked
     * to fetch, and when loader.get returns false the image is cleared. Failure leaves whatever
     * image was already shown.
     */
    private void setImageUrl(final ImageView imageView, final String url) {
        final ImageLoader loader = ImageLoaderManager.get(3, mContext);
        ImageLoader.HttpImageRequest request = new ImageLoader.HttpImageRequest(url, ImageLoader.mIsDownLoad);
        ImageLoader.TagResponse<String> response = new ImageLoader.TagResponse<String>(url) {
            @Override
            protected void success(final Bitmap bitmap, String tag) {
                RenrenApplication.getApplicationHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }

            @Override
            public void failed() {

            }
        };
        Bitmap bitmap = loader.getMemoryCache(request);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else if (!loader.get(imageView, request, response)) {
            imageView.setImageBitmap(null);
        }
    }
}
