/*
 * Names the emotions SQLite table and its columns, and holds the CREATE TABLE statement that
 * EmotionDb runs.
 */
package com.obvadex.renren.android.ui.emotion.common;

public class EmotionColunms {

	public static final String TABLENAME="emotions";

	public static final String _ID="_id";
	public static final String URL="url";
	public static final String IMG="img";
	public static final String SIZE="size";
	public static final String EMOTION="emotion";
	public static final String _DATA="_data";
	public static final String TIME="time";

	/**
	 * UNIQUE ON CONFLICT REPLACE on emotion makes an insert with an existing name replace that
	 * row, giving it a new _id and time.
	 */
	public static String createSql="CREATE TABLE IF NOT EXISTS "
			+ TABLENAME
			+ " ("
			+_ID
			+" INTEGER PRIMARY KEY autoincrement,"
			+URL
			+" TEXT,"
			+EMOTION
			+" TEXT  UNIQUE ON CONFLICT REPLACE,"
			+IMG
			+" BLOB,"
			+SIZE
			+" INTEGER,"
			+_DATA
			+" TEXT,"
			+TIME
			+" LONG" + ");";
}
