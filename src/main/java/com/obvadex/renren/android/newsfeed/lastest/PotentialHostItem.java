/*
 * Serializable record feeding one NewsfeedPotentialView slot; that view treats a liveRoomId of 0
 * as having no room and shows the status icon only when hostStatus is 1.
 */
package com.obvadex.renren.android.newsfeed.lastest;

import java.io.Serializable;

public class PotentialHostItem extends BaseLastestItem implements Serializable {
    public long userId;
    public String headUrl;
    public String hostName;
    public int hostStatus;
    public boolean videoState;  //true 直播   false 录播
    public String videoCoverUrl;
    public String videoTitle;
    public long liveRoomId;


}
