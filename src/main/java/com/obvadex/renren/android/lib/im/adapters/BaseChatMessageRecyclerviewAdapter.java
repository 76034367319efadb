/*
 * Keeps a list of items for a RecyclerView chat message list, with methods to replace, insert and
 * remove items that tell the RecyclerView which rows changed. Each row view is built in two
 * layers: a root layout chosen by view type through ChatMessageListLayoutUtils, and the subclass's
 * item layout from getItemLayout placed inside the root's content LinearLayout. The subclass then
 * wraps that root in its own holder. Taps on a row go to the one shared listener with type 0,
 * using the holder's position at the time of the tap.
 */
package com.obvadex.renren.android.lib.im.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.lib.base.adapters.BaseRecycleViewAdapter;
import com.obvadex.renren.android.lib.im.R;
import com.obvadex.renren.android.lib.im.utils.ChatMessageListLayoutUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseChatMessageRecyclerviewAdapter<V, VH extends BaseChatMessageViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * 适配器所加载的数据
     */
    public List<V> data;

    /**
     * 点击事件回调
     */
    public BaseRecycleViewAdapter.OnItemClickListener<V> onItemClickListener;
    public Context context;

    public BaseChatMessageRecyclerviewAdapter(Context context) {
        this.context = context;
    }


    /**
     * 设置数据
     *
     * @param data 待设置的数据
     */
    public void setData(List<V> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    /**
     * 添加数据
     *
     * @param datas 待添加的数据源
     */
    public void addData(List<V> datas) {
        // An empty list is swapped for a new ArrayList before adding, so a shared empty list
        // passed to setData is left untouched.
        if (ListUtils.isEmpty(this.data)) {
            this.data = new ArrayList<>();
        }
        if (!ListUtils.isEmpty(datas)) {
            this.data.addAll(datas);
            this.notifyDataSetChanged();
        }
    }

    public void addData(List<V> datas, int position) {
        if (ListUtils.isEmpty(this.data)) {
            this.data = new ArrayList<>();
        }
        if (!ListUtils.isEmpty(datas)) {
            // position must lie between 0 and the current size; for example, putting 20 older
            // messages at 0 reports the range (0, 20), so existing rows keep their views.
            this.data.addAll(position, datas);
            this.notifyItemRangeInserted(position, datas.size());
        }

    }

    public void addData(V da, int position) {
        if (da != null) {
            if (ListUtils.isEmpty(this.data)) {
                this.data = new ArrayList<>();
            }
            this.data.add(position, da);
            this.notifyDataSetChanged();
        }
    }

    public void addData(V da) {
        if (da != null) {
            if (ListUtils.isEmpty(this.data)) {
                this.data = new ArrayList<>();
            }
            this.data.add(da);
            // After the append, getItemCount() - 1 is the new item's index: a list of 5 grows to 6
            // and index 5 is reported.
            this.notifyItemInserted(getItemCount() - 1);
        }
    }

    public void removeData(V da) {
        if (da != null && !ListUtils.isEmpty(this.data)) {
            // Removes only the first element equal to da by equals; if no element matches, the
            // rows are still refreshed.
            this.data.remove(da);
            this.notifyDataSetChanged();
        }
    }

    public void removeDataByPosition(int position) {
        if (!ListUtils.isEmpty(this.data)) {
            // An index outside 0..size-1 throws IndexOutOfBoundsException from List.remove.
            this.data.remove(position);
            this.notifyDataSetChanged();
        }
    }

    public void removeAllData() {
        if (!ListUtils.isEmpty(this.data)) {
            this.data.clear();
            this.notifyDataSetChanged();
        }
    }

    /**
     * 得到child数量
     */
    @Override
    public int getItemCount() {
        if (ListUtils.isEmpty(this.data)) {
            return 0;
        }
        return data.size();
    }

    /**
     * 设置数据
     *
     * @param viewHolder 待填充的容器
     */
    @Override
    public void onBindViewHolder(VH viewHolder, final int position) {

        if (viewHolder.itemView != null) {
            viewHolder.itemView.setOnClickListener(v -> {
                if (onItemClickListener == null) {
                    return;
                }
                // The position is read when the tap happens rather than taken from the bound
                // position, because later inserts or removals shift rows. NO_POSITION means the
                // holder no longer maps to an item.
                int clickedPosition = viewHolder.getAdapterPosition();
                if (clickedPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                onItemClickListener.onItemClick(getItem(clickedPosition), clickedPosition, 0);
            });
        }

    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root is inflated against parent but not attached, because RecyclerView attaches item
        // views itself.
        View rootView = LayoutInflater.from(context).inflate(getItemRootLayout(viewType), parent, false);

        // The root layout for every view type must contain this id; otherwise findViewById returns
        // null and addView throws.
        LinearLayout llItemChatMessageListContent = rootView.findViewById(R.id.ll_item_chat_message_list_content);
        View viewItem = LayoutInflater.from(context).inflate(getItemLayout(viewType), parent, false);

        llItemChatMessageListContent.addView(viewItem);

        // The subclass gets the root view with the item layout already inside its content area.
        return onCreateDefaultViewHolder(rootView, viewType);
    }

    private int getItemRootLayout(int viewType) {
        return ChatMessageListLayoutUtils.getInstance().getRootLayout(viewType);

    }

    public abstract VH onCreateDefaultViewHolder(View view, int viewType);

    public V getItem(int position) {
        return data.get(position);
    }

    /**
     * 设置监听器
     */
    public void setOnItemClickListener(BaseRecycleViewAdapter.OnItemClickListener onItemClickListener) {
        // The parameter is a raw type, so any listener is accepted without a generic type check.
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener<V> {
        /**
         * @param type  0默认点击   1重发按钮  2删除/撤回 3复制 4转发 5 长按头像 10 单击头像
         */
        void onItemClick(V da, int position, int type);
    }

    public List<V> getData() {
        return data;
    }


    /**
     * Returns the inner layout resource that onCreateViewHolder places inside the root for the
     * given view type.
     */
    public abstract int getItemLayout(int viewType);
}
