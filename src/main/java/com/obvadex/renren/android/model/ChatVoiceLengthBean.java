/*
 * Plain data holder pairing a message id with two int values, reamTime and voiceProgress, with no
 * behaviour of its own.
 */
package com.obvadex.renren.android.model;

/**
 * @PackageName:com.obvadex.renren.android.model
 * @ClassName: ChatVoiceLengthBean
 */
public class ChatVoiceLengthBean {

    public long msgId;
    public int reamTime;
    public int voiceProgress;
}
