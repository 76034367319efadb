/*
 * Custom emoji endpoints on the EMOTION prefix, which maps to the emoji path. As interface fields
 * they are implicitly public static final and are computed when the interface initializes.
 */
package com.obvadex.renren.android.network.configs;

public interface NetWorkUrlConstantsForEmotion {

    /****
     * 用户自定义的emoji管理接口
     */
    //ubb列表
    String EMOTION_LIST = NetWorkUrlConfig.EMOTION + "listUbb";
    //增加自定义表情
    String ADD_EMOTION = NetWorkUrlConfig.EMOTION + "addEmoji";
    //添加别人自定义表情
    String ADD_OUTER_EMOTION = NetWorkUrlConfig.EMOTION + "addEmojiFromUserId";
    //获取自定义表情列表
    String GET_CUSTOM_EMOTION = NetWorkUrlConfig.EMOTION + "listMyEmoji";
    //删除自定义表情
    String REMOVE_EMOTION = NetWorkUrlConfig.EMOTION + "removeEmoji";
    //置顶自定义表情
    String SET_TOP_EMOTION = NetWorkUrlConfig.EMOTION + "topEmoji";
    //修改自定义表情描述
    String UPDATE_EMOTION = NetWorkUrlConfig.EMOTION + "updateEmojiRemark";

}
