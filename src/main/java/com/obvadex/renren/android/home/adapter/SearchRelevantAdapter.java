/*
 * Lists related search strings, one text row per string, with no cap on the count. Each bind
 * writes the string into the row's text view and makes a tap on that view report the string, its
 * position and action code 0 to the adapter's item click listener.
 */
package com.obvadex.renren.android.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;

public class SearchRelevantAdapter extends BaseRecycleViewAdapter<String, SearchRelevantAdapter.RelevantViewHolder> {

    public SearchRelevantAdapter(Context context) {
        super(context);
    }

    @Override
    public RelevantViewHolder onCreateDefaultViewHolder(View view, int viewType) {
        return new RelevantViewHolder(view);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_relevant_search;
    }

    class RelevantViewHolder extends BaseViewHolder {

        @BindView(R.id.tv_search_msg)
        TextView tvSearchMsg;

        public RelevantViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData2View(final int position) {
            final String msg = getItem(position);

            tvSearchMsg.setText(msg);
            // The click handler captures this bind's string and position, so after the row is
            // reused it reports the new string instead of the old one.
            tvSearchMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(msg, position, 0);
                    }
                }
            });
        }
    }
}
