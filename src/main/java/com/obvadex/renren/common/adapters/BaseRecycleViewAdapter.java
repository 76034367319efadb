/*
 * Generic RecyclerView adapter. onCreateViewHolder inflates the layout from getItemLayout and
 * builds the holder with onCreateDefaultViewHolder. onBindViewHolder wires a whole-row click and
 * then asks the holder to fill itself through setData2View, giving it only a position. A subclass
 * must override one form of each method pair, because the forms without a view type throw.
 */
package com.obvadex.renren.common.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：子类给出条目布局与 ViewHolder，ViewHolder 在 setData2View 中绑定数据
 */
public abstract class BaseRecycleViewAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context context;

    /**
     * The list passed to setData is stored as it is, not copied, so changes made to it elsewhere
     * appear only after a notify call.
     */
    protected List<T> data = new ArrayList<>();

    protected OnItemClickListener<T> onItemClickListener;

    public BaseRecycleViewAdapter(@NonNull Context context) {
        this.context = context;
    }

    /**
     * 条目布局。子类覆盖这个方法或按类型的 getItemLayout(int)。
     */
    public int getItemLayout() {
        throw new UnsupportedOperationException(getClass().getName() + " gives no item layout");
    }

    /**
     * 某种条目的布局，默认都用 getItemLayout()
     */
    public int getItemLayout(int viewType) {
        return getItemLayout();
    }

    /**
     * 用条目布局生成 ViewHolder。子类覆盖这个方法或按类型的 onCreateDefaultViewHolder(View, int)。
     */
    public VH onCreateDefaultViewHolder(View view) {
        throw new UnsupportedOperationException(getClass().getName() + " creates no view holder");
    }

    /**
     * 生成某种条目的 ViewHolder，默认都用 onCreateDefaultViewHolder(View)
     */
    public VH onCreateDefaultViewHolder(View view, int viewType) {
        return onCreateDefaultViewHolder(view);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only so
        // the layout params apply.
        View view = LayoutInflater.from(context).inflate(getItemLayout(viewType), parent, false);
        return onCreateDefaultViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time rather than captured at bind, so clicks stay
            // correct after rows move, and NO_POSITION during a pending removal is ignored. The id
            // argument is always 0 for a whole-row click.
            int adapterPosition = holder.getAdapterPosition();
            if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(getItem(adapterPosition), adapterPosition, 0);
            }
        });
        holder.setData2View(position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /**
     * 替换全部数据并刷新
     */
    public void setData(List<T> list) {
        this.data = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    /**
     * 删除某一位置的条目并刷新
     */
    public void removeDataByPosition(int position) {
        // Example: removing position 2 from five items leaves four; notifyItemRemoved(2) animates
        // the removal, and notifyItemRangeChanged(2, 2) rebinds rows 2 and 3 so setData2View sees
        // their new positions. Out-of-range positions are ignored.
        if (data != null && position >= 0 && position < data.size()) {
            data.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, data.size() - position);
        }
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 条目点击
     *
     * @param <T> 条目数据类型
     */
    public interface OnItemClickListener<T> {
        /**
         * @param t        条目数据
         * @param position 位置
         * @param id       点击的区域，由适配器定义
         */
        void onItemClick(T t, int position, int id);
    }
}
