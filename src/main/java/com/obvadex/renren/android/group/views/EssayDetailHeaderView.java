/*
 * Fills itself with the item view of a binder chosen by the post's item view type, replacing
 * whatever it showed before. It then binds the post to that view.
 */
package com.obvadex.renren.android.group.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obvadex.renren.android.common.adapters.BaseViewBinder;
import com.obvadex.renren.android.common.utils.ViewBinderFactory;
import com.obvadex.renren.android.group.bean.EssayBean;

/**
 * @ClassNmae:EssayDetailHeaderView
 * @Description: 帖子详情头部view
 */

public class EssayDetailHeaderView extends LinearLayout {
    public EssayDetailHeaderView(Context context) {
        super(context);
    }

    public EssayDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EssayDetailHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }
    public void bindEssay(Activity activity, EssayBean essayBean){
        // A null post leaves the current content unchanged.
        if (essayBean==null){
            return;
        }

        int itemViewType = essayBean.getItemViewType();
        BaseViewBinder baseViewBinder = ViewBinderFactory.onCreateViewHolder(activity,itemViewType );
        // Clearing first leaves a single header child when bindEssay is called again.
        removeAllViews();
        addView(baseViewBinder.getItemView());
        baseViewBinder.bindItemView(essayBean);
    }
}
