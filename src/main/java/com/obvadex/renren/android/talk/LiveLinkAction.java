/*
 * Turns "live" messages whose live body has a sponsor into a "live_link_request" broadcast. The
 * broadcast carries the request type, the sender's name and id, and the sponsor's head URL and
 * room id.
 */
package com.obvadex.renren.android.talk;

import android.content.Intent;
import android.util.Log;

import com.obvadex.renren.android.base.RenrenApplication;
import com.obvadex.renren.android.network.talk.Action;
import com.obvadex.renren.android.network.talk.xmpp.node.Message;

public class LiveLinkAction extends Action<Message>{
    public static final String TAG ="LiveLinkAction";

    public LiveLinkAction() {
        super(Message.class);
    }

    @Override
    public void onRecvNode(Message message) {
        Log.d(TAG, message.toXMLString()+"");
        // Messages without a live body or sponsor produce no broadcast.
        if(message !=null&&message.liveBody!=null&&message.liveBody.sponsor!=null){
            Intent intent = new Intent("live_link_request");
            intent.putExtra("requesttype", message.liveBody.type);
            intent.putExtra("username", message.fname);
            // The first character of fromId is dropped, so "u42" becomes "42". fromId must be
            // non-empty.
            intent.putExtra("userid", message.fromId.substring(1,message.fromId.length()));
            intent.putExtra("headurl",message.liveBody.sponsor.headUrl);
            intent.putExtra("roomid",message.liveBody.sponsor.roomId);
            RenrenApplication.getContext().sendBroadcast(intent);
        }
    }

    @Override
    public boolean checkActionType(Message node) throws Exception {
        // node.type must be non-null, because equals is called on it.
        return node.type.equals("live");
    }
}
