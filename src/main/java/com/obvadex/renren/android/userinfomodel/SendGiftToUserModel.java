/*
 * Serializable holder for a gift sent to a user: recipient id, name and head image, sender name,
 * gift image URL and two alignment integers.
 */
package com.obvadex.renren.android.userinfomodel;

import java.io.Serializable;

public class SendGiftToUserModel implements Serializable {
    public String toUsedHeadUrl;

    public long toUserId;			/*接收者的用户id */

    public String toUserName;       /*接收者的用户昵称*/

    public String fromUserName;

    public int align;

    public String androidGiftUrl;

    public int alignRatio;         //比例
}
