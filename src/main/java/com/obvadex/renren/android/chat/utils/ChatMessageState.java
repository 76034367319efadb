/*
 * Integer constants for the upload, download, play and preparation states of a chat message, plus
 * PLAYING and PERFORMCLICK.
 */
package com.obvadex.renren.android.chat.utils;

public class ChatMessageState {

    public final static int UPLOAD = 0;//上传
    public final static int DOWNLOAD = 1;//下载
    public final static int PLAY = 2;   //播放
    public final static int PREPARE = 3;//准备阶段
    public final static int PLAYING = 7;
    public final static int PERFORMCLICK = 7;
}
