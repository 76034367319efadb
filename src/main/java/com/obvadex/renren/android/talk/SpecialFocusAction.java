/*
 * Handles Body nodes of type pushspecialfocus by turning each contained push message into a
 * notification. This happens only when notifications are enabled and the app is either in the
 * foreground or allowed to notify in the background. Each message is set on the shared
 * special-attention push manager held in Variables and sent immediately, one after another. The
 * node's msgkey is then acknowledged directly whether or not any notification was shown.
 */
package com.obvadex.renren.android.talk;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.network.talk.Action;
import com.obvadex.renren.android.network.talk.eventhandler.EventType;
import com.obvadex.renren.android.network.talk.eventhandler.NodeMessage;
import com.obvadex.renren.android.network.talk.xmpp.node.Ack;
import com.obvadex.renren.android.network.talk.xmpp.node.Body;
import com.obvadex.renren.android.network.talk.xmpp.node.PushMessage;
import com.obvadex.renren.android.news.SpecialAttentionFeedPushManager;
import com.obvadex.renren.android.settingManager.SettingManager;
import com.obvadex.renren.android.utils.Methods;
import com.obvadex.renren.android.utils.Variables;

public class SpecialFocusAction extends Action<Body> {
    public final String CAMPUS_FEED_PUSH_TYPE = "1083";
	public SpecialFocusAction(){

		super(Body.class);
	}

	@Override
	public void onRecvNode(Body node) {
            // The master notify setting gates both cases. Background delivery additionally needs
            // the separate background setting.
            if (SettingManager.getInstance().isNotifyReceive() &&
                    (Methods.isAppOnForceground(RenrenApplication.getContext()) || SettingManager.getInstance().isNotifyReceiveBackground())) {
                    for (PushMessage message : node.pushMessages) {
                            // setNotification is followed right away by sendNotification, so the
                            // manager's current notification must be set before each send.
                            Variables.mSpecialAttentionFeedPushManager.setNotification(message
                                            .getValue());
                            SpecialAttentionFeedPushManager
                                            .sendNotification(RenrenApplication.getContext());
                    }
            }
            // The ack is sent even when notifications are suppressed, so the push is acknowledged
            // in every case.
            Ack ack = new Ack();
            ack.msgkey = node.msgkey;
            NodeMessage<Ack> ackNodeMessage = new NodeMessage<>(ack, EventType.DIRECT);
            ackNodeMessage.send();
	}

	@Override
	public boolean checkActionType(Body node) throws Exception {
		// Calling equals on the constant means a null type simply does not match instead of
		// throwing.
		return "pushspecialfocus".equals(node.type);
	}
}
