/*
 * Holds one image's edit state: source media, filter, paint and mosaic strokes, crop points and
 * rotation, sticker text, tags and image size. The paint, mosaic and sticker setters copy the
 * given items into a list the bean owns. The tag, crop and filter setters keep the caller's object
 * itself. Every getter returns the held list or object directly.
 */
package com.obvadex.renren.android.image.bean;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.publisher.imgpicker.moudle.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片编辑信息
 */
public class ImageEditBean {
    private LocalMedia mLocalMedia; //图片信息
    private ImageFilterBean mImageFilterBean; //滤镜
    public List<PaintPathBean> mPaintPathBeanList; //画笔
    public List<MosaicPathBean> mMosaicPathBeanList; //马赛克
    private float[] mClipPoints; //剪裁
    private float mRoute; //剪裁旋转度
    public List<ImgStickerTextBean> mImgStickerTextBeanList; //贴纸
    public List<ImageTagBen> mImageTagBenList; //标签
    private float mImageWidth;
    private float mImageHeight;

    public LocalMedia getLocalMedia() {
        return mLocalMedia;
    }

    public void setLocalMedia(LocalMedia localMedia) {
        mLocalMedia = localMedia;
    }

    public List<PaintPathBean> getPaintPathBeanList() {
        return mPaintPathBeanList;
    }

    public void setPaintPathBeanList(List<PaintPathBean> paintPathBeanList) {
        // When ListUtils.isEmpty reports the held list empty, a new ArrayList replaces it;
        // otherwise it is cleared and reused, so the result is a non-null list even for an empty
        // argument. The argument must not be the held list itself, such as one taken from the
        // getter, because clearing it first would leave nothing to copy.
        if (ListUtils.isEmpty(mPaintPathBeanList)) {
            mPaintPathBeanList = new ArrayList<>();
        } else {
            mPaintPathBeanList.clear();
        }

        if (!ListUtils.isEmpty(paintPathBeanList)) {
            mPaintPathBeanList.addAll(paintPathBeanList);
        }
    }

    public List<MosaicPathBean> getMosaicPathBeanList() {
        return mMosaicPathBeanList;
    }

    public void setMosaicPathBeanList(List<MosaicPathBean> mosaicPathBeanList) {
        // Same copy rule as the paint list: the bean keeps its own list, and later changes to the
        // argument are not seen here.
        if (ListUtils.isEmpty(mMosaicPathBeanList)) {
            mMosaicPathBeanList = new ArrayList<>();
        } else {
            mMosaicPathBeanList.clear();
        }

        if (!ListUtils.isEmpty(mosaicPathBeanList)) {
            mMosaicPathBeanList.addAll(mosaicPathBeanList);
        }
    }

    public List<ImgStickerTextBean> getImgStickerTextViewList() {
        return mImgStickerTextBeanList;
    }

    public void setImgStickerTextBeanList(List<ImgStickerTextBean> imgStickerTextBeanList) {
        // Same copy-into-owned-list rule as the paint and mosaic setters.
        if (ListUtils.isEmpty(mImgStickerTextBeanList)) {
            mImgStickerTextBeanList = new ArrayList<>();
        } else {
            mImgStickerTextBeanList.clear();
        }

        if (!ListUtils.isEmpty(imgStickerTextBeanList)) {
            mImgStickerTextBeanList.addAll(imgStickerTextBeanList);
        }
    }

    public List<ImageTagBen> getImageTagBenList() {
        return mImageTagBenList;
    }

    public void setImageTagBenList(List<ImageTagBen> imageTagBenList) {
        // Unlike the other lists, the tag list is stored by reference, so later changes to the
        // argument are seen here, and null is kept as null.
        mImageTagBenList = imageTagBenList;
    }

    public float[] getClipPoints() {
        return mClipPoints;
    }

    public void setClipPoints(float[] clipPoints) {
        mClipPoints = clipPoints;
    }

    public float getRoute() {
        return mRoute;
    }

    public void setRoute(float route) {
        mRoute = route;
    }

    public ImageFilterBean getImageFilterBean() {
        return mImageFilterBean;
    }

    public void setImageFilterBean(ImageFilterBean imageFilterBean) {
        mImageFilterBean = imageFilterBean;
    }

    public float getImageWidth() {
        return mImageWidth;
    }

    public void setImageWidth(float imageWidth) {
        mImageWidth = imageWidth;
    }

    public float getImageHeight() {
        return mImageHeight;
    }

    public void setImageHeight(float imageHeight) {
        mImageHeight = imageHeight;
    }
}
