/*
 * Plain holder for one member in a friend-selection grid, with a uid, a head image URL and a
 * NORMAL or BLANK type.
 */
package com.obvadex.renren.android.chat;

public class FriendSelectMemberItem {

    public static final int NORMAL = 1;
    public static final int BLANK = 2;
    private long uid;
    private String headUrl;
    private int type;

    /**
     * Leaves type at 0, which is neither NORMAL nor BLANK, until setType is called.
     */
    public FriendSelectMemberItem() {
    }

    public FriendSelectMemberItem(long uId, String userName, String headUrl) {
        this.uid = uId;
        this.headUrl = headUrl;
        this.type = NORMAL;
    }

    public long getUid() {
        return uid;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
