/*
 * Singleton model for the mini_publisher_draft table, which stores draft text under a text key.
 */
package com.obvadex.renren.android.model;

import android.provider.BaseColumns;

public class MiniPubliserDraftModel extends BaseModel{
	public static final int DRAFT_MAX_COUNT = 20; 
    private static MiniPubliserDraftModel instance;
    private MiniPubliserDraftModel(String tableName){
    	this.tableName = tableName;
    }
    public static MiniPubliserDraftModel getInstance(){
    	if(instance == null){
    		instance = new MiniPubliserDraftModel("mini_publisher_draft");
    	}
    	return instance;
    }
	
	@Override
	public String getCreateSql() {
		 // key has no UNIQUE constraint, so saving a second draft under the same key adds another
		 // row rather than replacing the first.
		 return "CREATE TABLE IF NOT EXISTS " + tableName + " ("   		 
         + MiniPubliserDraft._ID + " INTEGER PRIMARY KEY,"
         + MiniPubliserDraft.KEY + " TEXT,"
         + MiniPubliserDraft.DRAFT_CONTENT + " TEXT"         
         + ");";		
	}
	@Override
	public Class<?> getColumnClass() {
		return MiniPubliserDraft.class;
	}
	
	/**
     * 小型发布器草稿
     */
    public static final class MiniPubliserDraft implements BaseColumns {
        public static final String KEY = "key";
        public static final String DRAFT_CONTENT = "draft_content";
    }
}
