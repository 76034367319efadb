/*
 * Holds one statistics event about a UGC item together with its upload status. Before reporting,
 * isEligible screens the event on three of its ids. toUploadJsonObject then builds the payload
 * from five fields, leaving out the row id and status. toString reuses that payload and appends
 * status, so both always show the same field values.
 */
package com.obvadex.renren.android.feed.bean;

import com.obvadex.renren.utils.json.JsonObject;

/**
 * One statistics event of a UGC item (greenDAO entity of StatisticsEventBeanDao).
 * status: 0 uploaded, 1 upload failed (waits for the history task), 2 in the history queue.
 */
public class StatisticsEventBean {

    public Long id;
    public long uid;
    public long ugcId;
    public int ugcType;
    public int eventId;
    public long eventTime;
    public int status;

    public StatisticsEventBean() {
    }

    public StatisticsEventBean(Long id, long uid, long ugcId, int ugcType, int eventId, long eventTime, int status) {
        this.id = id;
        this.uid = uid;
        this.ugcId = ugcId;
        this.ugcType = ugcType;
        this.eventId = eventId;
        this.eventTime = eventTime;
        this.status = status;
    }

    /**
     * An event can be reported only when it names an item and an event.
     */
    public boolean isEligible() {
        // A zero in any of uid, ugcId or eventId rejects the event; ugcType, eventTime and status
        // are not checked. For example, uid 5, ugcId 9 and eventId 0 gives false.
        return uid != 0 && ugcId != 0 && eventId != 0;
    }

    public JsonObject toUploadJsonObject() {
        // Keys are snake_case while the fields are camelCase. A new object is built on every call,
        // so later setter changes show up in the next payload.
        JsonObject jsonObject = new JsonObject();
        jsonObject.put("uid", uid);
        jsonObject.put("ugc_id", ugcId);
        jsonObject.put("ugc_type", ugcType);
        jsonObject.put("event_id", eventId);
        jsonObject.put("event_time", eventTime);
        return jsonObject;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getUgcId() {
        return ugcId;
    }

    public void setUgcId(long ugcId) {
        this.ugcId = ugcId;
    }

    public int getUgcType() {
        return ugcType;
    }

    public void setUgcType(int ugcType) {
        this.ugcType = ugcType;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Builds a fresh JSON object each time it is called, then adds the status that the upload
        // payload leaves out.
        return toUploadJsonObject().toJsonString() + " status=" + status;
    }
}
