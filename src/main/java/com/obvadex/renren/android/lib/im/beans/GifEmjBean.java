/*
 * Holds a GIF emoji's resource name and display name, set through the Builder; a field never given
 * to the builder stays null.
 */
package com.obvadex.renren.android.lib.im.beans;

/**
 * 大表情（GIF）：资源名与显示名
 */
public class GifEmjBean {

    /**
     * 资源名，如 "chickencat"
     */
    public String path;
    /**
     * 显示名，如 "[小幺鸡--猫女]"
     */
    public String name;

    private GifEmjBean(Builder builder) {
        path = builder.path;
        name = builder.name;
    }

    public static final class Builder {
        private String path;
        private String name;

        public Builder() {
        }

        public Builder path(String val) {
            path = val;
            return this;
        }

        public Builder name(String val) {
            name = val;
            return this;
        }

        /**
         * Each call returns a new bean copied from the builder.
         */
        public GifEmjBean build() {
            return new GifEmjBean(this);
        }
    }
}
