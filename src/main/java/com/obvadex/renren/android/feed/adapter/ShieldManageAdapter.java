/*
 * Shows a list of NewsFriendItem rows in a RecyclerView, each with a button whose selected state
 * and label follow the item's isFocused flag. onCreateViewHolder inflates a row and stores its
 * child views in ItemViewHolder. onBindViewHolder reads the item at the given position and wires
 * the button so that each tap flips isFocused in place and redraws the button right away. The list
 * given to the constructor is kept by reference, so flag changes land in the caller's own objects.
 */
package com.obvadex.renren.android.feed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.news.NewsFriendItem;

import java.util.List;

public class ShieldManageAdapter extends RecyclerView.Adapter<ShieldManageAdapter.ItemViewHolder> {

    private Context context;
    /**
     * May be null, in which case getItemCount reports zero rows and no position is ever bound.
     */
    private List<NewsFriendItem> friendItems;

    public ShieldManageAdapter(Context context, List<NewsFriendItem> friendItems) {
        this.context = context;
        this.friendItems = friendItems;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row take layout params from the
        // RecyclerView while leaving attachment to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_shield_manage_layout, parent,false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        NewsFriendItem friendItem = friendItems.get(position);
        // Holders are recycled, so both the selected state and the label are set on every bind;
        // otherwise a reused row would keep the previous item's look.
        holder.btnStatus.setSelected(friendItem.isFocused);
        holder.btnStatus.setText(friendItem.isFocused ? "解除屏蔽" : "屏蔽");
        holder.btnStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag on the item captured for this bind, then repeats the bind-time
                // rendering so the button matches without a rebind.
                friendItem.isFocused = !friendItem.isFocused;
                holder.btnStatus.setSelected(friendItem.isFocused);
                holder.btnStatus.setText(friendItem.isFocused ? "解除屏蔽" : "屏蔽");
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        return friendItems == null ? 0 : friendItems.size();
    }

    /**
     * Looks up the row's views once per inflated row, so later binds do not search the view
     * hierarchy again.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView ivHead;
        private TextView tvName;
        private Button btnStatus;

        ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.iv_user_head);
            tvName = itemView.findViewById(R.id.tv_user_name);
            btnStatus = itemView.findViewById(R.id.btn_status);
        }
    }
}
