/*
 * Singleton model for the favorites table, which keeps each favorite's id, owner and type next to
 * a raw payload in a BLOB column.
 */
package com.obvadex.renren.android.model;

import android.provider.BaseColumns;

public class FavoriteModel extends BaseModel {

	public static final class Favorite implements BaseColumns {
        public static final String FAVORITE_ID = "favoriteid";
        public static final String FAVORITE_OWNER = "favoriteowner";
        public static final String FAVORITE_TYPE = "type";        
        public static final String FAVORITE = "favorite";
    }
	
    private static FavoriteModel instance;
    private FavoriteModel(String tableName){
    	this.tableName = tableName;
    }
    public static FavoriteModel getInstance(){
    	if(instance == null){
    		instance = new FavoriteModel("favorites");
    	}
    	return instance;
    }
    @Override
    public String getCreateSql() {
        // favoriteid is UNIQUE ON CONFLICT REPLACE, so a second write of the same favoriteid
        // deletes the old row instead of failing. For example, saving favorite 42 twice leaves one
        // row holding the newer blob, and that row gets a fresh _id unless one is supplied.
        return "CREATE TABLE IF NOT EXISTS " + tableName + " ("
        		+ Favorite._ID + " INTEGER PRIMARY KEY,"
                + Favorite.FAVORITE_ID + " BIGINT UNIQUE ON CONFLICT REPLACE,"
                + Favorite.FAVORITE_OWNER + " INTEGER,"
                + Favorite.FAVORITE_TYPE + " INTEGER,"
                + Favorite.FAVORITE + " BLOB"                
                + ");";
    }

	@Override
	public Class<Favorite> getColumnClass() {
		return Favorite.class;
	}
}
