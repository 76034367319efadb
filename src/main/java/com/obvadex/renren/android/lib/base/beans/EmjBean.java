/*
 * Holds one emoji entry: its text, icon, description, show and position integers, and optional
 * image bytes. It is assembled through the nested Builder, whose setters each store one value and
 * return the same builder so calls can chain before build() copies every value across.
 */
package com.obvadex.renren.android.lib.base.beans;

public class EmjBean {
    public String emotion;
    public String icon;
    public String desc;
    public int show;
    public int position;
    public byte[] emotionImg;
    private Long id;

    /**
     * The only constructor is private, so instances come from Builder.build(). The byte array
     * reference is assigned as is, so caller and bean share the same array.
     */
    private EmjBean(Builder builder) {
        id = builder.id;
        emotion = builder.emotion;
        icon = builder.icon;
        desc = builder.desc;
        show = builder.show;
        position = builder.position;
        emotionImg = builder.emotionImg;
    }

    public static final class Builder {
        private Long id;
        private String emotion;
        private String icon;
        private String desc;
        private int show;
        private int position;
        private byte[] emotionImg;

        public Builder() {
        }

        public Builder id(Long val) {
            id = val;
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

        public Builder desc(String val) {
            desc = val;
            return this;
        }

        public Builder show(int val) {
            show = val;
            return this;
        }

        public Builder position(int val) {
            position = val;
            return this;
        }

        public Builder emotionImg(byte[] val) {
            emotionImg = val;
            return this;
        }

        public EmjBean build() {
            return new EmjBean(this);
        }
    }
}
