package com.obvadex.renren.android.news;

/**
 * Has no fields or methods.
 */
public class NewsHelper {
}
