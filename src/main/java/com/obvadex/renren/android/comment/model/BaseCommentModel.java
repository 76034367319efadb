/*
 * Empty common base class that the comment, gift and like models extend.
 */
package com.obvadex.renren.android.comment.model;

public abstract class BaseCommentModel {

    public BaseCommentModel() {
    }
}
