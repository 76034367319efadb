/*
 * Holds an emotion's name, URL, show status and id, with equality by value over name, URL and show
 * status; id plays no part in equality.
 */
package com.obvadex.renren.android.ui.emotion.common;

public class EmotionPo {
    private int id;
    /**
     * The empty default is always overwritten by the constructor, with whatever name is passed in.
     */
    private String emotionName = "";
    private String emotionUrl;
    private String emotionPath;
    private int    emotionShowStatus;
    
    public EmotionPo(String emotionName, String emotionUrl, int emotionShowStatus) {
        setEmotionName(emotionName);
        setEmotionUrl(emotionUrl);
        setEmotionShowStatus(emotionShowStatus);
    }
    
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setEmotionName(String name) {
        emotionName = name;
    }
    
    public String getEmotionName() {
        return emotionName;
    }
    public void setEmotionUrl(String emotionUrl) {
        this.emotionUrl = emotionUrl;
    }

    public String getEmotionUrl() {
        return emotionUrl;
    }
    public void setEmotionShowStatus(int emotionShowStatus) {
        this.emotionShowStatus = emotionShowStatus;
    }
    public int getEmotionShowStatus() {
        return emotionShowStatus;
    }
    
    @Override
    public int hashCode() {
        // Show status is left out, which still agrees with equals, because equal objects share
        // name and URL. Both name and URL must be non-null here.
        return emotionName.hashCode() + emotionUrl.hashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof EmotionPo) {
            EmotionPo po = (EmotionPo) obj;
            // This calls equals on the other object's fields, so its name and URL must be
            // non-null.
            return po.emotionName.equals(emotionName) && po.emotionUrl.equals(emotionUrl) && po.emotionShowStatus == emotionShowStatus;
        }
        return false;
    }
    
}
