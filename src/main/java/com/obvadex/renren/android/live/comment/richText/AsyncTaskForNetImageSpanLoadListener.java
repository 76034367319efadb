package com.obvadex.renren.android.live.comment.richText;

import android.text.style.ImageSpan;
import android.widget.TextView;

/**
 * 替换网络图片的接口
 */
public interface AsyncTaskForNetImageSpanLoadListener {

    /**
     * 根据关键字，开启异步网络图片加载
     *
     * @param asyncTaskKey 异步网络加载图片的关键字
     */
    void beginLoadNetImage(String asyncTaskKey);

    /**
     * 网络图片加载完毕后的回调函数
     *
     * @param asyncTaskKey  加载网络图片的关键字
     * @param newImageSpan 已加载完毕的网络图片的ImageSpan
     */
    void loadNetImageComplete(String asyncTaskKey, ImageSpan newImageSpan);

    /**
     * 需要替换ImageSpan的TextView
     *
     * @param asyncTaskKey  异步网络加载图片的关键字
     * @param textView      需要替换ImageSpan的TextView
     * @param newImageSpan 用于替换的ImageSpan
     */
    void replaceImageSpan(String asyncTaskKey, TextView textView, ImageSpan newImageSpan);

    /**
     * 网络图片加载前显示的默认ImageSpan
     */
    ReplaceImageSpan loadDefaultImageSpan();
}
