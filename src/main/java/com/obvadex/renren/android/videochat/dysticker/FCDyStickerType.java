/*
 * Fixed list of built-in stickers, each pairing a display name with the url of its zip. NONE
 * carries empty strings, and DyStickerLoader.load returns at once on an empty url.
 */
package com.obvadex.renren.android.videochat.dysticker;

public enum FCDyStickerType {

    // 无
    NONE("", ""),
    // 兔子
    TZ("兔子", "http://stickers.example/attachment/a_tz.zip"),
    // 呆萌
    DM("呆萌", "http://stickers.example/attachment/a_dm.zip"),
    // 嫌弃
    XQ("嫌弃", "http://stickers.example/attachment/a_xq.zip"),
    // 不屑眼镜
    BXYJ("不屑眼镜", "http://stickers.example/attachment/a_bxyj.zip"),
    // 爱心腮红
    AXSH("爱心腮红", "http://stickers.example/attachment/a_axsh.zip");

    public String showName = "";
    public String url = "";

    FCDyStickerType(String showName, String url) {
        this.showName = showName;
        this.url = url;
    }
}
