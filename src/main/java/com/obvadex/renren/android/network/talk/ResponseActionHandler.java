/*
 * Handles the reply to one request. It extends Action for the response node class, learns its
 * request through setMessage, and sends each reply to either onRecvErrorNode or onProcessNode.
 * isDeleteActionAfterRecv is fixed to true, so the action is flagged for removal once it receives
 * a reply. Exceptions from either hook are printed and swallowed, so they never reach the caller
 * of onRecvNode.
 */
package com.obvadex.renren.android.network.talk;

import com.obvadex.renren.android.network.talk.eventhandler.IMessage;
import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.network.talk.xmpp.node.Message;
import com.obvadex.renren.android.network.talk.xmpp.node.Presence;

public abstract class ResponseActionHandler<Req extends XMPPNode, Resp extends XMPPNode> extends
    Action<Resp> {

  private IMessage<Req> mMsg = null;
  private Req mReqNode;

  public ResponseActionHandler(Class<Resp> clazz) {
    super(clazz);
  }

  public Req getRequestNode() {
    return mReqNode;
  }

  // 绑定请求Message 便于处理逻辑中涉及到请求数据操作的处理
  public void setMessage(IMessage<Req> msg) {
    mMsg = msg;
    mReqNode = mMsg.getNode();
  }

  @Override
  public final boolean isDeleteActionAfterRecv() {
    return true;
  }

  @Override
  public final void onRecvNode(Resp node) {
    try {
      if (checkErrorNode(node)) {
        onRecvErrorNode(node);
      } else {
        onProcessNode(node);
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * 实现此方法来处理接受到的错误节点
   */
  public void onRecvErrorNode(Resp node) {

  }

  public abstract void onProcessNode(Resp node);

  /**
   * Picks the checker that matches the node's runtime type. Any other node type counts as not an
   * error, as does any exception, such as one from a missing query or x child.
   */
  public boolean checkErrorNode(Resp node) {
    try {
      if (node instanceof Iq) {
        return IQ_CHECK_ERROR_CODE.isErrorNode((Iq) node);
      } else if (node instanceof Message) {
        return MESSAGE_CHECK_ERROR_CODE.isErrorNode((Message) node);
      } else if (node instanceof Presence) {
        return PRESENCE_CHECK_ERROR_CODE.isErrorNode((Presence) node);
      } else {
        return false;
      }
    } catch (Throwable e) {
      return false;
    }
  }

}
