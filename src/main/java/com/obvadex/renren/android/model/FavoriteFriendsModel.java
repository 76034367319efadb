/*
 * Singleton model for the favoritefriends table; it supplies only the CREATE TABLE statement and
 * the FavoriteFriends column class.
 */
package com.obvadex.renren.android.model;

import android.provider.BaseColumns;

public class FavoriteFriendsModel extends BaseModel{
	private static FavoriteFriendsModel instance;
	private FavoriteFriendsModel(String tableName){
		this.tableName = tableName;
	}
	public static FavoriteFriendsModel getInstance(){
		if(instance == null){
			instance = new FavoriteFriendsModel("favoritefriends");
		}
		return instance;
	}    
    public String getCreateSql() {
    	// Neither owner nor uid carries a UNIQUE constraint, so inserting the same owner and uid
    	// pair twice produces two separate rows.
    	return "CREATE TABLE IF NOT EXISTS " + tableName + " ("
        + FavoriteFriends._ID + " INTEGER PRIMARY KEY,"
        + FavoriteFriends.OWNER_ID + " INTEGER,"
        + FavoriteFriends.UID + " INTEGER,"
        + FavoriteFriends.NAME + " TEXT"
        +");";
    }

    @Override
    public Class<FavoriteFriends> getColumnClass() {
      return FavoriteFriends.class;
    }
    
    /**
     * 联系人表
     *
     */
    public static final class FavoriteFriends implements BaseColumns {
        public static final String OWNER_ID = "owner";
        public static final String UID = "uid";
        public static final String NAME = "name";

        /**
         * Sorts rows by ascending _ID, so rows with lower assigned row ids come first.
         */
        public static final String DEFAULT_SORT_ORDER = _ID + " ASC";
    }    
}
