/*
 * Callback that hands two values, of separately chosen types T and V, to one method.
 */
package com.obvadex.renren.android.camera.utils;

public interface SingleCallback<T, V> {
    public abstract void onSingleCallback(T obj, V obj1);
}
