/*
 * Lists school search results, one row per school, showing at most ten rows. Each bind puts the
 * school's name, passed through StringUtils, into the row. A tap anywhere on the row container
 * reports the school, its position and action code 0 to the adapter's item click listener.
 */
package com.obvadex.renren.android.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;
import com.obvadex.renren.android.profile.personal.bean.SearchSchoolBean;

public class SearchResultAdapter extends BaseRecycleViewAdapter<SearchSchoolBean.DataBean, SearchResultAdapter.SearchViewHolder> {

    public SearchResultAdapter(Context context) {
        super(context);
    }

    @Override
    public SearchViewHolder onCreateDefaultViewHolder(View view, int viewType) {
        return new SearchViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (ListUtils.isEmpty(getData())) {
            return 0;
        }
        if (getData().size() > 10) {
            return 10;
        }
        return getData().size();
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_search_school_job;
    }

    class SearchViewHolder extends BaseViewHolder {
        @BindView(R.id.tv_msg_name)
        TextView tvMsgName;
        @BindView(R.id.ll_item_layout)
        LinearLayout llItemLayout;

        public SearchViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(final int position) {
            final SearchSchoolBean.DataBean schoolBean = getItem(position);
            tvMsgName.setText(StringUtils.instance().formartEmptyString(schoolBean.name));
            // The handler is on the whole row container rather than the text, so a tap anywhere in
            // the row counts, and it is set again on each bind to capture the current school.
            llItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(schoolBean, position, 0);
                    }
                }
            });

        }
    }
}
