/*
 * Public-field holder for one campus post: title, text, id, image, post type, campus name and id,
 * module and owner ids.
 */
package com.obvadex.renren.android.newsfeed.insert.model;

public class CampusData {
    public String title;
    public String description;
    public long id;
    public String imgUrl;
    public long postType;
    public String campusName;
    public long campusId;
    public long moduleId;
    public long ownerId;

}
