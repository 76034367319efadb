/*
 * Row holder for forwarded video and GIF items. It binds the same way as the video row by
 * delegating bindDatas to it.
 */
package com.obvadex.renren.android.freshNews.model;

import android.view.View;

import com.obvadex.renren.android.ui.base.BaseActivity;

import java.util.List;

public class FreshNewsVideoTranspondViewHolder extends FreshNewsVideoViewHolder {
    public FreshNewsVideoTranspondViewHolder(BaseActivity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    public void bindDatas(List<FreshNewsBean> beans, FreshNewsBean mBean) {
        super.bindDatas(beans, mBean);
    }
}
