/*
 * Row holder for blog items that shows a thumbnail, the description as a heading, and the item
 * title as collapsible body text.
 */
package com.obvadex.renren.android.freshNews.model;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;
import com.obvadex.renren.android.ui.base.BaseActivity;

import java.util.List;

public class FreshNewsJournalViewHolder extends BaseFreshNewsViewHolder {
    AutoAttachRecyclingImageView ivFreshNewsBlog;
    TextView tvFreshNewsBlogTitle;
    public FreshNewsJournalViewHolder(BaseActivity activity, View itemView) {
        super(activity, itemView);
        // Both views are used in bindDatas without null checks, so the row layout must contain
        // these ids.
        ivFreshNewsBlog = getView(R.id.iv_fresh_news_blog);
        tvFreshNewsBlogTitle = getView(R.id.tv_fresh_news_blog_title);
    }

    @Override
    public void bindDatas(List<FreshNewsBean> beans, FreshNewsBean mBean) {
        //填充日志标题
        tvFreshNewsBlogTitle.setText(getTextContent(mActivity,mBean.getDescription()) == null ? "" : mBean.getDescription());
        //填充缩略图
        ivFreshNewsBlog.loadImage(mBean.getThumbFullUrl());
        //填充内容区
        if(!TextUtils.isEmpty(mBean.getTitle())){
            // Runs only for a non-empty title; otherwise tvTitle keeps whatever text it already
            // had.
            tvTitle.setCollapsibleText(getTextContent(mActivity,mBean.getTitle()),mBean.getId(),5);
        }
    }

}
