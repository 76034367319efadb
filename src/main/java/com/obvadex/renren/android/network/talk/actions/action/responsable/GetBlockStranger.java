/*
 * Reads the stranger-blocking setting from the server and reports it to the subclass as a boolean.
 */
package com.obvadex.renren.android.network.talk.actions.action.responsable;

import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.network.talk.xmpp.node.Query;

/*
    获取陌生人拦截信息
 */
public abstract class GetBlockStranger extends BaseIqResponseActionHandler {

    @Override
    public final void onProcessNode(Iq node) {
        // Only the exact value "1" means on; any other value means off.
        onGetValue(node.query.blockValue.getValue().equals(String.valueOf(1)));
    }

    public abstract void onGetValue(boolean onOff);

    public static Iq createNode() {
        Iq node = new Iq();
        node.type = "get";
        node.query = new Query();
        node.query.xmlns = "http://blockstranger.talk.chatapp.example/blockstranger";
        return node;
    }

}
