/*
 * One ranking row: rank number, avatar url, name and income, with placeholder defaults.
 */
package com.obvadex.renren.android.livetv.ranking;

public class AnswerRankingItem {
    int rankNum = 0;
    String headUrl = "http://img.example/photos/head_main.jpg";
    String name = "示例用户";
    String income = "";
}
