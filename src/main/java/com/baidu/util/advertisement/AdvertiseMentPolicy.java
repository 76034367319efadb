package com.baidu.util.advertisement;

/**
 * When the player inserts ads: only from the song after the first adpFirstInsertSongNum songs, at
 * most adpSingalSongMaxCount ads per song, and at most pMaxTotalTime seconds of ads per song (0: no
 * limit). adpSingalSongValidTime (s) is how long a song's ads stay valid.
 */
public class AdvertiseMentPolicy {

    public int adpFirstInsertSongNum;
    public int adpSingalSongValidTime;
    public int adpSingalSongMaxCount;
    public int pMaxTotalTime;
}
