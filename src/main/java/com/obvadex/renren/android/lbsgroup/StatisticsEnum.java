/*
 * Collects the codes attached to group-related statistics. String tags cover applying to a group,
 * sharing a barcode and entering a group album; numeric codes cover where a group profile was
 * entered from.
 */
package com.obvadex.renren.android.lbsgroup;

public final class StatisticsEnum {

    public enum ClickTypeApplyToGroup {
        /**
         * 群动态页
         */
        homepage("atg-homepage"),
        /**
         * 推荐页
         */
        recommend("atg-recommend"),
        /**
         * 有料页
         */
        news("atg-news"),
        /**
         * 个人页
         */
        page("atg-page"),
        /**
         * 广场
         */
        square("atg-square")
        ;
        /**
         * The tag reported for the click; each constant passes its own tag through the
         * constructor.
         */
        public final String type;

        ClickTypeApplyToGroup(String type) {
            this.type = type;
        }
    }

    public enum ClickTypeShareBarcode {
        /**
         * 分享成功
         */
        success("sharebin-success")
        ;
        public final String type;

        ClickTypeShareBarcode(String type) {
            this.type = type;
        }
    }
    public enum ClickTypeEnterGroupAlbum {
        /**
         * 个人页头像进入
         */
        page("galbum-page"),
        /**
         * 聊天页进入
         */
        chat("galbum-chat"),
        /**
         * 默认，没有参数
         */
        nowhere("")
        ;
        public final String type;

        ClickTypeEnterGroupAlbum(String type){
            this.type = type;
        }
    }

    /**
     * The profile group list uses this to mark whether a group was entered from one's own profile
     * or from another user's.
     */
    public enum EnterGroupProfile {
        /**
         * 注册推荐
         */
        REGISTER_RECOMMEND_GROUP(1),
        /**
         * 广场推荐
         */
        SQUARE_RECOMMEND_GROUP(2),
        /**
         * 周边群组
         */
        NEARBY_GROUP(3),
        /**
         * 聊天群组
         */
        CHAT_GROUP(4),
        /**
         * 我的群组
         */
        MY_PROFILE_GROUP(5),
        /**
         * 他人群组
         */
        OTHERS_PROFILE_GROUP(6),
        /**
         * Newsfeed 分享的群组截图
         */
        NEWSFEED_SHARE_GROUP(7),
        /**
         * 扫描群聊二维码
         */
        SCANE_QRCODE_GROUP(8),
        /**
         * 系统消息
         */
        SYSTEM_MSG_GROUP(9),
        /**
         * 搜索结果
         */
        SEARCH_RESULE_GROUP(10),
        /**
         * 其它方式
         */
        OTHERS_ENTER_WAY(0)
        ;
        /**
         * getType returns this explicit code rather than the ordinal, so OTHERS_ENTER_WAY reports
         * 0 although it is declared last.
         */
        private final int type;

        EnterGroupProfile(int type) {this.type = type;}

        public int getType() {
            return type;
        }
    }



}
