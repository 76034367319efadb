/*
 * Holds a profile's personality and haunt strings and converts them to and from a two-key JSON
 * object. toString writes the same keys that parseJson reads, so its output can be fed back
 * through parseStr.
 */
package com.obvadex.renren.android.profile.info;

import android.text.TextUtils;

import com.obvadex.renren.utils.json.JsonObject;
import com.obvadex.renren.utils.json.JsonParser;

import java.io.Serializable;

public class PersonalityHauntInfo implements Serializable{
    public String personality;
    public String haunt;
    public PersonalityHauntInfo(){
        personality = "";
        haunt = "";
    }
    public PersonalityHauntInfo(String personality,String haunt){
        this.personality = personality;
        this.haunt = haunt;
    }
    /**
     * Null or empty input leaves both fields untouched.
     */
    public void parseStr(String personality_haunt){
        if(TextUtils.isEmpty(personality_haunt)){
            return;
        }
        JsonObject jObj = (JsonObject) JsonParser.parse(personality_haunt);
        parseJson(jObj);
    }
    /**
     * Only keys present in the object overwrite fields, so a missing key keeps the current value,
     * such as the "" set by the no-argument constructor.
     */
    public void parseJson(JsonObject jObj){
        if(jObj == null){
            return;
        }
        String personality = jObj.getString("personality");
        if(personality != null) {
            this.personality = personality;
        }
        String haunt = jObj.getString("haunt");
        if(haunt != null) {
            this.haunt = haunt;
        }
    }
    public boolean isEmpty(){
        return TextUtils.isEmpty(personality) && TextUtils.isEmpty(haunt);
    }
    public void setHaunt(String haunt){
        this.haunt = haunt;
    }
    /**
     * Prefers personality; haunt is returned only when personality is empty, and "" when both are.
     */
    public String getOnePersonalityHauntStr(){
        String personalityHaunt = "";
        if(!TextUtils.isEmpty(personality)){
            personalityHaunt = personality;
        }else if(!TextUtils.isEmpty(haunt)){
            personalityHaunt = haunt;
        }
        return personalityHaunt;
    }

    public String toString(){
        JsonObject jObj = new JsonObject();
        jObj.put("personality",this.personality);
        jObj.put("haunt",this.haunt);
        return jObj.toJsonString();
    }

}
