/*
 * Lists schools that match a search, one row per SchoolBean in item_search_layout. Each row shows
 * the school name and a check mark when the bean is flagged as checked. A tap sends the bean, its
 * position and the adapter's type to the base class's onItemClickListener. That lets one listener
 * serve several search lists.
 */
package com.obvadex.renren.android.profile.personal.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.common.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.common.adapters.BaseViewHolder;
import com.obvadex.renren.login.beans.SchoolBean;

/**
 * @Description 院校搜索
 */
public class SearchAdapter extends BaseRecycleViewAdapter<SchoolBean,
        SearchAdapter.SearchViewHolder> {

    /**
     * Set once in the constructor and passed as the third argument of every item click.
     */
    private int mType = 0;

    public SearchAdapter(@NonNull Context context, int type) {
        super(context);
        mType = type;
    }

    @Override
    public SearchViewHolder onCreateDefaultViewHolder(View itemView) {
        return new SearchViewHolder(itemView);
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_search_layout;
    }

    class SearchViewHolder extends BaseViewHolder {

        @BindView(R.id.tv_search_msg)
        TextView tvSearchMsg;
        @BindView(R.id.iv_checkd_item)
        ImageView ivCheckdItem;
        @BindView(R.id.rl_item_layout)
        RelativeLayout rlItemLayout;

        public SearchViewHolder(View itemView) {
            super(itemView);

        }

        @Override
        public void setData2View(int position) {
            SchoolBean schoolBean = getItem(position);
            // Visibility is set in both branches, so a recycled row never keeps the check mark
            // from a school it showed earlier.
            if (schoolBean.isCheckd) {
                ivCheckdItem.setVisibility(View.VISIBLE);
            } else {
                ivCheckdItem.setVisibility(View.GONE);
            }
            tvSearchMsg.setText(schoolBean.name);
            rlItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes mType instead of a fixed number, so the listener gets the type this
                    // adapter was built with.
                    onItemClickListener.onItemClick(schoolBean, position, mType);
                }
            });
        }
    }
}
