/*
 * Holds one reported event with device, network, location, app and user fields. Being Serializable
 * is what lets WorkThread write a list of these with ObjectOutputStream and read it back from its
 * event file. toString builds JSON-style text by hand: string fields are quoted, register_days and
 * age are bare numbers, and params is inlined through getParamsToJson.
 */
package com.obvadex.donewssdk.entity;

import android.text.TextUtils;

import com.obvadex.donewssdk.utils.Contants;

import java.io.Serializable;
import java.util.Map;

public class ActionBean implements Serializable {

    /**
     * Field names match the keys that toString writes, underscores included.
     */
    private String os_ver;
    private String device_id;
    private String lng;
    private String suuid;
    private String display;
    private String channel;
    private String device_type;
    private String mac;
    private String nettype;
    private String platform;
    private String network;
    /**
     * The setter and getter use this field, but toString writes Contants.INSTANCE.token in its
     * place, so a value set here never shows in that output.
     */
    private String token;
    /**
     * register_days and age are ints, so when unset they print as 0 rather than "null".
     */
    private int register_days;
    private String user_id;
    private String app_ver;
    private String appkey;
    private String power;
    private String lang;
    private String event;
    private String lat;
    private String account;
    private String timestamp;
    /**
     * Extra key/value pairs. getParamsToJson writes a value unquoted when its key contains "dmn",
     * so such values have to be valid JSON text already.
     */
    private Map<String, Object> params;
    private String gender;
    private int age;
    private String ip;


    public void setOs_ver(String os_ver) {
        this.os_ver = os_ver;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setSuuid(String suuid) {
        this.suuid = suuid;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRegister_days(int register_days) {
        this.register_days = register_days;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setApp_ver(String app_ver) {
        this.app_ver = app_ver;
    }

    public void setNettype(String nettype) {
        this.nettype = nettype;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getOs_ver() {
        return os_ver;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getLng() {
        return lng;
    }

    public String getSuuid() {
        return suuid;
    }

    public String getDisplay() {
        return display;
    }

    public String getChannel() {
        return channel;
    }

    public String getDevice_type() {
        return device_type;
    }

    public String getMac() {
        return mac;
    }

    public String getPlatform() {
        return platform;
    }

    public String getNetwork() {
        return network;
    }

    public String getToken() {
        return token;
    }

    public int getRegister_days() {
        return register_days;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getApp_ver() {
        return app_ver;
    }

    public String getNettype() {
        return nettype;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getPower() {
        return power;
    }

    public String getLang() {
        return lang;
    }

    public String getEvent() {
        return event;
    }

    public String getLat() {
        return lat;
    }

    public String getAccount() {
        return account;
    }

    public String getTimestamp() {
        return timestamp;
    }


    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    @Override
    public String toString() {
        // Values are inserted as they are. A null string field comes out as the quoted text
        // "null", for example "mac":"null".
        return "{" +
                "\"os_ver\":\"" + os_ver + "\", " +
                "\"device_id\":\"" + device_id + "\", " +
                "\"lng\":\"" + lng + "\", " +
                "\"suuid\":\"" + suuid + "\", " +
                "\"display\":\"" + display + "\", " +
                "\"channel\":\"" + channel + "\", " +
                "\"device_type\":\"" + device_type + "\", " +
                "\"params\":{" + getParamsToJson() + "}, " +
                "\"mac\":\"" + mac + "\", " +
                "\"platform\":\"" + platform + "\", " +
                "\"network\":\"" + network + "\", " +
                "\"token\":\"" + Contants.INSTANCE.token + "\", " +
                "\"register_days\":" + register_days + ", " +
                "\"user_id\":\"" + user_id + "\", " +
                "\"app_ver\":\"" + app_ver + "\", " +
                "\"nettype\":\"" + nettype + "\", " +
                "\"appkey\":\"" + appkey + "\", " +
                "\"power\":\"" + power + "\", " +
                "\"lang\":\"" + lang + "\", " +
                "\"event\":\"" + event + "\", " +
                "\"lat\":\"" + lat + "\", " +
                "\"account\":\"" + account + "\", " +
                "\"timestamp\":\"" + timestamp + "\", " +
                "\"gender\":\"" + gender + "\", " +
                "\"age\":" + age + ", " +
                "\"ip\":\"" + ip + "\"}";
    }

    /**
     * Builds the inside of a JSON object without the braces, which toString adds. For example,
     * {a=1, xdmn=5} gives "a":"1","xdmn":5.
     */
    public String getParamsToJson() {
        String temp = "";
        // A null map yields "", so toString writes "params":{}.
        if (params == null) {
            return "";
        }
        // Pairs appear in the map's own key iteration order.
        for (String key : params.keySet()) {
            // Matches "dmn" anywhere in the key, so "admnX" also gets an unquoted value.
            if (key.contains("dmn")) {
                temp = temp + "\"" + key + "\":" + params.get(key) + ",";
            } else {
                temp = temp + "\"" + key + "\":\"" + params.get(key) + "\",";
            }
        }
        // Drops the trailing comma. An empty map leaves temp empty, so there is nothing to trim
        // and "" is returned.
        if (!TextUtils.isEmpty(temp)) {
            temp = temp.substring(0, temp.length() - 1);
        }
        return temp;
    }
}
