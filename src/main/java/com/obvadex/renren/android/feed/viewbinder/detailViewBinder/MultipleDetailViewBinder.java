/*
 * Binds multi-photo feeds on the detail page. Feeds with at most nine photos go through the
 * parent's nine-grid path. Larger ones hide nineGridView and show every image in a non-scrolling
 * three-column RecyclerView, with each cell square and about a third of the portrait screen width.
 * Tapping a cell opens the photo detail screen at that index. The adapter is built once per binder
 * instance, so later binds with more than nine photos keep the first grid.
 */
package com.obvadex.renren.android.feed.viewbinder.detailViewBinder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.feed.bean.FeedItem;
import com.obvadex.renren.android.feed.viewbinder.binder.MultipleViewBinder;
import com.obvadex.renren.android.img.recycling.LoadOptions;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.photo.FeedPhotoDetailActivity;
import com.obvadex.renren.android.photo.model.PhotoItem;
import com.obvadex.renren.android.profile.personal.RecyclerItemDecoration;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

import java.util.List;

public class MultipleDetailViewBinder extends MultipleViewBinder {

    /**
     * Looked up in initCustomViews, so bindRecycleViewData needs view initialisation to have run
     * first.
     */
    public RecyclerView recyclerView;
    private PhotoAdapter mAdapter;
    private FeedItem feedItem;

    public MultipleDetailViewBinder(Activity context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public boolean isFeedDetail() {
        return true;
    }

    @Override
    protected void initCustomViews(View rootView) {
        super.initCustomViews(rootView);
        recyclerView = rootView.findViewById(R.id.rv_feed_photos);
    }

    @Override
    protected void bindMultipleView(FeedItem feedItem) {
        FeedBean feedBean = feedItem.getItem();
        // Example: 12 photos take the grid branch, while exactly 9 fall back to the parent's
        // nine-grid layout.
        if (getPhotoCount(feedItem) > 9) {
            if (mAdapter == null) {
                bindRecycleViewData(feedItem, feedBean.getBody().getImages());
            }
        } else {
            super.bindMultipleView(feedItem);
        }
    }


    protected void bindRecycleViewData(FeedItem feedItem, List<PhotoItem> imageInfos) {
        this.feedItem = feedItem;
        recyclerView.setVisibility(View.VISIBLE);
        nineGridView.setVisibility(View.GONE);
        recyclerView.setFocusableInTouchMode(false);
        // Returning false from canScrollVertically stops the grid scrolling by itself, so all rows
        // are laid out in place.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mAdapter = new PhotoAdapter(imageInfos);
        RecyclerItemDecoration decoration = new RecyclerItemDecoration(Methods.computePixelsTextSize(2), 3);
        // The guard keeps repeated calls on the same RecyclerView from stacking one spacing
        // decoration on another.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(decoration);
        }
        recyclerView.setAdapter(mAdapter);
        requestAllPhotos(feedItem);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // This reads the captured parameter rather than the field, and the adapter
                // position matches the order of the image list handed over.
                FeedBean feedBean = feedItem.getItem();
                FeedPhotoDetailActivity.show(activity, feedBean, position, view);
            }
        });
    }


    private void requestAllPhotos(FeedItem feedItem) {
    }

    protected int getItemWidth() {
        // Subtracts the gap width, then divides by three columns. For example, if
        // computePixelsWithDensity(4) returns 12, a 1080-pixel screen gives (1080 - 12) / 3 = 356.
        return (Variables.screenWidthForPortrait - Methods.computePixelsWithDensity(4)) / 3;
    }


    private class PhotoAdapter extends BaseQuickAdapter<PhotoItem, BaseViewHolder> {

        private LoadOptions options;
        int size = 0;


        /**
         * The load options use the same square size as the cells, and the same placeholder shows
         * both while loading and on failure.
         */
        PhotoAdapter(List<PhotoItem> imageInfos) {
            super(R.layout.item_photo_detail_image_layout, imageInfos);
            options = new LoadOptions();
            size = getItemWidth();
            options.stubImage = R.drawable.group_bg_album_image;
            options.imageOnFail = R.drawable.group_bg_album_image;
            options.setSize(size, size);

        }

        @Override
        protected void convert(BaseViewHolder helper, PhotoItem photoItem) {
            AutoAttachRecyclingImageView imageView = helper.getView(R.id.iv_photo_detail_item);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // The size is forced on every bind, overriding whatever dimensions the item layout
            // declares.
            layoutParams.width = layoutParams.height = size;
            imageView.setLayoutParams(layoutParams);
            // Prefers the thumbnail and falls back to the full URL when the thumbnail is null or
            // empty.
            if (!TextUtils.isEmpty(photoItem.thumbnail)) {
                imageView.loadImage(photoItem.thumbnail, options, null);
            } else {
                imageView.loadImage(photoItem.url, options, null);
            }


        }
    }
}
