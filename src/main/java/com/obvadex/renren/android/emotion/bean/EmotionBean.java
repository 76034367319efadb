package com.obvadex.renren.android.emotion.bean;

import java.io.Serializable;

/**
 * One emotion (emoticon): its code text, picture url and description, the downloaded picture
 * bytes, its place in the panel and whether it is shown. Kept in the EMOTION_BEAN table (id,
 * emotion, emotionImg, position, show).
 */
public class EmotionBean implements Serializable {
    public Long id;
    public String emotion;
    public byte[] emotionImg;
    public int position;
    public int show;
    public String desc;
    public String icon;

    public EmotionBean() {
    }

    public EmotionBean(String emotion) {
        this.emotion = emotion;
    }

    public Long getId() {
        return id;
    }
}
