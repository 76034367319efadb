/*
 * Wraps an outgoing request node as an ACTION event message paired with the handler for its reply,
 * and links the two both ways. The constructor hands the message to the handler so the handler can
 * read the request node. It also stamps the creation time, which getAddQueueTime returns.
 */
package com.obvadex.renren.android.network.talk;

import com.obvadex.renren.android.network.talk.eventhandler.EventType;
import com.obvadex.renren.android.network.talk.eventhandler.IMessage;
import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;

public class ResponsableNodeMessage<Req extends XMPPNode, Resp extends XMPPNode> extends
    IMessage<Req> {

  final ResponseActionHandler<Req, Resp> kRespAction;

  final long kAddQueueTime;

  public ResponsableNodeMessage(Req node, ResponseActionHandler<Req, Resp> kRespAction) {
    this(node, kRespAction, false);
  }

  public ResponsableNodeMessage(Req node, ResponseActionHandler<Req, Resp> kRespAction,
                                boolean needTransaction) {
    super(node, EventType.ACTION, needTransaction);
    this.kRespAction = kRespAction;
    // Must run after the super call because setMessage reads the node back through getNode; a null
    // handler throws here.
    this.kRespAction.setMessage(this);

    kAddQueueTime = System.currentTimeMillis();
  }

  public final ResponseActionHandler<Req, Resp> getAction() {
    return kRespAction;
  }

  public final long getAddQueueTime() {
    return kAddQueueTime;
  }

  @Override
  public void onStatusChanged(int newStatus) {
  }

  @Override
  public void onRetry(int retryCount) {

  }
}
