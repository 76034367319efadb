/*
 * Serializable pair of a user's display name and numeric id.
 */
package com.obvadex.renren.android.publisher.bean;

import java.io.Serializable;

public class AtData implements Serializable {
    public String userName;
    public long userId;

    public AtData(String userName, long userId) {
        this.userName = userName;
        this.userId = userId;
    }
}
