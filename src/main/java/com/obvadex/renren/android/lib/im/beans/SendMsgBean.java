/*
 * Record of an outgoing protocol message with a time and a delivery state. Because the constructor
 * is private, instances come only from the nested Builder, which copies its three values in one
 * step.
 */
package com.obvadex.renren.android.lib.im.beans;

import com.obvadex.renren.android.lib.im.proto.IMPP;

public class SendMsgBean {
    public long time;
    public int state; //0/未知 1发送成功 2重试成功 3发送失败 4客户端超时 5服务端超时
    public IMPP.Message message;

    private SendMsgBean(Builder builder) {
        time = builder.time;
        state = builder.state;
        message = builder.message;
    }


    /**
     * Values never set stay at Java defaults: time 0, state 0 (unknown per the field comment) and
     * message null.
     */
    public static final class Builder {
        private long time;
        private int state;
        private IMPP.Message message;

        public Builder() {
        }

        public Builder time(long val) {
            time = val;
            return this;
        }

        public Builder state(int val) {
            state = val;
            return this;
        }

        public Builder message(IMPP.Message val) {
            message = val;
            return this;
        }

        public SendMsgBean build() {
            return new SendMsgBean(this);
        }
    }
}
