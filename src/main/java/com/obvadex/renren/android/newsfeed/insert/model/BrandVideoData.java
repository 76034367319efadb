/*
 * Public-field holder for one brand video: video, page, image and icon URLs, name, description,
 * and a separate image and text for sharing.
 */
package com.obvadex.renren.android.newsfeed.insert.model;

public class BrandVideoData {

    public String brandVideoUrl;

    public String brandVideoPageUrl;

    public String brandVideoImageUrl;

    public String brandVideoName;

    public String brandVideoDescription;

    public String brandVideoIconUrl;

    public String brandImage4Share;

    public String brandDesc4Share;

}
