/*
 * Extends the common HTTP result with feed list paging data: an offset, an open range and the
 * server's time.
 */
package com.obvadex.renren.android.feed.bean;

import com.obvadex.renren.android.common.bean.CommonHttpResult;

public class FeedListResultBean<T> extends CommonHttpResult<T> {

    public int offset;

    public long open_range;

    public long server_time;

}
