/*
 * Numbers the kinds of group system message that can be received. Codes run from 1 to 15, and -1
 * asks for all unread system messages. Request types are followed directly by their agree and
 * reject results, so each request and its outcomes form a run of three consecutive codes.
 */
package com.obvadex.renren.android.lbsgroup.model;

/**
 * 接收到的系统消息类型对应的常量总结，新增的以APPLY_JOIN_LBSGROUP类型进行排序，并把REJECT的也放到对应的位置
 */
public class LBSGroupSysMsgType {

    /**
     * 接收表示获取所有群系统消息的常量
     */
    public static final int GET_ALL_LBSGROUP_UNREAD_SYSTEM_MESSAGE = -1;

    /**
     * 本人申请加入某个群已被群管理员通过
     * 本类型同时适用于【本人创建的群】和【非本人创建的群】，本人申请进入群时
     */
    public static final int APPLY_JOIN_LBSGROUP = 1;
    /**
     * The agree and reject results follow APPLY_JOIN_LBSGROUP (1) directly as 2 and 3, as the
     * class comment's ordering rule asks.
     */
    public static final int APPLY_JOIN_LBSGROUP_RESULT_RESULT_AGREE = 2;
    public static final int APPLY_JOIN_LBSGROUP_RESULT_RESULT_REJECT = 3;
    /**
     * 其他成员主动退群（本群消息）
     */
    public static final int USER_LEAVE_LBSGROUP = 4;


    /**
     * 其他成员被获取管理员权限
     */
    public static final int OTHER_USER_GRAND_ADMIN_TO_YOU = 5;

    /**
     * 创建的lbsgroup审核通过
     */
    public static final int CREATE_LBSGROUP_REVIEW_RESULT_PASS = 6;

    /**
     * 创建的lbsgroup审核拒绝
     */
    public static final int CREATE_LBSGROUP_REVIEW_RESULT_REJECT = 7;

    /**
     * 有人邀请你加入某个LBSGroup
     */
    public static final int BE_INVITED_INTO_LBSGROUP  = 8;
    /**
     * The invitation results are 9 and 10, right after BE_INVITED_INTO_LBSGROUP (8).
     */
    public static final int BE_INVITED_INTO_LBSGROUP_RESULT_AGREE = 9;
    public static final int BE_INVITED_INTO_LBSGROUP_RESULT_REJECT = 10;

    /**
     * 修改LBSGroup简介，LBSGroup名称，LBSGroup头像，LBSGroup描述 的审核结果
     * 该类型消息的接收条件：既可以是LBSGroup创建者也可以是LBSGroup管理员
     */
    public static final int MODIFIED_LBSGROUP_PROFILE_RESULT_GROUP_NAME_REJECTED = 11;
    /**
     * Codes 12 to 14 continue the rejection series begun at 11 for the name, covering description,
     * head image and cover in turn.
     */
    public static final int MODIFIED_LBSGROUP_PROFILE_RESULT_GROUP_DESCRITION_REJECTED = 12;
    public static final int MODIFIED_LBSGROUP_PROFILE_RESULT_GROUP_HEADIMG_REJECTED = 13;
    public static final int MODIFIED_LBSGROUP_PROFILE_RESULT_GROUP_COVER_REJECTED = 14;
    //-------------------------------------------

    public static final  int LBSGROUP_BE_BLOCKED = 15;



}
