/*
 * Lazily opens one greenDAO session over the log database and shares it among the log utility
 * classes; the synchronized getter makes the open happen once.
 */
package com.obvadex.base.db.utils;

import com.obvadex.base.config.ObvaDexBaseModuleHelper;
import com.obvadex.base.greendao.DaoMaster;
import com.obvadex.base.greendao.DaoSession;

/**
 * 打开基础模块的日志库（库名取自 ObvaDexBaseModuleHelper.getDBName）
 */
class BaseDbHelper {

    private static DaoSession sDaoSession;

    static synchronized DaoSession getDaoSession() {
        if (sDaoSession == null) {
            // greenDAO's DevOpenHelper drops and recreates all tables when the schema version
            // changes, so stored logs are lost on an upgrade.
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(
                    ObvaDexBaseModuleHelper.instance().getContext(),
                    ObvaDexBaseModuleHelper.instance().getDBName());
            sDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return sDaoSession;
    }
}
