/*
 * Mutable settings for one image load: placeholder and fail resource ids, a size string, the crop
 * type, sync and download flags, and caching choices. The setters return this, so calls can be
 * chained. parameterKeyString joins the size, the crop type and two flags into one string.
 */
package com.obvadex.renren.android.img.recycling;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.obvadex.renren.android.img.ImageLoaderUtils;
import com.obvadex.renren.android.utils.NetworkType;

public class LoadOptions {
    
    /**
     * Zero means no placeholder; the loader shows only a positive id while the load runs.
     */
    public int stubImage = 0;
    /**
     * A positive value shows that resource on failure, zero clears the view, and a negative value
     * leaves the view unchanged.
     */
    public int imageOnFail = 0;
    public String sizeString = ImageLoaderUtils.defaultSize();
    public ImageLoaderUtils.CropType cropType = ImageLoaderUtils.CropType.CROP_NOTHING;
    public boolean syncFlag = false;
    public boolean allowDownload = true;
    public boolean createMemory = true;
    private boolean requestWebp = false;
    public boolean isProcessTransfer = false;
    public boolean animationForAsync = false;
    public boolean isGif = false;
    public Bitmap defaultBitmap;
    public boolean noCache;
    public Context resContext;
    public LoadOptions() {
    }

    public LoadOptions(LoadOptions option) {
        this.stubImage = option.stubImage;
        this.imageOnFail = option.imageOnFail;
        this.sizeString = option.sizeString;
        this.cropType = option.cropType;
        this.syncFlag = option.syncFlag;
        this.allowDownload = option.allowDownload;
        this.createMemory = option.createMemory;
        this.requestWebp = option.requestWebp;
        this.isProcessTransfer = option.isProcessTransfer;
        this.animationForAsync = option.animationForAsync;
        this.isGif = option.isGif;
        this.defaultBitmap = option.defaultBitmap;
        this.noCache = option.noCache;
    }
    
    public LoadOptions setRequestWebp(boolean flag) {
        // WebP is requested only when the caller asks for it and the network is not wifi; on wifi
        // the flag is always cleared.
        if(flag && NetworkType.get() != NetworkType.wifi) {
            this.requestWebp = true;
        } else {
            this.requestWebp = false;
        }
        return this;
    }
    
    public boolean getRequestWebp() {
        return this.requestWebp;
    }
    
    public LoadOptions setSize(int width, int height) {
        this.sizeString = ImageLoaderUtils.formatSize(width, height);
        return this;
    }
    
    public LoadOptions highQuality() {
        // A 0 by 0 size marks high quality, and isHighQuality compares against the same formatted
        // string.
        sizeString = ImageLoaderUtils.formatSize(0, 0);
        return this;
    }
    
    public boolean isHighQuality() {
        return !TextUtils.isEmpty(sizeString) && 
                sizeString.equals(ImageLoaderUtils.formatSize(0, 0));
    }
    
    public String parameterKeyString() {
        // The fields are joined with "*" in a fixed order, so two options that differ only in
        // allowDownload give different strings.
        return new StringBuilder(sizeString).append("*").append(cropType).append("*")
                .append(allowDownload).append("*").append(createMemory).toString();
    }
    
    public static LoadOptions defaultOption() {
        return new LoadOptions();
    }
}
