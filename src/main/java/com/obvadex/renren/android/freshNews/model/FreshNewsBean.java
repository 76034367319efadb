/*
 * Feed item model that adds a cached image list and maps the numeric feed type to a
 * FreshItemViewType row kind. getItemType sorts raw type codes into forwarded blog, forwarded
 * common, forwarded video, blog and video rows. Some codes count as forwarded only when the item
 * carries forward data. Every other code, including any code not listed, falls back to the common
 * row.
 */
package com.obvadex.renren.android.freshNews.model;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.obvadex.renren.android.newsfeed.NewsfeedItem;
import com.obvadex.renren.android.newsfeed.model.NineGridImageInfo;

import java.util.List;

public class FreshNewsBean extends NewsfeedItem implements MultiItemEntity {
    /**
     * Rebuilt on each bind by FreshNewsCommonViewHolder.initImageViews and passed to the image
     * group view.
     */
    public List<NineGridImageInfo> imageInfos;
    //根据动态type确定列表item类型，其他类型为普通动态
    @Override
    public int getItemType() {
        switch (getType()){
            case 102:
            case 2003:
            case 2032:
            case 2056:
            case 9004:
                return FreshItemViewType.TRANSPOND_BLOG_VIEW_TYPE;
            case 103:
            case 104:
            case 2004:
            case 2009:
            case 2035:
            case 2036:
            case 2057:
            case 2058:
            case 8025:
            case 9003:
            case 9005:
            case 9007:
                return FreshItemViewType.TRANSPOND_COMMON_VIEW_TYPE;
            case 110:
            case 117:
            case 2006:
            case 2055:
            case 9006:
                return FreshItemViewType.TRANSPOND_VIDEO_VIEW_TYPE;
            case 502:
            case 2008:
            case 2060:
            case 4002:
                // These codes count as forwarded only with a nonzero forward status id; otherwise
                // break falls through to the common row, so 502 with id 0 gives COMMON_VIEW_TYPE.
                if(getForwardStatusId()!=0){
                    return FreshItemViewType.TRANSPOND_COMMON_VIEW_TYPE;
                }
                break;
            case 601:
            case 2012:
            case 2061:
            case 4001:
            case 9001:
                return FreshItemViewType.BLOG_VIEW_TYPE;
            case 1011:
            case 1411:
                return FreshItemViewType.VIDEO_VIEW_TYPE;
            case 9002:
                // Code 9002 counts as forwarded only when the forward status text is non-empty.
                if(!TextUtils.isEmpty(getForwardStatus())){
                    return FreshItemViewType.TRANSPOND_COMMON_VIEW_TYPE;
                }
                break;
        }
        return FreshItemViewType.COMMON_VIEW_TYPE;
    }

    @Override
    public int getType() {
        // Returns the NewsfeedItem type unchanged.
        return super.getType();
    }
}
