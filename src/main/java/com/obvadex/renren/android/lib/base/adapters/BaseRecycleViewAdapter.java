/*
 * Keeps a list of items for a RecyclerView and leaves row layouts and holders to subclasses:
 * onCreateViewHolder inflates getItemLayout(viewType) and hands the view to
 * onCreateDefaultViewHolder. On bind, a whole-row click handler is installed unless a subclass
 * opts out, and the holder then fills itself through setData2View. The add and remove methods
 * change the data list in place and then notify RecyclerView, some with a full refresh and some
 * with exact insert ranges.
 */
package com.obvadex.renren.android.lib.base.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * description : 列表适配器基类，子类给出条目布局与 ViewHolder，ViewHolder 在 setData2View 中填充数据
 */
public abstract class BaseRecycleViewAdapter<V, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * 适配器所加载的数据
     */
    public List<V> data;

    /**
     * 点击事件回调
     */
    public OnItemClickListener<V> onItemClickListener;
    /**
     * Used only by onCreateViewHolder for LayoutInflater, so it must be a non-null Context before
     * the first row is created.
     */
    public Context context;

    public BaseRecycleViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置数据
     */
    public void setData(List<V> data) {
        // The given list itself is kept, so later add and remove calls change the caller's list;
        // passing null gives zero rows.
        this.data = data;
        this.notifyDataSetChanged();
    }

    /**
     * 添加数据
     */
    public void addData(List<V> datas) {
        // An empty list is replaced as well, so a list passed to setData is dropped once it is
        // empty.
        if (this.data == null || this.data.isEmpty()) {
            this.data = new ArrayList<>();
        }
        if (datas != null && !datas.isEmpty()) {
            this.data.addAll(datas);
            this.notifyDataSetChanged();
        }
    }

    public void addData(List<V> datas, int position) {
        if (this.data == null || this.data.isEmpty()) {
            this.data = new ArrayList<>();
        }
        if (datas != null && !datas.isEmpty()) {
            // position must lie in 0..size; after an empty list is swapped out only 0 is valid,
            // otherwise addAll throws IndexOutOfBoundsException.
            this.data.addAll(position, datas);
            this.notifyItemRangeInserted(position, datas.size());
        }
    }

    public void addData(V da, int position) {
        if (da != null) {
            if (this.data == null || this.data.isEmpty()) {
                this.data = new ArrayList<>();
            }
            this.data.add(position, da);
            this.notifyDataSetChanged();
        }
    }

    public void addData(V da) {
        if (da != null) {
            if (this.data == null || this.data.isEmpty()) {
                this.data = new ArrayList<>();
            }
            this.data.add(da);
            // After the add, getItemCount() is the new size, so size minus one is the appended
            // row: 4 items become 5 and row 4 is announced.
            this.notifyItemInserted(getItemCount() - 1);
        }
    }

    public void removeData(V da) {
        if (da != null && this.data != null && !this.data.isEmpty()) {
            // remove matches by equals and removes only the first match; a full refresh follows
            // even when nothing matched.
            this.data.remove(da);
            this.notifyDataSetChanged();
        }
    }

    public void removeDataByPosition(int position) {
        if (this.data != null && !this.data.isEmpty()) {
            this.data.remove(position);
            this.notifyDataSetChanged();
        }
    }

    public void removeAllData() {
        if (this.data != null && !this.data.isEmpty()) {
            this.data.clear();
            this.notifyDataSetChanged();
        }
    }

    public List<V> getData() {
        return data;
    }

    public V getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        if (this.data == null) {
            return 0;
        }
        return data.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(getItemLayout(viewType), parent, false);
        return onCreateDefaultViewHolder(view, viewType);
    }

    /**
     * 设置整条的点击事件（可由子类关闭），再由 ViewHolder 填充数据
     */
    @Override
    public void onBindViewHolder(VH viewHolder, final int position) {
        if (isSetBaseItemViewClickListener()) {
            // Rows ahead of this adapter's own (e.g. RefreshRecyclerView's headers) are left out.
            final int offset = viewHolder.getAdapterPosition() - position;
            viewHolder.itemView.setOnClickListener(v -> {
                if (onItemClickListener == null) {
                    return;
                }
                // Read at click time rather than using the bound position, since rows may have
                // moved since binding; with an offset of 2, adapter position 5 maps to item 3.
                int currentPosition = viewHolder.getAdapterPosition();
                if (currentPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                currentPosition -= offset;
                onItemClickListener.onItemClick(getItem(currentPosition), currentPosition, 0);
            });
        }
        viewHolder.setData2View(position);
    }

    /**
     * @return 是否由基类设置整条的点击事件
     */
    public boolean isSetBaseItemViewClickListener() {
        // Returning false stops this class from wiring row clicks, so onItemClickListener fires
        // only if the subclass calls it itself.
        return true;
    }

    public void setOnItemClickListener(OnItemClickListener<V> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public abstract VH onCreateDefaultViewHolder(View view, int viewType);

    /**
     * Must return a layout id for every view type; without an override of getItemViewType,
     * RecyclerView passes 0.
     */
    public abstract int getItemLayout(int viewType);

    public interface OnItemClickListener<V> {
        /**
         * @param type 0 整条点击，其它值由各适配器定义
         */
        void onItemClick(V data, int position, int type);
    }
}
