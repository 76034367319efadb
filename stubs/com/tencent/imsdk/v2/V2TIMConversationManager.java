// Stand-in for the Tencent Cloud IM SDK V2 API (com.tencent.imsdk.v2), which the registry does not serve at the
// version the code needs. Own code written from the project's calls: messages really travel between the
// program's users on this machine through an in-process hub (LocalImHub) keyed by user id.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.tencent.imsdk.v2.LocalImHub.HUB;

public class V2TIMConversationManager {

    V2TIMConversationManager() {
    }

    public void setConversationListener(V2TIMConversationListener listener) {
        HUB.conversationListener = listener;
    }

    /** The logged-in user's conversations, the most recent first, {@code count} from position nextSeq. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        if (HUB.notLoggedIn(callback)) {
            return;
        }
        List<V2TIMConversation> all = new ArrayList<>();
        synchronized (HUB) {
            for (LocalImHub.ConvBox conv : HUB.user(HUB.loginUser).conversations.values()) {
                all.add(HUB.toConversation(HUB.loginUser, conv));
            }
        }
        Collections.sort(all, (a, b) -> Long.compare(seqOf(b), seqOf(a)));
        V2TIMConversationResult result = new V2TIMConversationResult();
        int from = (int) Math.max(0, Math.min(nextSeq, all.size()));
        int to = Math.min(all.size(), from + Math.max(count, 0));
        result.conversationList.addAll(all.subList(from, to));
        result.nextSeq = to;
        result.finished = to >= all.size();
        LocalImHub.ok(callback, result);
    }

    /** The unread messages of all the logged-in user's conversations. */
    public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        if (HUB.notLoggedIn(callback)) {
            return;
        }
        long total = 0;
        synchronized (HUB) {
            for (LocalImHub.ConvBox conv : HUB.user(HUB.loginUser).conversations.values()) {
                total += conv.unread;
            }
        }
        LocalImHub.ok(callback, total);
    }

    private static long seqOf(V2TIMConversation c) {
        return c.lastMessage == null ? 0 : c.lastMessage.seq;
    }

    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        if (HUB.notLoggedIn(callback)) {
            return;
        }
        V2TIMConversation found = null;
        synchronized (HUB) {
            LocalImHub.ConvBox conv = HUB.user(HUB.loginUser).conversations.get(conversationID);
            if (conv != null) {
                found = HUB.toConversation(HUB.loginUser, conv);
            }
        }
        if (found == null) {
            LocalImHub.fail(callback, LocalImHub.ERR_INVALID_PARAMETERS, "no conversation " + conversationID);
        } else {
            LocalImHub.ok(callback, found);
        }
    }

    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        if (HUB.notLoggedIn(callback)) {
            return;
        }
        synchronized (HUB) {
            HUB.user(HUB.loginUser).conversations.remove(conversationID);
        }
        LocalImHub.ok(callback);
    }
}
