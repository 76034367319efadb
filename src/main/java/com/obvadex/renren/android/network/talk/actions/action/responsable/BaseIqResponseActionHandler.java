/*
 * Base handler for IQ requests that pairs each reply with its request by stanza id.
 */
package com.obvadex.renren.android.network.talk.actions.action.responsable;

import com.obvadex.renren.android.network.talk.ResponseActionHandler;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;

public abstract class BaseIqResponseActionHandler extends ResponseActionHandler<Iq, Iq> {
    public BaseIqResponseActionHandler() {
        super(Iq.class);
    }


    @Override
    public boolean checkActionType(Iq node) throws Exception {
        // A reply must carry the request's id, and its type must be result or error, ignoring
        // case, so error replies also pass this check.
        return getRequestNode().id.equals(node.id) && (
               "result".equalsIgnoreCase(node.type) ||
               "error".equalsIgnoreCase(node.type));
    }
}
