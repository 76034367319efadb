/*
 * Holds one emoticon's data: its text name, display size, URL, image bytes and show status.
 * Equality and hashing use only the name, so two Emotion objects with the same text count as the
 * same key in sets and maps, whatever their images or URLs.
 */
package com.obvadex.renren.android.ui.emotion;

public class Emotion {
    //一个表情对象,存储相关信息

    //表情文字
    private String emotionName = "";
    //表情显示的尺寸
    private String size;
    //表情的url路径
    private String emotionUrl;

    //表情图片
    private byte[] emotionImg;

    //表情的显示状态
    private int emotionShowStatus;

    private String emotionPath;

    public Emotion(String emotionName) {
        setEmotionName(emotionName);
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * @param emotionName the emotionName to set
     */
    public void setEmotionName(String emotionName) {
        this.emotionName = emotionName;
    }

    /**
     * @return the emotionName
     */
    public String getEmotionName() {
        return emotionName;
    }

    /**
     * @param emotionUrl the emotionUrl to set
     */
    public void setEmotionUrl(String emotionUrl) {
        this.emotionUrl = emotionUrl;
    }

    /**
     * @return the emotionUrl
     */
    public String getEmotionUrl() {
        return emotionUrl;
    }

    /**
     * @param emotionShowStatus the emotionShowStatus to set
     */
    public void setEmotionShowStatus(int emotionShowStatus) {
        this.emotionShowStatus = emotionShowStatus;
    }

    /**
     * @return the emotionShowStatus
     */
    public int getEmotionShowStatus() {
        return emotionShowStatus;
    }

    public void setEmotionImg(byte[] emotionImg) {
        this.emotionImg = emotionImg;
    }

    public byte[] getEmotionImg() {
        return emotionImg;
    }

    /**
     * The name starts as an empty string, but the constructor overwrites it, so a null name passed
     * in makes this throw NullPointerException.
     */
    @Override
    public int hashCode() {

        return emotionName.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Emotion) {
            // Calls equals on the other object's name, so a null name there throws, while a null
            // name here just gives false; instanceof rejects a null argument.
            return ((Emotion) o).emotionName.equals(emotionName);
        }
        return false;
    }
}
