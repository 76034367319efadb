package com.obvadex.renren.android.camera.entity;

import java.io.Serializable;

/**
 * A video of the device's media store.
 */
public class Video implements Serializable {
    public long id;
    public String title;
    public String album;
    public String artist;
    public String displayName;
    public String mimeType;
    public String path;
    public long size;
    /** Length in milliseconds. */
    public long duration;
}
