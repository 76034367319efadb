/*
 * Plain holder for one user's ranking entry: id, flags, score, like count, nickname and avatar
 * URL.
 */
package com.obvadex.renren.android.newsfeed.interaction.data;

/**
 * 小游戏点赞列表实体类
 * */
public class GameLikeData {

    public long uid;        //用户id
    public long hostFlag;
    public int score;
    public long starFlag;
    public int likeCount;   //用户点赞数
    public String name;    //用户昵称
    public String headUrl;  //用户头像url

}
