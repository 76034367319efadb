/*
 * Models a video element with a source URL, thumbnail, play time, size, id and review result. All
 * are strings that start empty rather than null, and both Message and RichBody refer to this type.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

public class Video extends XMPPNode {
    public Video() {
        super("video");
    }

    @Xml("src")
    public String videoUrl = "";

    @Xml("thumbnail")
    public String thumbnail = "";

    @Xml("playtime")
    public String playtime = "";

    @Xml("size")
    public String size = "";

    @Xml("id")
    public String id = "";

    /**
     * 审核结果
     * 0为审核不通过；
     * 1为审核图片通过，视频审核中；
     * 2为图片和视频审核都通过；
     */
    @Xml("result")
    public String result = "";

}
