/*
 * Singleton model for the messages table. Each row is keyed by a unique message id and carries
 * sender, title, content, time and the read and outgoing flags.
 */
package com.obvadex.renren.android.model;

import android.provider.BaseColumns;

public class MessagesModel extends BaseModel{
	private static MessagesModel instance;
	private MessagesModel(String tableName){
		this.tableName = tableName;
	}
	public static MessagesModel getInstance(){
		if(instance == null){
			instance = new MessagesModel("messages");
		}
		return instance;
	}  
	@Override
	public String getCreateSql() {
		// id is UNIQUE ON CONFLICT REPLACE, so a message saved again under the same id replaces
		// the stored row. is_read and is_out_message have no default, so rows inserted without
		// them hold NULL.
		return "CREATE TABLE IF NOT EXISTS " + tableName + " ("
    	+ Messages._ID + " INTEGER PRIMARY KEY,"
    	+ Messages.ID + " LONG UNIQUE ON CONFLICT REPLACE,"
    	+ Messages.USER_ID + " INTEGER,"
    	+ Messages.USER_NAME + " TEXT,"
    	+ Messages.HEAD_URL + " TEXT,"
    	+ Messages.TIME + " LONG,"
    	+ Messages.CONTENT + " TEXT,"
    	+ Messages.TITLE + " TEXT,"
    	+ Messages.IS_READ + " INTEGER,"
    	+ Messages.IS_OUT_MESSAGE + " INTEGER"
    	+");";
	}
	@Override
	public Class<Messages> getColumnClass() {
		return Messages.class;
	}
	/**
     * 消息表
     * 
     */
    public static final class Messages implements BaseColumns {
        public static final String ID = "id";
        public static final String USER_ID = "user_id";
        public static final String USER_NAME = "user_name";
        public static final String HEAD_URL = "head_url";
        public static final String TITLE = "title";
        public static final String TIME = "time";
        public static final String CONTENT = "content";
        public static final String IS_READ = "is_read";
        public static final String IS_OUT_MESSAGE = "is_out_message";
    }
}
