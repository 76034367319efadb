/*
 * Immutable set of image-loading settings, filled in through the nested Builder and then read
 * through getters. The Builder is created with the target view and one image source, either a url
 * or a drawable resource id. Chained setters then change the optional flags and sizes, and build()
 * copies every builder field into the final fields here. Because each source has its own
 * constructor, a url-built instance keeps resource at 0 and a resource-built one keeps url null.
 * Only changeDecodeFormat starts true; every other flag starts false and every int starts at 0.
 */
package com.obvadex.base.glide;

import android.view.View;

import androidx.annotation.DrawableRes;

/**
 * 图片加载参数
 */
public class ImageLoaderOptions {

    /** 显示图片的控件 */
    private final View viewContainer;
    /** 网络或本地地址 */
    private final String url;
    /** 资源 id，url 为空时加载 */
    private final int resource;
    /**
     * Placeholder and error drawable ids stay 0 unless placeholder() or error() was called on the
     * builder.
     */
    private final int holderDrawable;
    private final int errorDrawable;
    private final boolean isCrossFade;
    private final boolean isCircle;
    private final boolean isCenterCrop;
    private final boolean asGif;
    private final boolean changeDecodeFormat;
    /**
     * Corner radius in dp, stored exactly as passed to imageRadiusDp(); no dp-to-pixel conversion
     * happens here.
     */
    private final int imageRadiusDp;
    /**
     * Override width and height are only ever set together by override(); both stay 0 when it was
     * never called.
     */
    private final int overrideWidth;
    private final int overrideHeight;

    /**
     * Private, so build() is the only way in; it copies the builder's values at that moment.
     * Builder calls made later do not change this instance, and one builder can build several
     * instances. The View reference itself is shared, not copied.
     */
    private ImageLoaderOptions(Builder builder) {
        this.viewContainer = builder.viewContainer;
        this.url = builder.url;
        this.resource = builder.resource;
        this.holderDrawable = builder.holderDrawable;
        this.errorDrawable = builder.errorDrawable;
        this.isCrossFade = builder.isCrossFade;
        this.isCircle = builder.isCircle;
        this.isCenterCrop = builder.isCenterCrop;
        this.asGif = builder.asGif;
        this.changeDecodeFormat = builder.changeDecodeFormat;
        this.imageRadiusDp = builder.imageRadiusDp;
        this.overrideWidth = builder.overrideWidth;
        this.overrideHeight = builder.overrideHeight;
    }

    public View getViewContainer() {
        return viewContainer;
    }

    public String getUrl() {
        return url;
    }

    public int getResource() {
        return resource;
    }

    public int getHolderDrawable() {
        return holderDrawable;
    }

    public int getErrorDrawable() {
        return errorDrawable;
    }

    public boolean isCrossFade() {
        return isCrossFade;
    }

    public boolean isCircle() {
        return isCircle;
    }

    public boolean isCenterCrop() {
        return isCenterCrop;
    }

    public boolean isAsGif() {
        return asGif;
    }

    public boolean isChangeDecodeFormat() {
        return changeDecodeFormat;
    }

    public int getImageRadiusDp() {
        return imageRadiusDp;
    }

    public int getOverrideWidth() {
        return overrideWidth;
    }

    public int getOverrideHeight() {
        return overrideHeight;
    }

    /**
     * Mutable, chainable collector; each setter returns this so calls can be strung together
     * before build().
     */
    public static final class Builder {
        private final View viewContainer;
        private String url;
        private int resource;
        private int holderDrawable;
        private int errorDrawable;
        private boolean isCrossFade;
        private boolean isCircle;
        private boolean isCenterCrop;
        private boolean asGif;
        /**
         * The only flag that defaults to true, so an unchanged builder keeps this on.
         */
        private boolean changeDecodeFormat = true;
        private int imageRadiusDp;
        private int overrideWidth;
        private int overrideHeight;

        /**
         * Url source; resource stays at its default 0.
         */
        public Builder(View view, String url) {
            this.viewContainer = view;
            this.url = url;
        }

        /**
         * Resource source; url stays null, which is the empty case the resource field's comment
         * relies on.
         */
        public Builder(View view, @DrawableRes int resource) {
            this.viewContainer = view;
            this.resource = resource;
        }

        public Builder placeholder(@DrawableRes int holderDrawable) {
            this.holderDrawable = holderDrawable;
            return this;
        }

        public Builder error(@DrawableRes int errorDrawable) {
            this.errorDrawable = errorDrawable;
            return this;
        }

        public Builder isCrossFade(boolean isCrossFade) {
            this.isCrossFade = isCrossFade;
            return this;
        }

        /**
         * Takes no argument, so a builder can switch circle cropping on but never back off.
         */
        public Builder isCircle() {
            this.isCircle = true;
            return this;
        }

        public Builder isCenterCrop(boolean isCenterCrop) {
            this.isCenterCrop = isCenterCrop;
            return this;
        }

        public Builder asGif(boolean asGif) {
            this.asGif = asGif;
            return this;
        }

        /**
         * @param changeDecodeFormat false 时按 RGB_565 解码
         */
        public Builder setChangeDecodeFormat(boolean changeDecodeFormat) {
            this.changeDecodeFormat = changeDecodeFormat;
            return this;
        }

        public Builder imageRadiusDp(int imageRadiusDp) {
            this.imageRadiusDp = imageRadiusDp;
            return this;
        }

        /**
         * Sets both override dimensions in one call, so the pair cannot be half set.
         */
        public Builder override(int width, int height) {
            this.overrideWidth = width;
            this.overrideHeight = height;
            return this;
        }

        /**
         * Each call returns a new instance built from the builder's current values.
         */
        public ImageLoaderOptions build() {
            return new ImageLoaderOptions(this);
        }
    }
}
