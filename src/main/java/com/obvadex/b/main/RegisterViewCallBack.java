package com.obvadex.b.main;

import android.view.View;

/**
 * 信息流广告视图的展示与点击回调，由接入方通过 InforMationInfos.registerView 注册。
 */
public interface RegisterViewCallBack {

    void onShow(View view);

    void onClick(View view);
}
