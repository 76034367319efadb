/*
 * Models a richbody element, the content part of Message.richBody. Repeatable kinds such as font,
 * voice, img, emotion, groupinfo, activity, album, poi and businesscard collect in ArrayLists that
 * start empty. Single attachments such as video, flash_chat, gift, secret_gift and the feed and
 * group items are plain fields that start null, and getLocalId just returns localid.
 */
package com.obvadex.renren.android.network.talk.xmpp.node;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.Xml;

import java.util.ArrayList;

/**
 * RichBody 包含的内容包括
 * 文字、语音、图片、视频等
 */
public class RichBody extends XMPPNode {
    public RichBody() {
        super("richbody");
    }

    @Xml("type")
    public String type;
    @Xml("font")
    public ArrayList<XMPPNode> fonts = new ArrayList<XMPPNode>();
    @Xml("voice")
    public ArrayList<Voice> voices = new ArrayList<Voice>();
    @Xml("img")
    public ArrayList<Img> imgs = new ArrayList<Img>();
    @Xml("emotion")
    public ArrayList<XMPPNode> emotions = new ArrayList<XMPPNode>();
    @Xml("groupinfo")
    public ArrayList<GroupInfo> groupInfos = new ArrayList<GroupInfo>();
    @Xml("activity")
    public ArrayList<LbsActivity> activities = new ArrayList<LbsActivity>();
    @Xml("album")
    public ArrayList<Album> albums = new ArrayList<Album>();
    @Xml("poi")
    public ArrayList<Poi> pois = new ArrayList<Poi>();
    @Xml("localid")
    public String localId;
    @Xml("businesscard")
    public ArrayList<BusinessCard> businessCards = new ArrayList<BusinessCard>();

    public String getLocalId() {
        return localId;
    }



    @Xml("video")
    public Video video;

    @Xml("flash_chat")
    public FlashChatNodeToTalk flashChat;

    /**
     * at_ids and at_type are kept as raw strings; no splitting is done in this class.
     */
    @Xml("at_ids")
    public String atIds;

    @Xml("at_type")
    public String atType;

    @Xml("feed_to_talk")
    public FeedTalk feed;

    @Xml("appMsg")
    public AppMsg appMsg;

    @Xml("group_feed_comment")
    public GroupFeedComment groupFeedComment;

    @Xml("group_vote")
    public GroupVote groupVote;

    /**
     * The gift name maps to LiveGiftMsg, which is separate from secret_gift below, which maps to
     * Privategift.
     */
    @Xml("gift")
    public LiveGiftMsg liveGiftMsg;

    @Xml("secret_gift")
    public Privategift privategift;

    @Xml("group_feed")
    public GroupFeed groupFeed;

}
