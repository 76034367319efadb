/*
 * Plain mutable bean: each of its three private fields has a plain getter and setter with no
 * checks, so fields never set read as 0 or null.
 */
package com.obvadex.renren.android.friends;

/**
 * A user whose news is shielded: id, name and head image.
 */
public class ShiledFriendMode {
    private long uid;
    private String name;
    private String headUrl;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
}
