/*
 * Each constant holds one filter's renderer name, icon drawable and name string. filter() copies
 * these into a new Filter. getFiltersByFilterType makes one Filter per constant in declaration
 * order, so reordering the constants reorders the list. Every call builds new Filter objects, so
 * an isCheck mark set in one list does not show in another.
 */
package com.obvadex.renren.android.camera.entity;

import com.obvadex.renren.android.R;

import java.util.ArrayList;

/**
 * The camera's colour filters, in list order (the first is "no filter").
 */
public enum FilterEnum {
    ORIGIN("origin", R.drawable.live_recoder_filter_origin, R.string.diy_camera_filter_origin),
    DELTA("delta", R.drawable.live_recoder_filter_delta, R.string.diy_camera_filter_delta),
    HONGKONG("hongkong", R.drawable.live_recoder_filter_hongkong, R.string.diy_camera_filter_hongkong),
    PINK("pink", R.drawable.live_recoder_filter_pink, R.string.diy_camera_filter_pink),
    SAKURA("sakura", R.drawable.live_recoder_filter_sakura, R.string.diy_camera_filter_sakura),
    HDR("hdr", R.drawable.live_recoder_filter_hdr, R.string.diy_camera_filter_hdr);

    private final String filterName;
    private final int resId;
    private final int description;

    FilterEnum(String filterName, int resId, int description) {
        this.filterName = filterName;
        this.resId = resId;
        this.description = description;
    }

    public Filter filter() {
        return new Filter(filterName, resId, description);
    }

    /** A new list of all filters. */
    public static ArrayList<Filter> getFiltersByFilterType() {
        ArrayList<Filter> filters = new ArrayList<>();
        // values() follows declaration order, so the six constants give a six-item list starting
        // with ORIGIN.
        for (FilterEnum e : values()) {
            filters.add(e.filter());
        }
        return filters;
    }
}
