/*
 * Singleton model for the errorMessage table, giving BaseModel its table name, CREATE TABLE
 * statement and column-name class.
 */
package com.obvadex.renren.android.errorMessage;

import android.provider.BaseColumns;

import com.obvadex.renren.android.model.BaseModel;

/**
 * Model for storing error messages.
 */
public class ErrorMessageModel extends BaseModel {

    /**
     * BaseColumns supplies _id, which the create statement declares as primary key.
     */
    public static final class ErrorMessages implements BaseColumns {

        public static final String errorCode = "errorcode";
        public static final String errorMessage = "errormessage";

    }

    private static ErrorMessageModel instance;

    private ErrorMessageModel(String tableName) {
        this.tableName = tableName;
    }

    /**
     * Creates the single instance on first call, with table name errorMessage.
     */
    public static ErrorMessageModel getInstance() {
        if (instance == null) {
            instance = new ErrorMessageModel("errorMessage");
        }
        return instance;
    }

    @Override
    public String getCreateSql() {
        // Column names here must match the ErrorMessages constants; IF NOT EXISTS makes repeated
        // calls harmless.
        return "CREATE TABLE IF NOT EXISTS " + this.tableName + " (_id INTEGER PRIMARY KEY,"
                + "errorcode INTEGER ,"
                + "errormessage TEXT" + " );";
    }

    @Override
    public Class<ErrorMessages> getColumnClass() {
        return ErrorMessageModel.ErrorMessages.class;
    }

}
