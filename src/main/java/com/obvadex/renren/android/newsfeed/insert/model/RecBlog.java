/*
 * Serializable public-field holder for one blog entry: author name and id, blog id, title,
 * thumbnail and text.
 */
package com.obvadex.renren.android.newsfeed.insert.model;

import java.io.Serializable;

public class RecBlog implements Serializable {

    public String userName;
    public long userId;
    public long blogId;
    public String title;
    public String imgThumb;
    public String description;

}
