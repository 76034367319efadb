/*
 * Holds one group member's uid, display name and avatar URL, plus a display type drawn from the
 * four constants.
 */
package com.obvadex.renren.android.chat;

/**
 * 群内成员列表显示项
 *
 *
 */
public class GroupMemberItem {

    public static final int NORMAL = 1;

    public static final int ADD = 2;

    public static final int REDUCE = 3;

    public static final int BLANK = 4;

    private long uid;

    private String userName;

    private String headUrl;

    /**
     * The three-argument constructor sets NORMAL, while the empty constructor leaves 0, which
     * matches none of the constants until setType is called.
     */
    private int type;

    public GroupMemberItem() {

    }

    public GroupMemberItem( long uid, String userName, String headUrl ) {
        this.uid = uid;
        this.userName = userName;
        this.headUrl = headUrl;
        this.type = NORMAL;
    }

    public long getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public int getType() {
        return type;
    }

    public void setType( int type ) {
        this.type = type;
    }

}
