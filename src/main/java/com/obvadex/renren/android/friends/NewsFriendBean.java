/*
 * Plain data holder with public fields. The user ids, names, head urls and ids are held as
 * separate lists, and user_count records the total.
 */
package com.obvadex.renren.android.friends;

import java.util.List;

public class NewsFriendBean {

    public long type;

    public long newX;

    public long time;

    /**
     * 推送开关
     */
    public int push_on;

    public long source_id;

    public String source_name;

    // 拥有者ID
    public long owner_id;

    public String owner_name;

    /**
     * 一共多少个
     */
    public long user_count;

    public List<Long> user_id;

    public List<String> user_name;

    public List<String> head_url;

    public List<Long> id;

    public long latest;
}
