/*
 * Declares queries for the current user's identity, friend list, location and server addresses,
 * plus user and session bookkeeping, obtained through ARouter's IProvider lookup. getLocation
 * returns a bare double array whose layout the implementation defines.
 */
package com.obvadex.renren.android.lib.base.services;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.obvadex.renren.android.lib.base.beans.FriendInfoBean;

import java.io.File;
import java.util.List;

/**
 * description : 当前用户与好友信息服务（由主工程实现）
 */
public interface UserService extends IProvider {

    long getUserId();

    String getUserName();

    String getUserHeadUrl();

    List<FriendInfoBean> getAllFriendList();

    double[] getLocation();

    FriendInfoBean getUserInfoById(long userId);

    long getNameByPinYinAleph(String name);

    String getPinyinNameByPinYin(String name);

    boolean getIsRelease();

    void addUser(Long fromUserid, String fromUsername, String fromUserheadpic);

    void deleteUser(long session);

    void setIsShowChatNotification(boolean isShow);

    File getCompressImageFile(String path);

    void logout(String reason);

    boolean isGetFriend();

    void saveFriendBeans();

    String getDebugUrl();

    String getReleaseUrl();
}
