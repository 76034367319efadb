package com.obvadex.renren.android.profile.info;

import com.obvadex.renren.android.profile.personal.realname.entity.RealCardInfo;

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
    public long userid;
    public int workplaceId;
    /** Name of the person on the entry (real-name job verification). */
    public String name;
    public String jobTitle;
    public String position;
    /** 1 when the job is verified, and while a verification is under review auditing is 1. */
    public int auth;
    public int auditing;
    public RealCardInfo realCardInfo;

    public void parseJson(JSONObject object) {
        if (object == null) {
            return;
        }
        id = object.optLong("id");
        // The user-info answer's entries (PersonalUserInfoBean.DataBean.WorkplaceInfoBean, JobListAdapter) name
        // the fields joinYear, ...; they name the company only by workplaceId.
        company = object.optString("workplace_name", "");
        joinYear = object.optInt("join_year", object.optInt("joinYear"));
        joinMonth = object.optInt("join_month", object.optInt("joinMonth"));
        quitYear = object.optInt("quit_year", object.optInt("quitYear"));
        quitMonth = object.optInt("quit_month", object.optInt("quitMonth"));
        type = object.optInt("type");
        jobTitleId = object.optLong("job_title_id", object.optLong("jobTitleId"));
        positionId = object.optLong("position_id", object.optLong("positionId"));
        is_for_vocation = object.optInt("is_for_vocation");
        workplaceId = object.optInt("workplace_id", object.optInt("workplaceId"));
        auth = object.optInt("auth");
        auditing = object.optInt("auditing");
    }

    /** "2018年3月-至今" for a job still held, else "2018年3月-2020年7月". */
    public String getTimeStr() {
        String start = joinYear + "年" + joinMonth + "月";
        if (quitYear == 0) {
            return start + "-至今";
        }
        return start + "-" + quitYear + "年" + quitMonth + "月";
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getPositionName() {
        return position;
    }

    public void setPositionId(long positionId) {
        this.positionId = positionId;
    }

    public int getJoinYear() {
        return joinYear;
    }

    public void setJoinYear(int joinYear) {
        this.joinYear = joinYear;
    }

    public int getJoinMonth() {
        return joinMonth;
    }

    public void setJoinMonth(int joinMonth) {
        this.joinMonth = joinMonth;
    }

    public int getQuitYear() {
        return quitYear;
    }

    public void setQuitYear(int quitYear) {
        this.quitYear = quitYear;
    }

    public int getQuitMonth() {
        return quitMonth;
    }

    public void setQuitMonth(int quitMonth) {
        this.quitMonth = quitMonth;
    }

    public RealCardInfo getRealCardInfo() {
        return realCardInfo;
    }

    public void setRealCardInfo(RealCardInfo realCardInfo) {
        this.realCardInfo = realCardInfo;
    }
}
