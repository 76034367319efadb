/*
 * Serializable privacy option holding display text, a note, the code sent to the backend, a
 * checked flag, an open flag and an InnerMissionData list.
 */
package com.obvadex.renren.android.publisher.bean;

import com.obvadex.renren.android.publisher.album.InnerMissionData;

import java.io.Serializable;
import java.util.List;

public class MissionData implements Serializable {
    public String showText;
    // 给后端的状态码
    public int privacy;
    // 列表选中的friend
    public boolean isChecked;
    public String note;
    public List<InnerMissionData> friendList;
    public boolean open;

    /**
     * Takes the privacy code first; isChecked and open start false and friendList null.
     */
    public MissionData(int pricacy, String showText, String note) {
        this.showText = showText;
        this.note = note;
        this.privacy = pricacy;
    }
}
