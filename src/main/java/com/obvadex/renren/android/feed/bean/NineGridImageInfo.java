/*
 * Holds one image's full-size URL, thumbnail URL, display size and GIF flag for a grid of feed
 * images, and builds a list of these from a FeedBean's photo entries.
 */
package com.obvadex.renren.android.feed.bean;

import com.obvadex.base.utils.ListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NineGridImageInfo implements Serializable {

    //大图url
    public String bigImageUrl;
    //缩略图url
    public String thumbnailUrl;

    /**
     * Height and width are copied as-is from the photo's imageHeight and imageWidth. Zero is
     * passed through unchanged.
     */
    public int imageViewHeight;
    public int imageViewWidth;


    public boolean isGif;



    /**
     * 将list<image>集合转换成list<NineGridImageInfo>集合
     */
    public static List<NineGridImageInfo> parseList(FeedBean imageInfoListVo) {

        // If there are no photos, this returns a new empty list, never null. imageInfoListVo
        // itself must not be null, because its field is read here.
        if(ListUtils.isEmpty(imageInfoListVo.photoBeans)) {
            return new ArrayList<>(0);
        }

        // The list is presized to the photo count and filled with exactly one entry per photo, in
        // the same order as photoBeans.
        List<NineGridImageInfo> mNineGridImageInfoList = new ArrayList<>(imageInfoListVo.photoBeans.size());
       //封装数据
        for(int i = 0 ; i < imageInfoListVo.photoBeans.size() ; i++) {
            NineGridImageInfo mNineGridImageInfo = new NineGridImageInfo();
            // The photo's originalUrl becomes bigImageUrl. The other fields are copied one-to-one
            // under matching names.
            mNineGridImageInfo.bigImageUrl = imageInfoListVo.photoBeans.get(i).originalUrl ;
            mNineGridImageInfo.thumbnailUrl = imageInfoListVo.photoBeans.get(i).thumbnailUrl ;
            mNineGridImageInfo.imageViewWidth = imageInfoListVo.photoBeans.get(i).imageWidth;
            mNineGridImageInfo.imageViewHeight = imageInfoListVo.photoBeans.get(i).imageHeight;
            mNineGridImageInfo.isGif  = imageInfoListVo.photoBeans.get(i).isGif;
            mNineGridImageInfoList.add(mNineGridImageInfo);
        }

        return mNineGridImageInfoList;
    }
}
