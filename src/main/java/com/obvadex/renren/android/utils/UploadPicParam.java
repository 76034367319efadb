/*
 * Holds string keys for photo upload options such as tag name, group id, limit and skip or refresh
 * flags; most values repeat their field's name.
 */
package com.obvadex.renren.android.utils;

class UploadPicParam { 
	   public static String tagName = "tag_name";
	   public static String group_id ="group_id";
	   public static String skipPublish ="skipPublish";
	   public static String photoBtn = "photoBtn";
	   public static String skipMark = "skipMark";
	   public static String stickerUrl ="stickerUrl";
	   public static String limit = "limit";
	   public static String fresh = "fresh";
	   public static String skipSticker = "skipSticker";
	   public static String refresh ="refresh";
}
