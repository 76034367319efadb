package com.obvadex.renren.android.ui.emotion.common;

public class EmotionAdData {
    public long creative_id;//物料id
    public String emoticon_name; //表情名称
    public String icon_url; //表情在面板展示图片
    public String emoticon_url; //表情的下载地址
    public long emoticon_id;//表情ID
    public long start_time;//定投开始时间
    public long end_time;//定投结束时间
    public long adgroup_id;
}
