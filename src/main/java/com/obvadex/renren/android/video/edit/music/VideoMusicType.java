/*
 * Pairs a music category's id with its display name.
 */
package com.obvadex.renren.android.video.edit.music;

class VideoMusicType {
    int musicTypeId;
    String musicTypeName;
    VideoMusicType(final int musicTypeId,final String musicTypeName){
        this.musicTypeId = musicTypeId;
        this.musicTypeName = musicTypeName;
    }
}
