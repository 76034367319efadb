package com.obvadex.renren.android.like;

import java.util.List;

/**
 * State of the likes on one item: its gid, owner, the current user's liked flag and host count and
 * type, overall counts, and the list of users who liked it.
 */
public interface LikeData {

    boolean isLiked();

    void setLiked(boolean liked);

    void updaterLiked(boolean liked);

    String getGid();

    void setGid(String gid);

    long getOwnerId();

    void setOwnerId(long ownerId);

    int getTotalCount();

    void setTotalCount(int totalCount);

    List<LikeUser> getLikeUsers();

    void setLikeUsers(List<LikeUser> likeUsers);

    int getLikeCount();

    void setLikeCount(int likeCount);

    int getHostLikeCount();

    void setHostLikeCount(int hostLikeCount);

    int getHostLikeType();

    void setHostLikeType(int hostLikeType);
}
