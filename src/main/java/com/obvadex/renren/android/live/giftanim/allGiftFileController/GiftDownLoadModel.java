/*
 * A download entry keyed by its URL. equals and hashCode use only netUrl, so the engine's sets
 * treat entries with the same URL as duplicates whatever their downloadCount.
 */
package com.obvadex.renren.android.live.giftanim.allGiftFileController;

/**
 * 下载文件用，后面如果需要重试，可以派上用场
 */
public class GiftDownLoadModel {
    String netUrl;
    int downloadCount;

    public GiftDownLoadModel setUrl(String url) {
        netUrl = url;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GiftDownLoadModel that = (GiftDownLoadModel) o;

        if (netUrl != null ? !netUrl.equals(that.netUrl) : that.netUrl != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = netUrl != null ? netUrl.hashCode() : 0;
        // Equal URLs give equal hashes, and a null URL hashes to 0.
        result = 31 * result;
        return result;
    }
}
