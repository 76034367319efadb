/*
 * Shared base of the room-change actions. Each subclass passes its change name, such as "invite",
 * "quit", "kick" or "roominfo". checkActionType then accepts only presences whose namespace ends
 * in exactly that name. The static helpers pull the room id and the listed user ids out of an
 * accepted node, recognise the signed-in user, and ask the chat list to refresh.
 */
package com.obvadex.renren.android.network.talk.actions.action;

import android.content.Intent;

import com.obvadex.renren.android.network.talk.Action;
import com.obvadex.renren.android.network.talk.TalkManager;
import com.obvadex.renren.android.network.talk.xmpp.node.Item;
import com.obvadex.renren.android.network.talk.xmpp.node.Presence;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the actions on a room's change notices: presences from the room
 * ("room id@muc domain") whose x element names the change in its namespace
 * ("http://muc.talk.meltavex.com/&lt;change&gt;") and lists the users concerned as items.
 */
abstract class RoomPresenceAction extends Action<Presence> {
    static final String NS_PREFIX = "http://muc.talk.meltavex.com/";

    private final String kChange;

    RoomPresenceAction(String change) {
        super(Presence.class);
        kChange = change;
    }

    @Override
    public boolean checkActionType(Presence node) throws Exception {
        // The sender must contain '@', because roomId relies on it.
        return node.x != null && (NS_PREFIX + kChange).equals(node.x.xmlns) && node.from != null
                && node.from.contains("@");
    }

    /**
     * Precondition: checkActionType passed. For a sender like "123@host" this gives "123"; a
     * sender without '@' would make substring throw.
     */
    static String roomId(Presence node) {
        return node.from.substring(0, node.from.indexOf('@'));
    }

    /**
     * Returns an empty list when the x element or its items are missing, and skips items with a
     * null or empty uid.
     */
    static List<String> userIds(Presence node) {
        List<String> ids = new ArrayList<String>();
        if (node.x != null && node.x.items != null) {
            for (Item item : node.x.items) {
                if (item.uid != null && item.uid.length() > 0) {
                    ids.add(item.uid);
                }
            }
        }
        return ids;
    }

    /**
     * Compares as strings; a null uid gives false.
     */
    static boolean isSelf(String uid) {
        return String.valueOf(TalkManager.INSTANCE.getUserId()).equals(uid);
    }

    static void broadcastChatListChanged() {
        TalkManager.INSTANCE.getContext().sendBroadcast(new Intent("update_chat_session_list"));
    }
}
