/*
 * Holds the data for one nearby group: its id, type, description, current and maximum member
 * counts, number, image URL, main URL and name. Each of the nine fields has a setter, but only the
 * id, image URL and name have getters. The class has no other logic, so a field that is never set
 * keeps the Java default of zero or null.
 */
package com.obvadex.renren.android.lbsgroup.neargroup;

public class GroupNearGalleryItem {
	private long groupId;
	private int groupType;
	private String groupDesc; 
	private int groupMemberCount; 
	private int maxMemberCount; 
	private String groupNumber; 
	private String groupImgUrl; 
	private String groupMainUrl; 
	private String groupName;
	public long getGroupId() {
		return groupId;
	}
	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}
	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}
	public void setGroupDesc(String groupDesc) {
		this.groupDesc = groupDesc;
	}
	public void setGroupMemberCount(int groupMemberCount) {
		this.groupMemberCount = groupMemberCount;
	}
	public void setMaxMemberCount(int maxMemberCount) {
		this.maxMemberCount = maxMemberCount;
	}
	public void setGroupNumber(String groupNumber) {
		this.groupNumber = groupNumber;
	}
	/**
	 * Returns the stored value unchanged, so it is null until setGroupImgUrl is called.
	 */
	public String getGroupImgUrl() {
		return groupImgUrl;
	}
	public void setGroupImgUrl(String groupImgUrl) {
		this.groupImgUrl = groupImgUrl;
	}
	public void setGroupMainUrl(String groupMainUrl) {
		this.groupMainUrl = groupMainUrl;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
