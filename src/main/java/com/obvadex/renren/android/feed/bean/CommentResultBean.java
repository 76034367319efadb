/*
 * Extends CommonHttpResult with a count value carried next to the typed payload.
 */
package com.obvadex.renren.android.feed.bean;

import com.obvadex.renren.android.common.bean.CommonHttpResult;

public class CommentResultBean<T> extends CommonHttpResult<T> {
    public int count;
}
