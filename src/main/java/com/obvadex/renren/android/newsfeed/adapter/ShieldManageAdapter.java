/*
 * Lists friends, each row with a toggle button that flips the friend's isFocused flag. When the
 * flag is set the button shows "解除屏蔽" and is selected; otherwise it shows "屏蔽". The change is
 * written only to the list's item objects and the row's button. The adapter sends no change
 * notification.
 */
package com.obvadex.renren.android.newsfeed.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obvadex.renren.android.R;
import com.obvadex.renren.android.img.recycling.view.RoundedImageView;
import com.obvadex.renren.android.news.NewsFriendItem;

import java.util.List;

public class ShieldManageAdapter extends RecyclerView.Adapter<ShieldManageAdapter.ItemViewHolder> {
    private Context context;
    private List<NewsFriendItem> friendItems;

    public ShieldManageAdapter(Context context, List<NewsFriendItem> friendItems) {
        this.context = context;
        this.friendItems = friendItems;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_shield_manage_layout, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final NewsFriendItem friendItem = friendItems.get(position);
        // Selected state and label are both derived from isFocused here, so a recycled row never
        // keeps the previous friend's button state.
        holder.btnStatus.setSelected(friendItem.isFocused);
        holder.btnStatus.setText(friendItem.isFocused ? "解除屏蔽" : "屏蔽");
        holder.btnStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the flag on the shared list item keeps the new state when the row
                // scrolls away and is bound again. The button is updated directly, without a
                // notify call.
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
     * Looks up the avatar, name and button views once for each inflated row.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView ivHead;
        private TextView tvName;
        private Button btnStatus;

        ItemViewHolder(View itemView) {
            super(itemView);
            ivHead = (RoundedImageView) itemView.findViewById(R.id.iv_user_head);
            tvName = (TextView) itemView.findViewById(R.id.tv_user_name);
            btnStatus = (Button) itemView.findViewById(R.id.btn_status);
        }
    }
}
