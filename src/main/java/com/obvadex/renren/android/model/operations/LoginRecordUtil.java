/*
 * Reads and writes the current user's login record through greenDAO, on one session opened over
 * the shared writable database when the singleton is first requested. get looks the row up by
 * Variables.user_id and, when nothing is found, saves and returns a new record holding only that
 * uid.
 */
package com.obvadex.renren.android.model.operations;

import com.obvadex.renren.android.dao.DaoMaster;
import com.obvadex.renren.android.dao.DaoSession;
import com.obvadex.renren.android.dao.UserLoginRecordBeanDao;
import com.obvadex.renren.android.login.db.RenrenWangDbManager;
import com.obvadex.renren.android.profile.personal.bean.UserLoginRecordBean;
import com.obvadex.renren.android.utils.Variables;

public class LoginRecordUtil {
    private static LoginRecordUtil loginRecordBeanUtil = null;
    private DaoSession sDaoSession;
    private LoginRecordUtil(){
        DaoMaster daoMaster =new DaoMaster(RenrenWangDbManager.getInstance().getWritableDatabase());
        sDaoSession = daoMaster.newSession();
    }
    public static LoginRecordUtil getInstance() {
        // Check and create run under the class lock so concurrent first calls open only one
        // session.
        synchronized (LoginRecordUtil.class) {
            if (loginRecordBeanUtil == null) {
                loginRecordBeanUtil = new LoginRecordUtil();
            }
        }
        return loginRecordBeanUtil;
    }

    public void save(UserLoginRecordBean userLoginRecordBean){
        try {
            UserLoginRecordBeanDao userLoginRecordBeanDao = sDaoSession.getUserLoginRecordBeanDao();
            userLoginRecordBeanDao.insertOrReplace(userLoginRecordBean);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public UserLoginRecordBean get(){
        UserLoginRecordBean recordBean = null;
        try {
            UserLoginRecordBeanDao loginRecordBeanDao = sDaoSession.getUserLoginRecordBeanDao();
            recordBean = loginRecordBeanDao.queryBuilder().where(
                UserLoginRecordBeanDao.Properties.Uid.eq(Variables.user_id)).unique();
        }catch (Exception e){
            e.printStackTrace();
        }
        // Query errors also land here, including unique() throwing when several rows share the
        // uid, so callers always receive a non-null bean.
        if (recordBean == null){
            recordBean = new UserLoginRecordBean();
            recordBean.uid = Variables.user_id;
            save(recordBean);
        }
        return recordBean;
    }
}
