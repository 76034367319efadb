/*
 * Holds one music track from the server list, together with the state the editor attaches to it.
 * parse turns each JSON object into an item and appends it. It replaces an empty highlight start
 * or end with "0:00", converts the highlight start to milliseconds, and copies the current clip
 * length from the shared edit info. The seek layout later rewrites startTime, duringTime and
 * seekBarProgress as the user moves the seek bar.
 */
package com.obvadex.renren.android.video.edit.music;

import android.text.TextUtils;

import com.obvadex.renren.android.video.entity.ShortVideoEditSaveInfo;
import com.obvadex.renren.utils.json.JsonArray;
import com.obvadex.renren.utils.json.JsonObject;

import java.util.List;

class VideoMusicItem {
    int musicId = 0;
    String musicName = "";
    String picUrl = "";
    String author = "";
    String highLightStart = "";
    String highLightEnd="";
    boolean sourceSoundOpen = false;
    boolean isSelected = false;
    //以下为内部开方
    int startTime = 0;
    int duringTime = 0;
    int fragmentIndex = 0;
    /**
     * Pixel offset of the seek-bar cursor that the user chose, read and written by
     * VideoMusicSeekLayout.
     */
    int seekBarProgress = 0;
    /**
     * Does nothing when jsonArray is null. Otherwise it adds one item per entry to the end of
     * musicList and never clears the list first.
     */
    public static void parse(final List<VideoMusicItem> musicList, final JsonArray jsonArray,int fragmentIndex) {
        if (jsonArray == null) {
            return;
        }
        for (int i = 0; i < jsonArray.size(); i++) {
            final JsonObject item = (JsonObject) jsonArray.get(i);
            final VideoMusicItem musicItem = new VideoMusicItem();
            musicItem.musicId =(int)item.getNum("musicId");
            musicItem.musicName = item.getString("musicName");
            musicItem.picUrl = item.getString("picUrl");
            musicItem.author = item.getString("author");
            musicItem.highLightStart = item.getString("highLightStart");
            musicItem.highLightEnd = item.getString("highLightEnd");
            musicItem.fragmentIndex = fragmentIndex;
            // An empty highlight becomes "0:00", so timeToSnd gets a string it can parse and the
            // start time comes out as 0 ms.
            if (TextUtils.isEmpty(musicItem.highLightStart))musicItem.highLightStart = "0:00";
            if (TextUtils.isEmpty(musicItem.highLightEnd))musicItem.highLightEnd= "0:00";
            // For example, a highlight start of "1:05" gives startTime = 65000 ms.
            musicItem.startTime = VideoMusicSeekLayout.timeToSnd(musicItem.highLightStart);
            // Every item parsed in a batch takes the same value, read from the shared edit info at
            // the moment of parsing.
            musicItem.duringTime = (int)ShortVideoEditSaveInfo.getInstance().during;
            musicList.add(musicItem);
        }
    }

    @Override
    public String toString() {
        return
        " musicId = "+musicId+"\n"+
                " musicName = "+musicName+"\n"+
                " picUrl = "+picUrl+"\n"+
                " author = "+author+"\n"+
                " highLightStart = "+highLightStart+"\n"+
                " highLightEnd = "+highLightEnd+"\n"+
                " sourceSoundOpen = "+sourceSoundOpen+"\n"+
                " isSelected = "+isSelected+"\n"+
                " startTime = "+startTime+"\n"+
                " duringTime = "+duringTime+"\n"+
                " fragmentIndex = "+fragmentIndex+"\n"+
                " seekBarProgress = "+seekBarProgress+"\n";
    }
}
