/*
 * Serializable public-field holder for one photo and its album: owner, photo id, URL, text and
 * size, album id, name, text, URL and count, a title and an AudioModel. Serializing an instance
 * with a non-null audioModel needs AudioModel to be serializable too.
 */
package com.obvadex.renren.android.newsfeed.insert.model;

import com.obvadex.renren.android.music.ugc.model.AudioModel;

import java.io.Serializable;

public class RecPhoto implements Serializable {

    public String userName;
    public long userId;
    public long photoId;
    public long albumId;
    public String albumName;
    public String albumDescription;
    public String photoUrl;
    public String photoDescription;
    public long photoCount;
    public long photoWidth;
    public long photoHeight;
    public String title;
    public String albumUrl;
    public AudioModel audioModel;
}
