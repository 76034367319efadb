/*
 * Plain holder of request fields for deleting a comment. The constructor sets only commentFrom;
 * callers fill the other public fields, which stay null or zero until set.
 */
package com.obvadex.renren.android.feed.comment;

public class DeleteCommentParameters {
    public DeleteCommentParameters(CommentFrom commentFrom){
        this.commentFrom = commentFrom;
    }
    /**
     * Kind of content the comment belongs to; nothing in this class varies by kind.
     */
    public enum CommentFrom{
        BLOG, PHOTOS, PLACE, SHORTVIDEO, STATUS,  COMMENT, SHARE, VOICESTATUS
    }
    public CommentFrom commentFrom;
    public String api_key;
    public int type;
    public long entry_id;
    public String extension;
    public String session_key;
    public String isFrom;
    public long uid;
    public String sig;
    public String v;
    public long re_id;
    public long id;
    public long comment_id;

    public long want_to_id;
    public long share_id;
    public long status_id;

    public float call_id;

    public long blog_id;

    public long pid;
    public long owner_id;
    public long aid;
}
