package com.obvadex.renren.android.home.bean;

/**
 * A search word that a user entered on the home search page (kept by HomeSearchKeyDao).
 */
public class HomeSearchKey {
    public Long id;
    public long userId;
    public String searchKey;

    public Long getId() {
        return id;
    }
}
