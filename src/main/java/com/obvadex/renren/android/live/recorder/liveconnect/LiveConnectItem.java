package com.obvadex.renren.android.live.recorder.liveconnect;

/**
 * Text fields start as "" instead of null.
 */
public class LiveConnectItem {
    public long roomId = 0;
    public long state;
    public long guestId;
    public String url = "";
    public String name = "";
    public int isPlayer;
    //表示这条记录是否是自己申请的连线
    public boolean isRequester;
    public String toUrl = "";
    public String toName = "";
    public long toId;

    public LiveConnectItem() {
    }

    /**
     * Copies every field. The strings are shared, which is safe to do because Java strings are
     * immutable.
     */
    public LiveConnectItem(LiveConnectItem item) {
        this.roomId = item.roomId;
        this.state = item.state;
        this.guestId = item.guestId;
        this.url = item.url;
        this.name = item.name;
        this.isPlayer = item.isPlayer;
        this.isRequester = item.isRequester;
        this.toUrl = item.toUrl;
        this.toName = item.toName;
        this.toId = item.toId;
    }
}
