/*
 * Binds multi-image share feed items. It fills both a multi-image strip and a nine-grid view from
 * the event's right URLs, and opens a photo viewer or album on a tap. initCustomViews creates the
 * grid adapter once and installs the grid tap handler. For each event, bindGrayImageRegion builds
 * one click listener per URL, passes the URLs through the whitelist helper, and refills the same
 * adapter. getShareTitle uses the event summary first, then the item title, and falls back to a
 * default upload string.
 */
package com.obvadex.renren.android.newsfeed.binder;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.NewsfeedShareMultiImageView;
import com.obvadex.renren.android.newsfeed.adapter.NineGridViewAdapter;
import com.obvadex.renren.android.newsfeed.model.NineGridImageInfo;
import com.obvadex.renren.android.newsfeed.view.NineGridView;
import com.obvadex.renren.android.photo.NewsFeedPhotoActivity;
import com.obvadex.renren.android.photo.PhotosNew;
import com.obvadex.renren.android.service.VarComponent;
import com.obvadex.renren.android.statisticsLog.OpLog;
import com.obvadex.renren.android.statisticsLog.StatisticsManager;
import com.obvadex.renren.android.ui.base.fragment.BaseFragment;
import com.obvadex.renren.android.utils.Methods;

import java.util.Arrays;
import java.util.List;

public class ShareMultImageViewBinder extends NewsfeedShareBinder {
    private static final String TAG = "MultImageViewBinderNew";
    private NewsfeedShareMultiImageView multiImageView;
    private NineGridViewAdapter nineGridViewAdapter;
    private NineGridView nineGridView;

    public ShareMultImageViewBinder(int feedtype, BaseFragment fragment) {
        super(feedtype, fragment);
    }

    @Override
    protected void initCustomViews(View view) {
        super.initCustomViews(view);
        multiImageView = (NewsfeedShareMultiImageView) view.findViewById(R.id.share_multi_image);
        nineGridView = view.findViewById(R.id.share_grid_view);
        // The adapter starts with no data and is reused for every bind; setNineGridViewImage
        // refills it.
        nineGridViewAdapter = new NineGridViewAdapter(activity, null);
        nineGridView.setOnItemClickListener(new NineGridView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int index, NewsfeedEvent event, List<NineGridImageInfo> nineGridImageInfoList) {
                // Taps are ignored when there is no event, the event is in Xiang mode, or the
                // event has no item.
                if (event == null || event.mIsXiang || event.getItem() == null) {
                    return;
                }
                NewsfeedItem item = event.getItem();
                // The last grid cell opens the album when the item has more photos than the grid
                // can show. With a max size of 9 and 12 photos, index 8 opens the album; with
                // exactly 9 photos, index 8 opens the viewer.
                if (index == nineGridView.getMaxSize() - 1 && item.getPhotoCount() > nineGridView.getMaxSize()) {
                    imageHelper.toAlbum(item, false);
                    Log.d(TAG, "onItemClick相册");
                } else {
                    StatisticsManager.feedToDetailClickLog("2");

                    if (NewsfeedEvent.isRecommendFeed(item)) {
                        OpLog.For("Af").lp("Ba").rp(item.getButtonTag()).submit();
                    }
                    ((RenrenApplication) VarComponent.getRootActivity().getApplication()).setBitmap(Methods.getBitmap(view));
                    // When index is outside getMediaIdOfAttachement(), the photos open by the share
                    // source id as in the strip. Otherwise the same array is passed on so the viewer
                    // can page through it.
                    if (item.getMediaIdOfAttachement() == null || index >= item.getMediaIdOfAttachement().length) {
                        PhotosNew.show(VarComponent.getRootActivity(), item.getFromId(), item.getFromName(),
                                item.getSourceIdByShare(), 0L, item.getTitle(), null, null, null, null, null, null, null, 0, null, 0, 0, -100, item.getPrivacyLevel());
                        return;
                    }
                    // The bounds check above guarantees that index is within the media id array
                    // here.
                    long photoId = item.getMediaIdOfAttachement()[index];
                    // The actor's id and name are used when the from id is 0 or the from name is
                    // empty.
                    NewsFeedPhotoActivity.show(VarComponent.getRootActivity(), item.getFromId() != 0 ? item.getFromId() : item.getActorId(), TextUtils.isEmpty(item.getFromName())
                            ? item.getActorName() : item.getFromName(), item.getSourceId(), item.getTitle(), photoId, 0,
                            view, item.getMediaIdOfAttachement(), event.getRightUrls());
                }
            }
        });
    }

    @Override
    public void bindGrayImageRegion(NewsfeedEvent event) {
        String[] imageUrls = event.getRightUrls();
        if (imageUrls == null || imageUrls.length == 0) {
            // With no URLs, the strip gets a single empty URL, no listeners and a count of 1, and
            // the nine grid is left untouched.
            multiImageView.setImages(Arrays.asList(new String[]{""}), null,1);

        } else {
            // 图片点击事件
            View.OnClickListener[] grayImageOnClickListeners = new View.OnClickListener[imageUrls.length];
            for (int i = 0; i < imageUrls.length; i++) {
                // There is one listener for each URL, in the same order; in Xiang mode every entry
                // is null.
                grayImageOnClickListeners[i] = this.getImageOnClickListener(event, i);
            }
            // The album count is preferred, and the photo count is used when it is 0. For example,
            // an album count of 0 and a photo count of 5 gives 5.
            int photoCount = event.getItem().getAlbumCount();
            if (photoCount == 0){
                photoCount = event.getItem().getPhotoCount();
            }
            setMultiImage(imageUrls, grayImageOnClickListeners,photoCount);

            NewsfeedItem item = event.getItem();
            // The grid is tagged with the item it currently shows; the tag is set again only when
            // the item changes.
            if (nineGridView.getTag() != item) {
                nineGridView.setTag(item);
            }
            List<NineGridImageInfo> imageInfoList = NineGridImageInfo.parseList(item, event);
            // Unlike the strip, the grid always receives the item's photo count, not the album
            // count.
            setNineGridViewImage(event, imageInfoList,item.getPhotoCount());
        }
    }

    public void setMultiImage(String[] photoListURL, View.OnClickListener[] clickListeners,int realCount) {
        final String[] photoList = new String[photoListURL.length];
        for (int i = 0; i < photoListURL.length; i++) {
            // Each URL goes through the whitelist helper. A non-null result that does not start
            // with "http" is wrapped with the file scheme, and a null result stays null.
            photoList[i] = imageHelper.getWhiteListUrl(NewsfeedImageHelper.PhotoType.MULTI, photoListURL[i]);
            if (photoList[i] != null && !photoList[i].startsWith("http")) {
                photoList[i] = RecyclingUtils.Scheme.FILE.wrap(photoList[i]);
            }
        }
        // The listener array comes from the caller and matches photoListURL in length and order.
        multiImageView.setImages(Arrays.asList(photoList), Arrays.asList(clickListeners),realCount);
    }

    /**
     * 用于九宫格图片显示
     *
     * @param event
     * @param nineGridViewList
     */
    public void setNineGridViewImage(NewsfeedEvent event, List<NineGridImageInfo> nineGridViewList, int photoCount) {
        nineGridViewAdapter.setImageInfoList(event, nineGridViewList, photoCount);
        // The adapter is set again after its data is replaced, so the grid rebuilds from the new
        // list.
        nineGridView.setAdapter(nineGridViewAdapter);
    }

    /**
     * 内容区图片点击事件
     *
     * @return
     */
    private View.OnClickListener getImageOnClickListener(NewsfeedEvent event, final int position) {
        // In Xiang mode no listener is built, so the image does not respond to taps.
        if (event.mIsXiang) {
            return null;
        }
        final NewsfeedItem item = event.getItem();
        // Without usable media ids (the array is null or empty, or its first id is 0), the tap
        // opens photos by the share source id. Otherwise it opens the viewer at this position
        // within the media id array.
        if (item.getMediaIdOfAttachement() == null || item.getMediaIdOfAttachement().length <= 0
                || item.getMediaIdOfAttachement()[0] == 0) {

            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotosNew.show(VarComponent.getRootActivity(), item.getFromId(), item.getFromName(),
                            item.getSourceIdByShare(), 0L, item.getTitle(), null, null, null, null, null, null, null, 0, null, 0, 0, -100, item.getPrivacyLevel());
                }
            };
        } else {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The right URLs are read from the binder's event field when the click
                    // happens, not from the event parameter.
                    NewsFeedPhotoActivity.show(VarComponent.getRootActivity(), item.getFromId() != 0 ? item.getFromId() : item.getActorId(), TextUtils.isEmpty(item.getFromName())
                            ? item.getActorName() : item.getFromName(), item.getSourceId(),
                            item.getTitle(), item.getMediaIdOfAttachement()[position], 0, v,
                            item.getMediaIdOfAttachement(), ShareMultImageViewBinder.this.event.getRightUrls());
                }
            };
        }
    }

    @Override
    public CharSequence getShareTitle(NewsfeedEvent event) {
        SpannableStringBuilder summaryText = event.getSummaryText();
        SpannableStringBuilder shareTitle = new SpannableStringBuilder();
        // A non-empty summary is used as it is, and that same builder object is returned.
        if (!TextUtils.isEmpty(summaryText)) {
            shareTitle = summaryText;
        } else {
            SpannableStringBuilder title = event.getItem().getSpannableTitle();
            if (!TextUtils.isEmpty(title)) {
                shareTitle = event.getItem().getSpannableTitle();
            }
        }
        // Both builders reused above are non-empty, so the append here only ever writes the
        // default text into the fresh empty builder.
        if (TextUtils.isEmpty(shareTitle)) {
            shareTitle.append(RenrenApplication.getContext().getString(R.string.vc_0_0_1_newsfeed_upload_photo_default_text));
        }
        return shareTitle;
    }
}
