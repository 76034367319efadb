/*
 * Serializable public-field holder for one activity item: id, type, title, description, date,
 * address, image, text and two Android URLs.
 */
package com.obvadex.renren.android.newsfeed.insert.model;

import java.io.Serializable;

public class ActivityData implements Serializable {

    public String id;
    public long activityType;
    public String title;
    public String description;
    public String date;
    public String address;
    public String imgSrc;
    public String snsDepict;
    public String androidClickUrl;
    public String androidAddressUrl;
}
