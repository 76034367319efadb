/*
 * Reads and writes one login-record row per user through a ContentResolver, at the URI that
 * UserLoginRecordModel supplies, matching rows by login_user_id. The static helpers look up the
 * instance from DAOFactory and do nothing or return null when the factory throws or returns
 * another type. getUserLoginRecord returns the current user's row and inserts a default row the
 * first time. Callers then change fields and write them back with updateLoginRecord, which only
 * updates an existing row.
 */
package com.obvadex.renren.android.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.exception.NotFoundDAOException;
import com.obvadex.renren.android.model.UserLoginRecordModel;
import com.obvadex.renren.android.utils.Variables;

public class UserLoginRecordDao implements DAO {

    public UserLoginRecordModel.UserLoginRecordBean queue(Context context, long uid){
        // The uid is a long, so the clause is plain digits; uid 42 gives "login_user_id=42".
        String where = "login_user_id=" + uid;
        Uri uri = UserLoginRecordModel.getInstance().getUri();
        ContentResolver cr = context.getContentResolver();
        UserLoginRecordModel.UserLoginRecordBean bean = null;
        Cursor cursor = cr.query(uri, new String[]{
                "login_user_id",
                "show_info_hint_time",
                "show_info_hint_time_count",
                "show_feed_privacy_dialog",
                "feed_privacy_time"},
                where, null, null);
        // Any exception is printed and not rethrown, and the finally block closes the cursor on
        // every path.
        try {
            // Each row overwrites bean, so with several matches the last one wins. A null cursor
            // or no rows returns null.
            while (cursor != null && cursor.moveToNext()) {
                bean = new UserLoginRecordModel.UserLoginRecordBean();
                int uIdIndex = cursor.getColumnIndexOrThrow("login_user_id");
                int showInfoHintTimeIndex = cursor.getColumnIndexOrThrow("show_info_hint_time");
                int showInfoHintTimeCountIndex = cursor.getColumnIndexOrThrow("show_info_hint_time_count");
                int showFeedPrivacyTimeIndex = cursor.getColumnIndexOrThrow("show_feed_privacy_dialog");
                int feedPrivacyTimeIndex = cursor.getColumnIndexOrThrow("feed_privacy_time");
                bean.uid = cursor.getLong(uIdIndex);
                bean.showInfoHintTime = cursor.getLong(showInfoHintTimeIndex);
                bean.showInfoHintTimeCount = cursor.getInt(showInfoHintTimeCountIndex);
                bean.showFeedPrivacyDialog = cursor.getInt(showFeedPrivacyTimeIndex);
                bean.feedPrivacyTime = cursor.getLong(feedPrivacyTimeIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bean;
    }

    public void update(Context context, UserLoginRecordModel.UserLoginRecordBean bean){
        // If no row matches, the update changes nothing and the returned count is ignored, so this
        // does not create a missing row.
        String where = "login_user_id=" + bean.uid;
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("login_user_id", bean.uid);
        values.put("show_info_hint_time", bean.showInfoHintTime);
        values.put("show_info_hint_time_count", bean.showInfoHintTimeCount);
        values.put("show_feed_privacy_dialog", bean.showFeedPrivacyDialog);
        values.put("feed_privacy_time", bean.feedPrivacyTime);

        cr.update(UserLoginRecordModel.getInstance().getUri(), values, where, null);
    }

    /**
     * Does not check for an existing row first, so callers query before inserting, as
     * getUserLoginRecord does.
     */
    public void insert(Context context, UserLoginRecordModel.UserLoginRecordBean bean){
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("login_user_id", bean.uid);
        values.put("show_info_hint_time", bean.showInfoHintTime);
        values.put("show_info_hint_time_count", bean.showInfoHintTimeCount);
        values.put("show_feed_privacy_dialog", bean.showFeedPrivacyDialog);
        values.put("feed_privacy_time", bean.feedPrivacyTime);
        cr.insert(UserLoginRecordModel.getInstance().getUri(), values);
    }
    // 获取 DAO
    public static UserLoginRecordDao getUserLoginRecordDao() {
        // Stays null when the factory throws NotFoundDAOException or returns a DAO of another
        // class.
        UserLoginRecordDao param = null;
        try {
            DAO pushDAO = DAOFactory
                    .getInstance()
                    .getDAO(DAOFactory.DAOTYPE.USER_LOGIN_RECORD);
            if (pushDAO instanceof UserLoginRecordDao) {
                param = (UserLoginRecordDao) pushDAO;
            }
        } catch (NotFoundDAOException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Uses Variables.user_id as the current user. If no row exists, the bean inserted and returned
     * has only uid set, and the other fields keep Java defaults of 0. Returns null only when the
     * DAO is unavailable.
     */
    public static UserLoginRecordModel.UserLoginRecordBean getUserLoginRecord() {
        UserLoginRecordDao userLoginRecordDao = getUserLoginRecordDao();
        UserLoginRecordModel.UserLoginRecordBean bean = null;
        if (userLoginRecordDao != null) {
            bean = userLoginRecordDao.queue(RenrenApplication.getContext(), Variables.user_id);
            if (bean == null) {
                bean = new UserLoginRecordModel.UserLoginRecordBean();
                bean.uid = Variables.user_id;
                userLoginRecordDao.insert(RenrenApplication.getContext(), bean);
            }
        }
        return bean;
    }

    /**
     * Silently does nothing when the DAO is unavailable. It depends on the row already existing,
     * for example one created by getUserLoginRecord.
     */
    public static void updateLoginRecord(UserLoginRecordModel.UserLoginRecordBean bean) {
        UserLoginRecordDao userLoginRecordDao = getUserLoginRecordDao();
        if (userLoginRecordDao != null) {
            userLoginRecordDao.update(RenrenApplication.getContext(), bean);
        }
    }
}
