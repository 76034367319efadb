/*
 * Creates the profile_userhead table through a lazily built single instance. It extends
 * BaseProfileHeadModel and supplies only the table name and the create statement.
 */
package com.obvadex.renren.android.model;

public class ProfileUserHeadModel extends BaseProfileHeadModel {
	
	private static ProfileUserHeadModel instance;

	private ProfileUserHeadModel(String tableName) {
		this.tableName = tableName;
	}

	public static ProfileUserHeadModel getInstance(){
		if (instance == null) {
			instance = new ProfileUserHeadModel("profile_userhead");
		}
		return instance;
	}

	@Override
	public String getCreateSql() {
		// Column names are written inline rather than through constants, so any code that reads
		// these columns must use exactly these literal names. year is TEXT while month and day are
		// INTEGER.
		return "CREATE TABLE IF NOT EXISTS " + tableName
				+ " (_id INTEGER PRIMARY KEY,is_default_head INTEGER , is_friend INTEGER ,user_id INTEGER ,user_name TEXT ,head_url TEXT ,cover TEXT ,tiny_head_url TEXT, large_url TEXT ,content TEXT ,region_info TEXT,vip_stat INTEGER ,vip_level INTEGER ,is_star INTEGER ,hometown_province TEXT ,hometown_city TEXT ,year TEXT ,month INTEGER ,day INTEGER ,vip_icon_url TEXT ,gender INTEGER ,visitor_count INTEGER, school_info TEXT, work_info TEXT, personal_info TEXT, contact_info TEXT, friend_count INTEGER ,pageHot TEXT , desc TEXT, user_sign TEXT,album_count INTEGER, blog_count INTEGER, status_count INTEGER, share_count INTEGER, collection_count INTEGER, share_friend_count INTEGER);";	
	}

}
