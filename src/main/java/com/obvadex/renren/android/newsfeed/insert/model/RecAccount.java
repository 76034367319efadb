/*
 * Serializable public-field holder for one account's post: user id and name, blog id, title,
 * thumbnail, text and service type.
 */
package com.obvadex.renren.android.newsfeed.insert.model;

import java.io.Serializable;

public class RecAccount implements Serializable {

    public long userId;
    public String userName;
    public long blogId;
    public String title;
    public String imgThumb;
    public String description;
    public long serviceType;

}
