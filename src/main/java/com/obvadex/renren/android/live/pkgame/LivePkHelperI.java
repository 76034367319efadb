/*
 * Contract for the PK helper, and the state codes the bar reports: -1 no PK, 0 waiting, 1 running,
 * 2 ended and punishing, 3 torn down.
 */
package com.obvadex.renren.android.live.pkgame;

/**
 * Pk模块
 */
public interface LivePkHelperI {

    /** 已经清空、等待Pk **/
    public static final int WAIT_PK = 0;
    /** 开始Pk **/
    public static final int START_PK = 1;
    /** 正式结束PK**/
    public static final int OVER_PK = 2;
    /** 销毁Pk **/
    public static final int DESTROY_PK = 3;

    /** 没有开启pk **/
    public static final int NO_PK = -1;

    public void showFriendPkRequest(long userId, String userName);

    public void waitPk();

    public void startPk(long playerId, long roomId, int pkType);


    /**
     * showPunish picks between running the punishment and calling unPunishI.
     */
    public void overPk(int playerId, int roomId, boolean showPunish, UnPunishI unPunishI);


    public void drawPk();

    public void destroyPk();

    public int getStatus();
}
