/*
 * A response of code, msg and a list of cards. Each card carries a type, title, description, link,
 * image and publisher avatar URLs, an invite code and a card id.
 */
package com.obvadex.renren.android.profile.personal.bean;

import java.util.List;

public class CardListBean {


    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {

        /**
         * link_url : www.baidu.com
         * card_type : 1
         * invite_code : 10000
         * description : description
         * title : sheep
         */

        public String link_url;
        public int card_type;
        /**
         * invite_code is a long, matching the numeric sample above.
         */
        public long invite_code;
        public String img_url;
        public String description;
        public String publisher_head_url;
        public String title;
        public int card_id;
    }
}
