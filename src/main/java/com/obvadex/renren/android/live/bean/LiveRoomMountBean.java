/*
 * Carries one mount's display, ownership, speed-boost and activity fields as public values with no
 * logic, so any parsing or checks are left to the code that fills it.
 */
package com.obvadex.renren.android.live.bean;

public class LiveRoomMountBean {
    public long mountId;
    public String mountName;
    public String mountDesc;
    public boolean hasCar;
    public long userId; //专用坐骑的uid
    public String userName; //专用坐骑的名字
    public String headUrl; //坐骑图片
    public String mountShowUrl; //坐骑特效大图
    public String mountShowGif; //坐骑特效Gif
    public String mountLittleGif; // 坐骑特效小图
    public String mountActivityText;//坐骑活动标题
    public int mountSpeedPercent;//坐骑提速效果
    public String buttonText;//坐骑活动按钮文字
    public int mountType;//坐骑状态
    public int mountTokenCount;//中转盘的坐骑所需秒礼物个数

}
