/*
 * Carries a text message body with an optional link, href, and its display name, hrefName. The
 * nested Builder's chained setters fill the three values, and build hands the Builder to the
 * private constructor, which copies all three. Any value left unset stays null.
 */
package com.obvadex.renren.android.lib.im.beans;

public class ChatTextInfoBean {

    public String body;
    public String href;
    public String hrefName;

    private ChatTextInfoBean(Builder builder) {
        body = builder.body;

        href=builder.href;
        hrefName=builder.hrefName;
    }

    public static final class Builder {
        private String body;
        private String href;
        private String hrefName;

        public Builder() {
        }

        public Builder body(String val) {
            body = val;
            return this;
        }

        public Builder href(String val) {
            href = val;
            return this;
        }
        public Builder hrefName(String val) {
            hrefName = val;
            return this;
        }

        public ChatTextInfoBean build() {
            return new ChatTextInfoBean(this);
        }
    }
}
