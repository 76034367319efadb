package com.obvadex.renren.android.log;

import java.util.ArrayList;
import java.util.List;

/**
 * One crash log file to upload: the user it came from, when, and its lines.
 */
public class LogInfo {
    private String pid;
    private String time;
    private List<String> msgs = new ArrayList<String>();

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<String> getMsgs() {
        return msgs;
    }
}
