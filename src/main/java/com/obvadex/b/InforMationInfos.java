package com.obvadex.b;

import android.view.View;

import com.obvadex.b.main.RegisterViewCallBack;

/**
 * 一条信息流广告：接入方取视图展示，展示后上报，并注册点击/展示回调。
 */
public interface InforMationInfos {

    View clickView();

    View showView();

    Object obj();

    void destroy();

    void showUplaod();

    void registerView(RegisterViewCallBack registerViewCallBack);
}
