/*
 * Feeds a RecyclerView with fresh-news items in seven layouts, mapping each item's type code 100
 * to 106 onto a layout and a matching view holder subclass. The adapter library reads each item's
 * type, calls onCreateDefViewHolder to build a holder for it, then calls convert on every bind.
 * convert relies on each holder being a BaseFreshNewsViewHolder, which holds because
 * onCreateDefViewHolder creates nothing else. The activity and the whole data list are kept so
 * holders can use them while binding.
 */
package com.obvadex.renren.android.freshNews.adapter;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.freshNews.model.BaseFreshNewsViewHolder;
import com.obvadex.renren.android.freshNews.model.FreshNewsBean;
import com.obvadex.renren.android.freshNews.model.FreshNewsBirthdayViewHolder;
import com.obvadex.renren.android.freshNews.model.FreshNewsCommonTranspondViewHolder;
import com.obvadex.renren.android.freshNews.model.FreshNewsCommonViewHolder;
import com.obvadex.renren.android.freshNews.model.FreshNewsJournalTranspondViewHolder;
import com.obvadex.renren.android.freshNews.model.FreshNewsJournalViewHolder;
import com.obvadex.renren.android.freshNews.model.FreshNewsVideoTranspondViewHolder;
import com.obvadex.renren.android.freshNews.model.FreshNewsVideoViewHolder;
import com.obvadex.renren.android.freshNews.views.FreshNewsImageViewGroup;
import com.obvadex.renren.android.ui.base.BaseActivity;

import java.util.List;

public class FreshNewsAdapter extends BaseMultiItemQuickAdapter<FreshNewsBean, BaseViewHolder> {
    private BaseActivity mActivity;
    private List<FreshNewsBean> datas;

    public FreshNewsAdapter(BaseActivity activity, @Nullable List<FreshNewsBean> data) {
        super(data);
        datas = data;
        mActivity = activity;
        // Each code must equal the item type FreshNewsBean reports and the matching case in
        // onCreateDefViewHolder, or the layout and holder would disagree.
        addItemType(100, R.layout.item_fresh_news_common_layout);
        addItemType(101, R.layout.item_fresh_news_common_transpond_layout);
        addItemType(102, R.layout.item_fresh_news_video_layout);
        addItemType(103, R.layout.item_fresh_news_video_transpond_layout);
        addItemType(104, R.layout.item_fresh_news_journal_layout);
        addItemType(105, R.layout.item_fresh_news_journal_transpond_layout);
        addItemType(106, R.layout.item_fresh_news_birthday_layout);
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);
        holder.getLayoutPosition();

    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        FreshNewsImageViewGroup imageViewGroup = (FreshNewsImageViewGroup) holder.getView(R.id.frash_news_image_group);
    }

    @Override
    protected void convert(BaseViewHolder holder, FreshNewsBean freshNewsBean) {
        // The cast is valid only because onCreateDefViewHolder returns BaseFreshNewsViewHolder
        // subclasses; head and bottom are set before bindDatas receives the whole list and the
        // current item.
        BaseFreshNewsViewHolder baseFreshNewsViewHolder = (BaseFreshNewsViewHolder) holder;
        baseFreshNewsViewHolder.setHeadLayoutData(freshNewsBean);
        baseFreshNewsViewHolder.setBottomLayoutData(freshNewsBean);
        baseFreshNewsViewHolder.bindDatas(datas, freshNewsBean);
    }

    @Override
    protected BaseFreshNewsViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseFreshNewsViewHolder holder;
        // Unregistered type codes fall back to the common layout and holder, so such items render
        // as common posts instead of failing.
        switch (viewType) {
            case 100:
                // getItemView inflates into parent the same layout registered for this code in the
                // constructor.
                holder = new FreshNewsCommonViewHolder(mActivity, getItemView(R.layout.item_fresh_news_common_layout, parent));
                break;
            case 101:
                holder = new FreshNewsCommonTranspondViewHolder(mActivity, getItemView(R.layout.item_fresh_news_common_transpond_layout, parent));
                break;
            case 102:
                holder = new FreshNewsVideoViewHolder(mActivity, getItemView(R.layout.item_fresh_news_video_layout, parent));
                break;
            case 103:
                holder = new FreshNewsVideoTranspondViewHolder(mActivity, getItemView(R.layout.item_fresh_news_video_transpond_layout, parent));
                break;
            case 104:
                holder = new FreshNewsJournalViewHolder(mActivity, getItemView(R.layout.item_fresh_news_journal_layout, parent));
                break;
            case 105:
                holder = new FreshNewsJournalTranspondViewHolder(mActivity, getItemView(R.layout.item_fresh_news_journal_transpond_layout, parent));
                break;
            case 106:
                holder = new FreshNewsBirthdayViewHolder(mActivity, getItemView(R.layout.item_fresh_news_birthday_layout, parent));
                break;
            default:
                holder = new FreshNewsCommonViewHolder(mActivity, getItemView(R.layout.item_fresh_news_common_layout, parent));
                break;
        }
        return holder;
    }

}
