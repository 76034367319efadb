/*
 * Holds three ints, icon, checkIcon and type. They are set through the nested Builder's chained
 * setters, and build copies all three into the private constructor, so any value left unset is 0.
 */
package com.obvadex.renren.android.lib.im.beans;

public class EmjTypeBean {

    public int icon;
    public int checkIcon;
    public int type;

    private EmjTypeBean(Builder builder) {
        icon = builder.icon;
        checkIcon = builder.checkIcon;
        type = builder.type;
    }

    public static final class Builder {
        private int icon;
        private int checkIcon;
        private int type;

        public Builder() {
        }

        public Builder icon(int val) {
            icon = val;
            return this;
        }

        public Builder checkIcon(int val) {
            checkIcon = val;
            return this;
        }

        public Builder type(int val) {
            type = val;
            return this;
        }

        public EmjTypeBean build() {
            return new EmjTypeBean(this);
        }
    }
}
