/*
 * Caches the child views of one search result row. Which fields are filled depends on the row
 * layout chosen in SearchStampAdapter.
 */
package com.obvadex.renren.android.photo.stamportaggather;

import android.view.View;
import android.widget.TextView;

import com.obvadex.renren.android.img.recycling.view.AutoAttachRecyclingImageView;

public final class SearchStampViewHolder {
    public AutoAttachRecyclingImageView leftImage;
    public TextView nameTV;
    public View divider;
    public View longDivider;
}
