/*
 * Serializable holder for a uid, hearUrl and userName; the one constructor sets all three, and the
 * fields stay public and mutable.
 */
package com.obvadex.renren.android.camera.entity;

import java.io.Serializable;

public class PosterBean implements Serializable {
    public PosterBean(long uid, String hearUrl, String user_name) {
        this.uid = uid;
        this.hearUrl = hearUrl;
        userName = user_name;
    }

    public long uid;
    public String hearUrl;
    public String userName;
}
