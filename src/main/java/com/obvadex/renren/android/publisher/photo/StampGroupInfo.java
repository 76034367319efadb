/*
 * Plain data holder for one stamp group within a category, with its display fields.
 */
package com.obvadex.renren.android.publisher.photo;

public class StampGroupInfo {

	public long categoryId;
	
	public long groupId;
	
	public String tinyUrl;
	
	public String groupName;
	
	public String author;
	
	public String desc;
	
	public boolean hasMore;
}
