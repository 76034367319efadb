/*
 * Routes each parsed node to every registered action that accepts it by posting one ACTION message
 * per match to the event handler thread instead of handling the node inline. A node that several
 * actions accept is posted once per action, in ActionEvent.ACTIONS order.
 */
package com.obvadex.renren.android.network.talk;

import android.os.Message;
import android.util.Pair;

import com.obvadex.renren.android.network.talk.eventhandler.EventHandlerThread;
import com.obvadex.renren.android.network.talk.eventhandler.EventType;
import com.obvadex.renren.android.network.talk.eventhandler.actions.ActionEvent;
import com.obvadex.renren.android.network.talk.xmpp.XMPPNode;

import java.util.List;

public final class ActionDispatcher {
  public static <NODE extends XMPPNode> void dispatchAction(List<NODE> nodes) {
    for (NODE node : nodes) {
      for (Action<? extends XMPPNode> action : ActionEvent.ACTIONS) {
        if (checkAction(action, node)) {
          Message msg = EventHandlerThread.getMessage(EventType.ACTION);
          msg.arg1 = 6;
          msg.obj = new Pair<Action<? extends XMPPNode>, NODE>(action, node);
          msg.sendToTarget();
        }
      }
    }
  }

  private static <U extends XMPPNode> boolean checkAction(Action<U> action, XMPPNode node) {
    try {
      // The class is tested before the unchecked cast, so checkActionType only sees nodes of its
      // own type; any exception thrown by the check counts as no match.
      return action.getNodeClass().isInstance(node) && action.checkActionType((U) node);
    } catch (Throwable e) {
      return false;
    }
  }

}
