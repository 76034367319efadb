/*
 * Serializable result of parsing a link: a type, title, content, description, resource, image URL
 * list, source list and the original address.
 */
package com.obvadex.renren.android.publisher.bean;

import java.io.Serializable;
import java.util.List;

public class ParseLinkBean implements Serializable {
    public int type;
    public String title;
    public String content;    // 描述
    public List<String> imageUrl_list;
    public String description;
    public String resource;
    public List<String> source;
    public String originalLink; // 原始地址

    /**
     * Prints every field; string fields are wrapped in single quotes, so a null string appears as
     * 'null'.
     */
    @Override
    public String toString() {
        return "ParseLinkBean{" +
                "type=" + type +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", imageUrl_list=" + imageUrl_list +
                ", description='" + description + '\'' +
                ", resource='" + resource + '\'' +
                ", source=" + source +
                ", originalLink='" + originalLink + '\'' +
                '}';
    }
}
