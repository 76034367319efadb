/*
 * Generic list adapter for items of mixed kinds. Each item reports its own view type, and
 * ViewBinderFactory builds a BaseViewBinder for that type. The holder wraps the view the binder
 * already built. On bind, the whole list, the position and the current callback listener go to the
 * binder, which picks its own item.
 */
package com.obvadex.renren.android.common.adapters;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obvadex.renren.android.common.interfaces.ItemViewType;
import com.obvadex.renren.android.common.listeners.ItemCallBackListener;
import com.obvadex.renren.android.common.utils.ViewBinderFactory;
import com.obvadex.renren.android.group.interfaces.CommonItemCallBackImpl;

import java.util.List;

/**
 * 组件适配器
 */
public class CommonRecycleViewAdapter extends RecyclerView.Adapter<CommonRecycleViewAdapter.ViewHolder> {

    private Activity mActivity;
    private List<? extends ItemViewType> itemBeans;
    private ItemCallBackListener callBackListener;

    public CommonRecycleViewAdapter(Activity mActivity, List<? extends ItemViewType> itemBeans) {
        this.mActivity = mActivity;
        this.itemBeans = itemBeans;
    }

    /**
     * Both overloads store into the same field; the assignment shows a CommonItemCallBackImpl is
     * an ItemCallBackListener.
     */
    public void setCallBackListener(CommonItemCallBackImpl callBackListener) {
        this.callBackListener = callBackListener;
    }

    public void setCallBackListener(ItemCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }


    @Override
    public int getItemViewType(int position) {
        // Positions past the end of the list report type -99 instead of throwing.
        if (position < itemBeans.size()) {
            return itemBeans.get(position).getItemViewType();
        }
        return -99;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewBinder viewBinder = ViewBinderFactory.onCreateViewHolder(mActivity, viewType);
        return new ViewHolder(viewBinder);
    }


    /**
     * Replacing the list redraws every row through notifyDataSetChanged, with no per-item change
     * tracking.
     */
    public void setItemBeans(List<ItemViewType> itemBeans) {
        this.itemBeans = itemBeans;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The listener is read at bind time, so setting a new one affects only rows bound
        // afterwards.
        holder.viewBinder.onBindViewHolder(itemBeans, position, callBackListener);
    }

    @Override
    public int getItemCount() {
        return itemBeans == null ? 0 : itemBeans.size();
    }


    protected static class ViewHolder extends RecyclerView.ViewHolder {

        private BaseViewBinder viewBinder;

        public ViewHolder(BaseViewBinder viewBinder) {
            super(viewBinder.getItemView());
            this.viewBinder = viewBinder;
        }
    }

}
