/*
 * Data record for one festival reminder: links, a millisecond time window and a shown flag.
 */
package com.obvadex.renren.android.FestivalActivityRemind;

public class FestivalActivityRemindTip {

    public int     id;
    public String  actUrl;
    public String  picUrl;
    public long    startTime;
    public long    endTime;

    public boolean hasShowRemindTip;
}
