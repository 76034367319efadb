/*
 * Checked exception for a DAOFactory miss; construction logs the name through CLog, leaving the
 * exception message unset.
 */
package com.obvadex.renren.android.exception;

import com.obvadex.renren.utils.CLog;

/**
 * 在DAOFactory中找不到对应项时抛出
 */
public class NotFoundDAOException extends Exception {

    public NotFoundDAOException(Object className) {
        CLog.p(className+"not found in DAOFactory");
    }
}
