/*
 * Base type for handlers of incoming XMPP nodes, each bound to one node class. A dispatcher first
 * asks getNodeClass and checkActionType whether a node fits. Then handleXMPPNode casts the node to
 * that class and passes it to onRecvNode. The three static checkers let subclasses recognise error
 * replies for each node kind.
 */
package com.obvadex.renren.android.network.talk;

import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;
import com.obvadex.renren.android.network.talk.xmpp.node.Iq;
import com.obvadex.renren.android.network.talk.xmpp.node.Message;
import com.obvadex.renren.android.network.talk.xmpp.node.Presence;

public abstract class Action<T extends XMPPNode> {
  protected Class<T> mClazz;

  public final Class<T> getNodeClass() {
    return mClazz;
  }

  public final void handleXMPPNode(XMPPNode node) {
    // The cast throws ClassCastException when the node is not an instance of mClazz, so callers
    // must match the class first, as ActionDispatcher.checkAction does.
    onRecvNode(mClazz.cast(node));
  }

  public Action(Class<T> clazz) {
    super();
    mClazz = clazz;
  }

  public abstract boolean checkActionType(T node) throws Exception;

  public abstract void onRecvNode(T node);

  /**
   * 提供需要在Action中处理数据库操作时启用事务封装的实现
   */
  public boolean needTransaction() {
    return false;
  }

  public boolean isDeleteActionAfterRecv() {
    return false;
  }

  public interface ICheckErrorCode<T extends XMPPNode> {
    public boolean isErrorNode(T node);
  }

  public static final ICheckErrorCode<Iq> IQ_CHECK_ERROR_CODE = new ICheckErrorCode<Iq>() {
    @Override
    public boolean isErrorNode(Iq node) {
      // A node is an error only when its type is "error" and it carries an error element; a null
      // query throws here, and ResponseActionHandler.checkErrorNode catches that.
      return "error".equals(node.type) && node.query.error != null;
    }
  };

  public static final ICheckErrorCode<Message> MESSAGE_CHECK_ERROR_CODE = new ICheckErrorCode<Message>() {
    @Override
    public boolean isErrorNode(Message node) {
      return "error".equals(node.type) && node.x.error != null;
    }
  };

  public static final ICheckErrorCode<Presence> PRESENCE_CHECK_ERROR_CODE = new ICheckErrorCode<Presence>() {
    @Override
    public boolean isErrorNode(Presence node) {
      return "error".equals(node.type) && node.x.error != null;
    }
  };
}
