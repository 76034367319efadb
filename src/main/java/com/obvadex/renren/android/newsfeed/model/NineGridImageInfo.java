/*
 * Builds display entries for a grid of feed images, each with a thumbnail URL, a large image URL
 * and a view width and height. The position fields are not set by any of these builders. Three
 * parseList overloads draw their data from a NewsfeedItem plus a NewsfeedEvent, from parallel
 * arrays, or from a FeedBean. The first two index several arrays in step and catch any exception,
 * returning the entries built before it. The FeedBean overload does no catching.
 */
package com.obvadex.renren.android.newsfeed.model;

import com.obvadex.renren.android.feed.bean.FeedBean;
import com.obvadex.renren.android.img.recycling.RecyclingUtils;
import com.obvadex.renren.android.newsfeed.NewsfeedEvent;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.photo.model.PhotoItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NineGridImageInfo implements Serializable {
    public String thumbnailUrl;

    public String bigImageUrl;

    public int imageViewWidth;

    public int imageViewHeight;

    public int imageViewX;

    public int imageViewY;




    /**
     * The count comes from event.getRightUrls(). Large URLs come from the event, and widths and
     * heights come from the feed. With 4 right URLs but only 3 widths, the fourth pass throws on
     * the width index, the exception is caught, and 3 entries are returned.
     */
    public static List<NineGridImageInfo> parseList(NewsfeedItem feed , NewsfeedEvent event){
        if(event.getRightUrls() == null){
            return new ArrayList<NineGridImageInfo>(0);
        }
        List<NineGridImageInfo> list = new ArrayList<NineGridImageInfo>(event.getRightUrls().length);
        try {
            for (int i = 0, length = event.getRightUrls().length; i < length; i++) {
                NineGridImageInfo info = new NineGridImageInfo();
                info.bigImageUrl = event.getLargeUrlOfAttachement()[i];
                // For mIsXiang events the thumbnail is the event's own right URL. A non-null path
                // that does not start with "http" (https also matches) is wrapped with
                // RecyclingUtils' FILE scheme. For all other events the feed's main URLs are used.
                if(event.mIsXiang){
                    String path = event.getRightUrls()[i];
                    if(path != null  && !path.startsWith("http")){
                        path = RecyclingUtils.Scheme.FILE.wrap(path);
                    }
                    info.thumbnailUrl = path;
                } else{
                    info.thumbnailUrl = feed.getMainUrlOfAttachement()[i];
                }
                info.imageViewWidth = feed.getImageWidths()[i];
                info.imageViewHeight = feed.getImageHeights()[i];
                list.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Uses the same lockstep indexing over four arrays, sized by smallImageUrl. A null
     * smallImageUrl gives an empty list. A null or shorter other array ends the loop early through
     * the caught exception, keeping the entries already added.
     */
    public static List<NineGridImageInfo> parseList(String[] smallImageUrl, String[] bigImageUrl, int [] imageViewWidth, int [] imageViewsHeight){
        if(smallImageUrl == null){
            return new ArrayList<NineGridImageInfo>(0);
        }
        List<NineGridImageInfo> list = new ArrayList<NineGridImageInfo>(smallImageUrl.length);
        try {
            for (int i = 0, length = smallImageUrl.length; i < length; i++) {
                NineGridImageInfo info = new NineGridImageInfo();
                info.bigImageUrl = bigImageUrl[i];
                info.thumbnailUrl = smallImageUrl[i];
                info.imageViewWidth = imageViewWidth[i];
                info.imageViewHeight = imageViewsHeight[i];
                list.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * One item per image of the feed (of the original feed for a share), in order: the image URL
     * as the big image, its thumbnail, and its size.
     */
    public static List<NineGridImageInfo> parseList(FeedBean feed) {
        // If getBody() or getImages() returns null here, the NullPointerException reaches the
        // caller, because this overload has no try block.
        List<PhotoItem> images = (feed.getFrom() == null ? feed.getBody() : feed.getFrom().getBody()).getImages();
        List<NineGridImageInfo> list = new ArrayList<NineGridImageInfo>(images.size());
        for (PhotoItem image : images) {
            NineGridImageInfo info = new NineGridImageInfo();
            info.bigImageUrl = image.url;
            info.thumbnailUrl = image.thumbnail;
            info.imageViewWidth = image.width;
            info.imageViewHeight = image.height;
            list.add(info);
        }
        return list;
    }
}
