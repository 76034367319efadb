package com.obvadex.renren.android.view.wheel;

import java.util.List;

/** The items of a WheelView, from a list (the common picker's list adapter). */
public class ArrayWheelAdapter<T> extends com.obvadex.renren.common.views.picker.adapter.ArrayWheelAdapter<T> {

    public ArrayWheelAdapter(List<T> items) {
        super(items);
    }
}
