/*
 * A plain serializable value object that carries one poll result from QuestionLiveRoomLiveHeart to
 * its Handler, with room state, a comment-change flag and the viewer count.
 */
package com.obvadex.renren.android.livetv.comment;

import java.io.Serializable;

public class QuestionLiveRoomState implements Serializable {

    /**
     * QuestionLiveRoomLiveHeart never fills this in, so its states keep -1.
     */
    public long roomId = -1;                             // 直播间ID

    // 直播间状态
    public static final int ROOM_NORMAL = 0;                    // 正常
    public static final int ROOM_STOP = 1;                        // 关闭
    public static final int ROOM_SECURITY_STOP = 2;             // 安全停播
    public static final int ROOM_EXCEPTION = 3;                // 其他异常
    public static final int NETWORK_ERROR = 4;					//网络异常

    //评论版本的状态
    public static final int COMMENT_NOT_CHANGED = 0;            // 评论无改变
    public static final int COMMENT_CHANGED = 1;                //评论改变
    public int roomState = ROOM_NORMAL;                        // 直播间状态
    /**
     * Holds one of the COMMENT_ constants, not the server's version number.
     */
    public int commentVersion = COMMENT_NOT_CHANGED;            //评论
    public long userCount;                                            // 观众人数
    public static int IS_FROM_QUESTION_LIVE_HEART_DATA_UPDATE = 1002;
    /**
     * Tags where the data came from and defaults to IS_FROM_QUESTION_LIVE_HEART_DATA_UPDATE.
     */
    public int originDataFrom = IS_FROM_QUESTION_LIVE_HEART_DATA_UPDATE;


}
