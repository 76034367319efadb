package com.obvadex.renren.android.camera.entity;

/**
 * A colour filter of the camera: the name the face renderer knows it by, its icon and its
 * shown name; isCheck marks the chosen one in a list.
 */
public class Filter {
    private final String filterName;
    private final int resId;
    private final int description;
    public boolean isCheck;

    public Filter(String filterName, int resId, int description) {
        this.filterName = filterName;
        this.resId = resId;
        this.description = description;
    }

    public String filterName() {
        return filterName;
    }

    public int resId() {
        return resId;
    }

    /** String resource of the shown name. */
    public int description() {
        return description;
    }
}
