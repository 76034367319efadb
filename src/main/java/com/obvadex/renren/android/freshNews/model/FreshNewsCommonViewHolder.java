/*
 * Row holder for common posts that shows a grid of attachment images. On each bind it rebuilds the
 * bean's imageInfos list from the parallel attachment URL and size arrays. It then hands the bean
 * and the list to the image group view. The number of images follows the first usable URL array,
 * chosen in a fixed order of preference.
 */
package com.obvadex.renren.android.freshNews.model;

import android.text.TextUtils;
import android.view.View;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.freshNews.views.FreshNewsImageViewGroup;
import com.obvadex.renren.android.newsfeed.model.NineGridImageInfo;
import com.obvadex.renren.android.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class FreshNewsCommonViewHolder extends BaseFreshNewsViewHolder {
    /**
     * Looked up by id in the constructor and used without a null check in bindDatas.
     */
    FreshNewsImageViewGroup imageViewGroup;
    public FreshNewsCommonViewHolder(BaseActivity activity, View itemView) {
        super(activity, itemView);
        imageViewGroup = getView(R.id.frash_news_image_group);
    }

    @Override
    public void bindDatas(List<FreshNewsBean> beans, FreshNewsBean mBean) {
        //初始化图片展示信息
        initImageViews(mBean);
        imageViewGroup.setImageViews(mBean, mBean.imageInfos);
    }

    private void initImageViews(FreshNewsBean mBean){
        // The list is created once per bean and cleared on each bind, so binding the same bean
        // again does not duplicate entries.
        if(mBean.imageInfos==null)
            mBean.imageInfos = new ArrayList<>();
        mBean.imageInfos.clear();

        //按首个可用的附件地址数组确定图片数量
        String[] strs = null;
        // Each candidate must exist with a non-empty first entry. The compressed URL becomes a
        // one-element array, and the plain URL array is used only when the first attachment type
        // is "photo".
        if (mBean.getLargeUrlOfAttachement() != null && mBean.getLargeUrlOfAttachement().length > 0 && !TextUtils.isEmpty(mBean.getLargeUrlOfAttachement()[0])) {
            strs = mBean.getLargeUrlOfAttachement();
        } else if (mBean.getMainUrlOfAttachement() != null && mBean.getMainUrlOfAttachement().length > 0 && !TextUtils.isEmpty(mBean.getMainUrlOfAttachement()[0])) {
            strs = mBean.getMainUrlOfAttachement();
        } else if (mBean.getCompressUrlOfAttachment() != null && !TextUtils.isEmpty(mBean.getCompressUrlOfAttachment())) {
            strs = new String[]{mBean.getCompressUrlOfAttachment()};
        } else if (mBean.getUrlOfAttachement() != null && mBean.getUrlOfAttachement().length > 0 && mBean.getTypeOfAttachement() != null && mBean.getTypeOfAttachement().length > 0
                && mBean.getTypeOfAttachement()[0].equals("photo") && !TextUtils.isEmpty(mBean.getUrlOfAttachement()[0])) {
            strs = mBean.getUrlOfAttachement();
        }

        if (strs != null) {
            // Any exception, such as one from a shorter or null parallel array, ends the loop and
            // keeps the entries added so far; with 3 URLs but 2 widths, the grid gets 2 images.
            try {
                // Entry i takes the large URL, main URL, width and height at index i, so a strs of
                // length 3 reads indices 0 to 2 of all four arrays.
                for (int i = 0; i < strs.length; i++) {
                    NineGridImageInfo imgInfo = new NineGridImageInfo();
                    imgInfo.bigImageUrl = mBean.getLargeUrlOfAttachement()[i];
                    imgInfo.thumbnailUrl =  mBean.getMainUrlOfAttachement()[i];
                    imgInfo.imageViewWidth = mBean.getImageWidths()[i];
                    imgInfo.imageViewHeight = mBean.getImageHeights()[i];
                    mBean.imageInfos.add(imgInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
