/*
 * Public-field holder for one mini game: two flags, id, name, label, icon, text and download, H5
 * and Android URLs. GAME_HOT, GAME_NEW and GAME_ALL are the category codes 1, 2 and 3.
 */
package com.obvadex.renren.android.newsfeed.insert.model;

public class MiniGameData {

    public final static int GAME_HOT = 1;   //热门小游戏
    public final static int GAME_NEW = 2;   //新增小游戏
    public final static int GAME_ALL = 3;   //全部小游戏

    public boolean isPopular;   //是否为流行
    public boolean isNew;       //是否为新增
    public String gameId;
    public String gameName;
    public String gameLable;
    public String gameIconUrl;
    public String gameDescription;
    public String gameDownloadUrl;
    public String gameH5Url;
    public String androidGameUrl;
}
