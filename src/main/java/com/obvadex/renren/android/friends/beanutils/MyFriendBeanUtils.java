/*
 * Lazily created singleton around the greenDAO FriendFullInfoBean table, reached through
 * IMDbHelper's session. saveFriendBeans does a full sync: it stamps every bean with one timestamp
 * and a pinyin initial, upserts them in a transaction, then deletes every row whose version
 * differs, so only the rows just written remain. Several reads sort by that initial. Failures are
 * handled differently: getAll and getOrderByAll return null, while the lookup and search methods
 * return empty results.
 */
package com.obvadex.renren.android.friends.beanutils;

import android.text.TextUtils;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.android.lib.im.dbs.beans.FriendFullInfoBean;
import com.obvadex.renren.android.lib.im.dbs.utils.IMDbHelper;
import com.obvadex.renren.android.lib.im.greendao.FriendFullInfoBeanDao;
import com.obvadex.renren.utils.PinyinUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.greendao.query.WhereCondition;

public class MyFriendBeanUtils {

    private static MyFriendBeanUtils mFriendBeanUtils = null;

    public static MyFriendBeanUtils getInstance() {

        // Both the check and the creation happen under the class lock, so concurrent first callers
        // share one instance.
        synchronized (MyFriendBeanUtils.class) {
            if (mFriendBeanUtils == null) {
                mFriendBeanUtils = new MyFriendBeanUtils();

            }
        }
        return mFriendBeanUtils;
    }

    private MyFriendBeanUtils() {
    }

    public void release() {
        // The next getInstance builds a new instance; references already held keep working because
        // the class has no instance state.
        mFriendBeanUtils = null;
    }

    public void saveFriendBean(FriendFullInfoBean userBeans) {

        IMDbHelper.getInstance().getmDaoSession().getFriendFullInfoBeanDao().insertOrReplace(userBeans);

    }

    public void saveFriendBeans(List<FriendFullInfoBean> friendBeanList) {
        long time = System.currentTimeMillis();
        // A null list throws NullPointerException here, before any database work.
        for (int i = 0; i < friendBeanList.size(); i++) {
            FriendFullInfoBean userBeans = friendBeanList.get(i);
            // mAleph is the sort key that getOrderByAll and getAllFriendByName order by.
            userBeans.mAleph = PinyinUtils.getAleph(userBeans.nickname);
            // Every bean gets the same time value, which the delete below uses to tell rows
            // written now from older ones.
            userBeans.version = time;
        }
        // With an empty list nothing is inserted, and the following delete then clears the whole
        // table.
        IMDbHelper.getInstance().getmDaoSession().getFriendFullInfoBeanDao().insertOrReplaceInTx(friendBeanList);
        // 删除本次未更新到的旧好友
        IMDbHelper.getInstance().getmDaoSession().getFriendFullInfoBeanDao().queryBuilder()
                .where(FriendFullInfoBeanDao.Properties.Version.notEq(time))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    public void deleteAll() {
        IMDbHelper.getInstance().getmDaoSession().getFriendFullInfoBeanDao().deleteAll();
    }

    public List<FriendFullInfoBean> getAll() {
        try {
            return IMDbHelper.getInstance().getmDaoSession().getFriendFullInfoBeanDao().queryBuilder().list();
        } catch (Exception e) {
        }
        return null;
    }

    public List<FriendFullInfoBean> getOrderByAll() {
        try {
            return IMDbHelper.getInstance().getmDaoSession().getFriendFullInfoBeanDao().queryBuilder().orderAsc(FriendFullInfoBeanDao.Properties.MAleph).list();
        } catch (Exception e) {
        }
        return null;
    }

    public List<FriendFullInfoBean> getAllFriendByName() {
        // Returns an empty list when there is no session, but query errors are not caught here and
        // propagate to the caller.
        if (IMDbHelper.getInstance().getmDaoSession() == null) {
            return new ArrayList<>();
        }
        return IMDbHelper.getInstance().getmDaoSession().getFriendFullInfoBeanDao().queryBuilder().orderAsc(FriendFullInfoBeanDao.Properties.MAleph).list();
    }

    public FriendFullInfoBean getFriendByUserId(long userId) {
        try {
            // When there is no match or an exception occurs, a fresh empty bean is returned
            // instead of null, so callers must inspect its fields to detect absence.
            List<FriendFullInfoBean> friendFullInfoBeanList = IMDbHelper.getInstance().getmDaoSession().getFriendFullInfoBeanDao().queryBuilder().where(FriendFullInfoBeanDao.Properties.FriendId.eq(userId)).list();
            if (ListUtils.isEmpty(friendFullInfoBeanList)) {
                return new FriendFullInfoBean();
            } else {
                return friendFullInfoBeanList.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new FriendFullInfoBean();
    }

    /**
     * Matches an optional minus sign, digits and an optional fraction: "123", "-5" and "1.5"
     * match, while "1e3" and "12a" do not.
     */
    private static Pattern pattern = Pattern.compile("^-?\\d+(\\.\\d+)?$");

    public List<FriendFullInfoBean> getSearchFriends(String key) {
        try {

            WhereCondition whereStr = null;
            if (!TextUtils.isEmpty(key)) {
                // A substring LIKE match; any % or _ inside key also act as wildcards.
                whereStr = FriendFullInfoBeanDao.Properties.Nickname.like("%" + key + "%");
                // 纯数字时按好友id查询
                if (pattern.matcher(key).matches()) {
                    // A numeric key replaces the name condition, so "123" finds the friend with id
                    // 123 but not nicknames containing 123.
                    whereStr = FriendFullInfoBeanDao.Properties.FriendId.eq(key);
                }
            }

            // An empty or null key leaves whereStr null and returns the whole table.
            List<FriendFullInfoBean> friendFullInfoBeanList = whereStr == null
                    ? IMDbHelper.getInstance().getmDaoSession().getFriendFullInfoBeanDao().queryBuilder().list()
                    : IMDbHelper.getInstance().getmDaoSession().getFriendFullInfoBeanDao().queryBuilder().where(whereStr).list();
            if (ListUtils.isEmpty(friendFullInfoBeanList)) {
                return new ArrayList<>();
            } else {
                return friendFullInfoBeanList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public void deleteUser(long friendId) {
        try {
            // Deletes by primary key using friendId; any failure is printed and ignored.
            IMDbHelper.getInstance().getmDaoSession().getFriendFullInfoBeanDao().deleteByKey(friendId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
