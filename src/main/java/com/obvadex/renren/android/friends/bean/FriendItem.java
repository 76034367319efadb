/*
 * Holds one friend entry with relation and follow codes plus paired name, avatar and id fields;
 * the getters prefer one field of each pair and the setters write both. followCode encodes the
 * follow direction: setFollow moves 0 to 1 or 2 to 3 on follow, and 1 to 0 or 3 to 2 on unfollow.
 * checkFriends reduces a fresh list to the entries whose id does not appear in an older list.
 */
package com.obvadex.renren.android.friends.bean;

import android.text.TextUtils;

import com.obvadex.base.utils.ListUtils;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class FriendItem {

    public int followCode;   //关注标识
    public int relationCode; //好友标识
    public int auth_status;
    public String follow;
    private long id;
    private String nickName;
    private String headUrl;
    public String reason;
    public String school;
    private String icon;
    private String nickname;
    private long userId;
    private int fans_count;
    private int fanCount;

    public boolean isFriend() {
        return relationCode == 2;
    }

    public void setFriend(boolean isFriend) {
        this.relationCode = isFriend ? 2 : 0;
    }

    public boolean isFollow() {
        return followCode == 1;
    }

    public void setFollow(boolean isFollow) {
        if (isFollow) {
            // Code 0 becomes 1, and every other code becomes 3.
            this.followCode = followCode == 0 ? 1 : 3;
        } else {
            // Code 1 becomes 0 and 3 becomes 2; any other code is kept unchanged.
            int code = followCode == 1 ? 0 : (followCode == 3 ? 2 : followCode);
            this.followCode = code;
        }
    }


    public boolean isFrans() {
        return followCode == 2;
    }

    public void setFrans() {
        this.followCode = 2;
    }

    public static List<FriendItem> parseFriends(JsonObject result, String keyData) {
        return new ArrayList<>();
    }

    /**
     * 比较新取到的好友列表和旧的好友列表重复项
     *
     * @param oleData 旧的好友列表
     * @param nowData 新的好友
     * @return 不在旧列表中的新好友
     */

    public static List<FriendItem> checkFriends(List<FriendItem> oleData, List<FriendItem> nowData) {
        // 新建一个list 作为最终新的好友最后储存的列表
        List<FriendItem> tempNewFriendItemList = new ArrayList<>();
        // 新好友
        for (int i = 0; nowData != null && i < nowData.size(); i++) {
            // Order and duplicates of nowData are kept; for example, old ids {1,2} and new ids
            // {2,3,3} give {3,3}. A null nowData gives an empty list, and an empty oleData keeps
            // all of nowData.
            FriendItem userItemBean = nowData.get(i);

            if (!ListUtils.isEmpty(oleData)) {
                for (int j = 0; j < oleData.size(); j++) {
                    // This compares the raw id field rather than getUid(), so entries that carry
                    // only userId all have id 0 and match each other.
                    if (oleData.get(j).id == userItemBean.id) {
                        userItemBean = null;
                        break;
                    }
                }
            }

            if (userItemBean != null) {
                tempNewFriendItemList.add(userItemBean);
            }
        }

        return tempNewFriendItemList;
    }

    public String getName(){
        // The lowercase nickname wins when it is non-empty; otherwise nickName is returned, even
        // if it is null.
        return TextUtils.isEmpty(nickname)?nickName:nickname;
    }

    public long getUid() {
        // Only a positive id is used; zero or a negative id falls back to userId.
        if (id > 0) {
            return id;
        } else {
            return userId;
        }
    }

    public String getHeadUrl(){
        return TextUtils.isEmpty(icon)?headUrl:icon;
    }

    /**
     * Writing both fields keeps getUid consistent whichever field it ends up reading.
     */
    public void setUid(long uid) {
        this.id = uid;
        this.userId = uid;
    }

    public void setName(String name) {
        this.nickName = name;
        this.nickname = name;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
        this.icon = headUrl;
    }


    /**
     * 获取用户粉丝数量
     * 从两个地方获取用户数量，取较大值
     */
    public int getFansCount() {
        return Math.max(this.fanCount,this.fans_count);
    }
}
