// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), which the registry does not serve.
package com.chad.library.adapter.base.entity;

/** A list item that tells its own view type. */
public interface MultiItemEntity {
    int getItemType();
}
