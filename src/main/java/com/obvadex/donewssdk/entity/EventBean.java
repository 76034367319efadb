/*
 * Holds one statistics record as plain fields with no logic of its own. FileUtils turns each bean
 * into one JSON line with Gson when caching and back again when reading, and EventmapToStr copies
 * its fields one by one into the upload object. Unset Strings therefore stay null and unset ints
 * stay 0 along that whole path.
 */
package com.obvadex.donewssdk.entity;

import java.io.Serializable;

/**
 * 一条统计事件：设备与用户的公共信息，加上启动/关闭/错误等事件各自的字段
 */
public class EventBean implements Serializable {

    private String timestamp;
    private String suuid;
    /**
     * Gson writes and reads cached lines under the field names exactly as declared, mixed styles
     * such as device_id and deviceType included. Renaming a field changes the keys in existing .dn
     * files and leaves that field empty when older lines are read back.
     */
    private String device_id;
    private String deviceType;
    private String osversion;
    private String display;
    private String nettype;
    private String network;
    private String mac;
    private String appkey;
    /**
     * Only a setter exists, and EventmapToStr does not read this field; at upload time it asks
     * PhoneInfoUtils.getAppVersion for the installed version instead.
     */
    private String appversion;
    private String channel;
    /**
     * This is a primitive, so a bean that never had it set, or a cached line without this key,
     * gives 0, which EventmapToStr sends as the string "0".
     */
    private int register_days;
    private String account;
    private String userId;
    private String gender;
    private String age;
    private String ip;
    /**
     * EventmapToStr does not copy this field: it sets the "event" key to the literal word event
     * and puts its own eventName argument under dms1 inside params.
     */
    private String event_name;
    /**
     * Like register_days, these two ints read back as 0 from any cached line that lacks them.
     */
    private int use_interval;
    private int use_duration;
    /**
     * The error_* fields, error_num included, are Strings, so Gson writes each of them as a quoted
     * JSON string.
     */
    private String error_type;
    private String error_file;
    private String error_method;
    private String error_num;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSuuid() {
        return suuid;
    }

    public void setSuuid(String suuid) {
        this.suuid = suuid;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getOsversion() {
        return osversion;
    }

    public void setOsversion(String osversion) {
        this.osversion = osversion;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getNettype() {
        return nettype;
    }

    public void setNettype(String nettype) {
        this.nettype = nettype;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getRegister_days() {
        return register_days;
    }

    public void setRegister_days(int register_days) {
        this.register_days = register_days;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getEvent_name() {
        return event_name;
    }

    public void setEvent_name(String event_name) {
        this.event_name = event_name;
    }

    public int getUse_interval() {
        return use_interval;
    }

    public void setUse_interval(int use_interval) {
        this.use_interval = use_interval;
    }

    public int getUse_duration() {
        return use_duration;
    }

    public void setUse_duration(int use_duration) {
        this.use_duration = use_duration;
    }

    public String getError_type() {
        return error_type;
    }

    public void setError_type(String error_type) {
        this.error_type = error_type;
    }

    public String getError_file() {
        return error_file;
    }

    public void setError_file(String error_file) {
        this.error_file = error_file;
    }

    public String getError_method() {
        return error_method;
    }

    public void setError_method(String error_method) {
        this.error_method = error_method;
    }

    public String getError_num() {
        return error_num;
    }

    public void setError_num(String error_num) {
        this.error_num = error_num;
    }
}
