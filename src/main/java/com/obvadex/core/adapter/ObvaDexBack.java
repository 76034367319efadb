/*
 * Three callbacks a self-drawn splash view uses to report back to its display class: two onSuccess
 * overloads, one taking a message and click channel and one a status code, plus onPresent.
 */
package com.obvadex.core.adapter;

/**
 * 自绘开屏视图（SplashObvaDexView、SplashKdXFView）报给展示类的结果：曝光、结束（倒计时完或跳过）。
 */
public interface ObvaDexBack {

    void onSuccess(String message, String adClickGoChannel);

    void onSuccess(int statusCode);

    void onPresent();
}
