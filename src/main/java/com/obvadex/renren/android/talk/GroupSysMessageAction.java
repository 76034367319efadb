/*
 * Matches presence nodes whose type is "sn_sys"; onRecvNode has no body, so matched nodes cause no
 * further action.
 */
package com.obvadex.renren.android.talk;

import com.obvadex.renren.android.network.talk.Action;
import com.obvadex.renren.android.network.talk.xmpp.node.Presence;

public class GroupSysMessageAction extends Action<Presence> {

    public GroupSysMessageAction() {
        super(Presence.class);
    }

    @Override
    public void onRecvNode(Presence message) {
    }

    @Override
    public boolean checkActionType(Presence node) throws Exception {
        return "sn_sys".equals(node.type);
    }
}
