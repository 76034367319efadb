/*
 * Exposes the logged-in user's data, friend records and session actions by reading global fields
 * in Variables and RenrenApplication and by delegating to MyFriendBeanUtils, MyFriendManager and
 * PinyinUtils. Stored FriendFullInfoBean records are turned into FriendInfoBean objects field by
 * field through the builder. The single piece of shared state here is a static timestamp that
 * throttles how often a logout reason is saved. No instance state is kept, so methods can be
 * called in any order.
 */
package com.obvadex.renren.android.common.services;

import android.content.Context;
import android.content.Intent;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.base.utils.SPUtil;
import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.common.config.IsRelase;
import com.obvadex.renren.android.desktop.DesktopService;
import com.obvadex.renren.android.feed.publish.UploadImageFileUtil;
import com.obvadex.renren.android.friends.MyFriendManager;
import com.obvadex.renren.android.friends.beanutils.MyFriendBeanUtils;
import com.obvadex.renren.android.lib.base.beans.FriendInfoBean;
import com.obvadex.renren.android.lib.base.services.UserService;
import com.obvadex.renren.android.lib.im.dbs.beans.FriendFullInfoBean;
import com.obvadex.renren.android.utils.Variables;
import com.obvadex.renren.utils.PinyinUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserServiceImpl implements UserService {
    @Override
    public long getUserId() {
        return Variables.user_id;
    }

    @Override
    public String getUserName() {
        return Variables.user_name;
    }

    @Override
    public String getUserHeadUrl() {
        return Variables.head_url;
    }

    @Override
    public List<FriendInfoBean> getAllFriendList() {
        // Both branches read from MyFriendBeanUtils. A null or empty result gives an empty,
        // unsorted list.
        List<FriendFullInfoBean> friendFullInfoBeanList = MyFriendBeanUtils.getInstance().getAllFriendByName();
        List<FriendInfoBean> friendInfoBeanList = new ArrayList<>();
        if (!ListUtils.isEmpty(friendFullInfoBeanList)) {
            for (FriendFullInfoBean friendFullInfoBean : friendFullInfoBeanList) {
                // Both the sort key mAleph and mPinYin come from the nickname here, not from the
                // stored mAleph that getUserInfoById uses.
                FriendInfoBean friendInfoBean = new FriendInfoBean.Builder().birthDay(friendFullInfoBean.birthDay)
                        .birthMonth(friendFullInfoBean.birthMonth)
                        .birthYear(friendFullInfoBean.birthYear)
                        .createtime(friendFullInfoBean.createtime)
                        .friendId(friendFullInfoBean.friendId)
                        .friendnickname(friendFullInfoBean.friendnickname)
                        .gender(friendFullInfoBean.gender)
                        .headUrl(friendFullInfoBean.headUrl)
                        .homeCity(friendFullInfoBean.homeCity)
                        .homeProvince(friendFullInfoBean.homeProvince)
                        .mAleph(PinyinUtils.getAleph(friendFullInfoBean.nickname))
                        .name(friendFullInfoBean.name)
                        .nickname(friendFullInfoBean.nickname)
                        .userAuth(friendFullInfoBean.userAuth)
                        .mPinYin(PinyinUtils.getAlephString(friendFullInfoBean.nickname))
                        .build();
                friendInfoBeanList.add(friendInfoBean);
            }
            // Sorts ascending by the mAleph value taken from PinyinUtils.getAleph, so friends
            // whose nicknames share a key end up next to each other.
            Collections.sort(friendInfoBeanList, (o1, o2) -> (int) (o1.mAleph - o2.mAleph));
        }
        return friendInfoBeanList;
    }

    @Override
    public double[] getLocation() {
        // A new array on each call holds latitude at index 0 and longitude at index 1, so changes
        // made by the caller do not reach Variables.
        double[] doubles = new double[2];
        doubles[0] = Variables.lat;
        doubles[1] = Variables.lon;
        return doubles;
    }

    @Override
    public FriendInfoBean getUserInfoById(long userId) {
        // Unlike the list method, this copies the stored mAleph and builds mPinYin from name
        // rather than nickname.
        FriendFullInfoBean friendFullInfoBean = MyFriendBeanUtils.getInstance().getFriendByUserId(userId);
        FriendInfoBean userBean = new FriendInfoBean.Builder().birthDay(friendFullInfoBean.birthDay)
                .birthMonth(friendFullInfoBean.birthMonth)
                .birthYear(friendFullInfoBean.birthYear)
                .createtime(friendFullInfoBean.createtime)
                .friendId(friendFullInfoBean.friendId)
                .friendnickname(friendFullInfoBean.friendnickname)
                .gender(friendFullInfoBean.gender)
                .headUrl(friendFullInfoBean.headUrl)
                .homeCity(friendFullInfoBean.homeCity)
                .homeProvince(friendFullInfoBean.homeProvince)
                .mAleph(friendFullInfoBean.mAleph)
                .name(friendFullInfoBean.name)
                .nickname(friendFullInfoBean.nickname)
                .userAuth(friendFullInfoBean.userAuth)
                .mPinYin(PinyinUtils.getAlephString(friendFullInfoBean.name))
                .build();
        return userBean;
    }

    @Override
    public long getNameByPinYinAleph(String name) {
        return PinyinUtils.getAleph(name);
    }

    @Override
    public String getPinyinNameByPinYin(String name) {
        return PinyinUtils.getAlephString(name);
    }

    @Override
    public boolean getIsRelease() {
        return IsRelase.isRelase;
    }

    @Override
    public void addUser(Long fromUserid, String fromUsername, String fromUserheadpic) {
        // Only id, nickname and head URL are set. Every other field keeps its default when saved.
        FriendFullInfoBean friendFullInfoBean = new FriendFullInfoBean();
        friendFullInfoBean.friendId = fromUserid;
        friendFullInfoBean.nickname = fromUsername;
        friendFullInfoBean.headUrl = fromUserheadpic;
        MyFriendBeanUtils.getInstance().saveFriendBean(friendFullInfoBean);
    }

    @Override
    public void deleteUser(long session) {
        MyFriendBeanUtils.getInstance().deleteUser(session);
    }

    @Override
    public void setIsShowChatNotification(boolean isShow) {
        RenrenApplication.isShowNotificationToast = isShow;
    }

    @Override
    public File getCompressImageFile(String path) {
        // The current time in milliseconds is passed as the first argument of the compression
        // call.
        return UploadImageFileUtil.getCompressImageFile(System.currentTimeMillis(), path);
    }

    /**
     * Static, so the throttle is shared by all instances; 0 means the first logout always saves
     * its reason.
     */
    private static long startTime = 0;

    @Override
    public void logout(String reason) {
        // The reason is saved at most once per 1000 ms. For example, with calls at 5000, 5400 and
        // 6100 ms, the first saves, the second is skipped (400 ms later), and the third saves
        // because 6100 - 5000 = 1100 > 1000.
        if (System.currentTimeMillis() - startTime > 1000) {
            startTime = System.currentTimeMillis();
            SPUtil.putString("REMOTE_LOGIN", reason);
        }
        // The logout itself is not throttled. It is posted to the application handler and runs
        // later on that handler's thread, even when the reason was not saved.
        RenrenApplication.getApplicationHandler().post(() -> {
            DesktopService.getInstance().desktopLogout(null);
            Context context = RenrenApplication.getContext();
            context.sendBroadcast(new Intent("finish_desktop_activity"));
        });
    }

    @Override
    public boolean isGetFriend() {
        // Returns the manager's isLoading flag, so true means a friend load is in progress.
        return MyFriendManager.getInstance().isLoading;
    }

    @Override
    public void saveFriendBeans() {
        // Starts a network fetch of the friend list with a null argument; whatever that fetch
        // saves is decided inside MyFriendManager.
        MyFriendManager.getInstance().getFriendListFromNet(null);
    }

    @Override
    public String getDebugUrl() {
        // Both base URLs are fixed constants. Which one is used depends on the caller, for example
        // through getIsRelease.
        return "https://api-test.example";
    }

    @Override
    public String getReleaseUrl() {
        return "https://api.example";
    }

    @Override
    public void init(Context context) {

    }
}
