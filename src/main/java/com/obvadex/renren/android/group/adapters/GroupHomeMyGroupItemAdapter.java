/*
 * Lists the user's groups by name and icon, and opens a group's detail screen on tap. When
 * ListUtils reports the list empty, it shows a single placeholder row instead, and that row opens
 * group creation. getItemCount and onBindViewHolder test the same emptiness, so the placeholder
 * only ever sits at position 0.
 */
package com.obvadex.renren.android.group.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.R;
import com.obvadex.renren.android.group.activitys.CreateGroupPassActivity;
import com.obvadex.renren.android.group.activitys.GroupDetailActivity;
import com.obvadex.renren.android.group.bean.GroupBean;
import com.obvadex.renren.utils.GlideLoader;

import java.util.List;

public class GroupHomeMyGroupItemAdapter extends RecyclerView.Adapter<GroupHomeMyGroupItemAdapter.ViewHolder> {
    private Activity context;
    private List<GroupBean> groupBeans;

    public GroupHomeMyGroupItemAdapter(Activity context, List<GroupBean> groupBeans) {
        this.context = context;
        this.groupBeans = groupBeans;
    }

    /**
     * Swaps in the new list reference and redraws every row. The adapter keeps the caller's list
     * itself, with no copy.
     */
    public void notifyDataChanged(List<GroupBean> groupBeans) {
        this.groupBeans = groupBeans;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_my_group_item_layout, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Computed on each bind and captured by the click listener, so a row's click action
        // matches what it showed at bind time.
        boolean isCreateGroupItem = ListUtils.isEmpty(groupBeans);
        if (isCreateGroupItem) {
            holder.name.setText("新建小组");
            holder.icon.setImageResource(R.drawable.icon_creade_group);
        } else {
            GroupBean groupBean = groupBeans.get(position);
            holder.name.setText(groupBean.name);
            // Real groups load their icon from the bean through GlideLoader, while the placeholder
            // uses a bundled drawable.
            GlideLoader.load(holder.icon, groupBean.icon);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCreateGroupItem) {
                    CreateGroupPassActivity.show(context);
                } else {
                    GroupBean groupBean = groupBeans.get(position);
                    GroupDetailActivity.show(context, groupBean);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // An empty list still yields one row, the create-group placeholder. For example, zero
        // groups give 1 and three groups give 3.
        return ListUtils.isEmpty(groupBeans) ? 1 : groupBeans.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView name;
        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_create_group);
            name = itemView.findViewById(R.id.tv_my_group_name);
        }
    }
}
