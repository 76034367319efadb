/*
 * Response holder with an error code, an error message and TopicBean data.
 */
package com.obvadex.renren.android.publisher.bean;

import java.util.List;

/**
 * Describe: 话题热榜数据
 */
public class TopicHotBean {

    public int errorCode;
    public String errorMsg;
    public List<TopicBean> data;

}
