/*
 * Row holder for forwarded blog items. It binds the same way as the blog row by delegating
 * bindDatas to it.
 */
package com.obvadex.renren.android.freshNews.model;

import android.view.View;

import com.obvadex.renren.android.ui.base.BaseActivity;

import java.util.List;

public class FreshNewsJournalTranspondViewHolder extends FreshNewsJournalViewHolder {
    public FreshNewsJournalTranspondViewHolder(BaseActivity activity, View itemView) {
        super(activity, itemView);
    }

    @Override
    public void bindDatas(List<FreshNewsBean> beans, FreshNewsBean mBean) {
        super.bindDatas(beans, mBean);
    }
}
