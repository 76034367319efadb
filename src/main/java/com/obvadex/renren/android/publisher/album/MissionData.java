/*
 * Serializable holder for one privacy choice: display text, note and privacy code from the
 * constructor, plus checked/open flags and a friend list that stays null until assigned.
 */
package com.obvadex.renren.android.publisher.album;

import java.io.Serializable;
import java.util.List;

public class MissionData implements Serializable {

    public String showText;
    public String note;
    public int privacy;
    public boolean isChecked;
    public boolean open;
    public List<InnerMissionData> friendList;

    public MissionData(int privacy, String showText, String note) {
        this.showText = showText;
        this.note = note;
        this.privacy = privacy;
    }
}
