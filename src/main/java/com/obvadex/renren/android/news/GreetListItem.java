/*
 * Holds one greeting user's row data for GreetListAdapter; natural order is newest first by time.
 */
package com.obvadex.renren.android.news;

public class GreetListItem implements Comparable<GreetListItem>{
    public String headUrl;
    public String msg;
    public String uid;
    public String userName;
    /**
     * Comma-separated; the adapter shows the star badge when the first field is "1".
     */
    public String starOrHost;
    public long time;
    public int unReadNewsCount;
    public long id;
    public int officialType = 0;
    public String officialLogo = "";

    @Override
    public int compareTo(GreetListItem another) {
        if (this.time > another.time ){
            return -1;
        }else if(this.time < another.time){
            return 1;
        }
        return 0;
    }
}
