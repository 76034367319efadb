/*
 * Response body for incoming requests: data wraps a list of entries, each with the applicant and
 * accepter ids, a nickname and avatar URL, an info text, a status and two long timestamps.
 */
package com.obvadex.renren.android.lib.im.beans;

import com.obvadex.renren.android.network.beans.BaseResponseBean;

import java.util.List;

public class NewMessageListBean extends BaseResponseBean {

    public NewMessageBean data;

    /**
     * Both inner classes are non-static, so each instance is tied to an enclosing instance of the
     * class around it.
     */
    public class NewMessageBean{

        public List<MessageInfoBean> accepterList;

        public class MessageInfoBean{

            public String headUrl;
            public String nickname;
            public long id;
            public long accepter;
            public long applicant;
            public String info;
            /**
             * 请求状态(0待审核,1已通过,2已拒绝)
             */
            public int status;
            public long createtime;
            public long updatetime;

        }

    }

}
