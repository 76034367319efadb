/*
 * Declares what a template ad hands the host: its view and a render step.
 */
package com.obvadex.b.start;

import android.view.View;

/**
 * 模板广告：接入方拿到后取视图并渲染。
 */
public interface ObvaDexAdView {

    View getView();

    void render();
}
