/*
 * A checked exception built from a DAO type argument; the constructor keeps no message or field.
 */
package com.obvadex.renren.android.base.exception;

public class NotFoundDAOException extends Exception {
    public NotFoundDAOException(Object daoType) {
    }
}
