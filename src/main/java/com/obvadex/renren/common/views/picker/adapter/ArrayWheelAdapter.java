/*
 * Exposes a list to a wheel, treating a null list as empty and returning null for an out-of-range
 * index instead of throwing.
 */
package com.obvadex.renren.common.views.picker.adapter;

import com.obvadex.renren.android.common.views.picker.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表数据的滚轮适配器
 */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {

    private List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items == null ? new ArrayList<>() : items;
    }

    /**
     * 换成新数据（滚轮下次绘制时显示）
     */
    public void notifyData(List<T> items) {
        // Keeps the given list by reference. Nothing here redraws a wheel or adjusts its current
        // index.
        this.items = items == null ? new ArrayList<>() : items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public T getItem(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    @Override
    public int indexOf(T o) {
        return items.indexOf(o);
    }
}
