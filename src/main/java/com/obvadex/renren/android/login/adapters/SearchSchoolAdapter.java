/*
 * Feeds school items into a RecyclerView list through the shared BaseRecycleViewAdapter.
 * getItemLayout gives item_search_school for every view type, and onCreateDefaultViewHolder wraps
 * each row view in a SchoolHolder. Each bind is handed to the holder, which fetches its item by
 * position, shows the name and forwards taps on the name to the adapter's item-click listener.
 */
package com.obvadex.renren.android.login.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obvadex.base.utils.StringUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.base.adapters.BaseViewHolder;
import com.obvadex.renren.login.beans.SchoolBean;

/**
 * Binds SchoolBean items to item_search_school rows, showing only the school name.
 */
public class SearchSchoolAdapter extends BaseRecycleViewAdapter<SchoolBean, SearchSchoolAdapter.SchoolHolder> {

    public SearchSchoolAdapter(Context context) {
        super(context);
    }

    @Override
    public SchoolHolder onCreateDefaultViewHolder(View itemView, int viewType) {
        return new SchoolHolder(itemView);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_search_school;
    }

    @Override
    public void onBindViewHolder(SchoolHolder holder, int position) {
        holder.setData2View(position);
    }

    public class SchoolHolder extends BaseViewHolder {

        TextView schoolName;

        public SchoolHolder(View itemView) {
            super(itemView);
            // The name view is looked up once per holder and then reused on every later bind of a
            // recycled row.
            schoolName = (TextView) itemView.findViewById(R.id.tv_item_school_name);
        }

        @Override
        public void setData2View(final int position) {
            // The item is read fresh on each bind, so the row always reflects the position it is
            // bound to now.
            final SchoolBean schoolBean = getItem(position);
            schoolName.setText(StringUtils.instance().formartEmptyString(schoolBean.name));
            // A new listener is set on every bind, so a recycled row reports the bean and position
            // of its latest bind, not of an earlier one.
            schoolName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the bean and position captured at bind time; the third argument is
                    // fixed at 0.
                    onItemClickListener.onItemClick(schoolBean, position, 0);
                }
            });
        }
    }
}
