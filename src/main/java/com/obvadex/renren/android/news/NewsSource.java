package com.obvadex.renren.android.news;

import java.io.Serializable;

/**
 * The item a notice is about: its thumbnail and the text of the comment.
 */
public class NewsSource implements Serializable {

    private String thumbUrl;
    private String commentContent;

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }
}
