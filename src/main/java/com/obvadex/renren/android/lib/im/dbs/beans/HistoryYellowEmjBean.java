/*
 * Holds one record with an id, a usage time and two strings, with getters and setters that read
 * and write the public fields directly. Instances come from the all-fields constructor, the empty
 * constructor plus setters, or the nested Builder, whose build() hands itself to a private
 * constructor that copies each value through the setters.
 */
package com.obvadex.renren.android.lib.im.dbs.beans;

public class HistoryYellowEmjBean {
    /**
     * Boxed Long, so it can be null, which the empty constructor and an unset Builder both leave
     * it as.
     */
    public Long id;

    /**
     * Primitive long, so it is 0 rather than null when never set; this class fixes no unit for it.
     */
    public long usedTime;

    public String emotion;

    public String icon;

    public HistoryYellowEmjBean(Long id, long usedTime, String emotion, String icon) {
        this.id = id;
        this.usedTime = usedTime;
        this.emotion = emotion;
        this.icon = icon;
    }
    public HistoryYellowEmjBean() {
    }

    /**
     * Copies the builder's four values through the public setters, so any logic later added to a
     * setter also applies to built objects.
     */
    private HistoryYellowEmjBean(Builder builder) {
        setId(builder.id);
        setUsedTime(builder.usedTime);
        setEmotion(builder.emotion);
        setIcon(builder.icon);
    }
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(long usedTime) {
        this.usedTime = usedTime;
    }

    public String getEmotion() {
        return emotion;
    }

    public void setEmotion(String emotion) {
        this.emotion = emotion;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Unset builder fields keep Java defaults (id, emotion and icon null, usedTime 0), which match
     * the empty constructor.
     */
    public static final class Builder {
        private Long id;
        private long usedTime;
        private String emotion;
        private String icon;

        public Builder() {
        }

        public Builder id(Long val) {
            id = val;
            return this;
        }

        public Builder usedTime(long val) {
            usedTime = val;
            return this;
        }

        public Builder emotion(String val) {
            emotion = val;
            return this;
        }

        public Builder icon(String val) {
            icon = val;
            return this;
        }

        /**
         * Returns a new bean on each call, so later builder changes do not affect beans already
         * built.
         */
        public HistoryYellowEmjBean build() {
            return new HistoryYellowEmjBean(this);
        }
    }
}
