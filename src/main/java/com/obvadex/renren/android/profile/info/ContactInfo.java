/*
 * Holds four contact strings (qq, msn, mobile, homepage). It can be filled from a JSON object or
 * JSON text and is written back out as JSON by toString, so its output can be read again by
 * parseStr.
 */
package com.obvadex.renren.android.profile.info;

import android.text.TextUtils;

import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;

import java.io.Serializable;

public class ContactInfo implements Serializable {
    public String qq = "";
    public String msn = "";
    public String mobile = "";
    public String homepage = "";

    /**
     * Arguments are stored as given, and a null is possible. Every emptiness check in this class
     * uses TextUtils.isEmpty, which treats null as empty.
     */
    public ContactInfo(String qq, String msn, String mobile, String homepage) {
        this.qq = qq;
        this.msn = msn;
        this.mobile = mobile;
        this.homepage = homepage;
    }

    /**
     * Empty or null text leaves every field unchanged. The parsed value is cast directly to
     * JsonObject.
     */
    public void parseStr(String str){
        if(TextUtils.isEmpty(str)){
            return;
        }
        JsonObject jsonObject = (JsonObject) JsonParser.parse(str);
        parseJson(jsonObject);
    }

    public void parseJson(JsonObject jsonObject){
        if(jsonObject == null){
            return;
        }
        // A key that is missing or not a string leaves the current value in place, so parsing
        // merges into the existing fields rather than replacing them.
        String s = jsonObject.getString("qq");
        if(s != null){
            qq = s;
        }

        s = jsonObject.getString("msn");
        if(s!=null){
            msn = s;
        }

        s = jsonObject.getString("mobile");
        if(s!=null){
            mobile = s;
        }

        s = jsonObject.getString("homepage");
        if(s!=null){
            homepage = s;
        }
    }

    public boolean isEmpty(){
        if(TextUtils.isEmpty(qq) && TextUtils.isEmpty(msn) && TextUtils.isEmpty(mobile) && TextUtils.isEmpty(homepage)){
            return true;
        }
        return false;
    }

    /**
     * Returns the first non-empty value in the order qq, msn, mobile, homepage, or "" when all
     * four are empty.
     */
    public String getOneContactStr(){
        String s = "";
        if(!TextUtils.isEmpty(qq)){
            s = qq;
        } else if(!TextUtils.isEmpty(msn)){
            s = msn;
        }else if(!TextUtils.isEmpty(mobile)){
            s = mobile;
        }else if(!TextUtils.isEmpty(homepage)){
            s = homepage;
        }
        return s;
    }

    @Override
    public String toString() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.put("qq",qq);
        jsonObject.put("msn",msn);
        jsonObject.put("mobile",mobile);
        jsonObject.put("homepage",homepage);
        return jsonObject.toJsonString();
    }
}
