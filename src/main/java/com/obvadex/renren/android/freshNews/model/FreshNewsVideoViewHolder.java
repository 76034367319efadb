/*
 * Row holder for video and GIF items that uses only the base head and bottom views; its bindDatas
 * adds nothing.
 */
package com.obvadex.renren.android.freshNews.model;

import android.view.View;

import com.obvadex.renren.android.ui.base.BaseActivity;

import java.util.List;

public class FreshNewsVideoViewHolder extends BaseFreshNewsViewHolder {
    public FreshNewsVideoViewHolder(BaseActivity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    public void bindDatas(List<FreshNewsBean> beans, FreshNewsBean mBean) {
    }

}
