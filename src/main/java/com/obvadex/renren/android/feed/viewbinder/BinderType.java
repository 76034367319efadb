/*
 * Source-retained IntDef that limits annotated int values to the four binder kinds, 0 through 3:
 * feed, feed detail, share feed and share detail feed.
 */
package com.obvadex.renren.android.feed.viewbinder;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({
    BinderType.FEED,
    BinderType.FEED_DETAIL,
    BinderType.SHARE_FEED,
    BinderType.SHARE_DETAIL_FEED
})
@Retention(RetentionPolicy.SOURCE)
public @interface BinderType {

    int FEED = 0;
    int FEED_DETAIL = 1;
    int SHARE_FEED = 2;//分享信息流
    int SHARE_DETAIL_FEED = 3;//分享单页信息流
}
