package com.obvadex.renren.android.profile.info;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One work entry of a profile, as the server sends it in a work list (WorkInfo) and as it goes
 * back in WorkInfo.toString(). A quitYear of 0 marks a job still held.
 */
public class NewWork implements Serializable {
    public long id;
    public String company = "";
    public int joinYear;
    public int joinMonth;
    public int quitYear;
    public int quitMonth;
    public int type;
    public long jobTitleId;
    public long positionId;
    public int is_for_vocation;

    public void parseJson(JSONObject object) {
        if (object == null) {
            return;
        }
        id = object.optLong("id");
        company = object.optString("workplace_name", "");
        joinYear = object.optInt("join_year");
        joinMonth = object.optInt("join_month");
        quitYear = object.optInt("quit_year");
        quitMonth = object.optInt("quit_month");
        type = object.optInt("type");
        jobTitleId = object.optLong("job_title_id");
        positionId = object.optLong("position_id");
        is_for_vocation = object.optInt("is_for_vocation");
    }
}
