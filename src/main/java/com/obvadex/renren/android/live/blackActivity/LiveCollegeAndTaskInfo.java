/*
 * Flattens a server JSON object holding a college record and a task record into public fields.
 * Absent sub-objects leave the defaults (0 or "") in place.
 */
package com.obvadex.renren.android.live.blackActivity;

import com.obvadex.renren.utils.json.JsonObject;

public class LiveCollegeAndTaskInfo {

    /**
     * Assigned from the id inside liveCollegeInfo, kept apart from taskId, which comes from the id
     * inside collegeTaskInfo.
     */
    public int collegeInfoId = 0; // 学院ID
    public String collegeName = "";
    public String collegeDescription = "";
    public String logo = "";
    public int totalScore = 0;
    public int taskId = 0; // 学院信息--任务id
    public int stopTaskId = 0;
    public int collegeId = 0; // 任务--学院ID
    public String taskName = "";
    public String taskDescription = "";
    public int duration = 0;

    /**
     * A null argument changes nothing. Each sub-object is parsed independently, so one can be
     * missing without affecting the other.
     */
    public void parseJson(JsonObject jsonObject) {
        if (jsonObject != null) {
            JsonObject liveCollegeInfo = jsonObject.getJsonObject("liveCollegeInfo");
            JsonObject collegeTaskInfo = jsonObject.getJsonObject("collegeTaskInfo");

            parseCollegeTaskInfo(collegeTaskInfo);
            parseLiveCollegeInfo(liveCollegeInfo);
        }
    }

    private void parseLiveCollegeInfo(JsonObject liveCollegeInfo) {
        if (liveCollegeInfo != null) {
            // The numeric value from getNum is cast to int, which drops any fractional part.
            collegeInfoId = (int) liveCollegeInfo.getNum("id");

            collegeName = setValue(liveCollegeInfo.getString("name"));

            collegeDescription = setValue(liveCollegeInfo.getString("description"));

            logo = setValue(liveCollegeInfo.getString("logo"));

            totalScore = (int) liveCollegeInfo.getNum("totalScore");
        }
    }

    private void parseCollegeTaskInfo(JsonObject collegeTaskInfo) {
        if (collegeTaskInfo != null) {
            taskId = (int) collegeTaskInfo.getNum("id");
            collegeId = (int) collegeTaskInfo.getNum("collegeId");

            taskName = setValue(collegeTaskInfo.getString("name"));

            taskDescription = setValue(collegeTaskInfo.getString("description"));

            duration = (int) collegeTaskInfo.getNum("duration");
        }
    }

    /**
     * Turns a null string into "" so the text fields never hold null.
     */
    private String setValue(String value) {
        String default_str = "";
        if (value != null) {
            default_str = value;
        }
        return default_str;
    }
}
