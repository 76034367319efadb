/*
 * Pairs a count with a list of friend entries; the count is stored on its own and is not computed
 * from the list.
 */
package com.obvadex.renren.android.login.bean;

import java.util.List;

/**
 * <p>查询出来的好友列表数据集
 */
public class FriendListBean {

    public int count;
    public List<FriendBeans> friend_list;


}
