/*
 * Plain holder for a trailer TV stream's title, watch count, host, room, cover size and live
 * state.
 */
package com.obvadex.renren.android.live.trailer.data;

public class TrailerTVInfo {
    public String title;
    public int watchCount;
    public int playerId;
    public String userName;
    public String userHeadUrl;
    public int liveRoomId;
    public String liveCoverUrl;
    public int coverWidth;
    public int coverHeight;
    public int liveState;
}
