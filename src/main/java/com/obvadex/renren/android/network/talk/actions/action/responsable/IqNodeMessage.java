/*
 * Pairs an IQ request with the handler that processes its IQ reply; sending it and dispatching
 * status changes are left to the parent class.
 */
package com.obvadex.renren.android.network.talk.actions.action.responsable;

import com.obvadex.renren.android.network.talk.ResponsableNodeMessage;
import com.obvadex.renren.android.network.talk.ResponseActionHandler;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;

public class IqNodeMessage extends ResponsableNodeMessage<Iq, Iq> {

    public IqNodeMessage(Iq requestNode, ResponseActionHandler<Iq, Iq> action) {
        super(requestNode, action);
    }

    @Override
    public void onStatusChanged(int event) {
        // Adds no behaviour; the override only passes the event to the parent.
        super.onStatusChanged(event);
    }
}
