/*
 * Keeps one greenDAO open helper for a per-user database file and hands out writable database
 * handles. getInstance creates the single manager lazily under a class lock. The constructor
 * builds the helper with the context from ObvaDexBaseModuleHelper and a file name that starts with
 * Variables.user_id.
 */
package com.obvadex.renren.android.login.db;

import com.obvadex.base.config.ObvaDexBaseModuleHelper;
import com.obvadex.renren.android.dao.DaoMaster;
import com.obvadex.renren.android.utils.Variables;

import org.greenrobot.greendao.database.Database;

public class RenrenWangDbManager {

    private static RenrenWangDbManager mRenrenWangDbManager = null;

    /**
     * 数据库名字
     */
    private String dbName = Variables.user_id + "renrenwang.db";

    /**
     * Set in the constructor; getWritableDatabase rebuilds it if it is null.
     */
    private DaoMaster.DevOpenHelper openHelper;


    /**
     * dbName is computed when the singleton is built, and the singleton is never replaced, so the
     * user id at that moment fixes the file for the whole process; for example, user id 42 gives
     * 42renrenwang.db.
     */
    private RenrenWangDbManager() {
        openHelper = new DaoMaster.DevOpenHelper(ObvaDexBaseModuleHelper.instance().getContext(), dbName);
    }

    /**
     * 获取单例引用
     */
    public static RenrenWangDbManager getInstance() {
        // The whole check-and-create step runs under the class lock, so concurrent first calls
        // still build only one manager and one helper.
        synchronized (RenrenWangDbManager.class) {
            if (mRenrenWangDbManager == null) {
                mRenrenWangDbManager = new RenrenWangDbManager();
            }
        }
        return mRenrenWangDbManager;
    }

    public Database getWritableDatabase() {
        if (openHelper == null) {
            openHelper = new DaoMaster.DevOpenHelper(ObvaDexBaseModuleHelper.instance().getContext(), dbName);
        }
        // The database file is opened or created on the first call; greenDAO's DevOpenHelper drops
        // and recreates all tables on a schema version upgrade, so stored rows are lost when that
        // happens.
        return openHelper.getWritableDb();
    }
}
