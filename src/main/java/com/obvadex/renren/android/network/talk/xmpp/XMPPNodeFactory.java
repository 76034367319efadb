/*
 * Builds XMPP node objects from element names. A static map, filled once when the class
 * initializes, pairs each registered node class with the name that one sample instance of it
 * reports. createXMPPNode looks a name up there and creates a fresh instance of the matching class
 * by reflection. A name that is not registered, or whose class fails to instantiate, yields a base
 * XMPPNode made from that name instead. After initialization the map is only read, so all callers
 * share it without changing it.
 */
package com.obvadex.renren.android.network.talk.xmpp;

import com.obvadex.renren.android.network.talk.xmpp.node.Ack;
import com.obvadex.renren.android.network.talk.xmpp.node.Address;
import com.obvadex.renren.android.network.talk.xmpp.node.Album;
import com.obvadex.renren.android.network.talk.xmpp.node.Alert;
import com.obvadex.renren.android.network.talk.xmpp.node.AppInfo;
import com.obvadex.renren.android.network.talk.xmpp.node.AppMsg;
import com.obvadex.renren.android.network.talk.xmpp.node.Body;
import com.obvadex.renren.android.network.talk.xmpp.node.BusinessCard;
import com.obvadex.renren.android.network.talk.xmpp.node.Feed;
import com.obvadex.renren.android.network.talk.xmpp.node.FeedTalk;
import com.obvadex.renren.android.network.talk.xmpp.node.FlashChatNode;
import com.obvadex.renren.android.network.talk.xmpp.node.FlashChatNodeToTalk;
import com.obvadex.renren.android.network.talk.xmpp.node.Friend;
import com.obvadex.renren.android.network.talk.xmpp.node.GroupFeed;
import com.obvadex.renren.android.network.talk.xmpp.node.GroupFeedComment;
import com.obvadex.renren.android.network.talk.xmpp.node.GroupInfo;
import com.obvadex.renren.android.network.talk.xmpp.node.GroupVote;
import com.obvadex.renren.android.network.talk.xmpp.node.Id;
import com.obvadex.renren.android.network.talk.xmpp.node.Img;
import com.obvadex.renren.android.network.talk.xmpp.node.Info;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.network.talk.xmpp.node.Item;
import com.obvadex.renren.android.network.talk.xmpp.node.LbsActivity;
import com.obvadex.renren.android.network.talk.xmpp.node.LiveAnswerNode;
import com.obvadex.renren.android.network.talk.xmpp.node.LiveGiftMsg;
import com.obvadex.renren.android.network.talk.xmpp.node.Location;
import com.obvadex.renren.android.network.talk.xmpp.node.Message;
import com.obvadex.renren.android.network.talk.xmpp.node.MsgKeys;
import com.obvadex.renren.android.network.talk.xmpp.node.Neighbor;
import com.obvadex.renren.android.network.talk.xmpp.node.NewsItems;
import com.obvadex.renren.android.network.talk.xmpp.node.NewsStatus;
import com.obvadex.renren.android.network.talk.xmpp.node.Photo;
import com.obvadex.renren.android.network.talk.xmpp.node.Photos;
import com.obvadex.renren.android.network.talk.xmpp.node.Poi;
import com.obvadex.renren.android.network.talk.xmpp.node.Presence;
import com.obvadex.renren.android.network.talk.xmpp.node.PrivateChatNode;
import com.obvadex.renren.android.network.talk.xmpp.node.Privategift;
import com.obvadex.renren.android.network.talk.xmpp.node.PushMessage;
import com.obvadex.renren.android.network.talk.xmpp.node.Query;
import com.obvadex.renren.android.network.talk.xmpp.node.Relay;
import com.obvadex.renren.android.network.talk.xmpp.node.RichBody;
import com.obvadex.renren.android.network.talk.xmpp.node.Room;
import com.obvadex.renren.android.network.talk.xmpp.node.SelectedItem;
import com.obvadex.renren.android.network.talk.xmpp.node.SelectedItems;
import com.obvadex.renren.android.network.talk.xmpp.node.Stream;
import com.obvadex.renren.android.network.talk.xmpp.node.Stun;
import com.obvadex.renren.android.network.talk.xmpp.node.Subject;
import com.obvadex.renren.android.network.talk.xmpp.node.Success;
import com.obvadex.renren.android.network.talk.xmpp.node.Time;
import com.obvadex.renren.android.network.talk.xmpp.node.Video;
import com.obvadex.renren.android.network.talk.xmpp.node.Voice;
import com.obvadex.renren.android.network.talk.xmpp.node.X;
import com.obvadex.renren.android.network.talk.xmpp.node.live.LiveBody;
import com.obvadex.renren.android.network.talk.xmpp.node.live.LiveRoom;
import com.obvadex.renren.android.network.talk.xmpp.node.live.LiveSponsor;

import java.util.HashMap;

public final class XMPPNodeFactory {

    /**
     * Anonymous HashMap subclass whose instance initializer does the registration, which keeps the
     * helper below private to this map. Keys are the values of getNodeName and values are the
     * runtime class of each sample, so adding a node type means adding one putNodeInMap call in
     * the block below.
     */
    private static final HashMap<String , Class<? extends XMPPNode>> XMPP_NODE_MAP
                    = new HashMap<String , Class<? extends XMPPNode>>() {
        /**
         * 将节点加入到Map中
         *
         * @param node
         */
        private void putNodeInMap(XMPPNode node) {
            // Two classes with one name would leave one of them unreachable, so a duplicate
            // throws. Because this runs during static initialization, the failure surfaces as
            // ExceptionInInitializerError on first use of the factory, and the class stays
            // unusable.
            if (this.containsKey(node.getNodeName())) {
                throw new RuntimeException("XMPPNodeMap contains node"
                        + node.getNodeName());
            }
            // Only the class is kept. The sample is discarded, and every later lookup builds its
            // own new instance.
            this.put(node.getNodeName(), node.getClass());
        }

        {
            // Each call constructs a throwaway instance just to read its name, so every listed
            // class must build with no arguments and already report its element name once its
            // constructor returns.
            putNodeInMap(new X());

            putNodeInMap(new Item());
            putNodeInMap(new Img());
            putNodeInMap(new Query());
            putNodeInMap(new Body());
            putNodeInMap(new Stream());
            putNodeInMap(new Success());
            putNodeInMap(new Message());
            putNodeInMap(new Room());
            putNodeInMap(new Voice());

            putNodeInMap(new Iq());
            putNodeInMap(new Presence());

            putNodeInMap(new Ack());
            putNodeInMap(new RichBody());
            putNodeInMap(new PushMessage());
            putNodeInMap(new Info());
            putNodeInMap(new NewsStatus());
            // Written in full because the simple name Error would resolve to the implicitly
            // imported java.lang.Error.
            putNodeInMap(new com.obvadex.renren.android.network.talk.xmpp.node.Error());

            putNodeInMap(new MsgKeys());
            putNodeInMap(new GroupInfo());
            putNodeInMap(new LbsActivity());
            putNodeInMap(new Id());
            putNodeInMap(new Subject());

            putNodeInMap(new Address());
            putNodeInMap(new Time());
            putNodeInMap(new Location());
            putNodeInMap(new Album());
            putNodeInMap(new Photos());
            putNodeInMap(new Photo());

            putNodeInMap(new Feed());
            putNodeInMap(new FeedTalk());

            putNodeInMap(new Poi());
            putNodeInMap(new BusinessCard());

            putNodeInMap(new Alert());
            putNodeInMap(new AppMsg());
            putNodeInMap(new AppInfo());
            putNodeInMap(new NewsItems());

            putNodeInMap(new GroupFeed());
            putNodeInMap(new GroupVote());
            putNodeInMap(new SelectedItems());
            putNodeInMap(new SelectedItem());

            putNodeInMap(new Relay());
            putNodeInMap(new Stun());
            putNodeInMap(new Video());

            putNodeInMap(new Neighbor());
            putNodeInMap(new Friend());
            putNodeInMap(new GroupFeedComment());

            // Nodes from the live subpackage share the same key space, so their names must differ
            // from every other registered name.
            putNodeInMap(new LiveRoom());
            putNodeInMap(new FlashChatNode());
            putNodeInMap(new FlashChatNodeToTalk());
            putNodeInMap(new Privategift());
            putNodeInMap(new LiveGiftMsg());
            putNodeInMap(new LiveBody());
            putNodeInMap(new LiveSponsor());
            putNodeInMap(new LiveAnswerNode());
            putNodeInMap(new PrivateChatNode());
        }
    };

    /**
     * 根据节点名称创立节点类，各节点类只要保持无参构造器，就可由此函数创立
     * 
     * @param nodeName
     *            节点名称
     * @return 节点实例
     */
    public static XMPPNode createXMPPNode(String nodeName) {
        // Checking containment first skips reflection entirely for names that were never
        // registered.
        if (XMPP_NODE_MAP.containsKey(nodeName)) {
            try {
                // Reflective creation requires an accessible no-argument constructor. Any
                // Exception raised here, including one thrown by that constructor, is swallowed,
                // so a broken node class silently degrades to the generic node below instead of
                // propagating an error.
                return XMPP_NODE_MAP.get(nodeName).newInstance();
            } catch (Exception e) {
            }
        }
        // Fallback for names without a working registered class: a name absent from the map gets a
        // base XMPPNode built from that same name. Callers therefore always receive a non-null
        // node.
        return new XMPPNode(nodeName);
    }
}
