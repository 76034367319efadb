package com.obvadex.renren.android.view.banner;

/**
 * Told which page of a {@link Banner} was tapped.
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
