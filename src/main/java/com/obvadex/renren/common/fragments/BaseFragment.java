package com.obvadex.renren.common.fragments;

import com.obvadex.renren.android.lib.base.presenters.BasePresenter;

/**
 * 人人网模块的 Fragment 基类，与 lib.base 的 BaseFragment 相同
 */
public abstract class BaseFragment<P extends BasePresenter>
        extends com.obvadex.renren.android.lib.base.fragments.BaseFragment<P> {
}
