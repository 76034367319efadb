/*
 * An enum listing the photo editor's tabs. Each constant supplies its label from a string
 * resource, its icon selector and an isResident flag. Each constant also builds its
 * PhotoEditFunction by casting the given PhotoEditable to the interface that function needs.
 * PARAMS and FILTER both build a PhotoFilterAndParamsEditFunction.
 */
package com.obvadex.renren.android.publisher.photo;

import android.app.Activity;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.base.RenrenApplication;

/**
 * 照片编辑Tab枚举类
 */
public enum PhotoEditTab {

    CROP {  // 裁剪
        @Override
        public String getTabName() {
            // The label is looked up from the application context on every call rather than
            // cached.
            return RenrenApplication.getContext().getString(R.string.photo_edit_crop);
        }

        @Override
        public PhotoCropEditFunction createEditFunction(Activity editActivity, PhotoEditable photoEditable) {
            // Throws ClassCastException if the editable does not implement PhotoCropEditable. The
            // other constants apply the same cast to their own interfaces.
            return new PhotoCropEditFunction(editActivity, (PhotoCropEditable) photoEditable);
        }

        @Override
        public int getIconResId() {
            return R.drawable.photo_edit_tab_crop_icon_selector;
        }

        @Override
        public boolean isResident() {
            // isResident is false for CROP, BEAUTY and SMEAR and true for PARAMS, FILTER and
            // STAMP.
            return false;
        }
    }, PARAMS {    // 参数调节
        @Override
        public String getTabName() {
            return RenrenApplication.getContext().getString(R.string.photo_edit_params);
        }

        @Override
        public PhotoFilterAndParamsEditFunction createEditFunction(Activity editActivity,
                                                             PhotoEditable photoEditable) {
            return new PhotoFilterAndParamsEditFunction(editActivity,
                    (PhotoFilterAndParamsEditable) photoEditable);
        }

        @Override
        public int getIconResId() {
            return R.drawable.photo_edit_tab_params_icon_selector;
        }

        @Override
        public boolean isResident() {
            return true;
        }
    }, FILTER {    // 滤镜
        @Override
        public String getTabName() {
            return RenrenApplication.getContext().getString(R.string.photo_edit_filter);
        }

        @Override
        public PhotoFilterAndParamsEditFunction createEditFunction(Activity editActivity,
                                                                   PhotoEditable photoEditable) {
            return new PhotoFilterAndParamsEditFunction(editActivity,
                    (PhotoFilterAndParamsEditable) photoEditable);
        }

        @Override
        public int getIconResId() {
            return R.drawable.photo_edit_tab_filter_icon_selector;
        }

        @Override
        public boolean isResident() {
            return true;
        }
    }, STAMP {    // 贴纸
        @Override
        public String getTabName() {
            return RenrenApplication.getContext().getString(R.string.photo_edit_stamp);
        }

        @Override
        public PhotoStampEditFunction createEditFunction(Activity editActivity, PhotoEditable photoEditable) {
            return new PhotoStampEditFunction(editActivity, (PhotoStampEditable) photoEditable);
        }

        @Override
        public int getIconResId() {
            return R.drawable.photo_edit_tab_stamp_icon_selector;
        }

        @Override
        public boolean isResident() {
            return true;
        }
    }, BEAUTY {
        @Override
        public String getTabName() {
            return RenrenApplication.getContext().getString(R.string.photo_edit_beauty);
        }

        @Override
        public PhotoBeautyEditFunction createEditFunction(Activity editActivity, PhotoEditable photoEditable) {
            return new PhotoBeautyEditFunction(editActivity, (PhotoBeautyEditable) photoEditable);
        }

        @Override
        public int getIconResId() {
            return R.drawable.photo_edit_tab_beauty_icon_selector;
        }

        @Override
        public boolean isResident() {
            return false;
        }
    }, SMEAR {
        @Override
        public String getTabName() {
            return RenrenApplication.getContext().getString(R.string.photo_edit_smear);
        }

        @Override
        public PhotoSmearEditFunction createEditFunction(Activity editActivity, PhotoEditable photoEditable) {
            return new PhotoSmearEditFunction(editActivity, (PhotoSmearEditable) photoEditable);
        }

        @Override
        public int getIconResId() {
            return R.drawable.photo_edit_tab_smear_icon_selector;
        }

        @Override
        public boolean isResident() {
            return false;
        }
    };

    public abstract String getTabName();

    /**
     * The caller's target type fixes T. Because each constant returns one concrete class,
     * assigning the result to a different PhotoEditFunction subtype fails with ClassCastException
     * at the call site.
     */
    public abstract <T extends PhotoEditFunction> T createEditFunction(Activity editActivity,
                                                                       PhotoEditable photoEditable);

    public abstract int getIconResId();

    /**
     * Whether the tab is resident; see the values on each constant.
     */
    public abstract boolean isResident();
}
